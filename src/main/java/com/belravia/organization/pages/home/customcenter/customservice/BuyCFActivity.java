/*
 * Lets the user pick an option for a service or function item, see its prices and validity dates,
 * and place an order that opens the U币 payment page. onCreate reads the item and its type from the
 * intent. initUI then either draws the item at once or fetches its detail first, and resetUI fills
 * the views and builds the option grid (creategroupview) and the cycle row (createzqview). Clicks
 * on options, on the current/next-month choice and on the auto-renew switch update shared fields
 * (numselectedVO, selectedPro, effectTime, isauto, isNextMonthFlag), which resetTime and
 * toCommintAction then read. An option can be chosen only if its count is above the larger of the
 * item's current or default value for the chosen month.
 */
package com.belravia.organization.pages.home.customcenter.customservice;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DateUtil;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.belravia.organization.storage.vo.customcenter.ServicesType;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the views found in initUI and the selection state; engName decides which sections and
 * labels are shown.
 */
public class BuyCFActivity extends OrganizationBaseActivity {
    private View parentview;
    private ImageView iconview;
    private TextView nameview;
    private TextView advdesview;
    private TextView introview;
    private TextView countview;
    private TextView oldpriceview;
    private TextView ycsview;
    private TextView needpayview;

    private LinearLayout allZQContentView;
    private LinearLayout numcontentview;
    private LinearLayout zqcontentview;

    private TextView autoComputTitleView;

    private ImageView cyselectedview;
    private ImageView dyselectedview;
    private ImageView isautoImageview;

    private LinearLayout autoPayContentView;

    private View usecontentdes;
    private TextView desitemview;

    private TextView timeview;

    /**
     * Compared against the engName of ServicesType.FUNCTION and ServicesType.SERVER; any other
     * value changes no section visibility and leaves option labels empty.
     */
    private String engName;
    /**
     * Replaced by the response in loadDatas when a detail fetch is requested.
     */
    private ServiceVO serviceVO;

    /**
     * Highlighted option in the number grid; it stays null when no option qualifies, and then
     * option clicks and submit only show a toast.
     */
    private ViewHolder numselectedview;
    private ViewHolder zqselectedview;
    private ServiceVO.Pro numselectedVO;
    private ServiceVO.Pro zqselectedVO;
    /**
     * Last option the user clicked; unlike numselectedVO it is not cleared by creategroupview, so
     * getSelectedMax can preselect it again after a rebuild.
     */
    private ServiceVO.Pro selectedPro;

    /**
     * Mirrored in the tag of isautoImageview; 2 is set together with the on image and 1 with the
     * off image, and the value is sent with the order.
     */
    private Integer isauto = 1;
    /**
     * 2 means the current month and 1 means next month; selectedDataTypeAction sets it and the
     * order sends it.
     */
    private Integer effectTime = 2;
    private boolean isloaddetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate and setContentView so they are ready when
        // initUI runs.
        engName = getIntent().getStringExtra("engName");
        isloaddetail = getIntent().getBooleanExtra("isloaddetail", false);
        serviceVO = (ServiceVO) getIntent().getSerializableExtra("servicesVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_cf);
        initUI();
    }

