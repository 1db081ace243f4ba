/*
 * Displays the attachment address passed as "url" inside an in-page WebView with zoom controls,
 * and closes straight away with a toast when no address was given.
 */
package com.belravia.organization.pages.home.operates.curriculum.classtime;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

/**
 * 查看附件：在网页里打开 "url"
 */
public class WebFileActivity extends OrganizationBaseActivity {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_file);
        // The layout is already set when this check runs, so the page closes cleanly; the return
        // keeps the WebView code from running after finish.
        if (TextUtils.isNull(url)) {
            toastMessage(getResString(R.string.activity_web_file_url_null));
            finish();
            return;
        }
        WebView webView = findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_web_file_title);
    }
}
