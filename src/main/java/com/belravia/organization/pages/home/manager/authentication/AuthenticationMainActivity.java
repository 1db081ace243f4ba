/*
 * Collects and submits a certification request: a name, a license number, a contact name, a phone
 * number, three photos (a license and both sides of an ID card) and an optional region. On
 * creation the screen either fetches the latest record from the server and shows its status with
 * the form locked, or only prefills the name from an extra. The status header has a button that
 * revokes a pending request or reopens the form for editing. Submitting validates the form,
 * uploads only newly picked photos and fills the other photo keys from the stored record before
 * calling apply. tag selects the label set, and isEdit, authenticationInfo, the three bitmaps and
 * picSelectedIndex are shared by these steps.
 */
package com.belravia.organization.pages.home.manager.authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.libs.sortlistview.SortModel;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.ImportCsvValidate;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.SubmitStateView;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.baselibs.vo.SortVO;
import com.belravia.organization.libs.views.SamplePicView;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.pages.bases.LoadWebImageActivity;
import com.belravia.organization.pages.bases.SortListActivity;
import com.belravia.organization.servers.LocalDataServer;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.vo.AuthenticationInfo;
import com.belravia.organization.storage.vo.SMAutoInfoVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 认证凭证界面
 */
public class AuthenticationMainActivity extends BasePicActivity {

    /**
     * Placeholder views for the three photo slots; each is hidden once a picture is shown in its
     * matching preview view below.
     */
    private ImageView xkzImageView;
    private ImageView zmImageView;
    private ImageView fmImageView;
    /**
     * Preview views that show either a freshly picked bitmap or an image loaded from the stored
     * record's URL.
     */
    private ImageView xkzIV;
    private ImageView zmIV;
    private ImageView fmIV;

    /**
     * Bitmaps picked in this session; null means no new photo, so nextAction and the upload fall
     * back to the stored record's keys for that slot.
     */
    public Bitmap xkzBitmap;       //许可证
    public Bitmap sfzzmBitmap;     //身份证正面
    public Bitmap sfzfmBitmap;     //身份证反面

    /**
     * Four editable fields; resetMyUI enables or disables all of them together.
     */
    private EditText inputName;
    private EditText bxxkzhEditText;
    private EditText lxrView;
    private EditText phoneView;

    /**
     * 当前选择的照片标志位
     */
    private int picSelectedIndex = 0;
    /**
     * 许可证
     */
    private int REQUEST_BXXKZ = 1001;
    /**
     * 身份证正面
     */
    private int REQUEST_SFZZM = 2001;
    /**
     * 身份证反面
     */
    private int REQUEST_SFZFM = 2002;

    /**
     * Label views whose texts are swapped by tag in initUI.
     */
    private TextView nameTextView, bxxkzhTextView, xkzTextView, frontTextView, backTextView;
    private TextView lxrName, phoneName, noticeView;
    private TextView xkzDesView;
    private TextView areaView;
    /**
     * Set only by onNewIntent; when non-null, update adds its code to the request as area_code.
     */
    private SortModel sortModel; //所选地区

    /**
     * Serves as the submit button; its state moves NORMAL -> LOADING -> SUCCESS or FAIL during
     * nextAction and update.
     */
    private SubmitStateView submitStateView;    //进行异步提交状态的view

    //认证状态展示
    private ImageView stateImage;
    /**
     * Its text doubles as the action selector in the click listener, so the strings set in
     * setTopState must match the ones compared there.
     */
    public TextView resetAuthencationView;
    private TextView stateTitleView;
    private TextView stateDesView;
    private View contentAuthencationView;

    /**
     * 1 and 2 select different label, hint, sample and toast sets; the value is sent to the server
     * as a string in update.
     */
    private int tag = 0; //注册类型 1或2

    private String certName;

