/*
 * Shows one refund request, passed in as a RefundOrderVO extra, and lets the reviewer approve or
 * reject it with an amount, an opinion and optional pictures. initUI fills the read-only fields
 * from the order once. passAction and unPassAction both go through updateData, which uploads any
 * picked pictures first and hands the joined file values to toApplayAction. toApplayAction posts
 * the audit and, on success, returns RESULT_OK and closes the screen, which RefundListActivity
 * uses as its cue to reload. The picture grid and the picked file list come from
 * BaseUploadEditPicsActivity.
 */
package com.belravia.organization.pages.home.manager.refund;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.pages.picselected.BaseUploadEditPicsActivity;
import com.belravia.baselibs.utils.DateUtil;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.refund.RefundOrderVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ManagerRefundActivity extends BaseUploadEditPicsActivity {

    private TextView                              refundnumview;            //退款编号
    private TextView                              stateview;                //状态
    private ImageView                             classimageview;           //课程图片
    private TextView                              classnameview;            //课程名称
    private TextView                              classpriceview;           //课程价格
    private TextView                              refundtimeview;           //退款申请时间
    private TextView                              refundmoneyview;          //退款申请退款金额
    private TextView                              reasonview;               //退款理由
    private TextView                              refundphoneview;          //退款申请电话
    private TextView                              refundordernumview;       //订单编号
    private InputItemView                         refundMondyView;          //退款金额
    private InputItemView                         refundYJView;             //审核意见
    /**
     * Null when the starting intent carries no refundOrderVO extra; initUI then fills none of the
     * order fields.
     */
    private RefundOrderVO                         refundOrderVO;            //退款订单对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the order is already set before any base-class setup runs.
        refundOrderVO=(RefundOrderVO)getIntent().getSerializableExtra("refundOrderVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_refund);
        initUI();
    }

    private void initUI() {
        refundnumview=findViewById(R.id.refund_num_view);//退款编号
        stateview=findViewById(R.id.state_name_view);
        classimageview=findViewById(R.id.class_logo_image);
        classnameview=findViewById(R.id.name_view);
        classpriceview=findViewById(R.id.prices_view);
        refundtimeview=findViewById(R.id.time_view);
        refundmoneyview=findViewById(R.id.refund_money_view);
        reasonview=findViewById(R.id.refund_reason_view);
        refundphoneview=findViewById(R.id.phone_view);
        refundordernumview=findViewById(R.id.num_view);
        refundMondyView=findViewById(R.id.rkje_view);
        refundYJView=findViewById(R.id.shyj_view);
        refundMondyView.addItemView(this, InputItemView.INPUTTYPE.EDITE_VIEW,true,getResString(R.string.activity_refund_manager_tkje),getResString(R.string.activity_refund_manager_tkje_hint),10);
        refundYJView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, false, getResString(R.string.activity_refund_manager_shyj),null,200);

        EditText myEdit=refundMondyView.getValueView(EditText.class);
        myEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
        // The key listener accepts only the ten digits, so the amount is entered as a whole number
        // with no decimal point or sign.
        myEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        TextView value=refundYJView.getValueView(TextView.class);
        value.setText("未填写");
        if(refundOrderVO!=null){
            refundnumview.setText("退款编号\u0020\u0020"+refundOrderVO.getId());//退款编号
            stateview.setText(refundOrderVO.getStatusNmae());
            RefundOrderVO.Courses courses=refundOrderVO.getCourses();
            if(courses!=null){
                String urlpath="";
                List<String> paths=courses.getPhoto_url();
                // Only the first course photo is used; with no photos urlpath stays empty and the
                // loader is given an empty path.
                if(paths!=null&&paths.size()>0){
                    urlpath=paths.get(0);
                }
                BaseApplication.application.getDisplayImageOptions(urlpath,classimageview);
                classnameview.setText(courses.getName());
                classpriceview.setText("￥"+courses.getPrice());
            }

            refundmoneyview.setText("￥"+refundOrderVO.getRefund_money());
            // Now is formatted as a string so it can go through DateUtil.computeLongs exactly like
            // the apply time string.
            String ntime= DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss");
            String apptime=refundOrderVO.getApply_time();
            long nl= DateUtil.computeLongs(ntime);
            long al= DateUtil.computeLongs(apptime);
            // Requests older than one day (24*60*60*1000 = 86,400,000 ms) get the highlight
            // colour. For example, an application 30 hours old gives 108,000,000 ms, which exceeds
            // the limit, while one 20 hours old does not and keeps the layout's colour.
            if((nl-al)>24*60*60*1000){
                refundtimeview.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
            }
            refundtimeview.setText(refundOrderVO.getApply_time());
            reasonview.setText(refundOrderVO.getRefund_reason());
            refundphoneview.setText(refundOrderVO.getApply_phone_name());
            refundordernumview.setText(refundOrderVO.getOrdercourse_id());
            createView(null,null);
        }
    }

    @Override
    protected int isUseMultiple() {
        return 6;
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected int getGridViewContentId() {
        return R.id.upload_pics_view;
    }


    /**
     * 提交审核结果 2：审核通过 3:审核失败
     */
    private void updateData(final boolean ispass){
        // Both values are read into finals before any upload starts, so edits made while uploading
        // do not change what is submitted.
        final String money=refundMondyView.getValue();
        final String audit_opinion=refundYJView.getValue();

        final List<FileVO> files=getFiles();
        // With no pictures the audit is sent at once with an empty image string and no loading
        // view shown.
        if(files.size()>0){
            showLoadingView();
            QNFileUpAndDownManager qnFileUpAndDownManager=new QNFileUpAndDownManager();
            qnFileUpAndDownManager.init();
            qnFileUpAndDownManager.upfiles(files,new QNFileUpAndDownManager.FileCallBack() {
                @Override
                public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                    // On a failed upload or a null result only the loading view is hidden and
                    // nothing is submitted, so the reviewer stays on the page and can try again.
                    if(uploadtag){
                        if(uploadfiles!=null){
                            StringBuffer imgs=new StringBuffer("");
                            if(uploadfiles.size()>0){
                                // LinkedHashMap iterates in insertion order, so the values are
                                // joined comma-separated in that order. For example, values a and
                                // b give "a,b". An empty map gives "" and still submits.
                                for (Map.Entry<String,String> entry:uploadfiles.entrySet()){
                                    if(imgs.toString().length()>0){
                                        imgs.append(",").append(entry.getValue());
                                    }else{
                                        imgs.append(entry.getValue());
                                    }
                                }
                            }
                            toApplayAction(ispass,audit_opinion,imgs.toString(),money);
                        }else{
                            hindLoadingView();
                        }
                    }else{
                        hindLoadingView();
                    }
                }
            });
        }else{
            toApplayAction(ispass, audit_opinion, "", money);
        }


    }

    /**
     * Sends status "2" when passed and "3" when rejected, together with the refund id taken from
     * refundOrderVO, so the order must be present here.
     */
    private void toApplayAction(boolean ispass,String audit_opinion,String image,String money){
        new OperateNewServers().operAuditRefund(refundOrderVO.getId(), String.valueOf(ispass ? 2 : 3), audit_opinion, image, money, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hindLoadingView();
                // RESULT_OK tells RefundListActivity, which started this screen with REFRESH_TAG,
                // to refresh its list.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFail(String msg) {
                // On failure the screen stays open with the entered values so the reviewer can
                // submit again.
                hindLoadingView();
            }
        });

    }


    /**
     * Opens MessageAndPicActivity with the order's refund text and image URLs. The cast requires
     * getImgs_url to return an ArrayList or null.
     */
    public void rksmAction(View view){
       //退款说明
       MessageAndPicActivity.toMessageAndPicActivity("退款说明",ManagerRefundActivity.this, refundOrderVO.getRefund_content(),(ArrayList<String>)refundOrderVO.getImgs_url());

    }

    /**
     * Click handlers that take the clicked view and submit the audit as passed (true) or rejected
     * (false) through updateData.
     */
    public void passAction(View view){
        updateData(true);
    }

    public void unPassAction(View view){
        updateData(false);
    }


    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_refund_manager_status_dshtk);
    }


}