    private void loadDatas(){
        showLoadingView();
        // Only reached from initUI when serviceVO is non-null, since its id is needed; a failed or
        // null response just hides the loading view and keeps the old data.
        new CustomCenterServers().findGoodDetailById( serviceVO.getId(), new HttpCallBack<ServiceVO>() {
            @Override
            public void onSuccess(ServiceVO data) {
                hindLoadingView();
                if(null != data){
                    serviceVO = data;
                    //加载并赋值数据
                    resetUI();
                    // The parent view is made visible only here and in initUI's direct path, so a
                    // failed fetch leaves it as the layout sets it.
                    parentview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    private void initUI(){
        parentview = findViewById(R.id.activity_buy_cf);
        // 图标
        iconview = findViewById(R.id.devtail_iamge_view);
        // 名称
        nameview = findViewById(R.id.name_view);
        // 描述
        advdesview = findViewById(R.id.adv_des_view);
        // 具体介绍
        introview = findViewById(R.id.des_view);
        // 价格
        countview = findViewById(R.id.now_price_view);
        // 原价格
        oldpriceview = findViewById(R.id.old_price_view);
        // 已销售
        ycsview = findViewById(R.id.count_view);
        // 预交费价格
        needpayview = findViewById(R.id.ub_count_view);

        allZQContentView = findViewById(R.id.zq_all_content_view);
        numcontentview = findViewById(R.id.select_num_content_view);
        zqcontentview = findViewById(R.id.zq_content_view);

        autoComputTitleView = findViewById(R.id.auto_comput_title_view);
        //次月选中的图标
        cyselectedview = findViewById(R.id.cy_selected_view);
        //当月选中的图标
        dyselectedview = findViewById(R.id.dy_selected_view);
        //是否自动续费的开关
        isautoImageview = findViewById(R.id.is_on_view);


        autoPayContentView = findViewById(R.id.zdxf_content_view);

        usecontentdes = findViewById(R.id.use_content_des_view);

        desitemview =findViewById(R.id.des_item_view);

        timeview = findViewById(R.id.time_start_ent_view);
        // The starting text matches the default state: current month (effectTime 2) and no option
        // chosen yet.
        timeview.setText("该功能生效时间"+ DateUtil.format(new Date(),"yyyy-MM-dd") +"， 到期时间为"+ DateUtil.getMonthLastDay());

        // Seeds the tag so the first switchAction tap reads 1, shows the on image and moves isauto
        // to 2.
        isautoImageview.setTag(isauto);
        if(null != serviceVO){
            if(isloaddetail){
                loadDatas();
            }else{
                //加载并赋值数据
                resetUI();
                parentview.setVisibility(View.VISIBLE);
            }
        }

        // Function items show the cycle row, auto-renew and usage sections; server items hide
        // them, and the grid title changes to match.
        if(engName.equals(ServicesType.FUNCTION.getEngName())){
            allZQContentView.setVisibility(View.VISIBLE);
            autoPayContentView.setVisibility(View.VISIBLE);
            autoComputTitleView.setText("选择数量");
            usecontentdes.setVisibility(View.VISIBLE);
        }else if(engName.equals(ServicesType.SERVER.getEngName())){
            allZQContentView.setVisibility(View.GONE);
            autoPayContentView.setVisibility(View.GONE);
            autoComputTitleView.setText("选择周期");
            usecontentdes.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the larger value, with ties giving defaultcount; for example count 3 and default 5
     * give 5.
     */
    private int getmax(Integer count, Integer defaultcount){
        return count > defaultcount ? count : defaultcount;
    }

    /**
     * Raises the threshold just under the user's last pick so that pick wins the preselection; for
     * example oldmax 5 and a picked count 10 give 9.99, so counts 5 and 8 are skipped and 10 is
     * preselected.
     */
    private double getSelectedMax(int oldmax){
        double max = oldmax;
        if(null != selectedPro){
            if(max <= selectedPro.getCount()){
                max = selectedPro.getCount() - 0.01d;
            }
        }
        return max;
    }

    private void resetUI(){
        //图标
        BaseApplication.application.getDisplayImageOptions(serviceVO.getGood_img(), iconview);
        //名称
        nameview.setText(serviceVO.getGood_name());
        // Shows the current amount for this month, as the larger of count_value and the default
        // value, followed by the unit.
        desitemview.setText(serviceVO.getGood_name()+"  "+ getmax(serviceVO.getCount_value(),serviceVO.getDefault_value())+ serviceVO.getUnit());
        //描述
        advdesview.setText(serviceVO.getAdvert());
        //具体描述
        introview.setText(serviceVO.getGood_intro());
        List<ServiceVO.Pro> pros = serviceVO.getProlist();
        // The first item sets the initial prices, until creategroupview shows those of the item it
        // preselects; with a null or empty list the price views keep their layout text.
        if(null != pros && pros.size() > 0 ){
            ServiceVO.Pro pro = pros.get(0);
            //原价格
            oldpriceview.setText("原价："+pro.getOld_price()+" U币");
            oldpriceview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //预交费价格
            needpayview.setText(pro.getNew_price()+" U币");
            //现价格
            countview.setText(pro.getNew_price()+" U币");
        }
        //已售
        ycsview.setText("已售："+ TextUtils.getText(serviceVO.getCounts()+""));

        // Both grids are rebuilt from scratch, and creategroupview may overwrite the prices just
        // set with those of the option it preselects.
        creategroupview();
        createzqview();
    }

    public void switchAction(View view){
        // When next month already has a value, taps work only while next month is selected;
        // switching back to the current month forces the switch off.
        if(serviceVO.getNextMoth_value().intValue() <= 0 || isNextMonthFlag){
            Object object = isautoImageview.getTag();
            if(null != object){
                if(object instanceof Integer){
                    Integer auto = (Integer) object;
                    if(auto.intValue() == 1){
                        isautoImageview.setImageDrawable(getSysDrawable(R.drawable.svg_switch_on));
                        isauto = 2;
                        isautoImageview.setTag(isauto);
                    }else{
                        isautoImageview.setImageDrawable(getSysDrawable(R.drawable.svg_switch_off));
                        isauto = 1;
                        isautoImageview.setTag(isauto);
                    }
                }
            }
        }
    }

    /**
     * True after next month is chosen; switchAction, creategroupview and resetTime all branch on
     * it.
     */
    private boolean isNextMonthFlag = false;

    /**
     * 选择数据的类型 ：次月 、当月
     * @param view
     */
    public void selectedDataTypeAction(View view){
        // Next month: the grid threshold uses nextMoth_value and effectTime becomes 1.
        if(view.getId() == R.id.cy_content_selected_view){//次月
            isNextMonthFlag = true;
            cyselectedview.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
            dyselectedview.setImageDrawable(getSysDrawable(R.mipmap.choice_1));
            effectTime = 1;
            // resetTime at the end of this method rewrites this text; for function items the
            // result is the same.
            timeview.setText("该功能生效时间"+ DateUtil.getNextMonthFirstDay() +"， 到期时间为"+ DateUtil.getNextMonthLastDay());
            desitemview.setText(serviceVO.getGood_name()+"  "+ getmax(serviceVO.getNextMoth_value(),serviceVO.getDefault_value())+ serviceVO.getUnit());
            // The rebuild clears numselectedVO and picks a new default against the next-month
            // amount before resetTime reads it.
            creategroupview();
        }else if(view.getId() == R.id.dy_content_selected_view){//当月
            isNextMonthFlag = false;
            cyselectedview.setImageDrawable(getSysDrawable(R.mipmap.choice_1));
            dyselectedview.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
            effectTime = 2;
            timeview.setText("该功能生效时间"+ DateUtil.format(new Date(),"yyyy-MM-dd") +"， 到期时间为"+ DateUtil.getMonthLastDay());
            desitemview.setText(serviceVO.getGood_name()+"  "+ getmax(serviceVO.getCount_value(),serviceVO.getDefault_value())+ serviceVO.getUnit());
            creategroupview();
            //下月已有数据时，自动续费开关恢复为关闭
            if(serviceVO.getNextMoth_value().intValue() > 0){
                isautoImageview.setImageDrawable(getSysDrawable(R.drawable.svg_switch_off));
                isauto = 1;
                isautoImageview.setTag(isauto);
            }
        }
        // Runs last so the end date uses the option creategroupview just preselected.
        resetTime();
    }

    /**
     * For server items the option count goes into the end date, defaulting to 1 when nothing is
     * selected; with count 3 it calls getMonthLastDay(3) for the current month and
     * getMonthLastDay(4) when starting next month. Function items use fixed month-end dates.
     */
    private void resetTime(){
        if(isNextMonthFlag){
            //当为下月
            if(ServicesType.SERVER.getEngName().equals(engName)){
                int count = 1;
                if(null != numselectedVO){
                    count = numselectedVO.getCount();
                }
                timeview.setText("该功能生效时间"+ DateUtil.getNextMonthFirstDay() +"， 到期时间为"+ DateUtil.getMonthLastDay(count +1));
            }else{
                timeview.setText("该功能生效时间"+ DateUtil.getNextMonthFirstDay() +"， 到期时间为"+ DateUtil.getNextMonthLastDay());
            }
        }else{
            //当为本月
            if(ServicesType.SERVER.getEngName().equals(engName)){
                int count = 1;
                if(null != numselectedVO){
                    count = numselectedVO.getCount();
                }
                timeview.setText("该功能生效时间"+ DateUtil.format(new Date(),"yyyy-MM-dd") +"， 到期时间为"+ DateUtil.getMonthLastDay(count));
            }else{
                timeview.setText("该功能生效时间"+ DateUtil.format(new Date(),"yyyy-MM-dd") +"， 到期时间为"+ DateUtil.getMonthLastDay());
            }
        }
    }

    private void creategroupview(){
        // The holder and numselectedVO are cleared so the loop below picks a fresh default.
        numselectedview = null;
        numselectedVO = null;
        numcontentview.removeAllViews();
        // Options are laid out five per row.
        int colnum = 5;
        List<ServiceVO.Pro> pros = serviceVO.getProlist();
        if(null != pros && pros.size() > 0){

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this, 30));

            int marginlr = DensityUtil.dip2px(this, 9);
            // Splits the screen width, minus 40dp and four 9dp gaps, into five columns using
            // integer division; for example 1080px at density 3 gives (1080 - 120 - 108) / 5 =
            // 170px.
            int width = ((getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(this,40)) - (marginlr * (colnum - 1))) / colnum;

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout
                    .LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout linearLayout = null;
            int i = 0;
            for (final ServiceVO.Pro pro :pros){
                // Starts a new row at indexes 0, 5, 10 and so on.
                if(i%(colnum) == 0 ){
                    if(i != 0){
                        // The first row already holds the original params object, so the 10dp top
                        // margin goes on a copy to keep the first row flush.
                        layoutParams = new LinearLayout.LayoutParams(layoutParams);
                        layoutParams.setMargins(0,DensityUtil.dip2px(this, 10),0,0);
                    }
                    linearLayout = new LinearLayout(this);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    numcontentview.addView(linearLayout,layoutParams);
                }

                final LinearLayout contentItem = new LinearLayout(this);
                contentItem.setGravity(Gravity.CENTER);

                final TextView textView = new TextView(this);
                //当为工具的时候需要加上 单位
                if(ServicesType.FUNCTION.getEngName().equals(engName)){
                    textView.setText(pro.getCount()+" "+ serviceVO.getUnit());
                }else if(ServicesType.SERVER.getEngName().equals(engName)){
                    textView.setText(TextUtils.getText(pro.getName()));
                }
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(13.0f);

                // dqnum is the amount already held for the chosen month; options at or below it
                // are shown in the normal style and are refused on click.
                int newdqnum;
                if(isNextMonthFlag){
                    newdqnum = getmax(serviceVO.getNextMoth_value(),serviceVO.getDefault_value());
                }else{
                    newdqnum = getmax(serviceVO.getCount_value(),serviceVO.getDefault_value());
                }
                final int dqnum = newdqnum;
                double nnum = getSelectedMax(dqnum);
                // 默认选择符合条件的
                if(nnum < pro.getCount() && null == numselectedview){
                    contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_selected));
                    textView.setTextColor(getSysColor(R.color.white));

                    numselectedview = new ViewHolder();
                    numselectedview.contentItem = contentItem;
                    numselectedview.textView = textView;
                    numselectedVO = pro;
                    countview.setText(pro.getNew_price()+" U币");
                    oldpriceview.setText("原价："+pro.getOld_price()+" U币");
                    needpayview.setText(pro.getNew_price()+" U币");
                }else{
                    contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_normal));
                    textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                }

                // A tap on an option that is not selected moves the highlight and prices to it if
                // its count exceeds dqnum; a tap on the selected option does nothing.
                contentItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null == numselectedview){
                            toastMessage("选择数据不能小于等于当前数!");
                        }else if(numselectedview.contentItem != contentItem){
                            if(pro.getCount() <= dqnum){
                                toastMessage("选择数据不能小于等于当前数!");
                            }else{
                                contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_selected));
                                textView.setTextColor(getSysColor(R.color.white));
                                countview.setText(pro.getNew_price()+" U币");
                                oldpriceview.setText("原价："+pro.getOld_price()+" U币");
                                needpayview.setText(pro.getNew_price()+" U币");
                                //把原来选中的给取消掉
                                if(null != numselectedview){
                                    numselectedview.contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_normal));
                                    numselectedview.textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));

