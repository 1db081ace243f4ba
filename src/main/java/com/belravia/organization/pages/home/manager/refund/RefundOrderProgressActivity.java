/*
 * Draws the progress of one refund from the record passed in the intent under "refundOrderVO": a
 * one-row grid of plan steps and, below it, a list of log entries. initUI builds both adapters
 * empty, then, when the record is present, hands each its list through refresh, which also resizes
 * the host view so every item fits. The step adapter sizes columns to a quarter of the screen
 * width and colours the dashed connecting lines step by step, carrying the previously bound row's
 * right line in lastRightview between getView calls. No server request is made; all data comes
 * from the intent.
 */
package com.belravia.organization.pages.home.manager.refund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.DashedLine;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.refund.RefundOrderVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class RefundOrderProgressActivity extends OrganizationBaseActivity{

    private RefundOrderVO refundOrderVO;

    private GridView gridView;
    private ProgressAdapter progressAdapter;

    private ListView logListView;
    private LogAdapter logAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // May be null; initUI then leaves both adapters with empty lists.
        refundOrderVO = (RefundOrderVO) this.getIntent().getSerializableExtra("refundOrderVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_order_progress);
        initUI();
        loadData();

    }

    private void initUI(){
        gridView = this.findViewById(R.id.progress_grid_view);
        progressAdapter = new ProgressAdapter(this, null);
        gridView.setAdapter(progressAdapter);

        logListView = this.findViewById(R.id.log_list_view);
        logAdapter = new LogAdapter(this, null);
        logListView.setAdapter(logAdapter);

        // Without a record the grid keeps its layout width and column count from the layout file,
        // since only refresh sets them.
        if(refundOrderVO != null){
            progressAdapter.refresh(refundOrderVO.getRefundPlans());
            logAdapter.refresh(refundOrderVO.getRefundLogs());
        }
    }

    private void loadData(){

    }


    @Override
    protected String titleMessage() {
        return this.getResString(R.string.activity_refund_manager_status_tk_jd);
    }

    class ProgressAdapter extends BaseAdapter{
        /**
         * A quarter of the screen width in pixels, the width given to each grid column.
         */
        private int itemwidth;
        private LayoutInflater layoutInflater;
        private List<RefundOrderVO.RefundPlan> planVos;
        private DashedLine lastRightview;   //上一项的右侧连线

        public ProgressAdapter(Context context, List<RefundOrderVO.RefundPlan> planVos){
            layoutInflater =  LayoutInflater.from(context);
            // A null list becomes an empty one so getCount and getItem never see null.
            this.planVos = planVos == null ? new ArrayList<RefundOrderVO.RefundPlan>() : planVos;

            // Computed once at construction; every refresh reuses it for the resize.
            itemwidth = RefundOrderProgressActivity.this.getWindowManager().getDefaultDisplay().getWidth() / 4;


        }

        public void refresh(List<RefundOrderVO.RefundPlan> plans){
            plans = plans == null ? new ArrayList<RefundOrderVO.RefundPlan>() : plans;
            ViewGroup.LayoutParams lp = gridView.getLayoutParams();

            // The grid is at least four columns wide and grows by one column per extra step. On a
            // 1080-pixel screen itemwidth is 270, so 3 plans give 1080 px and 6 plans give 1620
            // px.
            lp.width = itemwidth * (plans.size() < 4 ? 4 : plans.size());

            if(plans.size() > 0 && plans.size() < 4){
                planVos = plans;
            }else {
                planVos = plans;
            }

            // The column count follows the same rule as the width, at least 4, so fewer than four
            // steps leave the remaining slots empty.
            if(planVos.size() < 4){
                gridView.setNumColumns(4);
            }else {
                gridView.setNumColumns(planVos.size());
            }


            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return planVos.size();
        }

        @Override
        public Object getItem(int position) {
            return planVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout and caches its views in the tag,
            // and a reused row reads them back, so every view state below must be set again on
            // each call.
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder =  new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_refund_apply_detail_progress_item, null);
                viewHolder.progresIndexview = convertView.findViewById(R.id.index1_view);
                viewHolder.statenameview = convertView.findViewById(R.id.progress1_view);
                viewHolder.dateview = convertView.findViewById(R.id.data1_view);
                viewHolder.teimview = convertView.findViewById(R.id.time1_view);
                viewHolder.leftview = convertView.findViewById(R.id.line_left_view);
                viewHolder.rightview = convertView.findViewById(R.id.line_right_view);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            RefundOrderVO.RefundPlan planVo = planVos.get(position);
            // Step numbers are shown counting from 1.
            viewHolder.progresIndexview.setText(String.valueOf(position+1));
            viewHolder.statenameview.setText(planVo.getStatus_name());

            // The main colour and the selected index badge are the default. Both are switched to
            // grey further down when the step has no plan time.
            viewHolder.statenameview.setTextColor(getSysColor(R.color.theme_main_background_color));
            viewHolder.progresIndexview.setBackground(getSysDrawable(com.belravia.baselibs.R.drawable.corner_index_selected_view));
            // The first step hides its left line and the last hides its right line, so the chain
            // ends at the outer steps. With a single step both lines are hidden.
            if(position == 0){
                viewHolder.leftview.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.leftview.setVisibility(View.VISIBLE);
            }
            if(position == planVos.size() - 1){
                viewHolder.rightview.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.rightview.setVisibility(View.VISIBLE);
            }
            // Both lines start grey on every bind so a recycled row does not keep the colours of
            // the step it showed before.
            viewHolder.leftview.setLineColor(getSysColor(com.belravia.baselibs.R.color.default_second_text_color));
            viewHolder.rightview.setLineColor(getSysColor(com.belravia.baselibs.R.color.default_second_text_color));

            // A step with non-zero status colours its own left line and the right line of the row
            // bound just before it, so a link turns main colour once its later step has a status.
            // Example, bound in order: statuses 1, 1, 0 colour only the link between steps 1 and
            // 2.
            if(planVo.getStatus() != 0 && position != (planVos.size() - 1)){
                viewHolder.leftview.setLineColor(getSysColor(R.color.theme_main_background_color));
                if(lastRightview != null) {
                    lastRightview.setLineColor(getSysColor(R.color.theme_main_background_color));
                }
            }
            // The last step also colours its right line, though that line stays invisible because
            // it is the last.
            if(planVo.getStatus() != 0 && position == (planVos.size() - 1)){
                viewHolder.leftview.setLineColor(getSysColor(R.color.theme_main_background_color));
                viewHolder.rightview.setLineColor(getSysColor(R.color.theme_main_background_color));
                if(lastRightview != null) {
                    lastRightview.setLineColor(getSysColor(R.color.theme_main_background_color));
                }
            }

            // A plan time is split at index 10. The first ten characters go to the date label, and
            // everything from index 11 onward goes to the time label, skipping the character
            // between them. A 19-character value gives characters 0–9 and 11–18, an 11-character
            // value gives an empty time, and 10 or fewer characters show neither.
            String time = planVo.getPlan_time();
            // When TextUtils.isNull reports the time absent, the step is drawn unselected: labels
            // cleared, the name grey and the index badge switched to the unselected drawable.
            if(TextUtils.isNull(time)){
                viewHolder.dateview.setText("");
                viewHolder.teimview.setText("");
                viewHolder.statenameview.setTextColor(getSysColor(com.belravia.baselibs.R.color.default_second_text_color));
                viewHolder.progresIndexview.setBackground(getSysDrawable(com.belravia.baselibs.R.drawable.corner_index_unselected_view));
            }else if(time.length() > 10){
                viewHolder.dateview.setText(time.substring(0, 10));
                viewHolder.teimview.setText(time.substring(11, time.length()));
            }else {
                viewHolder.dateview.setText("");
                viewHolder.teimview.setText("");
            }
            // Stored last, after this row's colours are set, so the next getView call can recolour
            // this row's right line.
            lastRightview = viewHolder.rightview;

            return convertView;
        }

        class ViewHolder{
            TextView progresIndexview;
            TextView statenameview;
            TextView dateview;
            TextView teimview;
            DashedLine leftview;
            DashedLine rightview;
        }
    }


    class LogAdapter extends BaseAdapter{
        private List<RefundOrderVO.RefundLog> logList;
        private LayoutInflater layoutInflater;
        private Context context;
        public LogAdapter(Context context, List<RefundOrderVO.RefundLog> orderLogVos){
            layoutInflater =  LayoutInflater.from(context);
            this.context = context;
            this.logList = orderLogVos == null ? new ArrayList<RefundOrderVO.RefundLog>() : orderLogVos;
        }

        public void refresh(List<RefundOrderVO.RefundLog> loglist){
            this.logList = loglist == null ? new ArrayList<RefundOrderVO.RefundLog>() : loglist;
            ViewGroup.LayoutParams lp = logListView.getLayoutParams();
            // Gives the list a fixed height of 61 dp per entry so every entry has room; with no
            // logs the height becomes 0. The layout params object is changed in place.
            lp.height = DensityUtil.dip2px(context, 61) * this.logList.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return logList.size();
        }

        @Override
        public Object getItem(int position) {
            return logList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder =  new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_refund_apply_detail_log_item, null);
                viewHolder.titleview = convertView.findViewById(R.id.title_view);
                viewHolder.timeview = convertView.findViewById(R.id.time_view);
                viewHolder.plantview = convertView.findViewById(R.id.plant_view);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            RefundOrderVO.RefundLog logVo = logList.get(position);

            viewHolder.titleview.setText(logVo.getDeal_content());
            viewHolder.timeview.setText(logVo.getDeal_time());
            // TextUtils.getNullText handles the handler's name here, while the title and time are
            // set as they come.
            viewHolder.plantview.setText(TextUtils.getNullText(logVo.getDeal_username()));

            // Only the first entry's title uses the main colour; every other entry gets the
            // default first text colour. It is set on each bind because rows are recycled.
            if(position == 0){
                viewHolder.titleview.setTextColor(getSysColor(R.color.theme_main_background_color));
            }else {
                viewHolder.titleview.setTextColor(getSysColor(R.color.default_first_text_color));
            }

            return convertView;
        }

        class ViewHolder {
            TextView titleview;
            TextView timeview;
            TextView plantview;
        }
    }





}
