/*
 * A crop screen built on CropIwaView. callingIntent packs the source and target URIs, a
 * width/height pair and an edit flag into extras. onCreate loads the source image and configures
 * the overlay and the image. Tapping the right action-bar button crops into the target URI as a
 * PNG and closes the screen, and the target URI is kept in a field between onCreate and that save.
 */
package com.belravia.organization.pages.bases;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.dradeno.agency.R;

public class MyCropActivity extends BaseActivity {

    private static final String EXTRA_URI = "EXTRA_URI";
    private static final String EXTRA_TARGIT_URI = "EXTRA_TARGIT_URI";
    private static final String EXTRA_SIZE_W = "EXTRA_SIZE_W";
    private static final String EXTRA_SIZE_H = "EXTRA_SIZE_H";
    private static final String EXTRA_ISEDIT = "EXTRA_ISEDIT";

    private CropIwaView cropView;
    private Uri targetUri;

    /**
     * The screen is started with startActivity, so no result code reaches the caller and the
     * cropped image is only written to targetUri; size must be non-null.
     */
    public static void callingIntent(Context context, Uri imageUri, Uri targetUri, com.belravia.baselibs.pages.picselected.BasePicActivity.Size size,boolean isEdit) {
        Intent intent = new Intent(context, MyCropActivity.class);
        intent.putExtra(EXTRA_URI, imageUri);
        intent.putExtra(EXTRA_TARGIT_URI, targetUri);
        intent.putExtra(EXTRA_SIZE_W, size.width);
        intent.putExtra(EXTRA_SIZE_H, size.height);
        intent.putExtra(EXTRA_ISEDIT, isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_crop);
        targetUri = getIntent().getParcelableExtra(EXTRA_TARGIT_URI);
        Uri imageUri = getIntent().getParcelableExtra(EXTRA_URI);
        cropView = findViewById(R.id.crop_view);
        cropView.setImageUri(imageUri);
        // Missing size extras default to 1, giving a 1:1 frame, while width 16 and height 9 give a
        // 16:9 frame.
        int h = getIntent().getIntExtra(EXTRA_SIZE_H,1);
        int w = getIntent().getIntExtra(EXTRA_SIZE_W,1);
        // Initialize from configuration option
        CropIwaOverlayConfig cropIwaOverlayConfig = cropView.configureOverlay();
        cropIwaOverlayConfig.setAspectRatio(new AspectRatio(w, h));
        // The flag defaults to false when the extra is absent.
        boolean isedit = getIntent().getBooleanExtra(EXTRA_ISEDIT,false);
        cropIwaOverlayConfig.setDynamicCrop(isedit); // dynamic cropping
        // apply() commits the overlay settings, and the image config below is committed the same
        // way.
        cropIwaOverlayConfig.apply();
        CropIwaImageViewConfig cropIwaImageViewConfig = cropView.configureImage();
        cropIwaImageViewConfig.setImageScaleEnabled(true); // image scaling
        cropIwaImageViewConfig.setImageTranslationEnabled(true); // image dragging
        cropIwaImageViewConfig.apply();


    }

    @Override
    protected RightResourceInterface rightResource() {
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                // Styles the right slot with 15 dp padding and an add icon; no click listener is
                // attached here, and the save runs from rightClieck.
                View contentview = actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview = actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);
                int lr = DensityUtil.dip2px(MyCropActivity.this,15);
                contentview.setPadding(lr,0,lr,0);

                return BitmapUtils.getDrawable(MyCropActivity.this,R.drawable.svg_home_add);
            }
        };
    }

    @Override
    protected void rightClieck() {
        // The base handling runs first, then the crop is written to the target URI.
        super.rightClieck();
        saveFile(targetUri);
    }

    /**
     * Writes a PNG at quality 100 to destinationUri, and finish is called directly after the crop
     * request.
     */
    private void saveFile(Uri destinationUri) {
        cropView.crop(new CropIwaSaveConfig.Builder(destinationUri)
                .setCompressFormat(Bitmap.CompressFormat.PNG)
                .setQuality(100)
                .build());
        finish();
    }
}
