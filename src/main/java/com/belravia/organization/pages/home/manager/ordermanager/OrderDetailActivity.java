/*
 * Shows one order's details: buyer, order number and creation time, course list, remark, totals
 * and a log of status changes. The order arrives as a serializable intent extra. When it is
 * absent, only the views are looked up and nothing is filled in. Both nested lists get fixed
 * heights computed from their contents so they show every entry, and a connector line is sized
 * from the log list's height.
 */
package com.belravia.organization.pages.home.manager.ordermanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.adapters.CurriculumOrderAdapter;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.operates.OrderVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends OrganizationBaseActivity {
    private OrderVO orderVO;
    private ListView orderListView;
    private TextView usernameview;
    private TextView phoneview;
    private TextView bzView;
    private TextView itemdesview;
    private TextView pricesView;
    private ListView loglistview;
    private TextView ordernumview;
    private TextView createordertimeview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The key "orderVO" matches the extra put by the order list; a missing extra leaves
        // orderVO null.
        orderVO = (OrderVO) getIntent().getSerializableExtra("orderVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must run after setContentView, since initUI finds its views in that layout.
        initUI();
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_order_detail_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    private void initUI() {
        orderListView = findViewById(R.id.list_view);
        usernameview = findViewById(R.id.username_view);
        phoneview = findViewById(R.id.userphone_view);
        bzView = findViewById(R.id.order_des_view);
        itemdesview = findViewById(R.id.item_des_view);
        pricesView = findViewById(R.id.prices_view);
        ordernumview = findViewById(R.id.order_id_view);
        createordertimeview = findViewById(R.id.xd_time_view);
        loglistview = findViewById(R.id.log_listview);
        setSysFocus(findViewById(R.id.activity_order_detail));
        if (orderVO != null) {
            ordernumview.setText(orderVO.getAgencyorder_id());
            createordertimeview.setText(TextUtils.getText(orderVO.getCreate_time()));
            usernameview.setText(orderVO.getStudent_name());
            phoneview.setText(orderVO.getPhone());
            CurriculumOrderAdapter curriculumOrderAdapter = new CurriculumOrderAdapter(this, null, true,
                    com.belravia.baselibs.R.color.default_second_text_color);
            // True only for a non-empty course list; the list is then sized to dip2px(113) per
            // course so every course shows without scrolling.
            if (orderVO.getCourseList() != null && (orderVO.getCourseList() == null || orderVO.getCourseList().size() > 0)) {
                curriculumOrderAdapter.setClassDetailVOs(orderVO.getCourseList());
                orderListView.setVisibility(View.VISIBLE);
                orderListView.getLayoutParams().height = DensityUtil.dip2px(this, 113) * curriculumOrderAdapter.getClassDetailVOs().size();
            } else {
                orderListView.setVisibility(View.GONE);
            }
            orderListView.setAdapter(curriculumOrderAdapter);
            bzView.setText(TextUtils.getText(orderVO.getOrder_desc()));
            // A null course list counts as 0 in the formatted summary.
            int courseCount = orderVO.getCourseList() == null ? 0 : orderVO.getCourseList().size();
            itemdesview.setText(String.format(getResString(R.string.activity_order_detail_des), courseCount, orderVO.getAgency_money()));
            pricesView.setText(" ￥" + orderVO.getAgency_money());
            ItemAdpater itemAdpater = new ItemAdpater(this, orderVO.getLoglist());
            loglistview.setAdapter(itemAdpater);
            // The log list height is the sum of per-entry heights; an empty or null log gives 0,
            // which hides the list.
            int height = itemAdpater.resetListviewHeight();
            if (height <= 0) {
                loglistview.setVisibility(View.GONE);
            }
            loglistview.getLayoutParams().height = height;
            // The line is 68dp shorter than the log list, clamped at 0: one plain entry (51dp)
            // gives 0, while two entries with content (152dp) give about 84dp.
            findViewById(R.id.line_view).getLayoutParams().height = Math.max(0, height - DensityUtil.dip2px(this, 68));
        }
    }

    /**
     * Adapter for the order's status log; it keeps the given list and only reads from it.
     */
    class ItemAdpater extends BaseAdapter {
        private BaseActivity context;
        private List<OrderVO.Loglist> itemVOs;
        private LayoutInflater layoutInflater;

        public ItemAdpater(BaseActivity context, List<OrderVO.Loglist> itemVOs) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            // A null log becomes an empty list, so getCount and resetListviewHeight return 0
            // instead of failing.
            this.itemVOs = itemVOs == null ? new ArrayList<OrderVO.Loglist>() : itemVOs;
        }

        /**
         * Uses the same empty-content test as getView: 51dp for an entry without content and 76dp
         * for one with it, so one of each totals 127dp.
         */
        public int resetListviewHeight() {
            int heigh = 0;
            for (OrderVO.Loglist loglist : itemVOs) {
                if (TextUtils.isNull(loglist.getContent())) {
                    heigh += DensityUtil.dip2px(context, 51);
                } else {
                    heigh += DensityUtil.dip2px(context, 76);
                }
            }
            return heigh;
        }

        @Override
        public int getCount() {
            return itemVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return itemVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.view_order_state_item, null);
                viewHolder.picView = convertView.findViewById(R.id.tag_image_view);
                viewHolder.stateview = convertView.findViewById(R.id.state_view);
                viewHolder.timeview = convertView.findViewById(R.id.time_view);
                viewHolder.desview = convertView.findViewById(R.id.des_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OrderVO.Loglist itemVO = itemVOs.get(position);
            viewHolder.stateview.setText(itemVO.getOrder_type());
            viewHolder.timeview.setText(itemVO.getCreate_time());
            // Entries with content get wrong_icon and show their text; others get choice_2 and
            // hide the text view, which a recycled row may still show.
            if (!TextUtils.isNull(itemVO.getContent())) {
                viewHolder.picView.setImageDrawable(getSysDrawable(R.mipmap.wrong_icon));
                viewHolder.desview.setText(itemVO.getContent());
                viewHolder.desview.setVisibility(View.VISIBLE);
            } else {
                viewHolder.picView.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
                viewHolder.desview.setVisibility(View.GONE);
            }
            return convertView;
        }


        class ViewHolder {
            ImageView picView;
            TextView stateview;
            TextView timeview;
            TextView desview;
        }
    }


}
