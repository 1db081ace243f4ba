/*
 * Shows an app-update panel inside a BaseActivity. When the confirm view is tapped it downloads
 * the new APK through FileDownManager, then hands the finished file to the system package
 * installer. The inflated panel is held in a static field, so every instance shares it until
 * dismiss clears it, and each showVersionInfoDialog call rebinds texts and click listeners on that
 * same view. A forced update, as reported by checkQZ, hides the close view and makes hideView do
 * nothing, so tapping cannot dismiss the panel.
 */
package com.belravia.organization.libs.views;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.libs.utils.FileDownManager;
import com.belravia.organization.storage.vo.VersionInfo;
import com.dradeno.agency.R;

import java.io.File;

public class DownApkManager {

    /**
     * Request code passed with the installer intent, so the activity can recognise its result.
     */
    public static final int INSTALL_TAG = 123;

    public interface CallBackListener{
        public void callBack();
    }

    private CallBackListener callBackListener;

    private int dur = 150;
    private BaseActivity baseActivity;
    private static View dialogview;
    private VersionInfo versionInfo;

    public static DownApkManager newInstances() {
        return new DownApkManager();
    }

    public boolean checkQZ(){
        // False when no version info was given, so a null VersionInfo never forces the update.
        return versionInfo != null && versionInfo.getBooleanForce();
    }

    public void dismiss(){
        // Only drops the shared view reference, so the next show inflates a fresh layout; a panel
        // already attached to the activity is not removed.
        dialogview = null;
    }

    private FileDownManager fileDownManager ;
    public void showVersionInfoDialog(final BaseActivity baseActivity,  VersionInfo versionInfo, CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        this.versionInfo = versionInfo;
        this.baseActivity = baseActivity;
        if (dialogview == null) {
            dialogview = LayoutInflater.from(baseActivity).inflate(R.layout.view_user_center_setting_version_check, null);
        }
        final View contentview = dialogview.findViewById(R.id.content_view);
        // An empty listener still makes the content panel consume its own taps.
        contentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        final TextView infoview = dialogview.findViewById(R.id.app_info_view);
        TextView titleview = dialogview.findViewById(R.id.app_version_info_view);
        final View view = dialogview.findViewById(R.id.down_loading_view);
        final CircleProgressBar progressBar = dialogview.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        if (versionInfo != null) {
            infoview.setText(versionInfo.getRemark());
            String versionmsg = String.format(baseActivity.getResources().getString(R.string.sys_version_info_defailt_title), versionInfo.getNumber());
            titleview.setText(versionmsg);
        }
        final View bgView = dialogview.findViewById(R.id.bg_view);
        showView(contentview, bgView);
        View closeView = dialogview.findViewById(R.id.close_view);
        if (checkQZ())
            closeView.setVisibility(View.GONE);
        else
            closeView.setVisibility(View.VISIBLE);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(contentview, bgView);
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(contentview, bgView);
            }
        });
        final TextView textView = dialogview.findViewById(R.id.true_view);
        final View buttomview = dialogview.findViewById(R.id.buttom_view);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行下载，并后续跟踪进度

                buttomview.setVisibility(View.GONE);
                infoview.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                // This built-in link is used only when versionInfo is null; otherwise the link
                // from VersionInfo replaces it.
                String path = "https://pro-app-qn.fir.im/a8ebef2a905ab769bd1f82be7a839047c28c7c7c.apk?attname=organization-debug.apk_1.0.0-beta-build-170428040951.apk&e=1493713588&token=YOUR_DOWNLOAD_TOKEN";
                            if (versionInfo != null) {
                                path = versionInfo.getLink();
                            }
                // A new FileDownManager is made on each tap, and the field keeps the latest one so
                // that hideView can cancel it.
                fileDownManager = new FileDownManager();
                fileDownManager.create(path, "ykx.apk", new FileDownManager.DownLoadingListener() {
                    @Override

                    public void downLoad(int progress, int tag, String filepath) {
                        // Tag 0 moves the progress bar and tag 1 means the file is complete. Tag 2
                        // means the download failed or was cancelled, which restores the buttons
                        // and sets the retry text.
                        if (tag == 0) {
                            progressBar.setProgress(progress);
                        } else if (tag == 1) {

                            textView.setText(baseActivity.getResString(com.belravia.baselibs.R.string.sys_download));

                            infoview.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                            // ACTION_VIEW with the APK MIME type on the downloaded file's URI asks
                            // the system to open the package for installation.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
                            baseActivity.startActivityForResult(intent, INSTALL_TAG);
                            buttomview.setVisibility(View.VISIBLE);
                        } else if (tag == 2) {
                            infoview.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                            buttomview.setVisibility(View.VISIBLE);
                            textView.setText(baseActivity.getResString(R.string.sys_submit_onece));
                        }

                    }
                });
            }
        });
    }

    /**
     * Attaches the shared panel to the activity's content view and fades the background in over
     * dur milliseconds (150).
     */
    private void showView(View v, View bgView) {
        baseActivity.addViewIntoBaseContentView(dialogview);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(dur);
        bgView.startAnimation(aa);
    }

    private void hideView(View v, View bgView) {
        // When the update is forced this whole block is skipped, so neither the close view nor a
        // background tap can remove the panel or cancel a running download.
        if (!checkQZ()) {
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(dur);
            bgView.startAnimation(aa);
            baseActivity.removeViewIntoBaseContentView(dialogview);
            if (fileDownManager != null) {
                // Setting the cancel flag makes the running download stop after its current chunk
                // and report tag 2 to the listener.
                fileDownManager.setCannel(true);
            }
            if (callBackListener != null){
                callBackListener.callBack();
            }

        }
    }

}