                                    // The same holder object is reused and repointed, so later
                                    // taps compare against the newly selected item.
                                    numselectedview.contentItem = contentItem;
                                    numselectedview.textView = textView;
                                }
                                numselectedVO = pro;
                                // Recorded so that later rebuilds of the grid preselect this
                                // option again.
                                selectedPro = pro;
                                // Server items show an end date that depends on the chosen count,
                                // so the date text is refreshed here.
                                resetTime();

                            }

                        }
                    }
                });
                contentItem.addView(textView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemLayoutParams);
                // Every item except the very last in the list gets a right gap, including items
                // that end a row.
                if(i != (pros.size() - 1)){
                    params.setMargins(0,0,marginlr,0);
                }
                linearLayout.addView(contentItem,params);
                i++;
            }
        }
    }

    private void createzqview(){
        // The cycle row always holds one hard-coded option; the label shows its count followed by
        // 个月.
        zqcontentview.removeAllViews();
        int colnum = 5;
        List<ServiceVO.Pro> pros = new ArrayList<>();
        pros.add(new ServiceVO.Pro("", "", 1,1,1,""));
        if(null != pros && pros.size() > 0){

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this, 30));

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout
                    .LayoutParams(DensityUtil.dip2px(this, 56), LinearLayout.LayoutParams.MATCH_PARENT);

            int marginlr = DensityUtil.dip2px(this, 5);
            LinearLayout linearLayout = null;
            int i = 0;
            for (final ServiceVO.Pro pro :pros){
                if(i%(colnum) == 0){
                    linearLayout = new LinearLayout(this);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    zqcontentview.addView(linearLayout,layoutParams);
                }

                final LinearLayout contentItem = new LinearLayout(this);
                contentItem.setGravity(Gravity.CENTER);

                final TextView textView = new TextView(this);
                textView.setText(pro.getCount()+" 个月");
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(13.0f);

                // The first option is selected by default, so zqselectedVO is set whenever this
                // row is built.
                if(i == 0){
                    contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_selected));
                    textView.setTextColor(getSysColor(R.color.white));

                    zqselectedview = new ViewHolder();
                    zqselectedview.contentItem = contentItem;
                    zqselectedview.textView = textView;
                    zqselectedVO = pro;
                }else{
                    contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_normal));
                    textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                }

                contentItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With a single option the tapped item is always the selected one, so this
                        // branch does not run.
                        if(zqselectedview.contentItem != contentItem){
                            contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_selected));
                            textView.setTextColor(getSysColor(R.color.white));

                            //把原来选中的给取消掉
                            if(null != zqselectedview){
                                zqselectedview.contentItem.setBackground(getSysDrawable(R.drawable.corner_property_item_new_normal));
                                zqselectedview.textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));

                                zqselectedview.contentItem = contentItem;
                                zqselectedview.textView = textView;
                            }
                            zqselectedVO = pro;
                        }
                    }
                });
                contentItem.addView(textView);
                // The margin is set on the shared itemLayoutParams object, not on a copy.
                if(i != (pros.size() - 1)){
                    itemLayoutParams.setMargins(0,0,marginlr,0);
                }
                // Each item is added to the row created at the last index divisible by five.
                linearLayout.addView(contentItem,itemLayoutParams);
                i++;
            }
        }
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_dzzx_function_buy_title);
    }

    /**
     * Checks run in order: no qualifying option, then missing item, then a missing number or cycle
     * choice; only after all pass is the order sent.
     */
    public void toCommintAction(View view){
        if(null == numselectedview){
            toastMessage("选择数据不能小于等于当前数!");
        }else{
            if(null == serviceVO){
                return;
            }
            if(null == numselectedVO || null == zqselectedVO){
                toastMessage(getResString(R.string.activity_dzzx_function_buy_num_toast));
            }else{
                showLoadingView();
                // Sends the type, the item id, the chosen option's count and new price, the month
                // choice and the auto-renew flag; zqselectedVO is only checked for null and is not
                // sent.
                new CustomCenterServers().addGoodOrder(engName,
                        serviceVO.getId(),
                        numselectedVO.getCount(),
                        effectTime,
                        isauto,
                        numselectedVO.getNew_price(), new HttpCallBack<ServiceVO>() {
                    @Override
                    public void onSuccess(ServiceVO data) {
                        hindLoadingView();
                        // The returned data is passed under the key "serviceVO" to the payment
                        // page; failure only hides the loading view.
                        Intent intent = new Intent(BuyCFActivity.this,PayWithUBActivity.class);
                        intent.putExtra("engName",engName);
                        intent.putExtra("serviceVO",data);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(String msg) {
                        hindLoadingView();
                    }
                });
            }
        }
    }

    /**
     * Pairs an item's container and label so the selection highlight can be moved off the old item
     * in a single step.
     */
    class ViewHolder{
        LinearLayout contentItem;
        TextView textView;
    }
}
