/*
 * A screen that creates a new article in one website section, or edits an existing one, and saves
 * it to the server. The caller passes the section (itemModle), a display name and, for editing
 * only, the article (messageInfo). The title and body are kept in the tags of their labels, while
 * the labels show only an entered or not-entered placeholder. A newly picked cover is kept in
 * logoBitmap. On save the title is checked, and any new cover is uploaded before callServer calls
 * update or add. On success the screen returns RESULT_OK and closes.
 */
package com.belravia.organization.pages.home.manager.officialwebsite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumInfoDesActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseAddOrEditActivity extends BasePicActivity {
    private TextView btTitleView;
    private TextView nameView;
    protected TextView nrView;
    private ImageView clickImageView, resImageView;

    /**
     * The comment says this is the column title, but it is only copied into btTitleView when it is
     * not empty.
     */
    private String btname; //表题栏目名称

    private String name;

    private String type;

    /**
     * The section that owns the article. callServer reads its id and flag on both the add and the
     * update path, so this extra must be present before saving.
     */
    private ItemModle itemModle;

    /**
     * The article being edited. Null means add mode, and this one field picks the title text, the
     * pre-filled views and whether update or add is called.
     */
    private ItemModle messageInfo;

    /**
     * Holds a cover only after resetBitmap has run. Whether it is set decides if saveAction
     * uploads first.
     */
    protected Bitmap  logoBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, so the fields are already set before any
        // base-class setup runs.
        btname = getIntent().getStringExtra("btname");
        itemModle = (ItemModle) getIntent().getSerializableExtra("itemModle");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");

        messageInfo = (ItemModle) getIntent().getSerializableExtra("messageInfo");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_ry);

        initUI();

        setUnAbleNull(R.id.bt_title_view);
    }

    private String getTypeTitle() {
        return name;
    }

    @Override
    protected String titleMessage() {
        // Example: in add mode with name "Honors" this gives the add-title resource followed by
        // "Honors".
        return messageInfo == null ? getResString(R.string.activity_office_website_add_title) + getTypeTitle() :
                getResString(R.string.activity_office_website_edit_title) + getTypeTitle();
    }

    private void initUI() {
        btTitleView = findViewById(R.id.bt_title_view);
        nameView = findViewById(R.id.bt_value_view);

        nrView = findViewById(R.id.nr_value_view);
        clickImageView = findViewById(R.id.showpicimageview);
        resImageView = findViewById(R.id.xkz_imageview);

        if (!(TextUtils.isNull(btname)))
            btTitleView.setText(btname);

        TextView textView = findViewById(R.id.title_notice_view);
        if (messageInfo == null) {
            // The notice line uses the same add or edit prefix as the page title, after a fixed
            // lead-in.
            textView.setText("您正在" + getResString(R.string.activity_office_website_add_title) + getTypeTitle());
        } else {
            textView.setText("您正在" + getResString(R.string.activity_office_website_edit_title) + getTypeTitle());
        }

        // Only edit mode pre-fills the screen. Each label gets the placeholder text when
        // textIsNotNull holds, and the real value goes into the tag that saveAction reads.
        if (messageInfo != null) {
            if (TextUtils.textIsNotNull(messageInfo.getArticle_title()))
                nameView.setText(getResString(R.string.sys_selected_default_entered));
            nameView.setTag(messageInfo.getArticle_title());


            if (TextUtils.textIsNotNull(messageInfo.getContent()))
                nrView.setText(getResString(R.string.sys_selected_default_entered));
            nrView.setTag(messageInfo.getContent());

            // An existing cover is shown from its path by hiding the tap-to-pick image and loading
            // the path into resImageView.
            String path = messageInfo.getCover_path();
            if (TextUtils.textIsNotNull(path)) {
                clickImageView.setVisibility(View.GONE);
                resImageView.setVisibility(View.VISIBLE);
                BaseApplication.application.getDisplayImageOptions(path, resImageView);
            }

            // This seeds contentInfo, so the body editor opens with the stored text.
            if (TextUtils.textIsNotNull(messageInfo.getContent())) {
                contentInfo = messageInfo.getContent();
            }
        }
    }

    public void takenPicAction(View view) {
        // Opens the picture dialog with a 4 by 3 size. The chosen image comes back through
        // resetBitmap.
        showPicDialog(new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(4, 3));
    }

    @Override
    protected void resetBitmap(Bitmap bitmap,String filepath) {
        clickImageView.setVisibility(View.GONE);
        resImageView.setVisibility(View.VISIBLE);
        resImageView.setImageBitmap(bitmap);
        // The previously picked bitmap is recycled before the new one replaces it, so repeated
        // picks do not keep old pixel buffers alive.
        if(logoBitmap!=null&&!logoBitmap.isRecycled())logoBitmap.recycle();
        logoBitmap=bitmap;
    }

    public void toEditNameAction(View view) {
        // The input screen is seeded with the tag value. The not-entered placeholder, or a missing
        // tag, becomes an empty string.
        String value = nameView.getText().toString();
        if (value.equals(getResString(R.string.sys_selected_default_unentered))) {
            value = "";
        } else {
            Object object = nameView.getTag();
            if (object != null) {
                value = object.toString();
            } else {
                value = "";
            }
        }
        String titleName = getResString(R.string.activity_office_website_info_context_bt);
        String hint = "2-30个汉字或英文字母、数字";
        String notices = titleName + "输入最多30个汉字";
        BaseInputActivity.toInputActivity(30, this, value, hint, notices, titleName, new BaseInputActivity.CallbackListener() {
            @Override
            public void init(BaseInputActivity context) {

            }

            @Override
            public boolean callBack(String message) {
                boolean ischeck = false;
                // The callback accepts a length of 0 or 2 to 30. For example, "a" (length 1) is
                // rejected with a toast, and "" is accepted with the not-entered label and an
                // empty tag, which saveAction then refuses. The return value reports whether the
                // input was accepted.
                if (message.length() <= 30 && message.length() != 1) {
                    if (message.length() == 0) {
                        nameView.setText(getResString(R.string.sys_selected_default_unentered));
                    } else {
                        nameView.setText(getResString(R.string.sys_selected_default_entered));
                    }
                    nameView.setTag(message);
                    ischeck = true;
                } else {
                    toastMessage("请输入2-30个汉字或英文字母、数字！");
                }
                return ischeck;
            }
        });
    }

    public void toContentAction(View view) {
        // Opens the body editor with the current contentInfo. Its result comes back under
        // CONTENTINFO_FLAG.
        Intent intent = new Intent(this, CurriculumInfoDesActivity.class);
        intent.putExtra("title", getResString(R.string.activity_office_website_info_context_title));
        intent.putExtra("message", contentInfo);
        startActivityForResult(intent, CONTENTINFO_FLAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTENTINFO_FLAG:
                    // Both contentInfo and the tag take the returned text, even when it is empty.
                    // The label changes only when the text is not empty.
                    String message = data.getStringExtra("message");
                    contentInfo = message;
                    if (TextUtils.textIsNotNull(message)) {
                        nrView.setText(getResString(R.string.sys_selected_default_entered));
                    }
                    nrView.setTag(message);
                    break;
            }
        }
    }
    /**
     * This request code links toContentAction to the case in onActivityResult.
     */
    private final int CONTENTINFO_FLAG = 1001;
    /**
     * The body handed to the editor. saveAction sends the nrView tag, which onActivityResult keeps
     * equal to this value.
     */
    protected String contentInfo = "";

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15);

        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));

        // The click listener is set on the whole right container, so a tap anywhere in it starts
        // saveAction.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The save only goes on when textIsNotNull(title) holds for the tagged title; otherwise a toast
     * asks for a title. The body may be empty.
     */
    protected void saveAction() {
        String title = "";
        if (nameView.getTag() != null)
            title = nameView.getTag().toString();
        if (!TextUtils.textIsNotNull(title)) {
            toastMessage("请输入标题!");
            return;
        }
        // These final copies let the upload callback use the title and body after saveAction has
        // returned.
        final String ftitle = title;
        String content = "";
        if (nrView.getTag() != null)
            content = nrView.getTag().toString();
        final String fcontent = content;

        List<FileVO> files = new ArrayList<FileVO>();
        if (logoBitmap != null) {
            files.add(new FileVO(logoBitmap, "img"));
        }

        showLoadingView();
        // With a new cover, the article is sent only after the upload finishes. Otherwise
        // callServer runs at once.
        if (files.size() > 0) {

            QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
            qnFileUpAndDownManager.init(QNFileUpAndDownManager.TokenType.PUBLIC);
            qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                @Override
                public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                    if (uploadtag) {
                        // The uploaded file's value is read under "img", the same key given to the
                        // FileVO. If the upload fails, only the loading view is hidden and nothing
                        // is sent.
                        String img = uploadfiles.get("img");
                        callServer(ftitle, img, fcontent);
                    } else {
                        hindLoadingView();
                    }
                }
            });

        } else {
            // With no new picture, editing resends the article's stored cover value, and adding
            // sends an empty string.
            String image = "";
            if (messageInfo != null) {
                image = messageInfo.getCover();
            }
            callServer(title, image, content);
        }
    }

    /**
     * Calls updateNormalArticle with the article id and section id when messageInfo is set, and
     * addNormalArticle with the section id otherwise. Both success paths set RESULT_OK and finish,
     * and both failure paths only hide the loading view and keep the screen open.
     */
    protected void callServer(String title,String image,String content) {
        WebSiteServers webSiteServers = new WebSiteServers();
        if (messageInfo != null)
            webSiteServers.updateNormalArticle(messageInfo.getId(), itemModle.getId(), title, image, content, itemModle.getFlag(), new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        else
            webSiteServers.addNormalArticle(itemModle.getId(), title, image, content, itemModle.getFlag(), new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
    }
}
