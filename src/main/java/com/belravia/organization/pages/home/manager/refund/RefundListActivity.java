/*
 * Lists refund orders page by page, either those still waiting for audit or those already audited,
 * as chosen by the isOverFlag extra from RefundActivity. loadData picks the matching
 * OperateNewServers call and forwards its outcome to the base class's callback, and
 * RefundOrderAdapter draws each row. Pending rows open ManagerRefundActivity for a result. A
 * RESULT_OK return with REFRESH_TAG calls refresh, so the list reloads after an audit. Rows can
 * also open RefundOrderDetailActivity or the phone dialer for the applicant.
 */
package com.belravia.organization.pages.home.manager.refund;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.refund.RefundOrderVO;
import com.dradeno.agency.R;

import java.util.List;

public class RefundListActivity extends BasePageActivity<RefundOrderVO> {
    /**
     * Request code that pairs the launch of ManagerRefundActivity with the refresh check in
     * onActivityResult.
     */
    private final int REFRESH_TAG=1001;
    /**
     * False lists pending refunds and true lists audited ones. The flag also picks the title and
     * which row areas are visible.
     */
    private boolean isOverFlag =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // Read before super.onCreate so the flag is set before any base-class setup runs; it
         // defaults to false when the extra is absent.
         isOverFlag =getIntent().getBooleanExtra("isOverFlag",false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Loads the first page as soon as the base list UI is set up.
        loadData();
    }

