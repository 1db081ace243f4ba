/*
 * An editor screen whose submit and load steps are handed to a listener that toEditAction stores
 * in a static field. On load the base class calls isLoadInChild, which lets the listener push text
 * into the page through loadHtml. On submit, isSumbitInChild passes the text to the listener,
 * which can call sumbitHtml to return it with RESULT_OK and close the screen.
 */
package com.belravia.organization.pages.home.manager.officialwebsite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BasePicAndMessageInfoActivity;

public class WebSitePicAndMessage extends BasePicAndMessageInfoActivity {


    /**
     * The flag is used as the request code, so the caller's onActivityResult receives the message
     * under it.
     */
    public static void toEditAction(Activity context, String title, String value, int flag, CallWebSiteListener ncallWebSiteListener) {
        // The listener is held in a static field, so each call replaces it for every instance.
        // finish() lets go of it.
        callWebSiteListener=ncallWebSiteListener;
        Intent intent = new Intent(context, WebSitePicAndMessage.class);
        intent.putExtra("title", title);
        intent.putExtra("message", value);
        context.startActivityForResult(intent, flag);
    }

    private static CallWebSiteListener callWebSiteListener;

    public interface CallWebSiteListener {
        void sumbitAction(WebSitePicAndMessage context, String message);

        void loadAction(WebSitePicAndMessage context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isSumbitInChild(String message) {
        // This returns true whether or not a listener is set.
        if(callWebSiteListener!=null){
            callWebSiteListener.sumbitAction(this,message);
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        callWebSiteListener = null;
    }

    /**
     * Returns the message under "message" with RESULT_OK. finish also clears the static listener.
     */
    public void sumbitHtml(String message){
        Intent intent = new Intent();
        intent.putExtra("message", message);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isLoadInChild() {
        if(callWebSiteListener!=null){
            callWebSiteListener.loadAction(this);
        }
        return true;
    }

    public void loadHtml(String message){
        // summernoteSet is only called when textIsNotNull holds for the message.
        if(TextUtils.textIsNotNull(message)){
            // escape for a single-quoted JavaScript string literal
            String escaped = message.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // The escaped text is passed into the page's summernoteSet function through a
            // javascript: URL.
            webView.loadUrl("javascript:summernoteSet('" + escaped + "')");
        }
    }
}
