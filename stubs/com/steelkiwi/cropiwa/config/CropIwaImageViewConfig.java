/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.config.CropIwaImageViewConfig: whether the user
 * may zoom (pinch) and move (drag) the image under the crop frame of a CropIwaView.
 */
package com.steelkiwi.cropiwa.config;

public class CropIwaImageViewConfig {

    private final Runnable onApply;
    private boolean imageScaleEnabled = true;
    private boolean imageTranslationEnabled = true;

    public CropIwaImageViewConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public boolean isImageScaleEnabled() {
        return imageScaleEnabled;
    }

    public void setImageScaleEnabled(boolean imageScaleEnabled) {
        this.imageScaleEnabled = imageScaleEnabled;
    }

    public boolean isImageTranslationEnabled() {
        return imageTranslationEnabled;
    }

    public void setImageTranslationEnabled(boolean imageTranslationEnabled) {
        this.imageTranslationEnabled = imageTranslationEnabled;
    }

    public void apply() {
        onApply.run();
    }
}
