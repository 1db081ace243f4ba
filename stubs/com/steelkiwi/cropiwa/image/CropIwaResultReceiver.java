/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.image.CropIwaResultReceiver: a BroadcastReceiver
 * that, while registered on a Context, hands each crop result of a CropIwaView to its Listener. CropIwaView
 * sends the result through onCropCompleted / onCropFailed as an in-app broadcast.
 */
package com.steelkiwi.cropiwa.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

/**
 * Both static senders broadcast one action to this app's package, with a Uri or Throwable extra;
 * once registered, onReceive picks the Listener method by whether the error extra is present,
 * ignoring results while no listener is set.
 */
public class CropIwaResultReceiver extends BroadcastReceiver {

    private static final String ACTION_CROP_COMPLETED = "com.steelkiwi.cropiwa.action.CROP_COMPLETED";
    private static final String EXTRA_URI = "extra_cropped_uri";
    private static final String EXTRA_ERROR = "extra_crop_error";

    private Listener listener;

    public static void onCropCompleted(Context context, Uri croppedUri) {
        Intent intent = new Intent(ACTION_CROP_COMPLETED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_URI, croppedUri);
        context.sendBroadcast(intent);
    }

    public static void onCropFailed(Context context, Throwable e) {
        Intent intent = new Intent(ACTION_CROP_COMPLETED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ERROR, e);
        context.sendBroadcast(intent);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_CROP_COMPLETED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_ERROR)) {
            listener.onCropFailed((Throwable) intent.getSerializableExtra(EXTRA_ERROR));
        } else {
            listener.onCropSuccess((Uri) intent.getParcelableExtra(EXTRA_URI));
        }
    }

    public interface Listener {
        void onCropSuccess(Uri croppedUri);

        void onCropFailed(Throwable e);
    }
}
