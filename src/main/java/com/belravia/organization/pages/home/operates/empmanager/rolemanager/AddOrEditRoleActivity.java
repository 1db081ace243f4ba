/*
 * Creates a new role, or edits the role passed in as the "roleVO" extra; a null extra means add
 * mode. In edit mode it shows the passed role at once, then fetches the role detail to replace it
 * and to fill moduleIds. The description and the permission set are edited on separate pages. The
 * description comes back through a BaseInputActivity callback and is kept in desView's tag. The
 * permissions come back through onActivityResult into moduleIds. Saving sends the name, ids and
 * description to the server and returns to RoleListActivity with the saved role as the "rolevo"
 * extra.
 */
package com.belravia.organization.pages.home.operates.empmanager.rolemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.RoleVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色新增 或编辑
 */
public class AddOrEditRoleActivity extends OrganizationBaseActivity {

    /**
     * Role being edited, or null in add mode; loadInfo replaces it with the fetched detail, and
     * its system flag decides whether anything can be changed.
     */
    private RoleVO roleVO;

    private TextView titleView;
    private EditText name;
    private TextView desView;
    private TextView roleView;

    /**
     * Request code for the permission page, matched in onActivityResult so only that page's reply
     * updates moduleIds.
     */
    private final int MODULE_IDS_FLAG = 1234;
    /**
     * Selected permission module ids joined by commas, such as "3,7,9"; empty means none, and this
     * string is what saveOrUpdate sends.
     */
    private String moduleIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so titleMessage and setRightView already see the role if the
        // base class calls them during its own creation.
        roleVO = (RoleVO) getIntent().getSerializableExtra("roleVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_role);
        initUI();
        resetUI();
    }

    private void resetUI() {
        setUnAbleNull(R.id.role_name);
    }

    private void initUI() {
        titleView = findViewById(R.id.title_view);
        name = findViewById(R.id.role_name_view);
        desView = findViewById(R.id.role_des);
        roleView = findViewById(R.id.role_set_value);

        //角色编辑提示
        if (roleVO != null)
            titleView.setText(getResString(R.string.emp_role_manager_activity_edit_title_notices));

        if (roleVO != null) {
            name.setText(roleVO.getName());
            String des = roleVO.getIntro();
            // The intro is loaded only when it differs from the shared empty-value string; desView
            // then shows a fixed entered status, and the real text lives in its tag, which
            // saveOrUpdate and selectedDesAction read.
            if (!getResString(R.string.sys_default_null).equals(des)) {
                desView.setText(getResString(R.string.sys_selected_default_entered));
                desView.setTag(des);
            }

            //角色信息
            loadInfo(roleVO.getId());

            //是系统默认的数据
            if (roleVO.isSysFlag()) {
                // System roles keep their name; setRightView also adds no save button for them, so
                // no change can be sent.
                name.setEnabled(false);
            }
        }

    }