    //认证消息
    private AuthenticationInfo authenticationInfo;
    /**
     * Read from the intent in onCreate; setTopState works from the status of the fetched record
     * passed to it, not from this field.
     */
    private int state = -1;   //0申请中 1审核通过 2不通过 3认证被驳回
    /**
     * When true, getAuthenInfo fetches the record from the server; otherwise only certName is
     * used.
     */
    private boolean isReloadInfoFlag = false; //是否需要重新加载数据
    /**
     * Starts true; set to false only through setTopState after a record has loaded, which lets the
     * taken*Action methods use authenticationInfo safely in read-only mode.
     */
    private boolean isEdit = true; //是否可编辑

    private SMAutoInfoVO smAutoInfoVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so fields like tag are set before any base-class
        // setup runs; titleMessage() reads tag.
        smAutoInfoVO = (SMAutoInfoVO) getIntent().getSerializableExtra("smAutoInfoVO");
        certName = getIntent().getStringExtra("certName");
        state = getIntent().getIntExtra("state_type", -1);
        tag = getIntent().getIntExtra("register_type", 1);
        isReloadInfoFlag = getIntent().getBooleanExtra("isReloadInfoFlag", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_main);
        // initUI must run first because resetUI and getAuthenInfo both use the views it looks up.
        initUI();
        resetUI();
        getAuthenInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SortListActivity answers here with the picked region and its names.
        sortModel = (SortModel) intent.getSerializableExtra("sortModel");
        if (sortModel != null) {
            areaView.setText(intent.getStringExtra("allname"));
        }
    }

    /**
     * Called once from onCreate. In reload mode only the first element of the returned list is
     * used; an empty list, a null list or a null first element leaves the form blank and editable.
     * A failure only hides the loading view.
     */
    private void getAuthenInfo() {

        if (isReloadInfoFlag) { //需要重新加载直接每次都刷新最新数据
            showLoadingView();
            new UserServers().getNewAuthenInfo(new HttpCallBack<List<AuthenticationInfo>>() {
                @Override
                public void onSuccess(List<AuthenticationInfo> datas) {
                    hindLoadingView();
                    if (datas != null && datas.size() > 0) {
                        authenticationInfo = datas.get(0);
                        if (authenticationInfo != null) {
                            // Fields are filled before setTopState locks them, so the fetched
                            // values stay visible in the disabled inputs.
                            reloadInfo();
                            setTopState(authenticationInfo.getStatus());
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        } else {
            if (TextUtils.textIsNotNull(certName)) {
                inputName.setText(certName);
            }
        }

    }

    /**
     * 重新加载数据
     */
    private void reloadInfo() {
        // Fills the four text fields from the record and loads the three stored image URLs into
        // the preview views in the background.
        if (authenticationInfo != null) {
            inputName.setText(authenticationInfo.getCert_name());
            bxxkzhEditText.setText(authenticationInfo.getLicense());
            lxrView.setText(authenticationInfo.getLinkman());
            phoneView.setText(authenticationInfo.getPhone());

            BaseApplication.application.getDisplayImageOptionsBack(authenticationInfo.getCharter_url(), xkzIV, new BaseApplication.MyImageLoadingListener() {
                @Override
                public void complateState(int flag, Bitmap loadedImage) {
                    // The placeholder is replaced only when the listener reports flag 3; any other
                    // flag leaves the placeholder showing.
                    if (3 == flag) {
                        setImageType(xkzIV, loadedImage);
                        xkzImageView.setVisibility(View.GONE);
                        xkzIV.setVisibility(View.VISIBLE);
                    }

                }
            });
            BaseApplication.application.getDisplayImageOptionsBack(authenticationInfo.getFront_url(), zmIV, new BaseApplication.MyImageLoadingListener() {
                @Override
                public void complateState(int flag, Bitmap loadedImage) {
                    if (3 == flag) {
                        setImageType(zmIV, loadedImage);
                        zmImageView.setVisibility(View.GONE);
                        zmIV.setVisibility(View.VISIBLE);
                    }

                }
            });
            BaseApplication.application.getDisplayImageOptionsBack(authenticationInfo.getBack_url(), fmIV, new BaseApplication.MyImageLoadingListener() {
                @Override
                public void complateState(int flag, Bitmap loadedImage) {
                    if (3 == flag) {
                        setImageType(fmIV, loadedImage);
                        fmImageView.setVisibility(View.GONE);
                        fmIV.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Places the cursor in the name field after its text has been replaced.
            setEditTextSelection(inputName);
        }
    }

    /**
     * 重置界面
     */
    private void resetUI() {
        setUnAbleNull(R.id.name_textview);
        setUnAbleNull(R.id.bxxkzh_textview);
        setUnAbleNull(R.id.xkz_textview);
        setUnAbleNull(R.id.persion_front_textview);
        setUnAbleNull(R.id.persion_back_textview);
        setUnAbleNull(R.id.lxr_view);
        setUnAbleNull(R.id.lxdh_view);
        submitStateView.setTextAndState(SubmitStateView.STATE.NORMAL, getResString(R.string.authentication_register_main_submit), null);
        submitStateView.regiest(false, inputName, bxxkzhEditText, xkzIV, zmIV, fmIV,lxrView,phoneView);
    }

    /**
     * Looks up all views and applies the label and hint set for tag 1 or tag 2; any other tag
     * keeps the layout's default texts.
     */
    private void initUI() {

        xkzImageView = findViewById(R.id.showpicimageview);
        zmImageView = findViewById(R.id.take_phone_zm_imageview);
        fmImageView = findViewById(R.id.take_phone_fm_imageview);

        xkzIV = findViewById(R.id.xkz_imageview);
        zmIV = findViewById(R.id.zm_imageview);
        fmIV = findViewById(R.id.fm_imageview);
        bxxkzhTextView = findViewById(R.id.bxxkzh_textview);
        bxxkzhEditText = findViewById(R.id.input_bxxkzh_edittext);
        xkzDesView = findViewById(R.id.xkz_des_view);
        areaView = findViewById(R.id.area_view);
        inputName = findViewById(R.id.input_name_edittext);

        nameTextView = findViewById(R.id.name_textview);
        xkzTextView = findViewById(R.id.xkz_textview);
        frontTextView = findViewById(R.id.persion_front_textview);
        backTextView = findViewById(R.id.persion_back_textview);

        lxrName = findViewById(R.id.lxr_view);
        lxrView = findViewById(R.id.lxr_edittext);
        // With the two-character minimum checked in nextAction, the contact name ends up between 2
        // and 10 characters long.
        lxrView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); //最长10个字符
        phoneName = findViewById(R.id.lxdh_view);
        phoneView = findViewById(R.id.lxdh_edittext);
        submitStateView = findViewById(R.id.submit_view);
        noticeView = findViewById(R.id.notice_view);


        if (tag == 1) {
            noticeView.setText(getResString(R.string.authentication_register_main_bxxk_notice_des));

            nameTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_xxmc));
            inputName.setHint(getResources().getString(R.string.authentication_register_main_bxxk_xxmc_hint));

            bxxkzhTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_bxxkzh));
            bxxkzhEditText.setHint(getResources().getString(R.string.authentication_register_main_bxxk_bxxkzh_hint));

            xkzTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_bxxkz));
            xkzDesView.setText(getResString(R.string.authentication_register_main_bxxk_notices_xkzsmj));

            frontTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_fzrsfz_zm));
            backTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_fzrsfz_fm));

            lxrName.setText(getResources().getString(R.string.authentication_register_main_bxxk_lxr));
            lxrView.setHint(getResources().getString(R.string.authentication_register_main_bxxk_lxr_hint));

            phoneName.setText(getResources().getString(R.string.authentication_register_main_bxxk_lxphone));
            phoneView.setHint(getResources().getString(R.string.authentication_register_main_bxxk_lxphone_hint));

        } else if (tag == 2) {
            noticeView.setText(getResString(R.string.authentication_register_main_yyzz_title_notices));

            nameTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_xxmc));
            inputName.setHint(getResources().getString(R.string.authentication_register_main_bxxk_gs_xxmc_hint));

            bxxkzhTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_bxxkzh));
            bxxkzhEditText.setHint(getResources().getString(R.string.authentication_register_main_bxxk_gs_bxxkzh_hint));

            xkzTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_bxxkz));
            xkzDesView.setText(getResString(R.string.authentication_register_main_bxxk_notices_gsyyzz));

            frontTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_fzrsfz_zm));
            backTextView.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_fzrsfz_fm));

            lxrName.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_lxr));
            lxrView.setHint(getResources().getString(R.string.authentication_register_main_bxxk_gs_lxr_hint));

            phoneName.setText(getResources().getString(R.string.authentication_register_main_bxxk_gs_lxphone));
            phoneView.setHint(getResources().getString(R.string.authentication_register_main_bxxk_gs_lxphone_hint));
        }

        stateImage = findViewById(R.id.authentication_state_view);
        resetAuthencationView = findViewById(R.id.cx_authentication_view);
        contentAuthencationView = findViewById(R.id.authentication_state_content_view);
        stateTitleView = findViewById(R.id.authentication_title_view);
        stateDesView = findViewById(R.id.authentication_des_view);


        // The status button has no separate mode field and picks its action from its current text.
        // The revoke label (shown for states 0 and 3) asks for confirmation and then calls the
        // server. The modify label (state 2) and the change label (state 1) simply unlock the
        // form.
        resetAuthencationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetAuthencationView.getText().toString().equals(getResString(R.string.authentication_register_main_bxxk_state_ch))) { //撤回
                    showDeleteDialog(new BaseActivity.SelectedListener() {
                        @Override
                        public void callBack(boolean flag) {
                            if (flag) {
                                showLoadingView();
                                // authenticationInfo is non-null here because the button only
                                // becomes visible through setTopState, which runs after a record
                                // has loaded.
                                new UserServers().revokeAuthenInfo(String.valueOf(authenticationInfo.getId()), new HttpCallBack<AuthenticationInfo>() {
                                    @Override
                                    public void onSuccess(AuthenticationInfo data) {
                                        hindLoadingView();
                                        contentAuthencationView.setVisibility(View.GONE); //撤回成功后界面要清空并且显示
                                        noticeView.setVisibility(View.VISIBLE);
                                        showDefaultToast(getResString(R.string.authentication_register_main_bxxk_state_ch_toast), R.drawable.svg_success);
                                        // After a successful revoke the form reopens with the old
                                        // values still filled in, so the user can edit them and
                                        // resubmit.
                                        resetMyUI(true);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        hindLoadingView();
                                    }
                                });

                            }
                        }
                    });
                } else if (resetAuthencationView.getText().equals(getResString(R.string.authentication_register_main_bxxk_state_xg))) { //修改
                    resetMyUI(true);
                } else if (resetAuthencationView.getText().equals(getResString(R.string.authentication_register_main_bxxk_state_bg))) {
                    resetMyUI(true);
                }
            }
        });

    }

    /**
     * 重置确认对话框
     *
     * @param selectedListener
     */
    @Override
    public void showDeleteDialog(final BaseActivity.SelectedListener selectedListener) {
        // Each of the two buttons reports its choice to the listener (true for yes, false for
        // cancel) before dismissing, and a null listener just closes the dialog.
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(getResources().getString(com.belravia.baselibs.R.string.sys_dialog_reset_title));
        mMaterialDialog.setMessage(getResources().getString(com.belravia.baselibs.R.string.sys_dialog_reset_content));
        mMaterialDialog.setPositiveButton(getResources().getString(R.string.default_exit_window_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null) {
                    selectedListener.callBack(true);
                }
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton(getResources().getString(R.string.default_exit_window_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null) {
                    selectedListener.callBack(false);
                }
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * 初始化UI
     *
     * @param isEdit 是否可编辑
     */
    private void resetMyUI(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            contentAuthencationView.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
            inputName.setEnabled(true);
            bxxkzhEditText.setEnabled(true);
            lxrView.setEnabled(true);
            phoneView.setEnabled(true);
            submitStateView.setVisibility(View.VISIBLE); //可提交状态显示
        } else {
            inputName.setEnabled(false);
            bxxkzhEditText.setEnabled(false);
            lxrView.setEnabled(false);
            phoneView.setEnabled(false);
        }
    }


    /**
     * 进行头部状态绘制
     *
     * @param state
     */
    private void setTopState(int state) {
        //认证状态  0申请中 1审核通过 2不通过 3认证被驳回
        if (state != -1 && state!=-2) {
            resetMyUI(false);

            contentAuthencationView.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            if (state == 0) {
                contentAuthencationView.setBackground(getSysDrawable(R.mipmap.wait_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.wait_icon_w));
                stateTitleView.setText(getResString(R.string.authentication_register_main_bxxk_state_shz));
                stateDesView.setText(getResString(R.string.authentication_register_main_bxxk_state_shz_des));
                resetAuthencationView.setVisibility(View.VISIBLE);
                resetAuthencationView.setText(getResString(R.string.authentication_register_main_bxxk_state_ch));
            } else if (state == 1) {
                contentAuthencationView.setBackground(getSysDrawable(R.mipmap.right_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.right_icon_w));
                stateTitleView.setText(getResString(R.string.authentication_register_main_bxxk_state_ydj));

                // smAutoInfoVO comes from the launching intent; when it is absent, the generic
                // passed text from resources is used.
                if (smAutoInfoVO != null) {
                    stateDesView.setText(smAutoInfoVO.getTypeName() + "实名登记通过");
                } else {
                    stateDesView.setText(getResString(R.string.authentication_register_main_bxxk_state_ydj_des));
                }
                resetAuthencationView.setVisibility(View.VISIBLE);
                resetAuthencationView.setText(getResString(R.string.authentication_register_main_bxxk_state_bg));
            } else if (state == 2) {
                contentAuthencationView.setBackground(getSysDrawable(R.mipmap.wrong_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.wrong_icon_w));
                stateTitleView.setText(getResString(R.string.authentication_register_main_bxxk_state_sb));
                if (smAutoInfoVO != null) {
                    stateDesView.setText(smAutoInfoVO.getReason());
                } else {
                    stateDesView.setText("");
                }
                resetAuthencationView.setVisibility(View.VISIBLE);
                resetAuthencationView.setText(getResString(R.string.authentication_register_main_bxxk_state_xg));
            } else if (state == 3) {
                contentAuthencationView.setBackground(getSysDrawable(R.mipmap.tips_bg));
                stateImage.setImageDrawable(getSysDrawable(R.mipmap.tips_icon_w));
                stateTitleView.setText(getResString(R.string.authentication_register_main_bxxk_state_sbjbtg));
                stateDesView.setText(getResString(R.string.authentication_register_main_bxxk_state_sbjbtg_des));
                resetAuthencationView.setVisibility(View.VISIBLE);
                resetAuthencationView.setText(getResString(R.string.authentication_register_main_bxxk_state_ch));
            }
            submitStateView.setVisibility(View.GONE);
        }
    }

    /**
     * 修改标题名称
     *
     * @return
     */
    @Override
    protected String titleMessage() {
        // Tag 1 and tag 2 each have their own title; any other tag falls back to the base title.
        if (tag == 1) {
            return getResources().getString(R.string.authentication_register_main_bxxk_title);
        } else if (tag == 2) {
            return getResources().getString(R.string.authentication_register_main_yyzz_title);
        }
        return super.titleMessage();
    }

    /**
     * 显示许可证界面
     */
    private void showBXXKZAction() {
        // Unlike initUI, this treats every tag other than 1 like tag 2, so for example tag 3 shows
        // the second sample image and message.
        int resid;
        String firstmessage;
        if (tag == 1) {
            resid = R.mipmap.sample_bxxkz;
            firstmessage = getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_bxxkzj);
        } else {
            resid = R.mipmap.sample_yyzz;
            firstmessage = getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_yyzz);
        }

        SamplePicView.newInstance(this).showView(firstmessage,
                getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_second), resid,
                new SamplePicView.TakePicListener() {
                    @Override
                    public void takePicAction() {
                        // The slot is recorded here, when the user confirms from the sample view;
                        // resetBitmap reads it to decide which photo the incoming bitmap replaces.
                        showPicDialog(false);
                        picSelectedIndex = REQUEST_BXXKZ;
                    }
                });
    }

    /**
     * 显示身份证正面拍照
     */
    private void showSFZZMction() {
        // Same flow as showBXXKZAction but with a fixed sample, so the ID front sample is the same
        // for both tags.
        int resid = R.mipmap.sample_sfzzm;
        SamplePicView.newInstance(this).showView(getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_sfzzm),
                getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_second), resid,
                new SamplePicView.TakePicListener() {
                    @Override
                    public void takePicAction() {
                        showPicDialog(false);
                        picSelectedIndex = REQUEST_SFZZM;
                    }
                });
    }

    /**
     * 显示身份证反面拍照
     */
    private void showSFZFMction() {
        // Same flow for the back of the ID, which marks the REQUEST_SFZFM slot.
        int resid = R.mipmap.sample_sfzfm;
        SamplePicView.newInstance(this).showView(getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_sfzbm),
                getResString(R.string.authentication_register_main_bxxk_sample_bxxkz_second), resid,
                new SamplePicView.TakePicListener() {
                    @Override
                    public void takePicAction() {
                        showPicDialog(false);
                        picSelectedIndex = REQUEST_SFZFM;
                    }
                });
    }

    /**
     * 获取对应值
     *
     * @param messageId1
     * @param messageId2
     * @return
     */
    private String getMessage(int messageId1, int messageId2) {
        // Tag 2 gets messageId2 and every other tag gets messageId1; for example, tag 3 gets the
        // first (tag 1) message.
        return tag == 1 ? getResources().getString(messageId1) : (tag == 2 ? getResources().getString(messageId2) : getResources().getString(messageId1));
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. A photo passes if it was
     * picked in this session or the stored record already has a non-empty key for it. If all
     * checks pass, only the new bitmaps are uploaded, under the keys charter, front and back.
     */
    public void nextAction(View view) {// 点击下一步
        String  inputname = inputName.getText().toString();
        String  xkzcode = bxxkzhEditText.getText().toString();
        String lxrname = lxrView.getText().toString();
        String phonenum = phoneView.getText().toString();

        // Only emptiness is checked, so a name made only of spaces passes.
        if (inputname.length() <= 0) {
            toastMessage(getMessage(R.string.authentication_register_main_xxmc_toast, R.string.authentication_register_main_qymc_toast));
        } else if (xkzBitmap == null && (authenticationInfo == null
                || (authenticationInfo != null && !TextUtils.textIsNotNull(authenticationInfo.getCharter())))) {
            toastMessage(getMessage(R.string.authentication_register_main_xxbxxk_toast, R.string.authentication_register_main_qyyyzffb_toast));
        } else if (sfzzmBitmap == null && (authenticationInfo == null
                || (authenticationInfo != null && !TextUtils.textIsNotNull(authenticationInfo.getFront())))) {
            toastMessage(getMessage(R.string.authentication_register_main_xxfzrsfzzm_toast, R.string.authentication_register_main_qyfrsfzzm_toast));
        } else if (sfzfmBitmap == null && (authenticationInfo == null
                || (authenticationInfo != null && !TextUtils.textIsNotNull(authenticationInfo.getBack())))) {
            toastMessage(getMessage(R.string.authentication_register_main_xxfzrsfzfm_toast, R.string.authentication_register_main_qyfrsfzfm_toast));
        } else if (lxrname.length() < 2) {
            toastMessage(getResources().getString(R.string.authentication_register_next_bxxk_ywlxr_new_hint));
        } else if (TextUtils.isNull(phonenum)) {
            toastMessage(getResources().getString(R.string.authentication_register_next_bxxk_lxsj_hint));
        } else if (!ImportCsvValidate.isMobile(phonenum)) {
            toastMessage(getResources().getString(R.string.authentication_register_next_bxxk_lxsj_error_hint));
        } else {
            List<FileVO> files = new ArrayList<>();
            if (xkzBitmap != null) {
                files.add(new FileVO(xkzBitmap, "charter"));
            }
            if (sfzzmBitmap != null) {
                files.add(new FileVO(sfzzmBitmap, "front"));
            }
            if (sfzfmBitmap != null) {
                files.add(new FileVO(sfzfmBitmap, "back"));
            }
            // The submit view goes into LOADING before the upload so the user sees progress while
            // both the upload and the apply request are running.
            submitStateView.setTextAndState(SubmitStateView.STATE.LOADING, getResString(R.string.sys_submit_toast), null);
            if (files.size() > 0) {
                QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
                // The upload uses the PRIVATE token type, and the callback returns a map from each
                // FileVO key to its uploaded value.
                qnFileUpAndDownManager.init(QNFileUpAndDownManager.TokenType.PRIVATE);
                qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                    @Override
                    public void callback(boolean isSuccess, LinkedHashMap<String, String> fileurls) {
                        // When editing an existing record, any slot not uploaded now keeps its
                        // stored key. For example, if only the ID front was retaken, the map holds
                        // the new front value, and charter and back are copied from
                        // authenticationInfo.
                        if (isSuccess) {
                            if (fileurls == null) {
                                fileurls = new LinkedHashMap<>();
                            }

                            //给未修改的信息复制值
                            if(authenticationInfo!=null){
                                String charte = fileurls.get("charter");
                                if(!TextUtils.textIsNotNull(charte)){
                                    fileurls.put("charter", authenticationInfo.getCharter());
                                }
                                String front = fileurls.get("front");
                                if(!TextUtils.textIsNotNull(front)){
                                    fileurls.put("front", authenticationInfo.getFront());
                                }
                                String back = fileurls.get("back");
                                if(!TextUtils.textIsNotNull(back)){
                                    fileurls.put("back", authenticationInfo.getBack());
                                }
                            }

                            update(inputname,lxrname,phonenum,xkzcode, fileurls); //提交
                        } else {
                            // On upload failure the submit view goes to FAIL and apply is never
                            // called.
                            submitStateView.setTextAndState(SubmitStateView.STATE.FAIL, getResString(R.string.authentication_register_next_bxxk_tjdj), getResString(R.string.authentication_register_next_bxxk_tjdj) + getResString(R.string.sys_toast_fail));
                        }
                    }
                });
            } else {
                // This branch runs only when no bitmap was picked, so every photo check passed
                // through a stored key, which means authenticationInfo is non-null here and all
                // three keys are copied.
                LinkedHashMap<String,String> fileurls = new LinkedHashMap<>();
                if(authenticationInfo!=null){
                    fileurls.put("charter", authenticationInfo.getCharter());
                    fileurls.put("front", authenticationInfo.getFront());
                    fileurls.put("back", authenticationInfo.getBack());
                }
                update( inputname,lxrname,phonenum,xkzcode, fileurls); //提交
            }
        }
    }


    /**
     * 进行提交处理
     *
     * @param fileurls
     */
    private void update(String cert_name,String linkman,String phone,String license, LinkedHashMap<String, String> fileurls) {
        if (sortModel != null) {
            fileurls.put("area_code", sortModel.getCode());
        }
        new UserServers().apply(String.valueOf(tag),cert_name,linkman,phone,license,fileurls, new HttpCallBack<AuthenticationInfo>() {
            @Override
            public void onSuccess(AuthenticationInfo data) {
               Intent intent = new Intent("com.belravia.organization.pages.HomeActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                submitStateView.setTextAndState(SubmitStateView.STATE.SUCCESS, null, getResString(R.string.authentication_register_next_bxxk_tjdj) + getResString(R.string.sys_toast_success));
            }

            @Override
            public void onFail(String msg) {
                submitStateView.setTextAndState(SubmitStateView.STATE.FAIL, getResString(R.string.authentication_register_next_bxxk_tjdj), getResString(R.string.authentication_register_next_bxxk_tjdj) + getResString(R.string.sys_toast_fail));
            }
        });
    }



    /**
     * In edit mode it opens the sample view that leads to taking the photo; in read-only mode it
     * shows the stored image full screen through LoadWebImageActivity using the record's URL.
     */
    public void takenBZXKZAction(View view) {
        if(isEdit){//可编辑
            showBXXKZAction();
        }else{
            Intent intent = new Intent(this, LoadWebImageActivity.class);
            intent.putExtra("url",authenticationInfo.getCharter_url());
            startActivity(intent);
        }
    }

    /**
     * Same split as takenBZXKZAction, applied to the ID front photo.
     */
    public void takenZMAction(View view) {
        if(isEdit) {//可编辑
            showSFZZMction();
        }else{
            Intent intent = new Intent(this, LoadWebImageActivity.class);
            intent.putExtra("url",authenticationInfo.getFront_url());
            startActivity(intent);
        }
    }

    /**
     * Same split for the ID back photo; authenticationInfo is non-null whenever isEdit is false.
     */
    public void takenFMAction(View view) {
        if(isEdit) { //可编辑
            showSFZFMction();
        }else{
            Intent intent = new Intent(this, LoadWebImageActivity.class);
            intent.putExtra("url",authenticationInfo.getBack_url());
            startActivity(intent);
        }
    }

    @Override
    protected void resetBitmap(Bitmap bitmap, String picpath) {
        if (picSelectedIndex == REQUEST_BXXKZ) { //许可证
            xkzImageView.setVisibility(View.GONE);
            setImageType(xkzIV, bitmap);
            xkzIV.setVisibility(View.VISIBLE);
            releaseBitmap(xkzBitmap);
            xkzBitmap = bitmap;
        } else if (picSelectedIndex == REQUEST_SFZZM) {
            zmImageView.setVisibility(View.GONE);
            setImageType(zmIV, bitmap);
            zmIV.setVisibility(View.VISIBLE);
            releaseBitmap(sfzzmBitmap);
            sfzzmBitmap = bitmap;
        } else if (picSelectedIndex == REQUEST_SFZFM) {
            fmImageView.setVisibility(View.GONE);
            setImageType(fmIV, bitmap);
            fmIV.setVisibility(View.VISIBLE);
            releaseBitmap(sfzfmBitmap);
            sfzfmBitmap = bitmap;
        }
    }


    /**
     * Only the displayed drawable is resized; the caller keeps and uploads its own bitmap. Images
     * shorter than 120dp are scaled up to that height while keeping their aspect ratio. For
     * example, if 120dp is 240 px, a 400x200 bitmap gets width 400/200*240 = 480 and is shown at
     * 480x240. Taller images are shown unchanged and aligned to the end by FIT_END.
     */
    private void setImageType(ImageView imageView, Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            int height = DensityUtil.dip2px(this, 120);

            if (bitmap.getHeight() < height) {
                int widht = (int) (1.0 * bitmap.getWidth() / bitmap.getHeight() * height);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, widht, height);
            }
            imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * 异步选择省市区
     *
     * @param view
     */
    public void showProviceAction(final View view) {
        // The view stays disabled while the area file loads so repeated taps cannot start several
        // loads; it is enabled again in the callback whether or not data came back.
        view.setEnabled(false);
        showLoadingView();
        new LocalDataServer().getAreaCodes("areas_prov_city.json", this, new LocalDataServer.ReturnCallBack<LocalDataServer.RetrunData>() {
            @Override
            public void callBack(LocalDataServer.RetrunData data) {
                hindLoadingView();
                view.setEnabled(true);
                // When data is null the list screen is not opened and only the loading view and
                // the button are reset.
                if (data != null) {
                    Intent intent = new Intent(AuthenticationMainActivity.this, SortListActivity.class);
                    // The action name is passed to SortListActivity along with the area list; the
                    // picked region comes back through onNewIntent.
                    intent.putExtra("actionname", "com.belravia.organization.page.authentication.proviceactivity");
                    SortVO sortVO = new SortVO();
                    sortVO.setAreaCodes(data.getAreaCodeList());
                    sortVO.setTitleName("选择地区");
                    intent.putExtra("datas", sortVO);
                    startActivity(intent);
                }
            }
        });
    }
}
