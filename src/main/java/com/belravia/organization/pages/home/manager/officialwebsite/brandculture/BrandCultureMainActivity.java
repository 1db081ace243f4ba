/*
 * Brand-culture menu of the official website: a list of up to five entries, each opening its own
 * editor or sub-page. Three entries (intro, features, message) use the shared WebSitePicAndMessage
 * editor. Through its listener, that editor loads the article content with getWebDetail and saves
 * it with updateNormalArticle. Their flags serve as request codes, and onActivityResult caches the
 * returned text in ppjs, ppts or xzjy. That cached text is handed back to the editor the next time
 * it opens. Honor opens BaseListInfoActivity and culture opens BrandDetailActivity, each given the
 * matching ItemModle from getItemModle.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandculture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.adapters.ItemAdpater;
import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.libs.utils.MyList;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseMainListActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.WebSitePicAndMessage;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.ItemVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.util.List;

public class BrandCultureMainActivity extends BaseMainListActivity {

    /**
     * Each flag is paired with the string field below it: the flag identifies the editor result,
     * and the field keeps the last text returned so it can be passed back as the starting value.
     */
    private final int PPJS_FLAG = 1001;
    private String ppjs = "";
    private final int PPTS_FLAG = 1002;
    private String ppts = "";
    private final int XZJY_FLAG = 1003;
    private String xzjy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_culture_main);

        // This initUI is private to this class and is called explicitly once the layout is set.
        initUI();
    }

    private void initUI() {
        ListView itemview = this.findViewById(R.id.item_listview);
        // The cast through raw List lets the MyList from getItems be passed where List<ItemVO> is
        // expected.
        ItemAdpater itemadapter = new ItemAdpater(this, (List<ItemVO>) (List) getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch uses the ItemVO id, not the position, because entries can be left out
                // of getItems, which shifts positions; ids 1 to 5 match the ones assigned there.
                ItemVO item = (ItemVO) parent.getItemAtPosition(position);
                if (item.getId() == 1) {
                    toEdit(item.getName(), ppjs, PPJS_FLAG, "intro");
                } else if (item.getId() == 2) {
                    toEdit(item.getName(), ppts, PPTS_FLAG, "features");
                } else if (item.getId() == 3) {
                    // Honor items are managed as a list screen, given the honor ItemModle and type
                    // "3".
                    Intent intent = new Intent(BrandCultureMainActivity.this, BaseListInfoActivity.class);
                    intent.putExtra("itemModle", getItemModle("honor"));
                    intent.putExtra("type", "3");
                    startActivity(intent);

                } else if (item.getId() == 4) {
                    Intent intent = new Intent(BrandCultureMainActivity.this, BrandDetailActivity.class);
                    intent.putExtra("itemModle", getItemModle("culture"));
                    startActivity(intent);
                } else if (item.getId() == 5) {
                    toEdit(item.getName(), xzjy, XZJY_FLAG, "message");
                }
            }
        });
    }

    /**
     * The tag picks the ItemModle through getItemModle for both loading and saving. If it yields
     * null, neither callback shows loading or sends a request.
     */
    private void toEdit(final String title, String value, final int flag, final String tag) {

        WebSitePicAndMessage.toEditAction(this, title, value, flag, new WebSitePicAndMessage.CallWebSiteListener() {
            @Override
            public void sumbitAction(final WebSitePicAndMessage context, final String message) {

                ItemModle itemModle = getItemModle(tag);
                if (itemModle != null) {
                    context.showLoadingView();
                    // The ItemModle id is supplied for both id arguments, two string arguments are
                    // empty, and the edited text goes in as the content, together with the item's
                    // flag.
                    new WebSiteServers().updateNormalArticle(itemModle.getId(), itemModle.getId(), "", "", message, itemModle.getFlag(),
                            new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    context.hindLoadingView();
                                    // The editor receives the text through sumbitHtml only after
                                    // the server accepts it; on failure the loading view just
                                    // closes and no message is shown.
                                    context.sumbitHtml(message);
                                }

                                @Override
                                public void onFail(String msg) {
                                    context.hindLoadingView();
                                }
                            });
                }
            }

            @Override
            public void loadAction(final WebSitePicAndMessage context) {

                ItemModle itemModle = getItemModle(tag);
                if (itemModle != null) {
                    context.showLoadingView();
                    new WebSiteServers().getWebDetail(itemModle.getId(), itemModle.getFlag(), "", new HttpCallBack<ItemModle>() {
                        @Override
                        public void onSuccess(ItemModle data) {
                            context.hindLoadingView();
                            // The editor is filled from the server's content, not from the cached
                            // value passed to toEditAction.
                            context.loadHtml(data.getContent());
                        }

                        @Override
                        public void onFail(String msg) {
                            context.hindLoadingView();
                        }
                    });
                }
            }
        });

    }

    /**
     * Only RESULT_OK replies are read; each request code matches one of the three flags given to
     * toEdit, and its "message" extra replaces the cached text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PPJS_FLAG) {
                ppjs = data.getStringExtra("message");
            } else if (requestCode == PPTS_FLAG) {
                ppts = data.getStringExtra("message");
            } else if (requestCode == XZJY_FLAG) {
                xzjy = data.getStringExtra("message");
            }
        }
    }

    /**
     * Each entry passes through addItem with a RoleConstants.isShow check under official/culture,
     * keyed by the same tags used with getItemModle (intro, features, honor, culture, message).
     * The ids 1 to 5 given here are the ones the click handler switches on.
     */
    private MyList<ItemVO> getItems() {
        MyList<ItemVO> items = new MyList();
        items.addItem(RoleConstants.isShow("official", "culture", "intro"), new ItemVO(1, getResString(R.string.activity_office_website_ppwh_ppjs_title), R.mipmap.gw_ppjs));
        items.addItem(RoleConstants.isShow("official", "culture", "features"), new ItemVO(2, getResString(R.string.activity_office_website_ppwh_ppts_title), R.mipmap.gw_ppts));
        items.addItem(RoleConstants.isShow("official", "culture", "honor"), new ItemVO(3, getResString(R.string.activity_office_website_ppwh_ppry_title), R.mipmap.gw_ppry));
        items.addItem(RoleConstants.isShow("official", "culture", "culture"), new ItemVO(4, getResString(R.string.activity_office_website_ppwh_ppwh_title), R.mipmap.gwgl_ppwh));
        items.addItem(RoleConstants.isShow("official", "culture", "message"), new ItemVO(5, getResString(R.string.activity_office_website_ppwh_xzjy_title), R.mipmap.gw_xzjy));
        return items;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_ppwh_title);
    }
}
