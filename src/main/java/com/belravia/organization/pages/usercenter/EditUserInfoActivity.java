/*
 * Lets the signed-in user edit their profile: it fetches the current record from the server, fills
 * the form, and on save validates the fields, optionally uploads a newly picked avatar, then
 * submits everything and closes. loginUserInfo, gender, sortModel and headerBitmap are shared
 * state across the callbacks. loadUserInfo must succeed before editUserInfoAction does anything.
 * gender and sortModel start from that record and can be replaced by the pickers, and headerBitmap
 * is set only when resetBitmap receives an image. The chosen area is read from the intent
 * delivered to onNewIntent.
 */
package com.belravia.organization.pages.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.libs.sortlistview.SortModel;
import com.belravia.baselibs.utils.CheckUtils;
import com.belravia.baselibs.utils.ImportCsvValidate;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.SelectedButtomView;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.baselibs.vo.SortVO;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.pages.bases.SortListActivity;
import com.belravia.organization.servers.LocalDataServer;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.UserVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditUserInfoActivity extends BasePicActivity{

    private EditText nickNameView;
    private EditText nameView;
    private TextView genderView;
    private EditText phoneView;
    private EditText emailView;
    private EditText addressView;
    private ImageView camerImageView;
    private ImageView photoImageView;
    private TextView ssxView;
    /**
     * Currently chosen gender, set from the loaded record in resetUI and replaced by the picker;
     * its code is what callEdit sends.
     */
    private TypeVO gender;

    /**
     * Server record from loadUserInfo; it stays null if that request fails, which leaves the form
     * empty and makes editUserInfoAction do nothing.
     */
    private UserVO loginUserInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initUI();
        // The load runs after initUI so that the success callback can write into views that are
        // already looked up.
        loadUserInfo();
    }

    private void initUI(){
        nickNameView = findViewById(R.id.nick_name_editview);
        nameView = findViewById(R.id.name_editview);
        genderView = findViewById(R.id.gender_view);
        phoneView = findViewById(R.id.phone_edittext);
        emailView = findViewById(R.id.email_edittext);
        addressView = findViewById(R.id.address_edittext);
        camerImageView = findViewById(R.id.xkz_imageview);
        photoImageView = findViewById(R.id.showpicimageview);
        ssxView = findViewById(R.id.ssx_view);

        setUnAbleNull(R.id.ssx_title_view);
    }

    private void loadUserInfo(){
        showLoadingView();
        new UserServers().getUserInfoV2(new HttpCallBack<UserVO>() {
            @Override
            public void onSuccess(UserVO data) {
                hindLoadingView();
                loginUserInfo = data;
                resetUI();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    private void resetUI(){
        if(loginUserInfo != null){
            // gender is derived here, so it is non-null after a successful load: sex "1" gives the
            // code-1 entry, and any other value, null included, gives code 0.
            gender = getSex(loginUserInfo.getSex());
            nickNameView.setText(loginUserInfo.getNickname());
            nameView.setText(loginUserInfo.getName());
            phoneView.setText(loginUserInfo.getPhone());
            genderView.setText(gender.getName());
            emailView.setText(loginUserInfo.getEmail());
            addressView.setText(loginUserInfo.getAddress());

            // The saved avatar goes into camerImageView and the placeholder view is hidden, the
            // same swap resetBitmap makes for a newly picked image.
            BaseApplication.application.getDisplayImageOptions(loginUserInfo.getHead_url(),camerImageView);
            camerImageView.setVisibility(View.VISIBLE);
            photoImageView.setVisibility(View.GONE);

            // Only a stored province code counts as an existing area; the label says selected or
            // unselected but never shows the area itself.
            if(!com.belravia.baselibs.utils.TextUtils.isNull(loginUserInfo.getAdcode_province())){
                ssxView.setText(getResString(R.string.sys_selected_default_selected));
            }else{
                ssxView.setText(getResString(R.string.sys_selected_default_unselected));
            }
        }
    }

    /**
     * Maps a stored sex string to the same two entries getGenders offers: only "1" yields code 1,
     * and everything else yields code 0.
     */
    public TypeVO getSex(String sex){
        return "1".equals(sex) ? new TypeVO("男",1):new TypeVO("女",0);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.persion_center_info_edit_userinfo);
    }

    public void takenBZXKZAction(View view){
        showPicDialog(new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(5,5));
    }



    /**
     * Newly picked avatar waiting to be uploaded on save; null means the existing head value is
     * resent.
     */
    private Bitmap headerBitmap;
    @Override
    protected void resetBitmap(Bitmap bitmap, String path) {
        if(bitmap != null){
            camerImageView.setVisibility(View.VISIBLE);
            photoImageView.setVisibility(View.GONE);
            camerImageView.setImageBitmap(bitmap);
            // The previous pick is recycled before it is replaced, so only the latest bitmap is
            // held; a null bitmap leaves the current one untouched.
            if(headerBitmap != null && !headerBitmap.isRecycled())
                headerBitmap.recycle();
            headerBitmap = bitmap;
        }

    }

    /**
     * Builds a fresh list on each call; codes 1 and 0 match what getSex produces.
     */
    private ArrayList<TypeVO> getGenders(){
        ArrayList<TypeVO> datas = new ArrayList<TypeVO>();
        datas.add(new TypeVO("男",1));
        datas.add(new TypeVO("女",0));
        return datas;
    }

    public void selectedGenderAction(View view){
        closeKeyboard();
        ArrayList<TypeVO> datas = getGenders();
        // An empty name is passed when no gender is set yet, so the picker is given no current
        // choice.
        String gendername = "";
        if(gender != null){
            gendername = gender.getName();
        }
        showOptionWithName(gendername, datas, new SelectedButtomView.SelectedButtomViewListener() {
            @Override
            public void callBack(boolean isTrue, TypeVO typevo) {
                // Only a confirmed choice replaces gender; a cancel keeps the previous value.
                if(isTrue){
                    gender = typevo;
                    if(gender != null){
                        genderView.setText(gender.getName());
                    }
                }
            }
        });
    }

    public void showProviceAction(final View view){
        // The trigger view stays disabled until the area-data callback runs, which blocks repeat
        // taps while the file is read.
        view.setEnabled(false);
        showLoadingView();
        new LocalDataServer().getAreaCodes("areas.json", this, new LocalDataServer.ReturnCallBack<LocalDataServer.RetrunData>() {
            @Override
            public void callBack(LocalDataServer.RetrunData object) {
                hindLoadingView();
                view.setEnabled(true);
                // A null result only re-enables the view and opens nothing.
                if(object != null){
                    Intent intent = new Intent(EditUserInfoActivity.this, SortListActivity.class);
                    // The list screen gets this class's name as "actionname"; onNewIntent below
                    // reads the selection back as the "sortModel" and "allname" extras.
                    intent.putExtra("actionname",EditUserInfoActivity.class.getName());
                    SortVO sortVO = new SortVO();
                    sortVO.setAreaCodes(object.getAreaCodeList());
                    sortVO.setTitleName("选择地区");
                    intent.putExtra("datas",sortVO);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Area picked in this session; when set, it overrides the stored adcodes in callEdit and
     * satisfies the area check in editUserInfoAction.
     */
    private SortModel sortModel;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a sortModel clears any earlier pick, so the label returns to
        // unselected even if the stored record has a province.
        sortModel = (SortModel) intent.getSerializableExtra("sortModel");
        if(sortModel != null){
            ssxView.setText(getResString(R.string.sys_selected_default_selected));
        }else{
            ssxView.setText(getResString(R.string.sys_selected_default_unselected));
        }

        // The full area name, when present, overwrites whatever the address field holds.
        String allname = intent.getStringExtra("allname");
        if(allname != null){
            addressView.setText(allname);
        }
    }

    public void editUserInfoAction(View view){

        // Nothing happens until loadUserInfo has succeeded.
        if(loginUserInfo != null){
            // An area is required, either stored on the server record or picked in this session.
            if(com.belravia.baselibs.utils.TextUtils.isNull(loginUserInfo.getAdcode_province()) && sortModel == null){
                toastMessage(getResString(R.string.emp_manager_activity_add_ssx_toast));
                return;
            }
            final String phone = phoneView.getText().toString().trim();
            // Each optional field is checked only when it is non-empty after trimming, so a blank
            // field passes and is sent as an empty string; a name of "A" is rejected, while "AB"
            // passes.
            if(com.belravia.baselibs.utils.TextUtils.textIsNotNull(phone) && !ImportCsvValidate.isPhoneOrTel(phone)){
                toastMessage(getResources().getString(R.string.sys_phone_num_exceptio_toast));
                return;
            }
            final String name = nameView.getText().toString().trim();
            if(com.belravia.baselibs.utils.TextUtils.textIsNotNull(name) && name.length() < 2){
                toastMessage(getResString(R.string.persion_center_info_edit_userinfo_name));
                return;
            }
            final String nickname = nickNameView.getText().toString().trim();
            if(com.belravia.baselibs.utils.TextUtils.textIsNotNull(nickname) && nickname.length() < 2){
                toastMessage(getResString(R.string.persion_center_info_edit_userinfo_nickname));
                return;
            }
            final String email = emailView.getText().toString().trim();
            if(com.belravia.baselibs.utils.TextUtils.textIsNotNull(email) && !CheckUtils.checkEmail(email)){
                toastMessage(getResString(R.string.persion_center_info_edit_userinfo_email));
                return;
            }
            final String address = addressView.getText().toString().trim();
            // The spinner stays up across both the upload and the edit request, and each of their
            // failure callbacks hides it.
            showLoadingView();
            // With a new avatar, the bitmap is uploaded under the key "user_header", and the key
            // returned for that entry becomes the avatar value; without one, the existing head
            // value is resent.
            if(headerBitmap != null){
                List<FileVO> files = new ArrayList<FileVO>();
                files.add(new FileVO(headerBitmap,"user_header"));
                QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
                qnFileUpAndDownManager.init();
                qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                    @Override
                    public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                        if(uploadtag){
                            String keyName = uploadfiles.get("user_header");
                            callEdit(keyName,name,nickname,phone,email,address);
                        }else{
                            // A failed upload stops here without submitting the other fields.
                            hindLoadingView();
                        }
                    }
                });
            }else{
                callEdit(loginUserInfo.getHead(),name,nickname,phone,email,address);
            }
        }


    }

    /**
     * Sends the form values together with the gender and area state; on success it updates the
     * cached login info and refreshes the home screen's me tab before closing.
     */
    private void callEdit(String avatar, String name, String nickname, String phone, String email, String address){

        // With no gender chosen, an empty code is sent.
        String genderCode = "";
        if(gender != null)
            genderCode = String.valueOf(gender.getCode());

        String adcode_province = "";
        String adcode_city = "";
        String adcode_area = "";
        if(sortModel != null){
            // Adcodes are split by prefix: code 110105 gives province 110000, city 110100 and area
            // 110105. The code needs at least four digits, or substring throws.
            String code = String.valueOf(sortModel.getCode());
            adcode_province = code.substring(0, 2) + "0000";
            adcode_city = code.substring(0, 4) + "00";
            adcode_area = code;
        }else{
            // Without a new pick, the stored adcodes are resent unchanged.
            if(loginUserInfo != null){
                adcode_province = loginUserInfo.getAdcode_province();
                adcode_city = loginUserInfo.getAdcode_city();
                adcode_area = loginUserInfo.getAdcode_area();
            }
        }
        new UserServers().editUserInfoV2(adcode_province, adcode_city, adcode_area
                ,avatar,name,nickname,genderCode,phone,email,address,new HttpCallBack<UserVO>() {
            @Override
            public void onSuccess(UserVO data) {
                if(data != null){
                    // Only head_url, nickname and phone are copied into the cached login info; the
                    // other edited fields are not written to it here.
                    LoginReturnInfo loginReturnInfo = MMCacheUtils.getLoginReturnInfo();
                    if(loginReturnInfo != null){
                        loginReturnInfo.setHead_url(data.getHead_url());
                        loginReturnInfo.setNickname(data.getNickname());
                        loginReturnInfo.setPhone(data.getPhone());
                    }

                    HomeActivity homeActivity = BaseApplication.application.getActivity(HomeActivity.class);
                    if(homeActivity != null){
                        homeActivity.getMeFragment().refreshFragment();
                    }
                }
                // The screen finishes on any success, even when the response body is null; on
                // failure it stays open with the form intact.
                hindLoadingView();
                finish();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }
}
