/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.config.CropIwaOverlayConfig: the crop frame's
 * settings of a CropIwaView (aspect ratio, and whether the user may resize the frame). apply() lays the
 * frame out anew.
 */
package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.AspectRatio;

public class CropIwaOverlayConfig {

    private final Runnable onApply;
    private AspectRatio aspectRatio = new AspectRatio(1, 1);
    private boolean dynamicCrop;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    /**
     * true lets the user resize the frame by dragging a corner; the ratio is kept.
     */
    public void setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
    }

    public void apply() {
        onApply.run();
    }
}