    @Override
    protected void showNullView(BaseAdapter baseAdapter, ListView listView, String cr, int resId) {
        super.showNullView(baseAdapter, listView, cr, resId);
        // Replaces the base empty view's picture and text with the no-orders message.
        nullView.setData(getSysDrawable(R.mipmap.ddnull), "还没有订单数据哦!",null,null);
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
    protected void loadData() {
        // The base call runs first; the full loading view is then shown only while isFirst is set.
        super.loadData();
        if(isFirst){
            showLoadingView();
        }

        // Both branches pass the page or the error message unchanged to the base class's callback;
        // only the endpoint differs.
        if(isOverFlag){
            new OperateNewServers().alreadyAuditRefundList(new HttpCallBack<BasePage<RefundOrderVO>>() {
                @Override
                public void onSuccess(BasePage<RefundOrderVO> data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            });
        }else{
            new OperateNewServers().wantAuditRefundList(new HttpCallBack<BasePage<RefundOrderVO>>() {
                @Override
                public void onSuccess(BasePage<RefundOrderVO> data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ManagerRefundActivity launch with RESULT_OK reloads. Backing out of that screen
        // without submitting returns RESULT_CANCELED and leaves the list as it is.
        if(resultCode==RESULT_OK&&requestCode==REFRESH_TAG){
            refresh();
        }
    }

    @Override
    protected BaseActivity.RightResourceInterface rightResource() {
        // Both the title and the icon of this resource are null.
        return new BaseActivity.RightResourceInterface() {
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
    protected boolean isAddItem() {
        return false;
    }

    @Override
    protected String titleMessage() {
        return isOverFlag?getResString(R.string.activity_refund_manager_status_yshtk):getResString(R.string.activity_refund_manager_status_dshtk);
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new RefundOrderAdapter(this);
    }

    /**
     * Builds one row per RefundOrderVO in datas, reusing recycled rows through ViewHolder.
     */
    public class RefundOrderAdapter extends PageAdapter<RefundOrderVO>{

        public RefundOrderAdapter(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder=null;
            // A new row is inflated and its views are looked up once; a recycled row gets its
            // holder back from the tag. Every value below must therefore be set again on each
            // call.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.activity_refund_order_list_item, null);
                viewHolder.refundnumview=convertView.findViewById(R.id.refund_num_view);//退款编号
                viewHolder.stateview=convertView.findViewById(R.id.state_name_view);
                viewHolder.classimageview=convertView.findViewById(R.id.class_logo_image);
                viewHolder.nameview=convertView.findViewById(R.id.name_view);
                viewHolder.priceview=convertView.findViewById(R.id.prices_view);
                viewHolder.paymoneyview=convertView.findViewById(R.id.pay_money_view);
                viewHolder.refundmoneyview=convertView.findViewById(R.id.refund_money_view);
                viewHolder.userphoneview=convertView.findViewById(R.id.user_phone_view);
                viewHolder.tkjrcontentview=convertView.findViewById(R.id.tkje_content_view);
                viewHolder.dshcontentview=convertView.findViewById(R.id.tksh_content_view);
                viewHolder.yshcontentview=convertView.findViewById(R.id.ckxq_content_view);
                viewHolder.calltelview=convertView.findViewById(R.id.call_tel_view);
                viewHolder.refundview=convertView.findViewById(R.id.refund_view);
                viewHolder.detailview=convertView.findViewById(R.id.detail_view);

                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            final RefundOrderVO refundOrderVO=datas.get(position);

            // Pending rows show the audit area. Audited rows show the refund amount area and the
            // details area instead.
            if(isOverFlag){
                viewHolder.tkjrcontentview.setVisibility(View.VISIBLE);
                viewHolder.dshcontentview.setVisibility(View.GONE);
                viewHolder.yshcontentview.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tkjrcontentview.setVisibility(View.GONE);
                viewHolder.dshcontentview.setVisibility(View.VISIBLE);
                viewHolder.yshcontentview.setVisibility(View.GONE);
            }


            viewHolder.refundnumview.setText("退款编号\u0020\u0020"+refundOrderVO.getId());
            viewHolder.stateview.setText(refundOrderVO.getStatusNmae());
            RefundOrderVO.Courses courses=refundOrderVO.getCourses();
            if(courses!=null){
                String urlpath="";
                List<String> paths=courses.getPhoto_url();
                if(paths!=null&&paths.size()>0){
                    urlpath=paths.get(0);
                }
                BaseApplication.application.getDisplayImageOptions(urlpath,viewHolder.classimageview);
                viewHolder.nameview.setText(courses.getName());
                viewHolder.priceview.setText("￥"+courses.getPrice());
            }else{
                BaseApplication.application.getDisplayImageOptions("",viewHolder.classimageview);
                viewHolder.nameview.setText("");
                viewHolder.priceview.setText("");
            }

            // The amount paid is the price of the ordered course.
            viewHolder.paymoneyview.setText(courses!=null?"￥"+courses.getPrice():"");
            viewHolder.refundmoneyview.setText("￥"+refundOrderVO.getRefund_money());
            viewHolder.userphoneview.setText(TextUtils.getText(refundOrderVO.getApply_phone_name()));
            //拨打电话
            viewHolder.calltelview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still places the call. It uses getApply_phone, not the name-and-phone text
                    // shown in the row.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + refundOrderVO.getApply_phone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            //退款审核
            viewHolder.refundview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(RefundListActivity.this,ManagerRefundActivity.class);
                    // The order travels as an extra under the key that ManagerRefundActivity reads
                    // back with getSerializableExtra.
                    intent.putExtra("refundOrderVO",refundOrderVO);
                    // Started for a result with REFRESH_TAG so that a submitted audit reloads this
                    // list.
                    startActivityForResult(intent,REFRESH_TAG);
                }
            });
            //详情
            viewHolder.detailview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   //退款订单详情
                    Intent intent=new Intent(RefundListActivity.this,RefundOrderDetailActivity.class);
                    // The detail screen receives the same order under the same key.
                    intent.putExtra("refundOrderVO",refundOrderVO);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Holds a row's looked-up views and is stored as that row's tag.
         */
        class ViewHolder{
            private TextView refundnumview;            //退款编号
            private TextView stateview;                //状态
            private ImageView classimageview;           //课程图片
            private TextView nameview;            //课程名称
            private TextView priceview;           //课程价格
            private TextView paymoneyview;        //支付金额
            private TextView refundmoneyview;     //可退退款金额
            private TextView userphoneview;       //用户联系电话

            private View tkjrcontentview;    //退款金额区域
            private View dshcontentview;    //待审核操作区域
            private View yshcontentview;    //已审核查看详情区域

            private TextView calltelview;          //拨打电话
            private TextView refundview;          //退款审核
            private TextView detailview;          //详情
        }

    }


}
