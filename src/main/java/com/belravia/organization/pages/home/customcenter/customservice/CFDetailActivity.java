/*
 * Shows one service item's details in a header plus a two-page ViewPager, fetched by the id of the
 * ServiceVO passed in the intent. Page 0 renders the item's HTML description in a WebView, and
 * page 1 is a paged list of its purchase records. onCreate reads the extras, initUI builds both
 * pages and starts the history load at once, and loadDatas fetches the detail that resetUI writes
 * into the header and the WebView. toBuyAction later reads the fetched ServiceVO, while the
 * history rows and history requests use the ServiceVO from the intent. The title is chosen from
 * the engName extra.
 */
package com.belravia.organization.pages.home.customcenter.customservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belravia.baselibs.adapter.PageAdapter;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.views.MyPullToRefreshSwipeMenuListView;
import com.belravia.baselibs.views.PageManager;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.storage.vo.customcenter.FunBuyHistoryVO;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.belravia.organization.storage.vo.customcenter.ServicesType;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class CFDetailActivity extends OrganizationBaseActivity {
    private View cfdetailcontentview;
    private ImageView logImageview;
    private TextView nameview;
    private TextView desview;
    private TextView jlview;
    private TextView numview;
    private TextView jjview;
    private ScrollView jsPageView;
    /**
     * Second pager page; it starts fetching purchase history as soon as initUI builds it,
     * separately from the detail request.
     */
    private MyBrandPullToRefreshSwipeMenuListView gmjlListView;

    private ViewPager viewPager;
    private TextView jsView;
    private View jsLineView;
    private TextView gmjlView;
    private View gmjlLineView;

    /**
     * Item passed in by the caller; its id keys both the detail request and the purchase history,
     * and its name labels every history row.
     */
    private ServiceVO parentServiceVO;
    /**
     * Detail returned by the server; it stays null until loadDatas succeeds, and until then
     * toBuyAction does nothing and resetUI writes nothing.
     */
    private ServiceVO serviceVO;
    private String engName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are already set if anything run
        // during the base class setup reads them. The intent must carry a ServiceVO under
        // "servicesVO", because both requests read its id.
        engName = getIntent().getStringExtra("engName");
        parentServiceVO = (ServiceVO) getIntent().getSerializableExtra("servicesVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfdetail);
        initUI();
        loadDatas();
    }

    private void initUI() {
        cfdetailcontentview = findViewById(R.id.cfdetail_content_view);
        logImageview = findViewById(R.id.cfdetail_icon_view);
        nameview = findViewById(R.id.cfdetail_name_view);
        desview = findViewById(R.id.cfdetail_des_view);
        jlview = findViewById(R.id.cfdetail_jl_num_view);
        numview = findViewById(R.id.cfdetail_count_view);
        jjview = findViewById(R.id.jj_cfdetail_des_view);

        jsView = findViewById(R.id.dzf_view);
        jsLineView = findViewById(R.id.dzf_line_view);
        gmjlView = findViewById(R.id.ygm_view);
        gmjlLineView = findViewById(R.id.ygm_line_view);
        viewPager = findViewById(R.id.services_page_view);

        List<ViewGroup> listviews = new ArrayList<>();
        // Inflated without a parent because the pager adapter attaches it later; resetUI looks up
        // the WebView inside this page.
        jsPageView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.activity_cfdetail_js, null);
        gmjlListView = new MyBrandPullToRefreshSwipeMenuListView(this);
        // The first page request starts right here, before the view is added to the pager.
        gmjlListView.firstLoad();

        listviews.add(jsPageView);
        listviews.add(gmjlListView);

        // Page order matters: index 0 is the description and index 1 the history, matching the tab
        // colouring below and changeSelectedAction.
        ServiceViewPagerAdapter serviceViewPagerAdapter = new ServiceViewPagerAdapter(listviews);
        viewPager.setAdapter(serviceViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the theme colour for text and underline; the other gets
                // the secondary text colour and a transparent underline.
                if (position == 0) {
                    jsView.setTextColor(getSysColor(R.color.theme_main_background_color));
                    jsLineView.setBackgroundColor(getSysColor(R.color.theme_main_background_color));

                    gmjlView.setTextColor(getSysColor(R.color.default_second_text_color));
                    gmjlLineView.setBackgroundColor(getSysColor(R.color.theme_transparent_style));
                } else if (position == 1) {
                    jsView.setTextColor(getSysColor(R.color.default_second_text_color));
                    jsLineView.setBackgroundColor(getSysColor(R.color.theme_transparent_style));

                    gmjlView.setTextColor(getSysColor(R.color.theme_main_background_color));
                    gmjlLineView.setBackgroundColor(getSysColor(R.color.theme_main_background_color));
                }
            }
        });
    }

    /**
     * Tab header click handler: dzf_content_view goes to page 0 and yzf_content_view to page 1,
     * and the page change listener then recolours the tabs.
     */
    public void changeSelectedAction(View view) {
        if (view.getId() == R.id.dzf_content_view) {
            viewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.yzf_content_view) {
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * The loading view shown here is hidden on either outcome, but the content view is revealed
     * only on success, so after a failure it stays as the layout left it.
     */
    private void loadDatas() {
        showLoadingView();
        CustomCenterServers customCenterServers = new CustomCenterServers();
        customCenterServers.findGoodDetailById(parentServiceVO.getId(), new HttpCallBack<ServiceVO>() {
            @Override
            public void onSuccess(ServiceVO data) {
                hindLoadingView();
                serviceVO = data;
                resetUI();
                cfdetailcontentview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    private void resetUI() {
        if (serviceVO != null) {
            BaseApplication.application.getDisplayImageOptions(serviceVO.getGood_img(), logImageview);
            nameview.setText(serviceVO.getGood_name());
            desview.setText(serviceVO.getAdvert());
            jjview.setText(serviceVO.getGood_intro());
            // intValue drops any fraction of the count, and the unit string is appended directly
            // after the number with no space.
            jlview.setText("购买记录:" + serviceVO.getCounts().intValue() + serviceVO.getUnit());

            List<ServiceVO.Pro> pros = serviceVO.getProlist();
            // Only the first Pro's new price is shown; with a null or empty list the price falls
            // back to 0.
            if (pros != null && pros.size() > 0) {
                numview.setText(pros.get(0).getNew_price() + " U币");
            } else {
                numview.setText(0 + " U币");
            }

            // The WebView inside the description page, not the header TextView desview.
            WebView desWebView = jsPageView.findViewById(R.id.cfdetail_des_view);
            // The cache is cleared before loading so resources cached from earlier content are not
            // reused.
            desWebView.clearCache(true);
            WebSettings settings = desWebView.getSettings();
            // Single-column layout, together with a wide viewport and overview mode, makes the
            // HTML fit the WebView's width.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            desWebView.loadDataWithBaseURL(null, serviceVO.getGood_desc(), "text/html", "utf-8", null);
        }
    }


    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected String titleMessage() {
        // FUNCTION's engName gives the function title and SERVER's gives the server title; any
        // other value, including a missing extra (null), falls back to the function title.
        return ServicesType.FUNCTION.getEngName().equals(engName)
                ? this.getResString(R.string.activity_dzzx_function_detail_title)
                : ServicesType.SERVER.getEngName().equals(engName)
                ? this.getResString(R.string.activity_dzzx_server_detail_title)
                : this.getResString(R.string.activity_dzzx_function_detail_title);
    }

    public void callPhoneAction(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Ignored until the detail request has succeeded. It passes the fetched detail, not the
     * intent's item, plus the same engName to the purchase screen.
     */
    public void toBuyAction(View view) {
        if (serviceVO != null) {
            Intent intent = new Intent(this, BuyCFActivity.class);
            intent.putExtra("servicesVO", serviceVO);
            intent.putExtra("engName", engName);
            this.startActivity(intent);
        }
    }

    /**
     * Binds one purchase record per row, using a holder cached in the row's tag so recycled rows
     * skip the findViewById calls.
     */
    class BuyHistoryAdapter extends PageAdapter<FunBuyHistoryVO> {

        public BuyHistoryAdapter(BaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_cfdetail_history_list_item, null);
                viewHolder.nameView = convertView.findViewById(R.id.name_view);
                viewHolder.numView = convertView.findViewById(R.id.num_view);
                viewHolder.companyNameView = convertView.findViewById(R.id.company_name_view);
                viewHolder.payTimeView = convertView.findViewById(R.id.buy_time_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FunBuyHistoryVO funBuyHistory = datas.get(position);
            // Every row shows the same name, taken from the intent's item rather than from the
            // record.
            viewHolder.nameView.setText(parentServiceVO.getGood_name());
            viewHolder.numView.setText("数量:" + funBuyHistory.getProperty_count() + funBuyHistory.getUnit());
            viewHolder.companyNameView.setText(funBuyHistory.getAgency_name());
            String time = funBuyHistory.getCreate_time();
            // Keeps at most the first 10 characters: a 19-character timestamp is cut to its first
            // 10, and shorter strings are shown whole.
            if (time.length() > 10) time = time.substring(0, 10);
            viewHolder.payTimeView.setText(time);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView numView;
            TextView companyNameView;
            TextView payTimeView;
        }
    }


    /**
     * Serves a fixed list of prebuilt pages, and each view is its own page key, which is why
     * isViewFromObject compares identity.
     */
    public class ServiceViewPagerAdapter extends PagerAdapter {

        private List<? extends ViewGroup> viewList;

        public ServiceViewPagerAdapter(List<? extends ViewGroup> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is added each time, so it must have no parent here; destroyItem
            // removes it before the pager can add it again.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * List page that owns its PageManager, which binds this list to a BuyHistoryAdapter and asks
     * getDatas for each page.
     */
    public class MyBrandPullToRefreshSwipeMenuListView extends MyPullToRefreshSwipeMenuListView {
        private PageManager pageManager = new PageManager();

        public MyBrandPullToRefreshSwipeMenuListView(Context context) {
            super(context);
            this.setBackground(CFDetailActivity.this.getSysDrawable(R.color.default_line_color));
            this.setDivider(null);
            pageManager.createPageManager(CFDetailActivity.this, this, new BuyHistoryAdapter(CFDetailActivity.this), new PageManager.CallServer() {
                @Override
                public void getDatas(int pageIndex, final HttpCallBack callback) {
                    CustomCenterServers customCenterServers = new CustomCenterServers();
                    customCenterServers.getGoodLogList(pageIndex,parentServiceVO.getId(), new HttpCallBack<BasePage<FunBuyHistoryVO>>() {
                        @Override
                        public void onSuccess(BasePage<FunBuyHistoryVO> data) {
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFail(String msg) {
                            callback.onFail(msg);
                        }
                    });
                }
            });
        }

        public PageManager getPageManager() {
            return pageManager;
        }

        /**
         * Delegates the initial load to the PageManager.
         */
        @Override
        public void firstLoad() {
            pageManager.loadData();
        }
    }
}
