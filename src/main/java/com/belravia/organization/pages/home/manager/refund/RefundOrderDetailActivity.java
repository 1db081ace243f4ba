/*
 * Shows one refund order in detail. The order passed in the intent under "refundOrderVO" supplies
 * only its id. loadData asks the server for the full record. On a non-null answer it swaps the
 * record in, reveals the content view and fills every field through resetUI. The three click
 * handlers read that stored record to open the explanation screen, the audit-opinion screen or the
 * progress screen, so before the fetch succeeds they see only the intent's copy.
 */
package com.belravia.organization.pages.home.manager.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.refund.RefundOrderVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class RefundOrderDetailActivity extends OrganizationBaseActivity{
    private RefundOrderVO refundOrderVO;

    private View pcontentivew;
    private TextView refundnumview;
    private TextView stateview;

    private ImageView classimageview;
    private TextView classnameview;
    private TextView classpriceview;

    private TextView refundtimeview;
    private TextView refundmoneyview;
    private TextView reasonview;
    private TextView refundphoneview;            //退单电话
    private TextView refundordernumview;  //订单编号

    private TextView refundstateview;   //审核状态  和  处理时间
    private TextView armview;
    private TextView artview;
    private TextView arnview;
    private TextView prsview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra must be present, because loadData reads its id with no null check and a
        // missing extra ends in a NullPointerException.
        refundOrderVO = (RefundOrderVO) this.getIntent().getSerializableExtra("refundOrderVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_order_detail);
        initUI();
        loadData();
    }

    private void initUI(){
        pcontentivew = this.findViewById(R.id.activity_refund_order_detail);

        refundnumview = this.findViewById(R.id.refund_num_view);
        stateview = this.findViewById(R.id.state_name_view);

        classimageview = this.findViewById(R.id.class_logo_image);
        classnameview = this.findViewById(R.id.name_view);
        classpriceview = this.findViewById(R.id.prices_view);

        refundtimeview = this.findViewById(R.id.time_view);
        refundmoneyview = this.findViewById(R.id.refund_money_view);
        reasonview = this.findViewById(R.id.refund_reason_view);
        refundphoneview = this.findViewById(R.id.phone_view);
        refundordernumview = this.findViewById(R.id.num_view);

        refundstateview = this.findViewById(R.id.refund_state_view);
        armview = this.findViewById(R.id.apply_refund_money_view);
        artview = this.findViewById(R.id.apply_refund_time_view);
        arnview = this.findViewById(R.id.apply_refund_name_view);
        prsview = this.findViewById(R.id.progress_refund_state_view);

    }

    /**
     * Shows the loading view until either callback hides it. Only a non-null success replaces
     * refundOrderVO and makes the content visible. A failure or a null body leaves the old record
     * and the content view's visibility as they were.
     */
    private void loadData() {
        showLoadingView();
        OperateNewServers operateNewServers = new OperateNewServers();
        operateNewServers.wantAuditRefundDetail(refundOrderVO.getId(), new HttpCallBack<RefundOrderVO>() {
            @Override
            public void onSuccess(RefundOrderVO data) {
                hindLoadingView();
                if(data != null){
                    refundOrderVO = data;
                    pcontentivew.setVisibility(View.VISIBLE);
                    resetUI();
                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });

    }

    /**
     * Every field is read from refundOrderVO, so this must run after a successful fetch has
     * replaced it; course fields are skipped when the record has no course.
     */
    private void resetUI(){

        if(refundOrderVO != null){
            refundnumview.setText("退款编号  " + refundOrderVO.getId());
            stateview.setText(refundOrderVO.getStatusNmae());

            RefundOrderVO.Courses courses = refundOrderVO.getCourses();
            if(courses != null) {
                String urlpath = "";
                List<String> paths = courses.getPhoto_url();
                if(paths != null && paths.size() > 0){
                    urlpath = paths.get(0);
                }
                // When the course has no photos an empty path is passed, so the image loader is
                // still called for this view.
                BaseApplication.application.getDisplayImageOptions(urlpath, classimageview);
                classnameview.setText(courses.getName());;
                classpriceview.setText("￥" + courses.getPrice());
            }
            refundmoneyview.setText("￥" + refundOrderVO.getRefund_money());
            refundtimeview.setText(refundOrderVO.getApply_time());
            reasonview.setText(refundOrderVO.getRefund_reason());
            refundphoneview.setText(refundOrderVO.getApply_phone_name());
            refundordernumview.setText(refundOrderVO.getOrdercourse_id());

            // The refund amount is shown twice: with a currency sign in the summary block and bare
            // here in the audit block.
            armview.setText(refundOrderVO.getRefund_money());
            artview.setText(refundOrderVO.getUpdate_time());
            // Statuses 2, 4, 6 and 12 show the audit-passed text; any other value, including 0,
            // shows the not-passed text.
            boolean ispass = (refundOrderVO.getStatus() == 2 ||
                    refundOrderVO.getStatus() == 4 ||
                    refundOrderVO.getStatus() == 6 ||
                    refundOrderVO.getStatus() == 12 ) ? true : false;

            refundstateview.setText(ispass ? "审核通过" : "审核不通过");

            arnview.setText(TextUtils.getText(refundOrderVO.getUpdate_user_name()));

            // The flag is reused for a narrower test: only status 6 shows as refunded, so status
            // 2, for example, reads as passed but not refunded.
            ispass = refundOrderVO.getStatus() == 6 ? true : false;
            prsview.setText(ispass ? "已退款" : "未退款");

        }
    }

    public void rksmAction(View view) {
        // The raw cast needs getImgs_url to return an ArrayList at run time; any other List type
        // throws ClassCastException here.
        MessageAndPicActivity.toMessageAndPicActivity("退款说明", this, refundOrderVO.getRefund_content(), (ArrayList) refundOrderVO.getImgs_url());
    }

    public void skyjAction(View view) {
        // Same pattern as rksmAction, with the audit opinion text and the merchant image list,
        // which must also be an ArrayList.
        MessageAndPicActivity.toMessageAndPicActivity("审核意见", this, refundOrderVO.getAudit_opinion(), (ArrayList) refundOrderVO.getImgs_merchant_url());
    }

    public void refundProgressAction(View view) {
        Intent intent = new Intent(this, RefundOrderProgressActivity.class);
        // Uses the same extra key RefundOrderProgressActivity reads, carrying the fetched record
        // when loadData succeeded; the progress screen draws its plan and log lists from it.
        intent.putExtra("refundOrderVO", refundOrderVO);
        this.startActivity(intent);
    }

    @Override
    protected String titleMessage() {
        return this.getResString(R.string.activity_refund_manager_status_refund_detail_title);
    }


    public class MyCallbackListener implements BaseInputActivity.CallbackListener {

        @Override
        public void init(BaseInputActivity context) {

        }

        @Override
        public boolean callBack(String keyword) {

            return true;
        }
    }


}
