/*
 * Lets the user choose which modules a role may use from a three-level module tree, and saves that
 * choice. onCreate reads the role name, an optional role object, preselected module ids and an
 * edit flag from the intent. loadData then fetches the full tree and, when a role object was
 * given, that role's current module ids, and marks matching modules through their show flag.
 * RoleParentsAdapter lists each top-level module with a nested ListView run by RoleChildsAdapter,
 * whose rows carry a switch and a grid of chips for the next level. Switches, chips and the header
 * "all" switch all write the show flags of one shared tree, which the save action collects into a
 * comma-joined id string.
 */
package com.belravia.organization.pages.home.operates.empmanager.rolemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.RoleModule;
import com.belravia.organization.storage.vo.RoleVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class RoleManagerV2Activity extends OrganizationBaseActivity {
    private ListView roleListView;
    private TextView titleView;
    private RoleParentsAdapter roleParentsAdapter;
    private String roleName;
    /**
     * Defaults to true. When false, setRightView adds no save action, and every switch and chip
     * click handler does nothing.
     */
    private boolean isedit = true;
    /**
     * Never null after onCreate. Entries are compared with each module's id after toString.
     */
    private String[] moduleIds;
    /**
     * Non-null means an existing role is edited on the server. Null means the chosen ids go back
     * to the caller through setResult.
     */
    private RoleVO roleVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so isedit and roleName already hold the
        // intent values if the base class calls setRightView or titleMessage during its own
        // onCreate.
        roleName = getIntent().getStringExtra("roleName");
        roleVO = (RoleVO) getIntent().getSerializableExtra("role");
        moduleIds = getIntent().getStringArrayExtra("roles");
        // An absent extra becomes an empty array, so resetRoleModules can read its length without
        // a null check.
        if (moduleIds == null) {
            moduleIds = new String[0];
        }
        isedit = getIntent().getBooleanExtra("isedit", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_manager_v2);
        initUI();
        loadData();
    }

    /**
     * Loads in two chained requests when a role is given: first the full module tree, then the
     * role's own module ids. On either failure only the loading view is hidden, and the list stays
     * hidden.
     */
    private void loadData() {
        showLoadingView();
        OperateServers servers = new OperateServers();
        servers.getOrgRoles(new HttpCallBack<List<RoleModule>>() {
            @Override
            public void onSuccess(final List<RoleModule> data) {

                if (roleVO != null) {
                    OperateServers servers = new OperateServers();
                    servers.getRoleInfo(roleVO.getId(), new HttpCallBack<RoleVO>() {
                        @Override
                        public void onSuccess(RoleVO rolevo) {
                            hindLoadingView();
                            roleListView.setVisibility(View.VISIBLE);
                            if (rolevo != null) {
                                // Ids from the server replace any ids passed in the intent. A null
                                // reply keeps the intent ids.
                                moduleIds = rolevo.getModuleIds();
                            }
                            // Flags are marked before the adapter refresh, so the first draw
                            // already shows the role's modules as on.
                            resetRoleModules(data);
                            roleParentsAdapter.refresh(data);
                        }

                        @Override
                        public void onFail(String msg) {
                            hindLoadingView();
                        }
                    });
                } else {
                    hindLoadingView();
                    roleListView.setVisibility(View.VISIBLE);
                    resetRoleModules(data);
                    roleParentsAdapter.refresh(data);
                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    /**
     * Sets show to true on every module, at any depth, whose id matches an entry of moduleIds. It
     * never sets a flag to false, so flags that are already true stay true. It does nothing when
     * moduleIds is empty.
     */
    private void resetRoleModules(List<RoleModule> data) {
        if (moduleIds.length > 0 && data != null) {
            for (RoleModule roleModule : data) {
                List<RoleModule> child = roleModule.getModules();
                if (child != null) {
                    // Children are visited before the parent's own id is checked. The order does
                    // not change the result, because each module is matched on its own.
                    resetRoleModules(child);
                }
                for (String id : moduleIds) {
                    // For example, with moduleIds {"12","40"}, a module whose id prints as "40" is
                    // marked, and the loop stops at the first match.
                    if (roleModule.getId().toString().equals(id)) {
                        roleModule.setShow(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        // The save action is added only in edit mode, so a view-only screen has no way to submit.
        if (isedit) {
            TextView rightview = new TextView(this);
            rightview.setGravity(Gravity.CENTER);
            rightview.setText(getResString(R.string.activity_right_save));
            rightview.setTextSize(15);
            rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
            // The listener is set on the whole right container, so a tap anywhere in it saves.
            rightContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (roleVO != null) {
                        showLoadingView();
                        // Gathers the flagged ids of the whole tree in depth-first order and joins
                        // them with commas, for example "3,7,9".
                        String modleids = getStringIds(getModuleIds(roleParentsAdapter.getRoles()));
                        OperateServers operateServers = new OperateServers();
                        // The role keeps its name, and a null or empty intro is sent as an empty
                        // string. The screen closes only on success. On failure it stays open with
                        // the selection intact.
                        operateServers.editRoleInfo(roleVO.getId(), roleVO.getName(), modleids, com.belravia.baselibs.utils.TextUtils.textIsNotNull(roleVO.getIntro()) ? roleVO.getIntro() : "", new HttpCallBack<RoleVO>() {
                            @Override
                            public void onSuccess(RoleVO data) {
                                hindLoadingView();
                                finish();
                            }

                            @Override
                            public void onFail(String msg) {
                                hindLoadingView();
                            }
                        });
                    } else {
                        // With no role object, nothing is sent to the server. The caller receives
                        // the same comma-joined id string under "moduleIds".
                        Intent intent = new Intent();
                        String modleids = getStringIds(getModuleIds(roleParentsAdapter.getRoles()));
                        intent.putExtra("moduleIds", modleids);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            });
            rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    private void initUI() {
        roleListView = findViewById(R.id.role_listview);
        // Stays hidden until loadData has a tree to show.
        roleListView.setVisibility(View.GONE);
        addAllView();
        // Starts with an empty list. refresh supplies the tree once it is loaded.
        roleParentsAdapter = new RoleParentsAdapter(RoleManagerV2Activity.this, null);
        roleListView.setAdapter(roleParentsAdapter);
    }

    private void addAllView() {
        // The header row is added as a ListView header, so it scrolls with the list but is not one
        // of the adapter's items.
        View allView = LayoutInflater.from(this).inflate(R.layout.activity_role_manager_header_v2, null);
        titleView = allView.findViewById(R.id.title_view);
        ImageView tagImageView = allView.findViewById(R.id.image_view);
        tagImageView.setImageDrawable(getSysDrawable(R.drawable.svg_home_operate_cell2_more));
        TextView allTitleView = allView.findViewById(R.id.role_name);
        allTitleView.setText(getResString(R.string.emp_role_manager_activity_role_set_all_role));
        ImageView switchView = allView.findViewById(R.id.open_switch_view);
        // The view tag holds the switch state: null means off and "" means on. Turning it on or
        // off sets or clears every flag in the tree and redraws the list.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isedit){
                    if (v.getTag() == null) {
                        switchView.setImageDrawable(BitmapUtils.getDrawable(RoleManagerV2Activity.this, R.drawable.svg_switch_on));
                        v.setTag("");
                        setSelectedAll(true);
                    } else {
                        switchView.setImageDrawable(BitmapUtils.getDrawable(RoleManagerV2Activity.this, R.drawable.svg_switch_off));
                        v.setTag(null);
                        setSelectedAll(false);
                    }
                }

            }
        });
        // Fills the role name into the title template by replacing a fixed placeholder word in it.
        titleView.setText(getResString(R.string.emp_role_manager_activity_role_set_title_des).replace("校长", roleName));
        roleListView.addHeaderView(allView);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_role_manager_activity_role_set_title);
    }


    /**
     * Shows the modules under one top-level module. Each row has a switch for that module and,
     * when on, a grid of chips for its own sub-modules. It sizes its host ListView on creation and
     * after each switch change.
     */
    class RoleChildsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<RoleModule> roles;
        private OrganizationBaseActivity context;
        private ListView listView;
        /**
         * Number of chips per grid line. Both resetHeight and resetChildView rely on it, so they
         * must stay in agreement.
         */
        private int colnum = 4;

        public RoleChildsAdapter(OrganizationBaseActivity context, List<RoleModule> roles, ListView listView) {
            this.context = context;
            this.listView = listView;
            this.layoutInflater = LayoutInflater.from(context);
            this.roles = roles == null ? new ArrayList<RoleModule>() : roles;
            resetHeight();
        }

        // The nested ListView cannot measure itself, so its height is computed from the rows and their grids
        private void resetHeight() {
            int height = 0;
            for (RoleModule roleModule : roles) {
                // Each row counts 60dp. A row that is on and has children also counts ceil(n/4)
                // grid lines of 40dp plus 21dp.
                height += DensityUtil.dip2px(context, 60);
                List<RoleModule> roleModules = roleModule.getModules();
                if (roleModules != null && roleModule.isShow() && roleModules.size() > 0) {
                    int qy = roleModules.size() % colnum;
                    int zlines = roleModules.size() / colnum;
                    if (qy > 0) {
                        zlines = zlines + 1;
                    }
                    // For example, 6 children give qy=2 and zlines=1, which becomes 2. The grid
                    // counts 2×40+21=101dp, so the row is 161dp.
                    int allheigh = DensityUtil.dip2px(context, 40) * zlines + DensityUtil.dip2px(context, 21);
                    height += allheigh;
                }
            }
            // Writes the computed height straight into the host ListView's layout params.
            listView.getLayoutParams().height = height;

        }


        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated rows are reused. Every view state is set again below, so a recycled row
            // shows no leftovers from its earlier module.
            Viewholder viewHolder = null;
            if (convertView == null) {
                viewHolder = new Viewholder();
                convertView = layoutInflater.inflate(R.layout.activity_role_manager_child_item, null);
                viewHolder.tagImageView = convertView.findViewById(R.id.image_view);
                viewHolder.titleView = convertView.findViewById(R.id.role_name);
                viewHolder.switchView = convertView.findViewById(R.id.open_switch_view);
                viewHolder.lineView = convertView.findViewById(R.id.line_view);
                viewHolder.childContentView = convertView.findViewById(R.id.child_content_view);
                viewHolder.childLineView = convertView.findViewById(R.id.child_line_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Viewholder) convertView.getTag();
            }
            final RoleModule role = roles.get(position);
            viewHolder.titleView.setText(role.getName());
            final ImageView switchView = viewHolder.switchView;
            // The separator under the grid appears only for a row that is on and is not the last
            // one.
            boolean isshowflag = false;
            if (position != roles.size() - 1) {
                isshowflag = true;
            }
            if (role.isShow()) {
                switchView.setImageDrawable(BitmapUtils.getDrawable(RoleManagerV2Activity.this, R.drawable.svg_switch_on));
                switchView.setTag("");
                viewHolder.childContentView.setVisibility(View.VISIBLE);
            } else {
                isshowflag = false;
                switchView.setImageDrawable(BitmapUtils.getDrawable(RoleManagerV2Activity.this, R.drawable.svg_switch_off));
                switchView.setTag(null);
                viewHolder.childContentView.setVisibility(View.GONE);
                // Turning a row off also clears its children's flags. Because of this,
                // getModuleIds never sends modules that sit under a row that is off. The clearing
                // happens when the row is drawn and when its switch is turned off.
                List<RoleModule> roleModules = role.getModules();
                if (roleModules != null && roleModules.size() > 0) {
                    for (RoleModule module : roleModules) {
                        module.setShow(false);
                    }
                }
            }
            // The grid is rebuilt from the current flags on every draw, so chip states always
            // match the model.
            resetChildView(viewHolder.childContentView, role.getModules(), viewHolder.childLineView, isshowflag,isedit);
            // Only the last row's main line is changed here. It is shown when that module has
            // sub-modules.
            if (position == roles.size() - 1) {
                if (role.getModules() != null && role.getModules().size() > 0) {
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lineView.setVisibility(View.GONE);
                }
            }
            final View contentview = viewHolder.childContentView;
            viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isedit){
                        // The tag holds the switch state, with the same meaning as on the header
                        // switch.
                        if (switchView.getTag() == null) {
                            switchView.setImageDrawable(BitmapUtils.getDrawable(RoleManagerV2Activity.this, R.drawable.svg_switch_on));
                            switchView.setTag("");
                            // Turning on shows the grid but leaves the children's flags as they
                            // are. After a turn-off they have already been cleared.
                            role.setShow(true);
                            contentview.setVisibility(View.VISIBLE);
                            resetHeight();
                        } else {
                            switchView.setImageDrawable(BitmapUtils.getDrawable(RoleManagerV2Activity.this, R.drawable.svg_switch_off));
                            switchView.setTag(null);
                            role.setShow(false);
                            setSelectedFlag(false, role.getModules());
                            contentview.setVisibility(View.GONE);
                            resetHeight();
                            // Redraws the row, so its chips show the cleared flags when it is
                            // switched on again.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Lays out the chips in horizontal lines of colnum. A new line starts at each index
         * divisible by colnum, so 6 modules make lines at indexes 0 and 4.
         */
        private void resetChildView(LinearLayout linearLayout, List<RoleModule> roleModules, View lineView, boolean isShowFlag,boolean isedit) {
            linearLayout.removeAllViews();
            if (roleModules != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 40));
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                int left = DensityUtil.dip2px(context, 6);
                int pading_col = DensityUtil.dip2px(context, 4);
                LinearLayout itemview = null;
                for (int i = 0; i < roleModules.size(); i++) {
                    final RoleModule roleModule = roleModules.get(i);
                    if (i % colnum == 0) {
                        itemview = new LinearLayout(context);
                        itemview.setOrientation(LinearLayout.HORIZONTAL);
                        itemview.setGravity(Gravity.CENTER_VERTICAL);
                        // One params object is shared by every chip. Setting its margins again on
                        // each new line gives the same 4dp values each time.
                        itemLayoutParams.setMargins(pading_col, pading_col, pading_col, pading_col);
                        linearLayout.addView(itemview, layoutParams);
                    }
                    final LinearLayout contentItem = new LinearLayout(context);
                    contentItem.setGravity(Gravity.CENTER);
                    final TextView textView = new TextView(context);
                    textView.setText(roleModule.getName());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(12);
                    // A chip's look follows its module's show flag. Selected chips are white text
                    // on the selected background.
                    if (roleModule.isShow()) {
                        contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_selected));
                        textView.setTextColor(getSysColor(R.color.white));
                    } else {
                        contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_normal));
                        textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                    }
                    contentItem.setPadding(left, 0, left, 0);
                    contentItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A chip click flips only that module's flag and repaints that chip.
                            // The row is not redrawn, and the height does not change.
                            if(isedit){
                                if (roleModule.isShow()) {
                                    contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_normal));
                                    textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                                } else {
                                    contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_selected));
                                    textView.setTextColor(getSysColor(R.color.white));
                                }
                                roleModule.setShow(!roleModule.isShow());
                            }
                        }
                    });
                    contentItem.addView(textView);
                    itemview.addView(contentItem, itemLayoutParams);
                }
            }
            // The 10dp top and bottom margins and the separator apply only when a grid has chips.
            if (roleModules != null && roleModules.size() > 0) {
                int top = DensityUtil.dip2px(context, 10);
                ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, top, 0, top);
                if (isShowFlag) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }
            } else {
                lineView.setVisibility(View.GONE);
            }
        }

        class Viewholder {
            TextView titleView;
            ImageView tagImageView;
            ImageView switchView;
            View lineView;
            LinearLayout childContentView;
            View childLineView;
        }
    }

    /**
     * Top-level list. Each item shows a module name above a nested child list. The list it holds
     * is the same tree that the switches edit and that getModuleIds reads.
     */
    class RoleParentsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<RoleModule> roles;
        private OrganizationBaseActivity context;

        public RoleParentsAdapter(OrganizationBaseActivity context, List<RoleModule> roles) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.roles = roles == null ? new ArrayList<RoleModule>() : roles;
        }

        /**
         * Replaces the list reference and redraws. A null list becomes an empty one, so getCount
         * never sees null.
         */
        public void refresh(List<RoleModule> roles) {
            this.roles = roles == null ? new ArrayList<RoleModule>() : roles;
            notifyDataSetChanged();
        }

        public List<RoleModule> getRoles() {
            return roles;
        }

        /**
         * Unlike refresh, this does not redraw and keeps a null list as is.
         */
        public void setRoles(List<RoleModule> roles) {
            this.roles = roles;
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder viewHolder = null;
            if (convertView == null) {
                viewHolder = new Viewholder();
                convertView = layoutInflater.inflate(R.layout.activity_role_manager_main_item, null);
                viewHolder.titleView = convertView.findViewById(R.id.title_view);
                viewHolder.roleItemView = convertView.findViewById(R.id.c_role_listview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Viewholder) convertView.getTag();
            }
            RoleModule role = roles.get(position);
            viewHolder.titleView.setText(role.getName());
            List<RoleModule> roleModules = role.getModules();
            // Top-level modules with no sub-modules are drawn as hidden rows. Their own flag is
            // set only by resetRoleModules or the header switch.
            if (roleModules != null && roleModules.size() > 0) {
                convertView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.roleItemView.setVisibility(View.VISIBLE);
                // A fresh child adapter is made on each bind. Its constructor sets the nested
                // list's height at once.
                viewHolder.roleItemView.setAdapter(new RoleChildsAdapter(context, roleModules, viewHolder.roleItemView));
            } else {
                convertView.setVisibility(View.GONE);
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.roleItemView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class Viewholder {
            TextView titleView;
            ListView roleItemView;
        }
    }

    /**
     * Walks the tree depth-first and lists each flagged module's id before its descendants' ids.
     * For example, A(on) with children B(on) and C(off) gives ["A","B"]. A null list gives an
     * empty result.
     */
    private List<String> getModuleIds(List<RoleModule> roleModules) {
        List<String> stringList = new ArrayList<String>();
        if (roleModules != null) {
            for (RoleModule roleModule : roleModules) {
                if (roleModule.isShow()) {
                    stringList.add(roleModule.getId().toString());
                }
                List<String> ids = getModuleIds(roleModule.getModules());
                if (ids.size() > 0) {
                    stringList.addAll(ids);
                }
            }
        }
        return stringList;
    }

    /**
     * Joins with commas and no trailing comma, so ["3","7"] becomes "3,7". A null or empty list
     * gives "".
     */
    private String getStringIds(List<String> stringList) {
        StringBuffer stringBuffer = new StringBuffer("");
        if (stringList != null) {
            for (String id : stringList) {
                if (stringBuffer.toString().length() > 0) {
                    stringBuffer.append(",").append(id);
                } else {
                    stringBuffer.append(id);
                }
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Writes the flag into every module of the shared tree, then redraws, which rebuilds every
     * child list and its height.
     */
    private void setSelectedAll(boolean selected) {
        List<RoleModule> roleModules = roleParentsAdapter.getRoles();
        if (roleModules != null) {
            setSelectedFlag(selected, roleModules);
            roleParentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag on each module and its descendants at any depth. A null or empty list stops
     * the recursion.
     */
    private void setSelectedFlag(boolean selected, List<RoleModule> roleModules) {
        if (roleModules == null || (roleModules != null && roleModules.size() <= 0)) {
            return;
        }
        for (RoleModule roleModule : roleModules) {
            roleModule.setShow(selected);
            setSelectedFlag(selected, roleModule.getModules());
        }
    }
}
