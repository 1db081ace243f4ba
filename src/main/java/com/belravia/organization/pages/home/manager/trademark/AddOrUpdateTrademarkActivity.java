/*
 * Lets the user fill in a trademark form, attach two pictures, and submit it either as a new
 * record or as an update to the record passed in the launching intent. onCreate reads that record
 * before the base activity sets up, so titleMessage can pick the add or edit title. initUI then
 * wires the views and, for an existing record, fills them and shows a status banner through
 * setTopState. The isEdit flag, switched by resetMyUI, decides whether the type picker opens and
 * whether picture taps start a capture or open the stored picture. Picked images come back through
 * resetBitmap, routed by picSelectedIndex, and submitAction uploads any new bitmaps before
 * callServer sends the add or update request.
 */
package com.belravia.organization.pages.home.manager.trademark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.SelectedButtomView;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.libs.views.SamplePicView;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.pages.bases.LoadWebImageActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.trademark.TrademarkVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class AddOrUpdateTrademarkActivity extends BasePicActivity {


    /**
     * Values stored in picSelectedIndex to tell resetBitmap which picture slot a returned image
     * belongs to; any other value makes resetBitmap ignore the image.
     */
    private final int SBFJ_TAG = 1001;
    private final int SQS_TAG = 1002;
    /**
     * Set by takenSBFJAction or takenSQSAction when a capture is requested, and 0 before the first
     * such request, so resetBitmap drops an image that arrives earlier.
     */
    private int picSelectedIndex;



    private InputItemView sblbview;
    private InputItemView sbmcview;
    private InputItemView sbjjview;
    private InputItemView zrcview;

    private TextView noticcesView;

    private ImageView resFJImageView;
    private ImageView takePhoneFJImageView;

    private ImageView resSQSImageView;
    private ImageView takePhoneSQSImageView;

    private TextView submitView;

    /**
     * Record being edited, read from the intent extra "trademarkVO"; null means a new record,
     * which also makes callServer use addBrand instead of updateBrand.
     */
    private TrademarkVO trademarkVO;
    /**
     * Currently chosen type; null until the picker confirms one or an existing record is loaded,
     * and submitAction refuses to submit while it is null.
     */
    private TypeVO typeVO;
    /**
     * Newly picked bitmaps. Each stays null while the user keeps the stored picture, and
     * submitAction uses that to decide between uploading and reusing the record's stored value.
     */
    private Bitmap fjBitmap;
    private Bitmap sqsBitmap;

    private View stateView;
    private ImageView stateImage;
    private TextView stateTitleView;
    private TextView stateDesView;
    public TextView resetAuthencationView;
    /**
     * Starts true so a new record is editable; setTopState calls resetMyUI(false) to lock the form
     * for an existing record whose status is not -1, -2 or 3.
     */
    private boolean isEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set if the base class's onCreate
        // calls titleMessage.
        trademarkVO = (TrademarkVO) getIntent().getSerializableExtra("trademarkVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_trademark);
        initUI();
        resetUI();
    }


    @Override
    protected String titleMessage() {
        return trademarkVO == null?getResString(R.string.activity_trademark_mananger_add_title):getResString(R.string.activity_trademark_mananger_edit_title);
    }

    private void resetUI() {

    }

    private void initUI(){
        sblbview = findViewById(R.id.sblb_view);
        sbmcview = findViewById(R.id.sbmc_view);
        sbjjview = findViewById(R.id.sbjj_view);
        zrcview = findViewById(R.id.zrc_view);

        // The type row is a selectable text row whose tap goes through selectedTypeAction, the
        // name and intro rows are enter rows, and the contact row is a plain edit field.
        sblbview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW,true,getResString(R.string.activity_trademark_mananger_sblx),null,10);
        sbmcview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW,false,getResString(R.string.activity_trademark_mananger_sbmc),null,50,"1-50个汉字或英文字母、数字");
        sbjjview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW,false,getResString(R.string.activity_trademark_mananger_sbjj),null,200,"2-200个汉字或英文字母、数字、符号");
        zrcview.addItemView(this, InputItemView.INPUTTYPE.EDITE_VIEW,true,getResString(R.string.activity_trademark_mananger_zcr),"2-30个汉字或英文字母、数字",30);

        // The index passed back is ignored; the picker is always opened with the current type
        // instead.
        sblbview.setSelectedListener(new InputItemView.SelectedListener() {
            @Override
            public void callBack(int index) {
                selectedTypeAction(null);
            }
        });

        noticcesView = findViewById(R.id.title_view);

        resFJImageView = findViewById(R.id.sbfj_imageview);
        takePhoneFJImageView = findViewById(R.id.take_phone_sbfj_imageview);

        resSQSImageView = findViewById(R.id.sqs_imageview);
        takePhoneSQSImageView = findViewById(R.id.take_phone_sqs_imageview);

        submitView = findViewById(R.id.add_trademark_view);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction();
            }
        });

        stateView = findViewById(R.id.state_view);
        stateImage = findViewById(R.id.authentication_state_view);
        stateTitleView = findViewById(R.id.authentication_title_view);
        stateDesView = findViewById(R.id.authentication_des_view);
        resetAuthencationView = findViewById(R.id.cx_authentication_view);
        resetAuthencationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's text doubles as its mode: setTopState sets the _ch text for status
                // 0 and the _xg text for status 2, so the text decides whether a tap asks to
                // withdraw the submission or only unlocks the form.
                if(resetAuthencationView.getText().toString().equals(getResString(R.string.authentication_register_main_bxxk_state_ch)))
                {
                    final MaterialDialog mMaterialDialog = new MaterialDialog(AddOrUpdateTrademarkActivity.this);
                    mMaterialDialog.setTitle(getResources().getString(com.belravia.baselibs.R.string.sys_dialog_reset_title));
                    mMaterialDialog.setMessage(getResources().getString(com.belravia.baselibs.R.string.sys_dialog_reset_content));
                    mMaterialDialog.setPositiveButton(getResources().getString(R.string.default_exit_window_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();

                            showLoadingView();
                            // On success resetMyUI(true) unlocks the form so the withdrawn record
                            // can be edited and resubmitted; on failure the form stays locked and
                            // only a toast is shown.
                            new OperateNewServers().withdrawBrand(String.valueOf(trademarkVO.getId()), new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    resetMyUI(true);
                                    showDefaultToast(getResString(com.belravia.baselibs.R.string.sys_dialog_reset_success_toast), R.drawable.svg_success);
                                }

                                @Override
                                public void onFail(String msg) {
                                    hindLoadingView();
                                    showDefaultToast(getResString(com.belravia.baselibs.R.string.sys_dialog_reset_fail_toast), R.drawable.svg_fail);
                                }
                            });
                        }
                    });
                    mMaterialDialog.setNegativeButton(getResources().getString(R.string.default_exit_window_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });
                    mMaterialDialog.show();
                }else if(resetAuthencationView.getText().equals(getResString(R.string.authentication_register_main_bxxk_state_xg)))
                {
                    // Unlocks editing locally without a server call; the changes reach the server
                    // only when the user submits.
                    resetMyUI(true);
                }
            }
        });

        // Only an existing record prefills the form; a new record keeps the empty fields and the
        // default editable state.
        if(trademarkVO != null) {
            typeVO = getTypeVO(trademarkVO.getTrademark());
            sblbview.getValueView(TextView.class).setText(typeVO.getName());

            // Type code 1 hides the name row, the same rule selectedTypeAction applies when the
            // type changes.
            if(trademarkVO.getTrademark() == 1){
                sbmcview.setVisibility(View.GONE);
            }else{
                sbmcview.setVisibility(View.VISIBLE);
                sbmcview.setValue(trademarkVO.getName());
            }

            sbjjview.setValue(trademarkVO.getContent());
            zrcview.setValue(trademarkVO.getLinkman());

            // A stored picture replaces its capture view only when the path is non-empty. fjBitmap
            // and sqsBitmap stay null, so submit reuses the record's stored values unless a new
            // picture is taken.
            String cpath = trademarkVO.getCertificate_path();
            if(!TextUtils.isNull(cpath)){
                takePhoneFJImageView.setVisibility(View.GONE);
                resFJImageView.setVisibility(View.VISIBLE);
                BaseApplication.application.getDisplayImageOptions(cpath,resFJImageView);
            }

            String apath = trademarkVO.getAttorney_path();
            if(!TextUtils.isNull(apath)){
                takePhoneSQSImageView.setVisibility(View.GONE);
                resSQSImageView.setVisibility(View.VISIBLE);
                BaseApplication.application.getDisplayImageOptions(apath,resSQSImageView);
            }

            // Runs after the fields are filled because it may lock them.
            setTopState(trademarkVO.getStatus());
        }
    }

    /**
     * Unlocking hides the status banner and shows the notice and submit views. Locking only
     * disables the contact field and hides submit, leaving the banner to setTopState. The other
     * rows are not disabled here; the type picker and picture handlers check isEdit themselves.
     */
    private void resetMyUI(boolean isEdit){
        this.isEdit = isEdit;
        if(isEdit){
            stateView.setVisibility(View.GONE);
            noticcesView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
            zrcview.getValueView(EditText.class).setEnabled(true);
        }else {
            zrcview.getValueView(EditText.class).setEnabled(false);
            submitView.setVisibility(View.GONE);
        }
    }
    private void setTopState(int state){
        // States -1, -2 and 3 leave the form unchanged
        if(state != -1 && state != -2 && state != 3){

            resetMyUI(false);

            stateView.setVisibility(View.VISIBLE);
            noticcesView.setVisibility(View.GONE);
            // Status 0 puts the _ch text on the button, so a tap on it leads to the withdraw
            // dialog.
            if(state == 0){

                stateView.setBackground(getSysDrawable(R.mipmap.wait_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.wait_icon_w));
                stateTitleView.setText(getResString(R.string.activity_trademark_mananger_state_dsh));
                stateDesView.setText(getResString(R.string.activity_trademark_mananger_state_dsh_des));

                resetAuthencationView.setVisibility(View.VISIBLE);
                resetAuthencationView.setText(getResString(R.string.authentication_register_main_bxxk_state_ch));

            }else if(state == 1){

                stateView.setBackground(getSysDrawable(R.mipmap.right_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.right_icon_w));
                stateTitleView.setText(getResString(R.string.activity_trademark_mananger_state_ydj));
                stateDesView.setText(getResString(R.string.activity_trademark_mananger_state_ydj_des));

                // Status 1 hides the button, so the form stays locked with no way to unlock it
                // from this screen.
                resetAuthencationView.setVisibility(View.GONE);

            }else if(state == 2){

                stateView.setBackground(getSysDrawable(R.mipmap.wrong_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.wrong_icon_w));
                stateTitleView.setText(getResString(R.string.activity_trademark_mananger_state_wtg));

                // Status 2 shows the record's reason text and the _xg button, which unlocks the
                // form without a server call.
                stateDesView.setText(TextUtils.getText(trademarkVO.getReason()));

                resetAuthencationView.setVisibility(View.VISIBLE);
                resetAuthencationView.setText(getResString(R.string.authentication_register_main_bxxk_state_xg));
            }
        }
    }

    /**
     * Returns null for any code not in getTrademarkTypes().
     */
    private TypeVO getTypeVO(int code){
        // Linear search over the fixed types; for example, code 0 stops at the third entry, and
        // code 2 stops at the second.
        ArrayList<TypeVO> datas = getTrademarkTypes();
        TypeVO vo = null;
        for(TypeVO typeVO : datas){
            if(typeVO.getCode() == code){
                vo = typeVO;
                break;
            }
        }

        return vo;
    }

    /**
     * Builds a fresh list on every call, so the picker and getTypeVO never share instances; the
     * codes in list order are 1, 2 and 0.
     */
    private ArrayList<TypeVO> getTrademarkTypes(){
        ArrayList<TypeVO> datas = new ArrayList<TypeVO>();
        datas.add(new TypeVO("图形",1));
        datas.add(new TypeVO("文字",2));
        datas.add(new TypeVO("文字+图形",0));
        return datas;
    }


    /**
     * Does nothing while locked. It passes the current type name, or "" when none is chosen, to
     * the picker, and only a confirmed choice replaces typeVO. Choosing code 1 hides the name row,
     * but its value is kept and submitAction still sends it.
     */
    public void selectedTypeAction(View view){
        if(isEdit) {
            closeKeyboard();
            ArrayList<TypeVO> datas = getTrademarkTypes();
            String typeName = "";
            if (typeVO != null) {
                typeName = typeVO.getName();
            }
            showOptionWithName(typeName, datas, new SelectedButtomView.SelectedButtomViewListener() {
                @Override
                public void callBack(boolean isTrue, TypeVO typevo) {
                    if (isTrue) {
                        typeVO = typevo;
                        if (typeVO != null) {
                            sblbview.getValueView(TextView.class).setText(typeVO.getName());

                            if(typevo.getCode() == 1){
                                sbmcview.setVisibility(View.GONE);
                            }else{
                                sbmcview.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * When locked, opens the stored certificate path in LoadWebImageActivity. When editable, it
     * shows a sample picture, and the capture request opens the picture dialog and marks the SBFJ
     * slot so the result lands in fjBitmap.
     */
    public void takenSBFJAction(View view)
    {
        if(!isEdit){
            Intent intent = new Intent(this, LoadWebImageActivity.class);
            intent.putExtra("url",trademarkVO.getCertificate_path());
            startActivity(intent);
        }else {
            int resid = R.mipmap.sample_sbrz;
            String firstmessage = getResString(R.string.activity_trademark_mananger_register_sbfj);
            final SamplePicView samplePicView = SamplePicView.newInstance(AddOrUpdateTrademarkActivity.this);
            samplePicView.showView(firstmessage, getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_second), resid, new SamplePicView.TakePicListener() {
                @Override
                public void takePicAction() {

                    showPicDialog(false);
                    picSelectedIndex = SBFJ_TAG;
                }
            });
        }
    }
    /**
     * Same flow as takenSBFJAction, for the attorney picture: the stored path when locked, or the
     * SQS slot and sqsBitmap when editable.
     */
    public void takenSQSAction(View view){

        if(!isEdit){
            Intent intent = new Intent(this, LoadWebImageActivity.class);
            intent.putExtra("url",trademarkVO.getAttorney_path());
            startActivity(intent);
        }else {
            int resid = R.mipmap.sample_ppsq;
            String firstmessage = getResString(R.string.activity_trademark_mananger_register_sqs);
            final SamplePicView samplePicView = SamplePicView.newInstance(AddOrUpdateTrademarkActivity.this);
            samplePicView.showView(firstmessage, getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_second), resid, new SamplePicView.TakePicListener() {
                @Override
                public void takePicAction() {

                    showPicDialog(false);
                    picSelectedIndex = SQS_TAG;
                }
            });
        }
    }


    /**
     * Receives a picked image from the base class and stores it in the slot chosen by
     * picSelectedIndex. The slot's previous bitmap is released before the new one is stored, so
     * each slot holds one bitmap at a time.
     */
    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {

        if(picSelectedIndex == SBFJ_TAG){
            takePhoneFJImageView.setVisibility(View.GONE);
            resFJImageView.setVisibility(View.VISIBLE);
            setImageType(resFJImageView,bitmap);
            releaseBitmap(fjBitmap);
            fjBitmap = bitmap;
        }else  if(picSelectedIndex == SQS_TAG){
            takePhoneSQSImageView.setVisibility(View.GONE);
            resSQSImageView.setVisibility(View.VISIBLE);
            setImageType(resSQSImageView,bitmap);
            releaseBitmap(sqsBitmap);
            sqsBitmap = bitmap;
        }
    }

    /**
     * Bitmaps shorter than 120dp are resized to that height, keeping the aspect ratio; if 120dp is
     * 360px, a 200x100 bitmap becomes 720x360. Only the displayed drawable uses the resized copy,
     * and the caller keeps the original bitmap for upload.
     */
    private void setImageType(ImageView imageView,Bitmap bitmap){
        if(imageView != null && bitmap != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_END);

            int height = DensityUtil.dip2px(this, 120);

            if (bitmap.getHeight() < height) {
                // Multiplying by 1.0 forces floating-point division, so a ratio such as 200/100 or
                // 150/100 is not truncated to an integer before scaling.
                int widht = (int) ((1.0 * bitmap.getWidth() / bitmap.getHeight()) * height);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, widht, height);
            }
            imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }



    /**
     * Checks only that a type is chosen and the contact field is non-empty; the name and intro
     * values are sent as they are.
     */
    private void submitAction(){
        if(typeVO == null){
            toastMessage(getResString(R.string.activity_trademark_mananger_sblx_toast));
        }else {
            final String zcr = zrcview.getValue();
            if (TextUtils.isNull(zcr)) {
                toastMessage(getResString(R.string.activity_trademark_mananger_zcr_hint));
            } else {
                final String name = sbmcview.getValue();
                final String sbjj = sbjjview.getValue();

                // Only newly picked bitmaps are uploaded, under the keys fjpic and sqspic, which
                // the callback uses to read the uploaded results back.
                List<FileVO> files = new ArrayList<FileVO>();
                if(fjBitmap != null){
                    files.add(new FileVO(fjBitmap,"fjpic"));
                }

                if(sqsBitmap != null){
                    files.add(new FileVO(sqsBitmap,"sqspic"));
                }

                // The loading view shown here is hidden by the callServer callbacks or by the
                // upload failure branch.
                showLoadingView();
                if(files.size()>0) {
                    QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
                    qnFileUpAndDownManager.init();
                    qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                        @Override
                        public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                            if (uploadtag) {
                                // A slot with a new bitmap uses the uploaded key's result.
                                // Otherwise an existing record's stored certificate or attorney
                                // value is used, not the display path shown in the image views.
                                String fjpic = fjBitmap == null && trademarkVO != null ? trademarkVO.getCertificate() : uploadfiles.get("fjpic");
                                String sqspic = sqsBitmap == null && trademarkVO != null ? trademarkVO.getAttorney() : uploadfiles.get("sqspic");
                                callServer(String.valueOf(typeVO.getCode()), name, sbjj, fjpic, zcr, sqspic);
                            } else {

                                // A failed upload only hides the loading view; no message is shown
                                // and no server request is sent.
                                hindLoadingView();
                            }
                        }
                    });
                }else {

                    // With nothing to upload, a new record sends empty strings for both pictures,
                    // and an existing record resends its stored values.
                    String fjpic = "";
                    String sqspic = "";
                    if(trademarkVO != null) {
                         fjpic = trademarkVO.getCertificate();
                         sqspic = trademarkVO.getAttorney();
                    }

                    callServer(String.valueOf(typeVO.getCode()), name, sbjj, fjpic, zcr, sqspic);
                }
            }
        }
    }

    /**
     * Uses addBrand for a new record and updateBrand with the record id otherwise, and both send
     * an empty string as the last field. On success the activity returns RESULT_OK with an empty
     * intent and finishes; on failure it only hides the loading view and stays open.
     */
    private void callServer(String type,String name,String des,String fj,String username,String sqs){

        if(trademarkVO == null) {
            new OperateNewServers().addBrand(type, name, des, fj, username, sqs, "", new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {

                    hindLoadingView();
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                }
                @Override
                public void onFail(String msg) {

                    hindLoadingView();
                }
            });
        }else {

            new OperateNewServers().updateBrand(String.valueOf(trademarkVO.getId()), type, name, des, fj, username, sqs, "", new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {

                    hindLoadingView();
                    setResult(Activity.RESULT_OK,new Intent());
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
