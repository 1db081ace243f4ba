/*
 * Shows the brand's roles, fetched from the server, and sends each action to another page. The
 * action-bar plus icon opens AddOrEditRoleActivity empty, a row tap or the edit icon opens it with
 * the role as "roleVO", and the set icon opens RoleManagerV2Activity. When the edit page saves, it
 * restarts this page with the saved role under "rolevo", and onNewIntent merges that role into the
 * adapter's list by id. Deleting asks for confirmation, calls the server and removes the role
 * locally only after success. RoleAdapter holds the list shown, and the activity reads and changes
 * it through getRoleVos.
 */
package com.belravia.organization.pages.home.operates.empmanager.rolemanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.RoleModuleVO;
import com.belravia.organization.storage.vo.RoleVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

//角色管理-列表
public class RoleListActivity extends OrganizationBaseActivity {

    private ListView listView;
    /**
     * Created in initUI before loadData runs, so both the network callback and onNewIntent find it
     * set.
     */
    private RoleAdapter roleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_manager_new);
        initUI();
        loadData();
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        // The page background is built from a color resource, the shared line color.
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected BaseActivity.RightResourceInterface rightResource() {
        return new BaseActivity.RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                // Besides returning the icon, this sets up the action bar's default right area: a
                // selectable background, clickable, shown, 20dp side padding and a click that
                // opens the add page; this repeats each time viewIcon is called.
                View contentview = actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);

                View rightview = actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);

                int lr = DensityUtil.dip2px(RoleListActivity.this, 20);
                contentview.setPadding(lr, 0, lr, 0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RoleListActivity.this, AddOrEditRoleActivity.class);
                        startActivity(intent);
                    }
                });
                return BitmapUtils.getDrawable(RoleListActivity.this, R.drawable.svg_home_add);
            }
        };
    }

    private void loadData() {
        showLoadingView();
        // Roles arrive wrapped in a RoleModuleVO; a null result or a failure leaves the current
        // list in place.
        new OperateServers().getBrandRoles(new HttpCallBack<RoleModuleVO>() {
            @Override
            public void onSuccess(RoleModuleVO data) {
                hindLoadingView();
                if (data != null) {
                    roleAdapter.refresh(data.getRoleVO());
                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Carries the role saved by AddOrEditRoleActivity; an intent without it changes nothing.
        RoleVO roleVO = (RoleVO) intent.getSerializableExtra("rolevo");
        if (roleVO != null) {
            List<RoleVO> roleVOs = roleAdapter.getRoleVos();
            boolean isUpdate = false;
            // Each listed role with the same id is overwritten in place through copyRoleVO; if
            // none matches, as for a newly added role, it is appended at the end. This edits the
            // adapter's live list, so only a notify is needed.
            for (RoleVO listedRoleVO : roleVOs) {
                if (listedRoleVO.getId() == roleVO.getId()) {
                    isUpdate = true;
                    listedRoleVO.copyRoleVO(roleVO);
                }
            }

            if (!isUpdate) roleVOs.add(roleVO);

            roleAdapter.notifyDataSetChanged();
        }

    }

    private void initUI() {

        //列表
        listView = findViewById(R.id.role_list_view);
        // Starts with an empty list, which loadData later fills through refresh.
        roleAdapter = new RoleAdapter(RoleListActivity.this, null);
        listView.setAdapter(roleAdapter);
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RoleListActivity.this, AddOrEditRoleActivity.class);
                // The row's RoleVO goes as "roleVO", which puts AddOrEditRoleActivity in edit
                // mode.
                RoleVO roleVO = (RoleVO) parent.getItemAtPosition(position);
                intent.putExtra("roleVO", roleVO);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_role_manager_activity_title);
    }

    //角色列表
    class RoleAdapter extends BaseAdapter {

        /**
         * Never null, because the constructor and refresh both swap a null argument for an empty
         * list.
         */
        private List<RoleVO> roleVos;

        private OrganizationBaseActivity context;
        private LayoutInflater layoutInflater;

        public RoleAdapter(OrganizationBaseActivity context, List<RoleVO> roleVos) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.roleVos = roleVos == null ? new ArrayList<RoleVO>() : roleVos;
        }

        /**
         * Keeps the given list reference instead of copying it, then redraws.
         */
        public void refresh(List<RoleVO> roleVos) {
            this.roleVos = roleVos == null ? new ArrayList<RoleVO>() : roleVos;
            this.notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy; onNewIntent adds and updates entries through it.
         */
        public List<RoleVO> getRoleVos() {
            return roleVos;
        }

        public int getCount() {
            return roleVos.size();
        }

        public Object getItem(int position) {
            return roleVos.get(position);
        }

        /**
         * The position serves as the id, so an id changes when rows before it are added or
         * removed.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertview, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are inflated once and reused with their ViewHolder kept in the tag; both paths
            // then rebind text, visibility and listeners for the current role.
            if (convertview == null) {
                viewHolder = new ViewHolder();
                //转换视图
                convertview = layoutInflater.inflate(R.layout.activity_role_manager_item, null);
                viewHolder.nameView = convertview.findViewById(R.id.name_view);
                viewHolder.desView = convertview.findViewById(R.id.des_view);
                viewHolder.contentView = convertview.findViewById(R.id.manager_view);
                viewHolder.setView = convertview.findViewById(R.id.set_tag_view);
                viewHolder.editView = convertview.findViewById(R.id.edit_tag_view);
                viewHolder.deleteView = convertview.findViewById(R.id.delete_tag_view);
                viewHolder.rightView = convertview.findViewById(R.id.right_view);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            final RoleVO role = roleVos.get(position);
            viewHolder.nameView.setText(role.getName());
            viewHolder.desView.setText(role.getIntro());

            // System roles hide the manager actions and show the right view, while other roles do
            // the reverse; both branches set both views because a reused row keeps its previous
            // state.
            if (role.isSysFlag()) {
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.rightView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.rightView.setVisibility(View.GONE);
            }

            //权限设置
            viewHolder.setView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RoleListActivity.this, RoleManagerV2Activity.class);
                    intent.putExtra("role", role);
                    // The permission page gets the role itself, its module ids under "roles", its
                    // name, and editing switched on.
                    intent.putExtra("roles", role.getModuleIds());
                    intent.putExtra("roleName",role.getName());
                    intent.putExtra("isedit", true);
                    startActivity(intent);
                }
            });

            //编辑
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RoleListActivity.this, AddOrEditRoleActivity.class);
                    intent.putExtra("roleVO", role);
                    startActivity(intent);
                }
            });
            //删除
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除
                    context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            // Removal waits for server success; remove drops the first entry equal
                            // to the captured role, and a failure only hides the loading view.
                            final int roleid = role.getId();
                            showLoadingView();
                            new OperateServers().deleteRoleInfo(roleid, new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    roleVos.remove(role);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    hindLoadingView();
                                }
                            });
                        }
                    });
                }
            });

            return convertview;
        }

        /**
         * Caches a row's views so that reused rows skip findViewById.
         */
        class ViewHolder {
            TextView nameView;
            TextView desView;
            View contentView;
            View setView;
            View editView;
            View deleteView;
            View rightView;
        }
    }
}
