/*
 * Builds the management home screen as a vertical list of named groups, each showing a grid of
 * module tiles. Which tiles appear depends on RoleConstants.isShow checks and on a saved default
 * brand id. initUI first finds the ListView, then installs a TypeAdapter over the groups from
 * getManagerModules, then starts a website-item fetch that fills itemModles in the background.
 * Tapping a tile dispatches on its numeric id to a to... method, which opens an activity after
 * whatever check that module needs: a default brand, real-name certification, creator status or a
 * matching website item. refreshWithRole rebuilds the groups so that role changes reach the
 * adapter.
 */
package com.belravia.organization.pages.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.pages.bases.RoleFragment;
import com.belravia.organization.pages.home.manager.advertisementmanager.ADVManagerMainActivity;
import com.belravia.organization.pages.home.manager.authentication.BrandAuthenticationInfoActivity;
import com.belravia.organization.pages.home.manager.brandmanager.AddMyBrandActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.brandImage.BrandImageMainActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.brandculture.BrandCultureMainActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.hotclass.HotClassListActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.newsconsulting.NewsMainActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.teampresentation.TeamPresentationMainActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.websitesetting.WebSiteSettingActivity;
import com.belravia.organization.pages.home.manager.ordermanager.OrderManagerMainActivity;
import com.belravia.organization.pages.home.manager.paypwdmanager.PayPwdManagerActivity;
import com.belravia.organization.pages.home.manager.refund.RefundActivity;
import com.belravia.organization.pages.home.manager.trademark.TrademarkListActivity;
import com.belravia.organization.pages.home.operates.campus.CampusListActivity;
import com.belravia.organization.pages.home.operates.classroommanager.ClassRoomListActivity;
import com.belravia.organization.pages.home.operates.curriculum.classtime.ClassTimeListActivity;
import com.belravia.organization.pages.home.operates.empmanager.EmpMainActivity;
import com.belravia.organization.pages.home.operates.wallet.balance.BalancesActivity;
import com.belravia.organization.pages.home.operates.wallet.ub.UBActivity;
import com.belravia.organization.pages.home.teachings.tm.CurriculumAllListActivity;
import com.belravia.organization.pages.usercenter.MyBrandListActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AppModule;
import com.belravia.organization.storage.vo.ManagerModule;
import com.belravia.organization.storage.vo.RoleModule;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.belravia.organization.storage.vo.WalletMainInfo;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose group list is rebuilt whenever roles refresh. Every navigation method depends on
 * baseActivity, which loadApps assigns from the host activity.
 */
public class ManagerFragment extends RoleFragment {

    /**
     * Host activity, cast in loadApps and used as the context for every Intent, toast and nested
     * adapter. It stays null until initUI has run.
     */
    private BaseActivity baseActivity;

    private ListView listView;
    /**
     * Null until loadApps runs, which is why refreshWithRole checks it before refreshing.
     */
    private TypeAdapter typeAdapter;

    /**
     * Website items delivered by getWebImgList. This stays null until that request succeeds, and a
     * failed request leaves whatever value was already here.
     */
    private List<ItemModle> itemModles;


    @Override
    protected int getContentViewResource() {
        return R.layout.fragment_home_manager;
    }

    @Override
    protected void onViewDidLoad() {
    }

    @Override
    protected void initUI() {
        // The ListView must be found before loadApps runs, because loadApps sets the adapter on
        // it.
        listView = (ListView) find(R.id.model_listview, null);
        // Tiles are shown without waiting for the website fetch started on the next line. Website
        // tiles tapped before that fetch succeeds find no item and only show a toast.
        loadApps();
        loadWebSet();

    }

