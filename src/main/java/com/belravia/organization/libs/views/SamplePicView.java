/*
 * Shows a dialog with a sample photo and two lines of instructions. Build one with newInstance,
 * then call showView, which sets the texts, the image and both click handlers each time before
 * showing. The take button dismisses the dialog and then calls the listener; the cancel button
 * only dismisses.
 */
package com.belravia.organization.libs.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradeno.agency.R;

/**
 * 拍照示例：先给出证件照的示例图与拍摄要求，点"去拍照"后关闭并回调 takePicAction
 */
public class SamplePicView {
    private Dialog dialog;
    private View contentView;

    private SamplePicView(Activity context) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are ignored.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_sample_pic, null);
        dialog = new Dialog(context);
        dialog.setContentView(contentView);
    }

    public static SamplePicView newInstance(Activity context) {
        return new SamplePicView(context);
    }

    /**
     * Calling this again on the same instance replaces the texts and the listener.
     */
    public void showView(String firstMsg, String secondMsg, int sampleImageRes, final TakePicListener takePicListener) {
        ((TextView) contentView.findViewById(R.id.sample_first_view)).setText(firstMsg);
        ((TextView) contentView.findViewById(R.id.sample_second_view)).setText(secondMsg);
        ((ImageView) contentView.findViewById(R.id.sample_image_view)).setImageResource(sampleImageRes);
        contentView.findViewById(R.id.sample_take_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dialog is already gone when takePicAction
                // runs.
                dialog.dismiss();
                // A null listener is allowed; then the take button only closes the dialog.
                if (takePicListener != null) {
                    takePicListener.takePicAction();
                }
            }
        });
        contentView.findViewById(R.id.sample_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface TakePicListener {
        void takePicAction();
    }
}
