/*
 * Lists orders in one review state, loaded page by page from the server, and lets a reviewer
 * approve or reject each order in place. The state (1 or 2) comes from the launching intent. It
 * sets the title, the query that loadData sends, and which block each row shows. Paging, the
 * loading view, the empty view and the backing datas list come from BasePageActivity, and loadData
 * hands each server page to the inherited callback. Approving goes through a confirmation dialog
 * and rejecting through a bottom sheet of reasons; on success, either one posts the new check
 * status, drops the order from the list and redraws it.
 */
package com.belravia.organization.pages.home.manager.ordermanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.adapter.ReasonAdapter;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.ButtomFromView;
import com.belravia.baselibs.views.DispatchListView;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.baselibs.vo.ReasonVO;
import com.belravia.organization.adapters.CurriculumOrderAdapter;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.operates.OrderVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

//订单列表
public class BaseOrderListActivity extends BasePageActivity {
    /**
     * Request code that onActivityResult answers with a full reload from the first page.
     */
    private final int REFRES_ADD_EDIT = 101;
    private int state = 1;//审核类型 1待审核，2已审核

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any override reached during base setup already sees the
        // requested state; a missing extra gives 1.
        state = getIntent().getIntExtra("state", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_order_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold: pageIndex goes back to 1 before the reload so the list is
        // fetched again from its first page, while a cancelled result or another request code
        // leaves the loaded pages as they are.
        if (resultCode == RESULT_OK && requestCode == REFRES_ADD_EDIT) {
            //刷新页面
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    protected String titleMessage() {
        // States 1 and 2 each have their own title; any other value falls back to the base title.
        if (state == 1) {
            return getResString(R.string.activity_order_manager_dsh_title);
        } else if (state == 2) {
            return getResString(R.string.activity_order_manager_ysh_title);
        }
        return super.titleMessage();
    }

    @Override
    protected boolean isAddItem() {
        return false;
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }


    @Override
    protected int getListPageId() {
        return com.belravia.baselibs.R.id.listview_item;
    }

    @Override
    protected void initUI() {
        super.initUI();
        loadData();
    }

    @Override
    protected void setNullDataInfo(int state, String notice, String desStr) {
        // The arguments are ignored, so every empty state shows the same image and the same fixed
        // "no order data yet" text.
        nullView.setData(getSysDrawable(R.mipmap.ddnull), "还没有订单数据哦!", "", null);
    }

    @Override
    protected void loadData() {
        // The loading view is shown only while the inherited isFirst flag is set, so later page
        // loads fetch without it.
        if (isFirst) {
            showLoadingView();
        }
        OperateNewServers operateServers = new OperateNewServers();
        // Requests page pageIndex filtered by the review state; both outcomes are handed unchanged
        // to the inherited callback, which decides what to do with the page or the error.
        operateServers.getOrders(pageIndex, state, new HttpCallBack<BasePage<OrderVO>>() {
            @Override
            public void onSuccess(BasePage<OrderVO> data) {
                callback.onSuccess(data);

            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    protected RightResourceInterface rightResource() {
        // Both members return null, so no title and no icon are supplied for the right-hand
        // action.
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                return null;
            }
        };
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new OrderAdpter(this);
    }

    /**
     * Binds one order per row and holds the approve and reject actions, which edit the shared
     * datas list directly.
     */
    class OrderAdpter extends PageAdapter<OrderVO> {

        public OrderAdpter(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when no view is passed in; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_order_listview_item, null);
                viewHolder.ordernumview = convertView.findViewById(R.id.order_id_view);
                viewHolder.orderstateview = convertView.findViewById(R.id.pay_state_view);
                viewHolder.classlistview = convertView.findViewById(R.id.class_list_view);
                viewHolder.desview = convertView.findViewById(R.id.des_view);
                viewHolder.usernameview = convertView.findViewById(R.id.username_view);
                viewHolder.userphoneview = convertView.findViewById(R.id.userphone_view);
                viewHolder.shstateview = convertView.findViewById(R.id.cl_state_view);
                viewHolder.sttimeview = convertView.findViewById(R.id.cl_time_view);
                viewHolder.shnameview = convertView.findViewById(R.id.cl_name_view);
                viewHolder.dshview = convertView.findViewById(R.id.dsh_content_view);
                viewHolder.yshview = convertView.findViewById(R.id.ysh_content_view);
                viewHolder.passview = convertView.findViewById(R.id.pass_view);
                viewHolder.unpassview = convertView.findViewById(R.id.unpass_view);
                viewHolder.reasonview = convertView.findViewById(R.id.reason_state_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Captured as an object, not an index, so datas.remove(orderVO) in the handlers below
            // removes the right order even after earlier removals shift positions.
            final OrderVO orderVO = datas.get(position);
            // A fresh course adapter on every bind, so no course data carries over from the order
            // this recycled row showed before.
            CurriculumOrderAdapter curriculumOrderAdapter = new CurriculumOrderAdapter(BaseOrderListActivity.this, null, true,
                    com.belravia.baselibs.R.color.default_second_text_color);
            // Passes only for a non-null, non-empty course list. The nested list is sized to fit
            // every course instead of scrolling: its height is dip2px(113) times the course count,
            // so three courses make it three such heights tall.
            if (orderVO.getCourseList() != null && (orderVO.getCourseList() == null || orderVO.getCourseList().size() > 0)) {
                curriculumOrderAdapter.setClassDetailVOs(orderVO.getCourseList());
                viewHolder.classlistview.setVisibility(View.VISIBLE);
                viewHolder.classlistview.getLayoutParams().height = DensityUtil.dip2px(BaseOrderListActivity.this, 113) * curriculumOrderAdapter.getClassDetailVOs().size();
            } else {
                viewHolder.classlistview.setVisibility(View.GONE);
            }
            // Set even when the list is hidden, so a recycled row never keeps the previous order's
            // courses.
            viewHolder.classlistview.setAdapter(curriculumOrderAdapter);
            viewHolder.classlistview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            viewHolder.ordernumview.setText(orderVO.getAgencyorder_id());
            // A null course list counts as 0; with 2 courses and an agency money of 300 the
            // summary reads "共2个班课，小计￥300".
            int courseCount = orderVO.getCourseList() == null ? 0 : orderVO.getCourseList().size();
            viewHolder.desview.setText("共" + courseCount + "个班课，小计￥" + orderVO.getAgency_money());
            viewHolder.usernameview.setText(orderVO.getStudent_name());
            viewHolder.userphoneview.setText(orderVO.getPhone());
            viewHolder.sttimeview.setText(TextUtils.getText(orderVO.getCheck_time()));
            viewHolder.shnameview.setText(TextUtils.getText(orderVO.getCheck_username()));
            int checkstate = orderVO.getCheck_status();
            // Hidden first because a recycled row may still show it; only a rejected order in the
            // reviewed list turns it back on.
            viewHolder.reasonview.setVisibility(View.GONE);
            // State 1 shows the pending block and hides the reviewed one; state 2 does the reverse
            // and then fills in the review outcome.
            if (state == 1) {
                viewHolder.dshview.setVisibility(View.VISIBLE);
                viewHolder.yshview.setVisibility(View.GONE);
            } else if (state == 2) {
                viewHolder.dshview.setVisibility(View.GONE);
                viewHolder.yshview.setVisibility(View.VISIBLE);
                // Check status 2 shows the approved text in the main theme colour; status 3 shows
                // the rejected text in the other colour and reveals the reason line.
                if (checkstate == 2) {
                    viewHolder.shstateview.setText("审核通过");
                    viewHolder.shstateview.setTextColor(getSysColor(R.color.theme_main_background_color));
                } else if (checkstate == 3) {
                    viewHolder.shstateview.setText("审核不通过");
                    viewHolder.shstateview.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
                    viewHolder.reasonview.setVisibility(View.VISIBLE);
                    viewHolder.reasonview.setText("原因: " + TextUtils.getText(orderVO.getCheck_reason()));
                }
            }
            // Approval asks for confirmation first; only the positive button posts anything, and
            // cancel just closes the dialog.
            viewHolder.passview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MaterialDialog mMaterialDialog = new MaterialDialog(context);
                    mMaterialDialog.setTitle("操作警告");
                    mMaterialDialog.setMessage("您正在审核通过该订单，请谨慎操作！");
                    mMaterialDialog.setPositiveButton(context.getResources().getString(R.string.default_exit_window_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            showLoadingView();
                            OperateNewServers operateServers = new OperateNewServers();
                            // Status 2 is sent with an empty reason. On success the order is
                            // removed from datas and the adapter redrawn, so it leaves the list
                            // without a reload; on failure only the loading view is hidden and the
                            // row stays.
                            operateServers.updateOrderChaeckStatus(orderVO.getAgencyorder_id(), 2, "", new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    datas.remove(orderVO);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    hindLoadingView();
                                }
                            });
                        }
                    });
                    mMaterialDialog.setNegativeButton(context.getResources().getString(R.string.default_exit_window_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });
                    mMaterialDialog.show();
                }
            });
            viewHolder.unpassview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejection opens a bottom sheet built for this row's order.
                    ButtomFromView.newInstance(getButtomView(orderVO), BaseOrderListActivity.this).showView();
                }
            });
            // A tap anywhere else on the row opens the detail page for this order.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseOrderListActivity.this, OrderDetailActivity.class);
                    // Passed as a serializable extra under the key "orderVO", the same key
                    // OrderDetailActivity reads back.
                    intent.putExtra("orderVO", orderVO);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Builds the reject sheet: a fixed reason list, an optional free-text box, a close button,
         * and a submit button that posts status 3 for the given order.
         */
        private View getButtomView(final OrderVO orderVO) {
            final View view = LayoutInflater.from(BaseOrderListActivity.this).inflate(R.layout.view_order_manager_unpass_buttom, null);
            List<ReasonVO> reasonVOs = new ArrayList<>();
            // Four fixed reasons; the first is created with true and the last with 1, and these
            // flags go to ReasonAdapter.
            reasonVOs.add(new ReasonVO("班课人数已满", true, 0));
            reasonVOs.add(new ReasonVO("报名信息错误或不真实", false, 0));
            reasonVOs.add(new ReasonVO("无法到达会员的特殊要求", false, 0));
            reasonVOs.add(new ReasonVO("其它原因", false, 1));
            ListView listView = view.findViewById(R.id.selected_item_listview);
            final ReasonAdapter reasonAdapter = new ReasonAdapter(BaseOrderListActivity.this, reasonVOs, listView);
            listView.setAdapter(reasonAdapter);
            view.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is read back from the content view's tag, so this cast needs the
                    // ButtomFromView showing this view to be stored there.
                    ButtomFromView buttomFromView = (ButtomFromView) view.getTag();
                    buttomFromView.hideView();
                }
            });
            final EditText otherreason = view.findViewById(R.id.other_reson_view);
            reasonAdapter.setCallBack(new ReasonAdapter.CallBack() {
                @Override
                public void callBack(String name) {
                    // An empty name from the adapter reveals the free-text box; any other name
                    // hides it again.
                    if (TextUtils.isNull(name)) {
                        otherreason.setVisibility(View.VISIBLE);
                    } else {
                        otherreason.setVisibility(View.GONE);
                    }
                }
            });
            view.findViewById(R.id.submmit_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected reason wins; the typed text is used only when the adapter gives
                    // none, and when both are empty the tap sends nothing.
                    String reaon = reasonAdapter.getReason();
                    if (TextUtils.isNull(reaon)) {
                        reaon = otherreason.getText().toString();
                    }
                    if (!TextUtils.isNull(reaon)) {
                        showLoadingView();
                        OperateNewServers operateServers = new OperateNewServers();
                        // Status 3 carries the reason. On success the order leaves datas, the list
                        // is redrawn and the sheet closes; on failure the sheet stays open so the
                        // reviewer can submit again.
                        operateServers.updateOrderChaeckStatus(orderVO.getAgencyorder_id(), 3, reaon, new HttpCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                hindLoadingView();
                                datas.remove(orderVO);
                                notifyDataSetChanged();
                                ButtomFromView buttomFromView = (ButtomFromView) view.getTag();
                                buttomFromView.hideView();
                            }

                            @Override
                            public void onFail(String msg) {
                                hindLoadingView();
                            }
                        });
                    }
                }
            });
            return view;
        }

        /**
         * The row's views, looked up once when the row is inflated and reused on every later bind.
         */
        class ViewHolder {
            TextView ordernumview;
            TextView orderstateview;
            DispatchListView classlistview;
            TextView desview;
            TextView usernameview;
            TextView userphoneview;
            TextView shstateview;
            TextView sttimeview;
            TextView shnameview;
            TextView passview;
            TextView unpassview;
            View yshview;
            View dshview;
            TextView reasonview;
        }
    }
}