    /**
     * Sends the request and returns at once. Only the success callback assigns itemModles, so
     * every reader must handle null.
     */
    public void loadWebSet() {
        WebSiteServers webSiteServers = new WebSiteServers();
        webSiteServers.getWebImgList(new HttpCallBack<List<ItemModle>>() {
            @Override
            public void onSuccess(List<ItemModle> data) {
                itemModles = data;
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Scans for the first item whose getAlias equals the given alias. It returns null when
     * TextUtils.isNull rejects the alias, when the list has not loaded yet, or when nothing
     * matches; for example, "news" with no item aliased "news" yields null and the caller shows a
     * toast.
     */
    private ItemModle getItemModle(String alias) {
        if (TextUtils.isNull(alias) ||
                itemModles == null) return null;

        for (ItemModle m : itemModles) {
            if (alias.equals(m.getAlias())) {
                return m;
            }
        }
        return null;
    }

    private void loadApps() {
        // Stored in the field so the tile handlers and both nested adapters share one context.
        baseActivity = (BaseActivity) getActivity();
        typeAdapter = new TypeAdapter(baseActivity, getManagerModules());
        listView.setAdapter(typeAdapter);
    }

    /**
     * Each isShow check runs only while getManagerModules builds its lists. So after a role change
     * a whole new group list is built and handed to the adapter, rather than the old list being
     * edited in place.
     */
    @Override
    public void refreshWithRole(List<RoleModule> roleModel) {
        super.refreshWithRole(roleModel);
        if (typeAdapter != null) {
            typeAdapter.refresh(getManagerModules());
        }
    }


    /**
     * Builds five groups in a fixed order: brand, teaching, website, marketing and finance. Each
     * tile carries a numeric id whose hundreds digit matches its group, and the click listener in
     * TypeAdapter dispatches on those same ids, so the two places must stay in step. A group whose
     * MyList kept no tiles is left out entirely, so every grid the adapter draws has at least one
     * tile.
     */
    private List<ManagerModule> getManagerModules() {
        List<ManagerModule> modules = new ArrayList<>();

        // The click handler maps ids 101 to 106 to the brand, authentication, trademark, campus,
        // classroom and employee screens. None of these needs certification.
        MyList brandModules = new MyList();
        brandModules.addNewAppModule(new AppModule(
                101,
                R.mipmap.jypp_jypp, "\u6559\u80b2\u54c1\u724c\u4fe1\u606f",
                RoleConstants.isShow("operation", "brand")));
        brandModules.addNewAppModule(new AppModule(
                102,
                R.mipmap.jypp_smdj, "\u5b9e\u540d\u767b\u8bb0",
                RoleConstants.isShow("operation", "real")));
        brandModules.addNewAppModule(new AppModule(
                103,
                R.mipmap.jypp_sbgl, "\u5546\u6807\u7ba1\u7406",
                RoleConstants.isShow("operation", "trademark")));
        brandModules.addNewAppModule(new AppModule(
                104,
                R.mipmap.jypp_xqgl, "\u6821\u533a\u7ba1\u7406",
                RoleConstants.isShow("operation", "campus")));
        brandModules.addNewAppModule(new AppModule(
                105,
                R.mipmap.jypp_jsgl, "\u6559\u5ba4\u7ba1\u7406",
                RoleConstants.isShow("operation", "classroom")));
        brandModules.addNewAppModule(new AppModule(
                106,
                R.mipmap.jypp_yggl, "\u5458\u5de5\u7ba1\u7406",
                RoleConstants.isShow("operation", "staff")));

        // Omits the group when MyList filtered out every one of its tiles.
        if (brandModules.size() > 0)
            modules.add(new ManagerModule("\u6559\u80b2\u54c1\u724c\u7ba1\u7406", brandModules));

        // The click handler routes tiles 201 and 202 to the curriculum list and class-time list
        // screens.
        MyList teachingsModules = new MyList();
        teachingsModules.addNewAppModule(new AppModule(
                201,
                R.mipmap.jx_bkgl, "\u73ed\u8bfe\u7ba1\u7406",
                RoleConstants.isShow("teaching", "class")));
        teachingsModules.addNewAppModule(new AppModule(
                202,
                R.mipmap.jx_kcgl, "\u8bfe\u6b21\u7ba1\u7406",
                RoleConstants.isShow("teaching", "lesson")));
        teachingsModules.addNewAppModule(new AppModule(
                203,
                R.mipmap.jx_jyal, "\u8bb2\u4e49\u6559\u6848\u7ba1\u7406",
                RoleConstants.isShow("teaching", "lecture")));

        if (teachingsModules.size() > 0)
            modules.add(new ManagerModule("\u6559\u5b66\u7ba1\u7406", teachingsModules));

        // Tiles 301 to 304 open only when itemModles holds an item with the matching alias. Tiles
        // 305 and 307 open only after real-name certification.
        MyList officialWebsiteMoudles = new MyList();

        officialWebsiteMoudles.addNewAppModule(new AppModule(
                301,
                R.mipmap.gwgl_ppwh, "\u54c1\u724c\u6587\u5316",
                RoleConstants.isShow("official", "culture")));
        officialWebsiteMoudles.addNewAppModule(new AppModule(
                302,
                R.mipmap.gwgl_ppxx, "\u54c1\u724c\u5f62\u8c61",
                RoleConstants.isShow("official", "image")));

        officialWebsiteMoudles.addNewAppModule(new AppModule(
                303,
                R.mipmap.gwgl_tdjs, "\u56e2\u961f\u4ecb\u7ecd",
                RoleConstants.isShow("official", "team")));
        officialWebsiteMoudles.addNewAppModule(new AppModule(
                304,
                R.mipmap.gwgl_xwzx, "\u65b0\u95fb\u8d44\u8baf",
                RoleConstants.isShow("official", "news")));
        officialWebsiteMoudles.addNewAppModule(new AppModule(
                305,
                R.mipmap.gwgl_rmbk, "\u70ed\u95e8\u73ed\u8bfe",
                RoleConstants.isShow("official", "hotclass")));
        officialWebsiteMoudles.addNewAppModule(new AppModule(
                306,
                R.mipmap.gwgl_zlgl, "\u8d44\u6599\u7ba1\u7406",
                RoleConstants.isShow("official", "data")));

        officialWebsiteMoudles.addNewAppModule(new AppModule(
                307,
                R.mipmap.gw_pz, "\u5b98\u7f51\u914d\u7f6e\u7ba1\u7406",
                RoleConstants.isShow("official", "websitesetting")
        ));

        if (officialWebsiteMoudles.size() > 0)
            modules.add(new ManagerModule("\u5b98\u7f51\u7ba1\u7406", officialWebsiteMoudles));

        // Tiles 401, 405 and 406 each require real-name certification before their screen opens.
        MyList marketingMoudles = new MyList();
        marketingMoudles.addNewAppModule(new AppModule(
                401,
                R.mipmap.yxgl_ddgl, "\u8ba2\u5355\u7ba1\u7406",
                RoleConstants.isShow("marketing", "ordermanage")));
        marketingMoudles.addNewAppModule(new AppModule(
                402,
                R.mipmap.yxgl_yybm, "\u9884\u7ea6\u62a5\u540d\u7ba1\u7406",
                RoleConstants.isShow("marketing", "beforehandapply")));
        marketingMoudles.addNewAppModule(new AppModule(
                403,
                R.mipmap.yxgl_cxgl, "\u4fc3\u9500\u7ba1\u7406",
                RoleConstants.isShow("marketing", "cx")));
        marketingMoudles.addNewAppModule(new AppModule(
                404,
                R.mipmap.yxgl_hyyx, "\u4f1a\u5458\u8425\u9500",
                RoleConstants.isShow("marketing", "membermkt")));
        marketingMoudles.addNewAppModule(new AppModule(
                405,
                R.mipmap.yxgl_gggl, "\u5e7f\u544a\u7ba1\u7406",
                RoleConstants.isShow("marketing", "advertising")));
        marketingMoudles.addNewAppModule(new AppModule(
                406,
                R.mipmap.yxgl_tksh, "\u9000\u6b3e/\u552e\u540e",
                RoleConstants.isShow("marketing", "refundmanage")));

        if (marketingMoudles.size() > 0)
            modules.add(new ManagerModule("\u8425\u9500\u7ba1\u7406", marketingMoudles));

        // Tiles 501 and 502 require real-name certification before opening, and tile 505 requires
        // creator status.
        MyList finances = new MyList();
        finances.addNewAppModule(new AppModule(
                501,
                R.mipmap.capital, "\u8d44\u91d1", RoleConstants.isShow("ubfinance", "balancemanage")));

        finances.addNewAppModule(new AppModule(
                502,
                R.mipmap.ubi, "U\u5e01", RoleConstants.isShow("ubfinance", "ubmanage")));
        // The enable flag is the literal false, so MyList keeps this tile only when no default
        // brand id is present.
        finances.addNewAppModule(new AppModule(
                503,
                R.mipmap.wallet_m, "\u6536\u6b3e\u8d26\u6237", false));
        finances.addNewAppModule(new AppModule(
                504,
                R.mipmap.card, "\u5361\u5238",
                RoleConstants.isShow("ubfinance", "bankcardmanage")
        ));
        finances.addNewAppModule(new AppModule(
                505,
                R.mipmap.pwd_setting, "\u652f\u4ed8\u5bc6\u7801",
                RoleConstants.isShow("ubfinance", "paysafetysetting"))
        );
        if (finances.size() > 0)
            modules.add(new ManagerModule("\u8d22\u52a1\u7ba1\u7406", finances));
        return modules;
    }

    /**
     * Raw ArrayList that filters tiles as they are added. Its brandId is read from PreManager each
     * time a MyList is created, so every call to getManagerModules sees the brand saved at that
     * moment.
     */
    class MyList extends java.util.ArrayList {

        private String brandId = PreManager.getInstance().getData("DEFAULT_BRANDID", null);

        /* Adds the module when it is enabled or a default brand is set. */
        public void addNewAppModule(AppModule appModule) {
            // A tile is kept when isEnable is true or when TextUtils.textIsNotNull reports no
            // brand id. With no default brand, all tiles are shown and any tap leads to the brand
            // list screen instead.
            if (appModule.isEnable() || !TextUtils.textIsNotNull(brandId)) {
                add(appModule);
            }
        }

    }


    @Override
    public void onClick(View view) {

    }

    private void toClassTimeMnager() {
        Intent intent = new Intent(baseActivity, ClassTimeListActivity.class);
        startActivity(intent);
    }

    private void toBrandManager() {
        Intent intent = new Intent(baseActivity, AddMyBrandActivity.class);
        startActivity(intent);
    }

    private void toAuthenticationManager() {
        Intent intent = new Intent(baseActivity, BrandAuthenticationInfoActivity.class);
        startActivity(intent);
    }

    private void toTrademark() {
        Intent intent = new Intent(baseActivity, TrademarkListActivity.class);
        startActivity(intent);
    }

    private void toCampuss() {
        Intent intent = new Intent(baseActivity, CampusListActivity.class);
        startActivity(intent);
    }

    private void toClassRoom() {
        Intent intent = new Intent(baseActivity, ClassRoomListActivity.class);
        startActivity(intent);
    }

    private void toEmpManager() {
        Intent intent = new Intent(baseActivity, EmpMainActivity.class);
        getActivity().startActivity(intent);
    }

    private void toClassManager() {
        Intent intent = new Intent(baseActivity, CurriculumAllListActivity.class);
        startActivity(intent);
    }


    private void toBrandImageManager() {


        // Needs the website item aliased "image" from the earlier fetch. Without it only a toast
        // appears; with it, the item travels as the Intent extra "itemModle".
        ItemModle itemModle = getItemModle("image");
        if (itemModle == null) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, BrandImageMainActivity.class);
            intent.putExtra("itemModle", itemModle);
            startActivity(intent);
        }

    }

    private void toBrandCultureManager() {

        // Same lookup-or-toast pattern as the brand image screen, using the alias "culture".
        ItemModle itemModle = getItemModle("culture");
        if (itemModle == null) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, BrandCultureMainActivity.class);
            intent.putExtra("itemModle", itemModle);
            startActivity(intent);
        }

    }

