/*
 * Adds or edits an album with a name, description, sort number, one cover picture and a grid of
 * album pictures. An ItemModle passed in the intent selects edit mode, in which loadData fetches
 * the full record to fill the grid and sort field. The filenum field tells the shared picker which
 * target is active: takenPicAction sets it to 1 for the cover, callAddImageAction sets it to 10
 * for album pictures, and resetBitmap routes each picked bitmap to match. Saving uploads the new
 * cover and album pictures together, then submitData sends an add or update and finishes with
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
import com.belravia.baselibs.pages.picselected.BasePicActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseUploadEditPicsActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddOrUpdateCampusEnrActivity extends BaseUploadEditPicsActivity {

    private ImageView takePicImage;
    private ImageView showPicImage;
    private InputItemView nameView;
    private InputItemView desView;
    private InputItemView sortView;
    /**
     * Newly picked cover picture, uploaded under the key logo; null while the cover is unchanged.
     */
    private FileVO fileVO;

    /**
     * Non-null only in edit mode; replaced by the fetched record once loadData succeeds.
     */
    private ItemModle campusEnvVO;
    private int pid;
    private int sortIndex = 0;
    // 1 while picking the cover picture, 10 while adding album pictures
    private int filenum = 1;

    private final int SORT_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so campusEnvVO is already set if the base class
        // calls titleMessage() or isUseMultiple() during its own setup.
        pid=getIntent().getIntExtra("pid",0);
        campusEnvVO = (ItemModle) getIntent().getSerializableExtra("itemModle");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_campus_enr);
        initUI();
    }


    private void initUI() {
        takePicImage = findViewById(R.id.showpicimageview);
        showPicImage = findViewById(R.id.xkz_imageview);

        nameView = findViewById(R.id.xc_name_view);
        desView = findViewById(R.id.xc_ms_view);
        sortView = findViewById(R.id.xc_px_view);

        nameView.addItemView(this, InputItemView.INPUTTYPE.EDITE_VIEW, true, getResString(R.string.activity_website_campus_pic_manager_form_xcmc), "2-10个汉字或英文字母、数字", 20);
        desView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, false, getResString(R.string.activity_website_campus_pic_manager_form_xcms), null, 300, "2-300个汉字或英文字母、数字、符号");
        sortView.addItemView(this, InputItemView.INPUTTYPE.EDITE_VIEW, false, getResString(R.string.activity_website_campus_pic_manager_form_xcpx), "相册排序，默认为0，支持0-9999区间的数字", 4);
        // The digits-only key listener keeps the sort text to plain digits, so Integer.valueOf in
        // saveAction sees only a numeric or empty string.
        EditText sortview = sortView.getValueView(EditText.class);
        sortview.setInputType(InputType.TYPE_CLASS_PHONE);
        sortview.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        if (campusEnvVO != null) {
            // Edit mode starts in album-picture mode and shows the stored cover URL right away,
            // while the grid itself is built later from the server copy in loadData.
            filenum = 10;
            nameView.setValue(campusEnvVO.getName());
            desView.setValue(campusEnvVO.getArticle_desc());
            loadData();
            if(!TextUtils.isNull(campusEnvVO.getCover_path())){
                takePicImage.setVisibility(View.GONE);
                showPicImage.setVisibility(View.VISIBLE);
                BaseApplication.application.getDisplayImageOptions(campusEnvVO.getCover_path(), showPicImage);
            }
        } else {
            // Add mode builds an empty grid and shows the default sort of 0.
            createView(null, null);
            sortView.setValue(String.valueOf(sortIndex));
        }
    }

    private void loadData() {
        showLoadingView();
        // On success the fetched record replaces campusEnvVO, so submitData later reuses its id
        // and cover; on failure or a null record the grid stays unbuilt and only the loading view
        // is hidden.
        new WebSiteServers().editPhoto(campusEnvVO.getId(), new HttpCallBack<ItemModle>() {
            @Override
            public void onSuccess(ItemModle data) {
                hindLoadingView();
                if(data!=null){
                    campusEnvVO=data;
                    sortIndex =campusEnvVO.getSorts();
                    createView(campusEnvVO.getImg_ids(),campusEnvVO.getImg_path());
                    sortView.setValue(String.valueOf(sortIndex));
                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }



    @Override
    protected int isUseMultiple() {
        // Returned to the base class as the current picking mode: 1 while the cover is being
        // picked, 10 for album pictures.
        return filenum;
    }

    public void takenPicAction(View view) {
        filenum=1;
        showPicDialog(new BasePicActivity.Size(4, 3));
    }

    @Override
    protected void callAddImageAction() {
        // filenum is set after super returns, so the switch back to album mode happens once the
        // base add action has run.
        super.callAddImageAction();
        filenum=10;
    }

    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {
        // In cover mode the previous cover bitmap is recycled before being replaced, to free its
        // memory, and a null bitmap leaves the current cover unchanged; other bitmaps go to the
        // base grid.
        if(filenum==1){
            if (bitmap != null) {
                if (fileVO != null && fileVO.getBitmap() != null && !fileVO.getBitmap().isRecycled()) {
                    fileVO.getBitmap().recycle();
                }
                // The key logo is how saveAction later tells the cover URL apart from album
                // picture URLs.
                fileVO = new FileVO(bitmap, "logo");
                takePicImage.setVisibility(View.GONE);
                showPicImage.setVisibility(View.VISIBLE);
                showPicImage.setImageBitmap(bitmap);
            }
        }else{
            super.resetBitmap(bitmap, filepath);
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
        return campusEnvVO==null?getResString(R.string.activity_website_campus_pic_manager_add_tditle):getResString(R.string.activity_website_campus_pic_manager_edit_tditle);
    }

    @Override
    protected int getGridViewContentId() {
        return R.id.file_contect_view;
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener goes on the whole right container, so a tap anywhere in it saves, not just
        // on the text.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void saveAction() {
        final String name = nameView.getValue();
        // Name is the only required field; the loading view is shown only after this check, so the
        // early return leaves nothing to hide.
        if (TextUtils.isNull(name)) {
            toastMessage(getResString(R.string.activity_website_campus_pic_manager_form_xcmc_hint));
            return;
        }
        final String des = desView.getValue();
        showLoadingView();
        // The cover, if changed, joins the grid's files from getFiles() so one upload covers both.
        final List<FileVO> fileVOs =getFiles();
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
                    // On success each uploaded URL is split by key: the logo entry becomes the
                    // cover and the rest are joined with commas in map order, e.g. {a:k1, logo:k9,
                    // b:k2} gives cover k9 and files k1,k2. On failure only the loading view is
                    // hidden and the form stays open.
                    if (uploadtag) {
                        StringBuffer stringBuffer=new StringBuffer("");
                        String logo="";
                        for (Map.Entry<String, String> entry : uploadfiles.entrySet()) {
                            if("logo".equals(entry.getKey())){
                                logo=entry.getValue();
                            }else{
                                if(stringBuffer.length()<=0){
                                    stringBuffer.append(entry.getValue());
                                }else{
                                    stringBuffer.append(",").append(entry.getValue());
                                }
                            }
                        }
                        submitData(name, logo, des, sortIndex,stringBuffer.toString());
                    } else {
                        hindLoadingView();
                    }
                }
            });
        }else{
            // With nothing to upload, the cover and new-file strings are empty, so submitData
            // keeps the existing cover in edit mode.
            submitData(name,"", des, sortIndex,"");
        }
    }


    private void submitData(String name,String logoUrl, String des, int sortIndex,String files) {
        // The string from getoldPics() is extended with the new upload list, then passed through
        // TextUtils.filterSplite before sending.
        String photos= TextUtils.filterSplite(getoldPics().append(files).toString());
        WebSiteServers webSiteServers = new WebSiteServers();
        if (campusEnvVO != null) {
            // An empty logoUrl means the cover was not replaced, so the stored cover value is sent
            // again.
            String cover=TextUtils.isNull(logoUrl)?campusEnvVO.getCover():logoUrl;
            webSiteServers.updateArticle(campusEnvVO.getId(),pid, name,cover,des,sortIndex, photos, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // Both branches finish with RESULT_OK only on success; a failure hides the
                    // loading view and keeps the form for another try.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        } else {
            // In add mode an unpicked cover is sent as an empty string.
            webSiteServers.addArticle(pid, name,logoUrl,des, sortIndex,photos,new HttpCallBack<Object>() {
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