    //加载当前角色的详情
    private void loadInfo(int id) {
        showLoadingView();
        new OperateServers().getRoleInfo(id, new HttpCallBack<RoleVO>() {
            @Override
            public void onSuccess(RoleVO data) {
                hindLoadingView();
                if (data != null) {
                    //用详情替换原始数据，保留系统角色标记
                    if (roleVO != null) {
                        // The flag is taken from the passed-in role because selectedDesAction and
                        // setRoleAction read isSysFlag on roleVO after this replacement.
                        boolean issys = roleVO.isSysFlag();
                        roleVO = data;
                        roleVO.setSysFlag(issys);
                    }

                    List<String> roleids = data.getModule_id();
                    // Only a non-empty list overwrites moduleIds and marks the permissions
                    // selected; on a null or empty list, or on failure, moduleIds stays as it was.
                    if (roleids != null && roleids.size() > 0) {
                        moduleIds = getModuleIds(roleids);
                        roleView.setText(getResString(R.string.sys_selected_default_selected));
                    }

                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    private String getModuleIds(List<String> moduleids) {
        StringBuffer stringb = new StringBuffer("");
        if (moduleids != null) {
            for (String msg : moduleids) {
                // A comma goes before each id except while the buffer is still empty, so
                // ["3","7","9"] becomes "3,7,9"; a null or empty list gives "".
                if (stringb.toString().length() <= 0)
                    stringb.append(msg);
                else
                    stringb.append(",").append(msg);
            }
        }
        return stringb.toString();
    }

    @Override
    protected String titleMessage() {
        return roleVO == null ? getResString(R.string.emp_role_manager_activity_add_title) : getResString(R.string.emp_role_manager_activity_edit_title);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        // The save button exists only in add mode or for a non-system role; the click is set on
        // the whole right container, not just the text.
        if (roleVO == null || (roleVO != null && !roleVO.isSysFlag())) {
            TextView rightview = new TextView(AddOrEditRoleActivity.this);
            rightview.setGravity(Gravity.CENTER);
            rightview.setText(getResString(R.string.activity_right_save));
            rightview.setTextSize(15f);
            rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
            rightContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveOrUpdate();
                }
            });
            rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private List<String> splitModuleIds(String ids) {
        List<String> moduleids = new ArrayList<String>();
        if (ids != null) {
            // Inverse of getModuleIds: "3,7" gives ["3","7"], while "" gives a one-element list
            // holding "", because split returns the whole string when there is no comma.
            String[] idss = ids.split(",");
            for (String id : idss) {
                moduleids.add(id);
            }
        }
        return moduleids;
    }

    //保存或更新角色
    private void saveOrUpdate() {
        //名称
        final String nameMsg = name.getText().toString();
        // Stops with the name hint when textIsNotNull reports false for the entered name.
        if (!TextUtils.textIsNotNull(nameMsg)) {
            toastMessage(getResString(R.string.emp_role_manager_activity_add_role_name_hint));
            return;
        }

        //描述
        final String des = desView.getTag() != null ? desView.getTag().toString() : "";
        // The ids are copied into a final local so the success callback reattaches exactly the ids
        // that were sent.
        final String ids = moduleIds;
        if (roleVO != null) {
            showLoadingView();
            //编辑
            new OperateServers().editRoleInfo(roleVO.getId(), nameMsg, ids, des, new HttpCallBack<RoleVO>() {
                @Override
                public void onSuccess(RoleVO data) {
                    hindLoadingView();
                    Intent intent = new Intent();
                    // The list page is reached by an action equal to its class name, and CLEAR_TOP
                    // closes this page and anything else above an existing list page in the task.
                    intent.setAction(RoleListActivity.class.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (data != null) {
                        // The returned role gets its module ids by splitting the submitted string
                        // before it goes under "rolevo", which the list page merges in
                        // onNewIntent.
                        data.setModule_id(splitModuleIds(ids));
                        intent.putExtra("rolevo", data);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    // On failure only the loading view is hidden; the page stays open with the
                    // input kept.
                    hindLoadingView();
                }
            });
        } else {
            showLoadingView();
            //新增
            new OperateServers().addRoleInfo(nameMsg, ids, des, new HttpCallBack<RoleVO>() {
                @Override
                public void onSuccess(RoleVO data) {
                    hindLoadingView();
                    Intent intent = new Intent();
                    intent.setAction(RoleListActivity.class.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (data != null) {
                        data.setModule_id(splitModuleIds(ids));
                        intent.putExtra("rolevo", data);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }

    //选择描述
    public void selectedDesAction(View view) {
        String value = desView.getText().toString();
        // The visible text is only a status; when it shows the unentered status the editor opens
        // empty, otherwise with the stored tag text.
        if (value.equals(getResString(R.string.sys_selected_default_unentered)))
            value = "";
        else value = desView.getTag() != null ? desView.getTag().toString() : "";
        //输入页面
        String titleName = getResString(R.string.emp_role_manager_activity_add_role_des);
        String hint = "2-50个汉字或英文字母、数字";
        String notices = titleName + "输入最多50个汉字";
        // Editing is allowed in add mode or for non-system roles; for a system role the input page
        // is opened with editing off.
        boolean isedit = roleVO == null || (roleVO != null && !roleVO.isSysFlag());

        BaseInputActivity.toInputActivity(50, this, isedit, value, hint, notices, titleName, new BaseInputActivity.CallbackListener() {
            @Override
            public void init(BaseInputActivity context) {
            }

            @Override
            public boolean callBack(String message) {
                boolean ischeck = false;
                // Input longer than 50 characters returns false and changes nothing; an empty
                // string is accepted, shows the unentered status and stores "" as the tag that
                // saveOrUpdate sends.
                if (message.length() <= 50) {
                    if (message.length() == 0) {
                        desView.setText(getResString(R.string.sys_selected_default_unentered));
                    } else {
                        desView.setText(getResString(R.string.sys_selected_default_entered));
                    }
                    desView.setTag(message);
                    ischeck = true;
                }
                return ischeck;
            }
        });
    }

    //角色权限
    public void setRoleAction(View view) {

        Intent intent = new Intent(AddOrEditRoleActivity.this, RoleManagerV2Activity.class);

        //角色权限设置
        boolean isedit = roleVO == null || (roleVO != null && !roleVO.isSysFlag());

        // The ids go as a String array under "roles" only when non-empty, so a new role opens the
        // permission page with nothing preset.
        if (!TextUtils.isNull(moduleIds))
            intent.putExtra("roles", moduleIds.split(","));

        final  String nameMsg = name.getText().toString();
        // The name is passed as currently typed, even if it has not been saved.
        intent.putExtra("roleName", nameMsg);

        intent.putExtra("isedit", isedit);
        this.startActivityForResult(intent, MODULE_IDS_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to MODULE_IDS_FLAG is taken; any other result keeps the previous
        // moduleIds.
        if (resultCode == Activity.RESULT_OK && requestCode == MODULE_IDS_FLAG) {
            moduleIds = data.getStringExtra("moduleIds");

            // A null or empty returned value shows the unselected status.
            if (moduleIds != null && moduleIds.length() > 0)
                roleView.setText(getResString(R.string.sys_selected_default_selected));
            else
                roleView.setText(getResString(R.string.sys_selected_default_unselected));
        }
    }

}