    private void toNewsManager() {
        // Looks up the alias "news". The extra is filled by a second lookup on the same alias,
        // which returns the same first match.
        ItemModle itemModle = getItemModle("news");
        if (itemModle == null) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, NewsMainActivity.class);
            intent.putExtra("itemModle", getItemModle("news"));
            startActivity(intent);
        }
    }

    private void toTeamPresentationManager() {

        // Same lookup-or-toast pattern, using the alias "team".
        ItemModle itemModle = getItemModle("team");

        if (itemModle == null) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, TeamPresentationMainActivity.class);
            intent.putExtra("itemModle", itemModle);
            startActivity(intent);
        }
    }


    private void toHotClassManager() {

        // Gated on certification, not on the fetched list. So the extra may hold null when no item
        // is aliased "hotclass" or the fetch has not finished.
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            ItemModle itemModle = getItemModle("hotclass");
            Intent intent = new Intent(baseActivity, HotClassListActivity.class);
            intent.putExtra("itemModle", itemModle);
            startActivity(intent);
        }

    }

    private void toWebsetSettingManager() {
        // Opens the site settings screen only for a certified user; it passes no website item.
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, WebSiteSettingActivity.class);
            startActivity(intent);
        }
    }

    private void toADVManagerMainManager() {
        // Certification-only gate; the toast text is the same website-manager string the other
        // gates use.
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, ADVManagerMainActivity.class);
            startActivity(intent);
        }
    }

    private void toRefundMainManager() {
        // Certification-only gate for the refund screen.
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, RefundActivity.class);
            startActivity(intent);
        }
    }

    private void toOrderManager() {
        // Certification-only gate for the order screen.
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, OrderManagerMainActivity.class);
            startActivity(intent);
        }
    }


    /* UB*/
    private void toUBAcctionManager() {
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            Intent intent = new Intent(baseActivity, UBActivity.class);
            // Opens the coin screen with a fixed coins extra of 0. Unlike the balances path, it
            // sends no network request first.
            intent.putExtra("coins", 0);
            startActivity(intent);
        }
    }

    /* Balances */
    private void toBalancesManager() {
        if (!isAutonymCert()) {
            baseActivity.toastMessage(getResString(R.string.activity_website_manager_toast));
        } else {
            // The balances screen opens only after the wallet request succeeds, with getBalances
            // passed as the extra "balances". On failure, the message from the callback is shown
            // as a toast and nothing opens.
            new OperateServers().getWalletMainInfo(new HttpCallBack<WalletMainInfo>() {
                @Override
                public void onSuccess(WalletMainInfo data) {
                    Intent intent = new Intent(baseActivity, BalancesActivity.class);
                    intent.putExtra("balances", data.getBalances());
                    startActivity(intent);
                }

                @Override
                public void onFail(String msg) {
                    baseActivity.toastMessage(msg);
                }
            });
        }
    }

    private void toPWDManager() {
        // A non-creator gets no toast or feedback; the tap simply does nothing.
        if (isCreater()) {
            Intent intent = new Intent(baseActivity, PayPwdManagerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * True only when a cached UserInfoVO exists and its getIs_creator equals the int 1. A missing
     * cache counts as not a creator.
     */
    private boolean isCreater() {
        boolean isflag = false;
        UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
        if (userInfoVO != null) {
            if (1 == userInfoVO.getIs_creator()) {
                isflag = true;
            }
        }
        return isflag;
    }

    /**
     * Compares with the string "1", whereas isCreater compares an int. A null cached user or any
     * other value gives false, so every certification-gated tile shows the toast instead of
     * opening.
     */
    private boolean isAutonymCert() {
        boolean isflag = false;
        UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
        if (userInfoVO != null) {
            if ("1".equals(userInfoVO.getIs_autonymCert())) {
                isflag = true;
            }
        }

        return isflag;
    }


    /**
     * Outer list adapter with one row per ManagerModule. Each row holds the group title and a
     * GridView of that group's tiles.
     */
    class TypeAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private BaseActivity baseActivity;
        private List<ManagerModule> managerModules;

        public TypeAdapter(BaseActivity context, List<ManagerModule> managerModules) {
            this.baseActivity = context;
            this.layoutInflater = LayoutInflater.from(context);
            // A null list is replaced with an empty one, so getCount and getItem never see null.
            this.managerModules = managerModules == null ? new ArrayList<ManagerModule>() : managerModules;
        }

        /**
         * Replaces the whole list reference and then redraws. refreshWithRole always passes a
         * freshly built list from getManagerModules.
         */
        public void refresh(List<ManagerModule> managerModules) {
            this.managerModules = managerModules == null ? new ArrayList<ManagerModule>() : managerModules;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return managerModules.size();
        }

        @Override
        public Object getItem(int position) {
            return managerModules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            // Rows are recycled through the ViewHolder stored in the tag. Only a brand-new row
            // inflates the layout and looks up its views.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.view_home_manager_mmodule_item, null);
                viewHolder.titleView = view.findViewById(R.id.title_view);
                viewHolder.gridView = view.findViewById(R.id.module_group_gridview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ManagerModule managerModule = this.managerModules.get(i);
            viewHolder.titleView.setText(managerModule.getName());
            final List<AppModule> module = managerModule.getAppModules();
            final int spacingv = DensityUtil.dip2px(baseActivity, 10);
            // A new ModuleAdapter is attached on every bind, so a recycled row always shows the
            // tiles of the group at position i.
            viewHolder.gridView.setAdapter(new ModuleAdapter(baseActivity, module));
            viewHolder.gridView.setVerticalSpacing(spacingv);

            // rows of four icons each
            int hnum = module.size() / 4 + (module.size() % 4 == 0 ? 0 : 1);

            // The grid height is set by hand as rows times 64dp plus the gaps between rows. For
            // example, 6 tiles give hnum = 6/4 + 1 = 2, so the height is two 64dp rows plus one
            // 10dp gap, while 4 tiles give one row and no gap.
            viewHolder.gridView.getLayoutParams().height = DensityUtil.dip2px(baseActivity, 64) * hnum + (hnum - 1) * spacingv;

            // The listener is replaced on every bind, so it always reads tiles from the grid it is
            // attached to.
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppModule appModule = (AppModule) parent.getItemAtPosition(position);
                    // The brand id is read at tap time rather than taken from MyList. A brand
                    // chosen after the list was built therefore takes effect on the next tap.
                    String brandId = PreManager.getInstance().getData("DEFAULT_BRANDID", null);
                    if (TextUtils.textIsNotNull(brandId)) {
                        // Dispatches on the tile id. An id with no branch below does nothing when
                        // tapped.
                        if (appModule.getId() == 101) {
                            toBrandManager();
                        } else if (appModule.getId() == 102) {
                            toAuthenticationManager();
                        } else if (appModule.getId() == 103) {
                            toTrademark();
                        } else if (appModule.getId() == 104) {
                            toCampuss();
                        } else if (appModule.getId() == 105) {
                            toClassRoom();
                        } else if (appModule.getId() == 106) {
                            toEmpManager();
                        } else if (appModule.getId() == 201) {
                            toClassManager();
                        } else if (appModule.getId() == 202) {
                            toClassTimeMnager();
                        } else if (appModule.getId() == 301) {
                            toBrandCultureManager();
                        } else if (appModule.getId() == 302) {
                            toBrandImageManager();
                        } else if (appModule.getId() == 303) {
                            toTeamPresentationManager();
                        } else if (appModule.getId() == 304) {
                            toNewsManager();
                        } else if (appModule.getId() == 305) {
                            toHotClassManager();
                        } else if (appModule.getId() == 307) {
                            toWebsetSettingManager();
                        } else if (appModule.getId() == 401) {
                            toOrderManager();
                        } else if (appModule.getId() == 405) {
                            toADVManagerMainManager();
                        } else if (appModule.getId() == 406) {
                            toRefundMainManager();
                        } else if (appModule.getId() == 501) {
                            toBalancesManager();
                        } else if (appModule.getId() == 502) {
                            toUBAcctionManager();
                        } else if (appModule.getId() == 505) {
                            toPWDManager();
                        }
                    } else {
                        // Without a default brand, every tile tap ends here, on the brand list
                        // screen.
                        Intent intent = new Intent(baseActivity, MyBrandListActivity.class);
                        startActivity(intent);
                    }

                }
            });

            return view;
        }

        class ViewHolder {
            GridView gridView;
            TextView titleView;
        }
    }


    /**
     * Inner grid adapter for one group. Each cell shows one AppModule's name and icon.
     */
    class ModuleAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private BaseActivity baseActivity;

        private List<AppModule> modules;

        public ModuleAdapter(BaseActivity context, List<AppModule> modules) {

            this.baseActivity = context;

            this.layoutInflater = LayoutInflater.from(context);

            // A null tile list becomes empty, so the grid simply shows nothing.
            this.modules = modules == null ? new ArrayList<AppModule>() : modules;
        }

        @Override
        public int getCount() {
            return modules.size();
        }

        @Override
        public Object getItem(int i) {
            return modules.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            // Cells are recycled the same way as the outer rows, through a tagged ViewHolder.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.view_home_manager_module_item, null);
                viewHolder.titleView = view.findViewById(R.id.app_name);
                viewHolder.imageView = view.findViewById(R.id.app_logo);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            AppModule app = modules.get(i);

            viewHolder.titleView.setText(app.getModuleName());
            // The icon resource id stored in the AppModule is turned into a drawable through the
            // host activity's getSysDrawable.
            viewHolder.imageView.setImageDrawable(baseActivity.getSysDrawable(app.getResId()));

            return view;
        }

        class ViewHolder {
            TextView titleView;
            ImageView imageView;
        }
    }

}
