/*
 * Fragment screen that shows an auto-scrolling banner pager above a list of service sections, each
 * with a two-column grid of service entries. initUI binds the views and an empty section adapter,
 * then calls reloadDatas. reloadDatas fetches the sections into that adapter and builds the banner
 * through createADView. A background thread and the fragment's Handler share the ViewPager: the
 * thread wakes every six seconds and posts a message, and the Handler advances the page on the
 * main thread. Each section row builds its own grid adapter; tapping an entry or the section's
 * more button opens a detail or full-list activity.
 */
package com.belravia.organization.pages.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.organization.libs.utils.DownLoadUtils;
import com.belravia.organization.pages.bases.RoleFragment;
import com.belravia.organization.pages.home.customcenter.customservice.AllFunctionListActivity;
import com.belravia.organization.pages.home.customcenter.customservice.CFDetailActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.storage.vo.RoleModule;
import com.belravia.organization.storage.vo.customcenter.ADVo;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：自服务中心
 */
public class CustomCenterFragment extends RoleFragment {

    /**
     * Set in initUI from the host activity, which must be a BaseActivity because getSysDrawable is
     * called on it for missing banner entries.
     */
    private BaseActivity context;
    private ViewPager viewPager;
    /**
     * Stays false until initUI runs, so reloadDatas does nothing before the adapter and views
     * exist.
     */
    private boolean isReload = false ;


    private ListView itemview ;

    private ServicesItemAdapter servicesItemAdapter ;

    @Override
    protected int getContentViewResource() {
        return R.layout.fragment_custom_center;
    }

    @Override
    protected void initUI() {
        // ListView must be assigned before ServicesItemAdapter is built, since the adapter's
        // constructor writes the ListView height.
        context =  (BaseActivity) getActivity();
        viewPager = (ViewPager) find(R.id.gg_page_view,null);
        itemview = (ListView)find(R.id.custom_item_view,null);
        servicesItemAdapter = new ServicesItemAdapter(context,null);
        itemview.setAdapter(servicesItemAdapter);
        // Sets the flag first so the reloadDatas call below does load data.
        isReload = true;
        reloadDatas();

    }

    @Override
    protected void onViewDidLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    public void reloadDatas(){
        if(isReload){
            // Fetch failures are ignored, so the section list keeps whatever it showed before.
            CustomCenterServers customCenterServers = new CustomCenterServers();
            customCenterServers.getGoodList(new HttpCallBack<List<ServiceVO.ServiceInfo>>() {
                @Override
                public void onSuccess(List<ServiceVO.ServiceInfo> data) {
                    // refresh swaps in the new sections and recomputes the ListView height before
                    // redrawing.
                    servicesItemAdapter.refresh(data);
                }

                @Override
                public void onFail(String msg) {

                }
            });
            // Passing null makes createADView fall back to the three fixed banner addresses below.
            createADView(null);
        }
    }


