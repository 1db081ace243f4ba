/*
 * Shows a paged list of trademarks from the server and opens AddOrUpdateTrademarkActivity either
 * for a tapped row or from an add action. The BasePageActivity parent drives paging: loadData
 * requests the page at pageIndex from OperateNewServers and passes the result or error to the
 * inherited callback. All three launches of the edit screen use REFRESH_FLAG, and any return with
 * that request code reloads the list. TrademarkAdapter binds each TrademarkVO to a recycled row
 * view, choosing the type label from the trademark field and the status badge and colors from the
 * status field.
 */
package com.belravia.organization.pages.home.manager.trademark;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.trademark.TrademarkVO;
import com.dradeno.agency.R;

/**
 * 商标列表
 */
public class TrademarkListActivity extends BasePageActivity<TrademarkVO> {
    /**
     * Request code shared by the row tap, addAction and the action-bar button. onActivityResult
     * reacts only to this value.
     */
    private final int REFRESH_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trademark_list);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Starts the first fetch. isFirst and pageIndex are inherited state.
        loadData();
        //更新列表操作
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter from getPageAdapter holding TrademarkVO items.
                TrademarkVO trademarkVO = (TrademarkVO) parent.getItemAtPosition(position);
                Intent intent = new Intent(TrademarkListActivity.this, AddOrUpdateTrademarkActivity.class);
                // Only this launch passes an existing record, under the key "trademarkVO". The two
                // add paths start the same screen with no extra.
                intent.putExtra("trademarkVO", trademarkVO);
                startActivityForResult(intent, REFRESH_FLAG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads even when the edit screen is closed
        // without saving.
        if (requestCode == REFRESH_FLAG) {
            //刷新列表
            refresh();
        }
    }


    /**
     * 创建item类型
     */
    @Override
    protected String itemDes() {
        return "商标";
    }

    @Override
    protected void loadData() {
        // The loading view is shown only while isFirst is set, so later page loads and refreshes
        // do not cover the list.
        if (isFirst) {
            showLoadingView();
        }
        // pageIndex is sent unchanged. Any appending or replacing of rows happens in the inherited
        // callback, which both branches below forward to.
        new OperateNewServers().getBrandList(pageIndex, new HttpCallBack<BasePage<TrademarkVO>>() {
            @Override
            public void onSuccess(BasePage<TrademarkVO> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * 新增商标跳转
     */
    @Override
    protected void addAction() {
        Intent intent = new Intent(this, AddOrUpdateTrademarkActivity.class);
        startActivityForResult(intent, REFRESH_FLAG);
    }

    /**
     * 标题
     */
    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_trademark_mananger_list_title);
    }

    @Override
    protected BaseActivity.RightResourceInterface rightResource() {
        return new BaseActivity.RightResourceInterface() {
            @Override
            public String viewTitle() {
                // No title text is given for the right-hand action-bar slot.
                return null;
            }

            @Override
            public Drawable viewIcon() {
                // Besides returning the icon, this styles the right action-bar slot: it sets a
                // selectable background, makes the slot visible and clickable, pads it and wires
                // its click. Each call repeats this setup.
                View contentview = actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview = actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);
                // 20 dp is converted to pixels with DensityUtil and used as equal left and right
                // padding.
                int lr = DensityUtil.dip2px(TrademarkListActivity.this, 20);
                contentview.setPadding(lr, 0, lr, 0);
                // Opens the add screen with the same request code as addAction, so returning from
                // it also refreshes the list.
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TrademarkListActivity.this, AddOrUpdateTrademarkActivity.class);
                        startActivityForResult(intent, REFRESH_FLAG);
                    }
                });

                return BitmapUtils.getDrawable(TrademarkListActivity.this, R.drawable.svg_home_add);
            }
        };
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new TrademarkAdapter(this);
    }

    class TrademarkAdapter extends PageAdapter<TrademarkVO> {
        public TrademarkAdapter(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View-holder recycling: child views are looked up once for each newly inflated row
            // and then read back from the tag when a row view is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The row is inflated with a null parent.
                convertView = layoutInflater.inflate(R.layout.activity_trademark_list_item, null);
                viewHolder.picView = convertView.findViewById(R.id.pic_imageview);
                viewHolder.nameView = convertView.findViewById(R.id.trademark_name_view);
                viewHolder.zcTimeView = convertView.findViewById(R.id.trademark_des_view);
                viewHolder.sblbView = convertView.findViewById(R.id.trademark_type_view);
                viewHolder.zcrNameView = convertView.findViewById(R.id.trademark_username_view);
                viewHolder.stateView = convertView.findViewById(R.id.trademark_state_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are bound from the inherited datas list by adapter position.
            TrademarkVO trademarkVO = datas.get(position);
            // 商标图标
            BaseApplication.application.getDisplayImageOptions(trademarkVO.getAttorney_path(), viewHolder.picView);
            viewHolder.nameView.setText(TextUtils.getText(trademarkVO.getName()));
            viewHolder.zcTimeView.setText("注册商标-" + trademarkVO.getUpdated_at());
            // This label is the default. Any trademark value other than 1 or 2 keeps it, so for
            // example 0 or 3 shows 图形+文字.
            String types = "图形+文字";
            if (trademarkVO.getTrademark() == 1) {
                types = "图形";
            } else if (trademarkVO.getTrademark() == 2) {
                types = "文字";
            }
            viewHolder.sblbView.setText("商标类别: " + types);
            // getLinkman is concatenated directly, so a null value appears as the text "null". The
            // name above goes through TextUtils.getText instead.
            viewHolder.zcrNameView.setText("注册人: " + trademarkVO.getLinkman());

            // Statuses 0 to 3 each set the badge background, badge text color and label, and also
            // recolor the date line. States 2 and 3 share the unpassed border and color and differ
            // only in label. Any other value leaves these views untouched.
            int state = trademarkVO.getStatus();
            if (state == 0) {
                viewHolder.stateView.setBackground(getSysDrawable(R.drawable.trademark_item_state_wait_border));
                viewHolder.stateView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_state_waiting_color));
                viewHolder.stateView.setText(getResString(R.string.activity_trademark_mananger_list_state_1));
                viewHolder.zcTimeView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_state_waiting_color));
            } else if (state == 1) {
                viewHolder.stateView.setBackground(getSysDrawable(R.drawable.trademark_item_state_pass_border));
                viewHolder.stateView.setTextColor(getSysColor(R.color.theme_main_background_color));
                viewHolder.stateView.setText(getResString(R.string.activity_trademark_mananger_list_state_2));
                viewHolder.zcTimeView.setTextColor(getSysColor(R.color.theme_main_background_color));
            } else if (state == 2) {
                viewHolder.stateView.setBackground(getSysDrawable(R.drawable.trademark_item_state_unpass_border));
                viewHolder.stateView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
                viewHolder.stateView.setText(getResString(R.string.activity_trademark_mananger_list_state_3));
                viewHolder.zcTimeView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
            }else if (state == 3) {
                viewHolder.stateView.setBackground(getSysDrawable(R.drawable.trademark_item_state_unpass_border));
                viewHolder.stateView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
                viewHolder.stateView.setText(getResString(R.string.activity_trademark_mananger_list_state_4));
                viewHolder.zcTimeView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
            }
            return convertView;
        }

        /**
         * Holds one row's child views so getView can skip repeated findViewById calls.
         */
        class ViewHolder {
            ImageView picView;
            TextView nameView;
            TextView zcTimeView;
            TextView sblbView;
            TextView zcrNameView;
            TextView stateView;
        }

    }
}
