/*
 * Full-screen viewer that loads the image at the url extra into a single ImageView, with a black
 * background and the action bar hidden.
 */
package com.belravia.organization.pages.bases;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.belravia.baselibs.app.BaseApplication;
import com.dradeno.agency.R;

public class LoadWebImageActivity extends OrganizationBaseActivity {
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The url is read before super.onCreate, so it is already set while the base class runs
        // its creation.
        url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web_image);
        initUI();
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(com.belravia.baselibs.R.color.black);
    }

    private void initUI() {
        ImageView imageview = findViewById(R.id.image_view);
        BaseApplication.application.getDisplayImageOptions(url,imageview);

    }

    @Override
    protected boolean isHideActionBar() {
        return true;
    }
}