    /**
     * Fallback banner image addresses, used when createADView gets no list or an empty one.
     */
    private String url1 = "https://file.cdn.banner-host.example/ad_201710.jpg";
    private String url2 = "https://file.cdn.banner-host.example/ad_201720.jpg";
    private String url3 = "https://file.cdn.banner-host.example/ad_201730.jpg";
    /**
     * Builds one ImageView per ad, installs them in the pager, restarts the auto-scroll thread and
     * rebuilds the page dots. The page count is captured once here and passed on to both the
     * thread and the dot listener.
     */
    public void createADView(List<ADVo> listDatas) {
        if(listDatas == null || (listDatas != null && listDatas.size() == 0)){
            listDatas = new ArrayList<ADVo>();
            listDatas.add(new ADVo(url1));
            listDatas.add(new ADVo(url2));
            listDatas.add(new ADVo(url3));
        }
        int mPageSize = listDatas.size();
        List<View> viewPagerList = new ArrayList<View>();
        for (int i = 0; i < mPageSize; i++) {
            ImageView imageView = new ImageView(context);
            ADVo adVo = listDatas.get(i);
            // A null entry gets the default banner drawable instead of a download. It still takes
            // a page, so the page count is unchanged.
            if(adVo!=null){
                String url = adVo.getAddress();
                DownLoadUtils.getNewInstance().loadImage(url,imageView,R.color.white);
            }else{
                imageView.setBackground(context.getSysDrawable(R.mipmap.default_ggt));
            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            viewPagerList.add(imageView);
        }
        viewPager.setAdapter(new TypeViewPagerAdapter(viewPagerList));

        // Interrupts any earlier ticker before starting the new one, so repeated calls do not
        // stack several threads all advancing the same pager. The interrupt wakes its sleep with
        // InterruptedException and ends its loop.
        if (banner != null) {
            banner.interrupt();
            banner = null;
        }
        // Runs off the main thread and never touches views itself. Each cycle sleeps six seconds,
        // then hands a message to the Handler, which performs the page change on the main thread.
        banner = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while (isRun) {
                        Thread.sleep(1000 * 6);
                        // The message carries the current page count under "size", so the Handler
                        // needs no adapter state to know where to wrap.
                        Message message = new Message();
                        message.what = 1000;
                        Bundle bundle = new Bundle();
                        bundle.putInt("size", mPageSize);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        banner.start();
        // The dot row appears only when there is more than one page. With three fallback ads it
        // shows three dots, with the first highlighted.
        final LinearLayout group = (LinearLayout) find(R.id.ad_points,null);
        if (mPageSize > 1) {
            group.setVisibility(View.VISIBLE);
            group.removeAllViews();
            final ImageView[] ivPoints = new ImageView[mPageSize];
            for (int i = 0; i < mPageSize; i++) {
                ivPoints[i] = new ImageView(context);
                if (i == 0) {
                    ivPoints[i].setImageResource(R.mipmap.img_d_s);
                } else {
                    ivPoints[i].setImageResource(R.mipmap.img_d);
                }

                ivPoints[i].setPadding(8, 4, 8, 4);
                group.addView(ivPoints[i]);
            }

            // Re-highlights the dot matching the selected page. This covers both manual swipes and
            // the Handler's automatic page changes.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < mPageSize; i++) {
                        if (i == position) {
                            ivPoints[i].setImageResource(R.mipmap.img_d_s);
                        } else {
                            ivPoints[i].setImageResource(R.mipmap.img_d);
                        }
                    }
                }
            });
        } else {
            // A single banner, or none, needs no page indicator.
            group.setVisibility(View.GONE);
        }
    }


    /**
     * 线呈是否在运行
     */
    private boolean isRun = true;

    /**
     * Ticker thread currently turning the banner. It is replaced by createADView and cleared in
     * onDestroyView.
     */
    private Thread banner;
    /**
     * Receives the ticker's messages on the main thread and moves the pager one page forward,
     * wrapping at the end. For example, with size 3 the page goes 0→1, 1→2, then 2→0.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1000) {
                final int mPageSize = msg.getData().getInt("size");
                int index = viewPager.getCurrentItem();
                // The last valid index is size−1. Anything below it steps forward; the last page
                // wraps back to 0.
                if (index < mPageSize - 1) {
                    index++;
                } else {
                    index = 0;
                }
                viewPager.setCurrentItem(index);
            }
        }
    };


    /**
     * 功能： ViewPager的 适配器类
     */
    public class TypeViewPagerAdapter extends PagerAdapter {
        /**
         * Pages are the prebuilt ImageViews. Each view is itself the key object returned from
         * instantiateItem.
         */
        private List<View> viewList;


        public TypeViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the very View it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Takes the page view out of the container when the pager drops it. The view stays in
            // viewList, so instantiateItem can add it back later.
            container.removeView((View) object);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticker ends with the banner it turns; initUI starts a new one with the next view.
        if (banner != null) {
            banner.interrupt();
            banner = null;
        }
    }

    /**
     * Only delegates to RoleFragment; this screen does no role-specific work of its own.
     */
    @Override
    public void refreshWithRole(List<RoleModule> roleModel) {
        super.refreshWithRole(roleModel);
    }


    /**
     * Grid adapter for one section's service entries. Besides binding cells, it sizes its GridView
     * to fit every row, so the grid never scrolls inside the outer ListView.
     */
    public class CustomCenterServiceAdater extends BaseAdapter{
        private List<ServiceVO> serviceVOs ;
        private LayoutInflater layoutInflater;
        private GridView gridView ;
        public CustomCenterServiceAdater(Context context,List<ServiceVO> serviceVOs,GridView gridView){
            // A null list becomes empty, so getCount and resetHeight never see null.
            this.serviceVOs = serviceVOs ==null?new ArrayList<ServiceVO>():serviceVOs ;
            this.gridView = gridView;
            layoutInflater = LayoutInflater.from(context);
            resetHeight();
        }

        public void refresh( List<ServiceVO> serviceVOs){
            this.serviceVOs = serviceVOs ==null?new ArrayList<ServiceVO>():serviceVOs ;
            notifyDataSetChanged();
            resetHeight();

        }

        /**
         * Height is 66dp times the number of rows of two, rounding up for an odd count. For
         * example, 5 entries give 5/2=2 plus 1 for the remainder, so 3 rows and 198dp.
         */
        private void resetHeight(){
            int  itemheight =  DensityUtil.dip2px(context,66);
            int hnum = serviceVOs.size()/2+(serviceVOs.size()%2!=0?1:0);
            gridView.getLayoutParams().height =  itemheight*hnum;
        }

        @Override
        public int getCount() {
            return serviceVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class  ViewHolder{
            ImageView iconView;
            TextView nameview ;
            TextView desview ;
            View  lineview;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            if(convertView == null){
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the item layout's own root layout params are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.fragment_custom_center_service_item,null);
                viewHolder.iconView = convertView.findViewById(R.id.icon_view);
                viewHolder.nameview = convertView.findViewById(R.id.name_view);
                viewHolder.desview=convertView.findViewById(R.id.des_view);
                viewHolder.lineview = convertView.findViewById(R.id.v_line_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ServiceVO serviceVO = serviceVOs.get(position);
            viewHolder.nameview.setText(serviceVO.getGood_name());
            BaseApplication.application.getDisplayImageOptions(serviceVO.getGood_img(),viewHolder.iconView);
            // The divider shows only on even positions, which are the left cell of each pair.
            if(position%2 == 0){
                viewHolder.lineview.setVisibility(View.VISIBLE);
            }else{
                viewHolder.lineview.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


    /**
     * Section list adapter. Each row shows a title, a grid of that section's entries and a more
     * button. It also sets the ListView's total height so every section is laid out at full size.
     */
    public class ServicesItemAdapter extends BaseAdapter{
        private List<ServiceVO.ServiceInfo> serviceInfos ;
        private LayoutInflater layoutInflater;
        public ServicesItemAdapter(Context context,List<ServiceVO.ServiceInfo>  serviceInfos){
            this.serviceInfos = serviceInfos == null?new ArrayList<ServiceVO.ServiceInfo>():serviceInfos;
            layoutInflater = LayoutInflater.from(context);
            // Reads itemview, so the outer fragment's ListView field must already be set when this
            // constructor runs.
            itemview.getLayoutParams().height = resetListViewHeight();
        }

        public void refresh( List<ServiceVO.ServiceInfo> serviceInfos){
            this.serviceInfos = serviceInfos == null?new ArrayList<ServiceVO.ServiceInfo>():serviceInfos;
            itemview.getLayoutParams().height = resetListViewHeight();
            notifyDataSetChanged();
        }

        class ViewHolder{
            TextView nameview;
            GridView servicesview;
            View moreview;
            View itembuttomview;
        }

        /**
         * Sums, for each section, a 53dp title plus 67dp per row of two entries. It then adds a
         * 10dp gap between consecutive sections. For example, sections of 3 and 4 entries each
         * take 2 rows: (53+134)+(53+134)+10 = 384dp. A section with a null list adds nothing, and
         * an empty adapter gives 0.
         */
        private int resetListViewHeight(){
            int height = 0;
            int  itemheight =  DensityUtil.dip2px(context,67);
            int  itemTitleHeight =  DensityUtil.dip2px(context,53);
            int iheight = 0 ;

            for (ServiceVO.ServiceInfo serviceInfo : serviceInfos) {
                List<ServiceVO> serviceVOs = serviceInfo.getGoodList();
                // Resets iheight per section so a null entry list contributes zero rather than the
                // previous section's height.
                iheight = 0;
                if(serviceVOs != null){
                    int hnum = serviceVOs.size()/2+(serviceVOs.size()%2!=0?1:0);
                    iheight = itemTitleHeight + itemheight*hnum;
                }
                height +=iheight;
            }
            int lineheigh = 0 ;
            if(serviceInfos.size()>0){
                lineheigh = DensityUtil.dip2px(context,10)*(serviceInfos.size()-1);
            }
            return  height + lineheigh  ;
        }

        @Override
        public int getCount() {
            return serviceInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.fragment_custom_center_item,null);
                viewHolder.moreview = convertView.findViewById(R.id.more_fw_view);
                viewHolder.nameview = convertView.findViewById(R.id.modle_name_view);
                viewHolder.servicesview = convertView.findViewById(R.id.dzfv_content_view);
                viewHolder.itembuttomview = convertView.findViewById(R.id.item_buttom_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ServiceVO.ServiceInfo serviceVO = serviceInfos.get(position);
            viewHolder.nameview.setText(serviceVO.getName());

            // A fresh grid adapter is built on every bind, even for a recycled row. Its
            // constructor also resizes the row's GridView for this section's entry count.
            CustomCenterServiceAdater customCenterServiceAdater = new CustomCenterServiceAdater(context,serviceVO.getGoodList(),viewHolder.servicesview);
            viewHolder.servicesview.setAdapter(customCenterServiceAdater);
            viewHolder.servicesview.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the tapped entry from the grid's own adapter. The section's eng name
                    // comes from the outer row's captured serviceVO.
                    ServiceVO serviceVOinfo = (ServiceVO) parent.getItemAtPosition(position);
                    Intent intent = new Intent(context,CFDetailActivity.class);
                    intent.putExtra("servicesVO",serviceVOinfo);
                     intent.putExtra("engName",serviceVO.getEng_name());
                    startActivity(intent);
                }
            });
            viewHolder.moreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,AllFunctionListActivity.class);
                    // Passes the section's eng name under the key "id" for the full list screen.
                    intent.putExtra("id",serviceVO.getEng_name());
                    startActivity(intent);
                }
            });
            // The last section hides its bottom spacer, matching the gap count of size−1 used in
            // resetListViewHeight.
            if(position == serviceInfos.size()-1){
                viewHolder.itembuttomview.setVisibility(View.GONE);
            }else{
                viewHolder.itembuttomview.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

}
