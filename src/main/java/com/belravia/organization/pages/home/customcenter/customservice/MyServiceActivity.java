/*
 * Lists the user's service orders on two ViewPager pages. Page 0 (isPay true) requests orders with
 * pay status "1" and gives each row a pay button; page 1 (isPay false) requests status "2" and
 * lets rows on auto-renew cancel it. Each page is a pull-to-refresh list whose PageManager drives
 * paging through getDatas, and both lists start loading in initUI. The selectedIndex extra picks
 * the opening page. When the toHome extra is true, both the title-bar back action and the hardware
 * back key bring up HomeActivity on a chosen tab instead of simply finishing this screen.
 */
package com.belravia.organization.pages.home.customcenter.customservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.adapter.PageAdapter;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.MyPullToRefreshSwipeMenuListView;
import com.belravia.baselibs.views.PageManager;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends OrganizationBaseActivity {

    /**
     * Page 0: orders with pay status 1, shown with pay buttons.
     */
    private MyBrandPullToRefreshSwipeMenuListView dzfListView;
    /**
     * Page 1: orders with pay status 2, shown with cancel auto-renew buttons where they apply.
     */
    private MyBrandPullToRefreshSwipeMenuListView yzfListView;

    private ViewPager viewPager;
    private TextView dzfView;
    private View dzfLineView;
    private TextView yzfView;
    private View yzfLineView;
    /**
     * Set from the "toHome" extra; it switches both back paths to returning to HomeActivity.
     */
    private boolean toHome;
    /**
     * Opening page from the "selectedIndex" extra, default 0; with two pages it should be 0 or 1.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so both fields already hold their values during
        // the base class setup.
        toHome = getIntent().getBooleanExtra("toHome", false);
        selectedIndex= getIntent().getIntExtra("selectedIndex",0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        initUI();
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    private void initUI() {
        dzfView = findViewById(R.id.dzf_view);
        dzfLineView = findViewById(R.id.dzf_line_view);
        yzfView = findViewById(R.id.ygm_view);
        yzfLineView = findViewById(R.id.ygm_line_view);
        viewPager = findViewById(R.id.services_page_view);

        List<ListView> listviews = new ArrayList<>();
        // Each list starts its first request right away, so both tabs load on creation whichever
        // one is shown.
        dzfListView = new MyBrandPullToRefreshSwipeMenuListView(this, true);
        dzfListView.firstLoad();
        yzfListView = new MyBrandPullToRefreshSwipeMenuListView(this, false);
        yzfListView.firstLoad();

        listviews.add(dzfListView);
        listviews.add(yzfListView);

        ServiceViewPagerAdapter serviceViewPagerAdapter = new ServiceViewPagerAdapter(listviews);
        viewPager.setAdapter(serviceViewPagerAdapter);
        // The selected tab gets the theme colour for text and underline; the other gets the
        // secondary text colour and a transparent underline.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    dzfView.setTextColor(getSysColor(R.color.theme_main_background_color));
                    dzfLineView.setBackgroundColor(getSysColor(R.color.theme_main_background_color));

                    yzfView.setTextColor(getSysColor(R.color.default_second_text_color));
                    yzfLineView.setBackgroundColor(getSysColor(R.color.theme_transparent_style));
                } else if (position == 1) {
                    dzfView.setTextColor(getSysColor(R.color.default_second_text_color));
                    dzfLineView.setBackgroundColor(getSysColor(R.color.theme_transparent_style));

                    yzfView.setTextColor(getSysColor(R.color.theme_main_background_color));
                    yzfLineView.setBackgroundColor(getSysColor(R.color.theme_main_background_color));
                }
            }
        });
        // Set after the listener is attached so that opening on page 1 recolours the tabs; with 0
        // the pager is already on that page and the layout's initial colours stand.
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Tab header click handler mapping dzf_content_view to page 0 and yzf_content_view to page 1.
     */
    public void changeSelectedAction(View view) {
        if (view.getId() == R.id.dzf_content_view) {
            viewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.yzf_content_view) {
            viewPager.setCurrentItem(1);
        }
    }


    @Override
    protected String titleMessage() {
        return this.getResString(R.string.activity_dzzx_my_function_title);
    }

    /**
     * Returns false; callBack below ends the screen itself, either by finishing or by jumping
     * home.
     */
    @Override
    protected boolean callBackFinish() {
        return false;
    }

    @Override
    protected void callBack() {
        // After the base handling, with toHome the live HomeActivity, if any, is switched to its
        // item_dzzx tab. HomeActivity is then started by its action with CLEAR_TOP, so activities
        // above an existing instance in the task are closed. Without toHome this screen simply
        // finishes.
        super.callBack();
        if (toHome) {
            HomeActivity activity = BaseApplication.application.getActivity(HomeActivity.class);
            if (activity != null) activity.setSelectedIndex(R.id.item_dzzx);
            Intent intent = new Intent("com.belravia.organization.pages.HomeActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press (repeat count 0) is taken over, and only when toHome is set.
        // It repeats callBack's home jump and returns true to consume the key; anything else,
        // including repeats while back is held, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && toHome) {
            HomeActivity activity = BaseApplication.application.getActivity(HomeActivity.class);
            if (activity != null) activity.setSelectedIndex(R.id.item_dzzx);
            Intent intent = new Intent("com.belravia.organization.pages.HomeActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Pager adapter over the two prebuilt lists. Each list is its own page key, so
     * isViewFromObject is an identity check and the same instance is re-added whenever its page is
     * created again.
     */
    public class ServiceViewPagerAdapter extends PagerAdapter {

        private List<ListView> viewList;

        public ServiceViewPagerAdapter(List<ListView> viewList) {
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
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Binds one order per row, with row views cached in a ViewHolder in the tag; isPay chooses
     * between a pay button and a cancel auto-renew button.
     */
    class MyFunAdpter extends PageAdapter<ServiceVO> {
        private boolean isPay;

        public MyFunAdpter(BaseActivity context, boolean isPay) {
            super(context);
            this.isPay = isPay;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_my_fun_list_item, null);
                viewHolder.iconView = convertView.findViewById(R.id.icon_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_view);
                viewHolder.numView = convertView.findViewById(R.id.num_view);
                viewHolder.entTimeView = convertView.findViewById(R.id.end_time_view);
                viewHolder.payTypeView = convertView.findViewById(R.id.pay_type_view);
                viewHolder.countView = convertView.findViewById(R.id.count_view);
                viewHolder.payView = convertView.findViewById(R.id.pay_view);
                viewHolder.cannelauto = convertView.findViewById(R.id.cannel_auto_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listeners created below act on this row's order. Listeners are
            // set anew on each bind, so a recycled row never keeps an earlier order's action.
            final ServiceVO servicesvo = datas.get(position);
            BaseApplication.application.getDisplayImageOptions(servicesvo.getGood_img(), viewHolder.iconView);
            viewHolder.nameView.setText(servicesvo.getGood_name());
            viewHolder.numView.setText("数量:" + TextUtils.getText(servicesvo.getCount() + "") + " " + servicesvo.getUnit());
            viewHolder.entTimeView.setText("到期时间:" + servicesvo.getExpire_time());
            // A renew value of 2 selects the auto-renew label; any other value, including the -1
            // set after cancelling, keeps the default label.
            String typemsg = "到期不自动续费";
            if (servicesvo.getRenew().intValue() == 2) typemsg = "到期自动续费";
            viewHolder.payTypeView.setText("续费方式:" + typemsg);
            // "func" orders show the renewal line and "ser" orders hide it.
            if ("func".equals(servicesvo.getGood_type())) {
                viewHolder.payTypeView.setVisibility(View.VISIBLE);
            } else if ("ser".equals(servicesvo.getGood_type())) {
                viewHolder.payTypeView.setVisibility(View.GONE);
            }
            // Quantity is shown as a whole number of U币, because intValue drops any fraction.
            viewHolder.countView.setText(servicesvo.getQuantity().intValue() + " U币");
            // Pay tab: the cancel button is hidden, and the pay button opens PayWithUBActivity
            // with this order under the "serviceVO" key.
            if (isPay) {
                viewHolder.cannelauto.setVisibility(View.GONE);
                viewHolder.payView.setVisibility(View.VISIBLE);
                viewHolder.payView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyServiceActivity.this, PayWithUBActivity.class);
                        intent.putExtra("serviceVO", servicesvo);
                        MyServiceActivity.this.startActivity(intent);
                    }
                });
            } else {
                viewHolder.payView.setVisibility(View.GONE);
                // Paid tab: the cancel button appears only while the order is on auto-renew (renew
                // 2).
                if (servicesvo.getRenew().intValue() == 2) {
                    viewHolder.cannelauto.setVisibility(View.VISIBLE);
                    viewHolder.cannelauto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyServiceActivity.this.showLoadingView();
                            CustomCenterServers customCenterServers = new CustomCenterServers();
                            // On success, renew is set to -1 and the list is redrawn, so this
                            // row's label reverts and its cancel button hides without a reload. On
                            // failure the server message is shown as a toast and the order is left
                            // unchanged.
                            customCenterServers.cancleAutoPay(servicesvo.getId(), new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    MyServiceActivity.this.hindLoadingView();
                                    servicesvo.setRenew(-1);
                                    MyFunAdpter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    MyServiceActivity.this.hindLoadingView();
                                    MyServiceActivity.this.toastMessage(msg);
                                }
                            });
                        }
                    });
                } else {
                    viewHolder.cannelauto.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView numView;
            TextView entTimeView;
            TextView countView;
            TextView payView;
            TextView payTypeView;
            TextView cannelauto;
        }
    }

    /**
     * List page that owns a PageManager, which binds it to a MyFunAdpter with the same isPay flag
     * and fetches pages through getDatas.
     */
    public class MyBrandPullToRefreshSwipeMenuListView extends MyPullToRefreshSwipeMenuListView {
        private PageManager pageManager = new PageManager();

        public MyBrandPullToRefreshSwipeMenuListView(Context context, final boolean isPay) {
            super(context);
            this.setBackground(MyServiceActivity.this.getSysDrawable(R.color.default_line_color));
            this.setDivider(null);
            pageManager.createPageManager(MyServiceActivity.this, this, new MyFunAdpter(MyServiceActivity.this, isPay), new PageManager.CallServer() {
                @Override
                public void getDatas(int pageIndex, final HttpCallBack callback) {
                    // isPay true requests pay status "1" and false requests "2". The status is
                    // sent as a string with the page index, and the result or error is relayed to
                    // the PageManager's callback.
                    int pay_status = isPay ? 1 : 2;
                    CustomCenterServers customCenterServers = new CustomCenterServers();
                    customCenterServers.getGoodOrderList(pageIndex, String.valueOf(pay_status), new HttpCallBack<BasePage<ServiceVO>>() {
                        @Override
                        public void onSuccess(BasePage<ServiceVO> data) {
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
