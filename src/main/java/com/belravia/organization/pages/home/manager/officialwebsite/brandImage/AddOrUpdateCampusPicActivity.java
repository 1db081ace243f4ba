/*
 * Adds or edits a single photo with a description and sort number, using one picture picker slot.
 * A PicVO passed in the intent selects edit mode and pre-fills the form. Saving uploads a newly
 * picked picture if there is one, then submitData sends an add or update and finishes with
 * RESULT_OK on success.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.PicVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddOrUpdateCampusPicActivity extends BasePicActivity {

    private ImageView takePicImage;
    private ImageView showPicImage;
    private InputItemView desView;
    private InputItemView sortView;
    /**
     * Newly picked picture, uploaded under the key logo; null while the photo is unchanged.
     */
    private FileVO fileVO;

    /**
     * Non-null only in edit mode; its id and stored image id are reused on update.
     */
    private PicVO campusEnvVO;
    private int pid;
    private int sortIndex = 0;

    private final int SORT_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so campusEnvVO is already set if the base class
        // calls titleMessage() during its own setup.
        pid=getIntent().getIntExtra("pid",0);
        campusEnvVO = (PicVO) getIntent().getSerializableExtra("pioVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_campus_pic);
        initUI();
    }


    private void initUI() {
        takePicImage = findViewById(R.id.showpicimageview);
        showPicImage = findViewById(R.id.xkz_imageview);

        desView = findViewById(R.id.zp_ms_view);
        sortView = findViewById(R.id.zp_px_view);

        desView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, false, getResString(R.string.activity_website_campus_pic_manager_form_xcms), null, 300, "2-300个汉字或英文字母、数字、符号");
        sortView.addItemView(this, InputItemView.INPUTTYPE.EDITE_VIEW, false, getResString(R.string.activity_website_campus_pic_manager_form_xcpx), "照片排序，默认为0，支持0-9999区间的数字", 4);
        // The digits-only key listener keeps the sort text numeric, so Integer.valueOf in
        // saveAction sees only digits or an empty string.
        EditText sortview = sortView.getValueView(EditText.class);
        sortview.setInputType(InputType.TYPE_CLASS_PHONE);
        sortview.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
     // Edit mode shows the stored description, sort number and picture; add mode keeps sortIndex
     // at 0, and either way the sort field is filled below.
     if (campusEnvVO != null) {
            desView.setValue(campusEnvVO.getImg_desc());
            sortIndex =campusEnvVO.getImg_sorts();
            if(!TextUtils.isNull(campusEnvVO.getImg_path())){
                takePicImage.setVisibility(View.GONE);
                showPicImage.setVisibility(View.VISIBLE);
                BaseApplication.application.getDisplayImageOptions(campusEnvVO.getImg_path(), showPicImage);
            }
        }
        sortView.setValue(String.valueOf(sortIndex));
    }


    @Override
    protected int isUseMultiple() {
        // Always 1: this screen handles one picture at a time.
        return 1;
    }


    public void takenPicAction(View view) {
        // The fully qualified name is needed because the imported BasePicActivity is a different
        // class from the picker one that owns Size.
        showPicDialog(new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(4, 3));
    }

 

    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {
            // A null bitmap keeps the current picture; otherwise the previously picked bitmap is
            // recycled to free its memory before being replaced.
            if (bitmap != null) {
                if (fileVO != null && fileVO.getBitmap() != null && !fileVO.getBitmap().isRecycled()) {
                    fileVO.getBitmap().recycle();
                }
                fileVO = new FileVO(bitmap, "logo");
                takePicImage.setVisibility(View.GONE);
                showPicImage.setVisibility(View.VISIBLE);
                showPicImage.setImageBitmap(bitmap);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SORT_FLAG) {
                // saveAction re-reads sortIndex from the sort field, so this value lasts only
                // until the next save.
                sortIndex = data.getIntExtra("sortIndex", 0);
            }
        }
    }

    @Override
    protected String titleMessage() {
        return campusEnvVO==null?getResString(R.string.activity_website_campus_pic_zp_manager_add_tditle):getResString(R.string.activity_website_campus_pic_zp_manager_edit_tditle);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener is set on the whole right container, so a tap anywhere in it saves.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void saveAction() {
        // Unlike the album form there is no required field, so saving goes ahead even with no
        // picture picked.
        final String des = desView.getValue();
        showLoadingView();
        final List<FileVO> fileVOs =new ArrayList<FileVO>();
        if(fileVO!=null){
            fileVOs.add(fileVO);
        }
        String sortValue = sortView.getValue();
        // An empty sort field falls back to 0, the default shown in add mode.
        sortIndex = TextUtils.isNull(sortValue) ? 0 : Integer.valueOf(sortValue);
        if (fileVOs.size() > 0) {
            QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
            qnFileUpAndDownManager.init();
            qnFileUpAndDownManager.upfiles(fileVOs, new QNFileUpAndDownManager.FileCallBack() {
                @Override
                public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                    // Only the logo entry is used as the image URL; on upload failure the loading
                    // view is hidden and the form stays open.
                    if (uploadtag) {
                        String logo="";
                        for (Map.Entry<String, String> entry : uploadfiles.entrySet()) {
                            if("logo".equals(entry.getKey())){
                                logo=entry.getValue();
                            }
                        }
                        submitData(logo, des, sortIndex);
                    } else {
                        hindLoadingView();
                    }
                }
            });
        }else{
            // With no new picture the URL is empty, which submitData turns into the stored image
            // id in edit mode.
            submitData("", des, sortIndex);
        }
    }


    private void submitData(String logoUrl, String des, int sortIndex) {
        WebSiteServers webSiteServers = new WebSiteServers();
        if (campusEnvVO != null) {

            // Edit mode resends the stored image id when no new picture was uploaded; otherwise
            // the new URL replaces it.
            String img=TextUtils.isNull(logoUrl)?campusEnvVO.getImg_id():logoUrl;
            webSiteServers.updateImg(campusEnvVO.getId(),pid,img,des,sortIndex,new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // Success returns RESULT_OK and closes; failure only hides the loading view.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        } else {
            // In add mode a photo saved without a picture sends an empty URL.
            webSiteServers.addImg(pid,logoUrl,des,sortIndex,new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }


}
