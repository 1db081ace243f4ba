/*
 * Edits the carousel entries of one advert slot: it loads the slot's entries, shows each in a
 * collapsible row holding an ADVView, and saves them all back in one request. Picture picking
 * comes from BasePicActivity; whichever ADVView last asked for a picture is kept in
 * selectedADVView, and resetBitmap hands the chosen bitmap to it. Saving first uploads any pending
 * pictures and writes the returned values into advert_img, then sends every entry as a JSON array
 * and closes the screen on success. The adapter caches one row view per position, and getADVVos
 * reads the edited data straight from those cached views.
 */
package com.belravia.organization.pages.home.manager.advertisementmanager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.operates.ADVInfo;
import com.belravia.organization.storage.vo.operates.ADVVo;
import com.belravia.organization.views.ADVView;
import com.dradeno.agency.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultADVActivity extends BasePicActivity {

    private ListView advListView;

    private ADVAdatper advAdatper;
    /**
     * Slot kind from the "type" extra: 1, 2 and 3 each select a title, and any other value falls
     * back to the base title.
     */
    private int type;
    private ADVView selectedADVView;
    /**
     * Slot being edited; its id is used to load the entries and is written as advert_id into every
     * saved entry.
     */
    private ADVInfo advInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        advInfo = (ADVInfo) getIntent().getSerializableExtra("advInfo");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_adv);
        initUI();
        loadData();
    }

    @Override
    protected String titleMessage() {
        return type == 1 ?
                getResString(R.string.activity_yy_adv_gwsylx_title) :
                type == 2 ? getResString(R.string.activity_yy_adv_dbhf_title) :
                        type == 3 ? getResString(R.string.activity_yy_adv_bkxqhfgg_title) : super.titleMessage();
    }

    private void loadData() {
        // Without an advInfo extra nothing is loaded and the list stays empty.
        if (advInfo != null) {
            showLoadingView();
            new OperateNewServers().getAdvertDetail(advInfo.getId(), new HttpCallBack<List<ADVVo>>() {
                @Override
                public void onSuccess(List<ADVVo> data) {
                    hindLoadingView();
                    if (data != null) {
                        List<ADVModle> advModles = new ArrayList<>();
                        // Only the first entry starts expanded and the rest start collapsed; each
                        // title is the fixed prefix plus TextUtils.changeIndex of the position.
                        for (int i = 0; i < data.size(); i++) {
                            ADVVo advvo = data.get(i);
                            if (i == 0) {
                                advModles.add(new ADVModle("轮播广告" + TextUtils.changeIndex(i), advvo, true));
                            } else {
                                advModles.add(new ADVModle("轮播广告" + TextUtils.changeIndex(i), advvo));
                            }
                        }
                        // refresh also drops the cached rows and views, so edits made in rows from
                        // an earlier load are not saved.
                        advAdatper.refresh(advModles);
                    }
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    private void initUI() {
        advListView = findViewById(R.id.adv_list_view);
        List<ADVModle> advModles = new ArrayList<>();
        advAdatper = new ADVAdatper(this, advModles);
        advListView.setAdapter(advAdatper);
        advAdatper.resetHeight();
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener is on the whole right container, not just the text, so a tap anywhere in it
        // saves.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void saveAction() {
        showLoadingView();
        // Entries are keyed by the string form of their id, so two rows with the same id collapse
        // into one entry, and the later view wins. Only rows that getView has built so far are
        // included.
        final Map<String, ADVVo> advvos = advAdatper.getADVVos();
        List<FileVO> files = new ArrayList<>();
        // Only entries whose getFileVO is non-null go into the upload batch.
        for (ADVVo advvo : advvos.values()) {
            FileVO filevo = advvo.getFileVO();
            if (filevo != null) {
                files.add(filevo);
            }
        }
        if (files.size() > 0) {
            QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
            qnFileUpAndDownManager.init();
            // For example, if one of three entries holds a FileVO, one file is uploaded. On
            // success that entry's advert_img is replaced by the returned value, and then all
            // three entries are saved.
            qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                @Override
                public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                    if (uploadtag) {
                        // Each returned key is looked up in advvos, so this relies on the upload
                        // keys being the same id strings that getADVVos used.
                        for (String key : uploadfiles.keySet()) {
                            advvos.get(key).setAdvert_img(uploadfiles.get(key));
                        }
                        getSaveData(advvos.values());
                    } else {
                        hindLoadingView();
                    }
                }
            });
        } else {
            getSaveData(advvos.values());
        }
    }

    /**
     * Builds one map per entry, holding the slot id as advert_id and the entry's own id, title,
     * picture, address and sorts. An empty collection sends an empty JSON array. HashMap values
     * come out in no fixed order, so sorts is what carries each entry's position.
     */
    private void getSaveData(Collection<ADVVo> advvos) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (ADVVo advvo : advvos) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("advert_id", advInfo.getId());
            map.put("id", advvo.getId());
            map.put("advert_title", advvo.getAdvert_title());
            map.put("advert_img", advvo.getAdvert_img());
            map.put("advert_adress", advvo.getAdvert_adress());
            map.put("sorts", advvo.getSorts());
            datas.add(map);
        }
        Gson gson = new Gson();
        // Gson turns the list of maps into a JSON array with one object per entry.
        String json = gson.toJson(datas);
        new OperateNewServers().updateAdvertDetail(json, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                hindLoadingView();
                // Only a successful save closes the screen; after a failure the edits stay on
                // screen.
                finish();
            }

            @Override
            public void onFail(final String msg) {
                hindLoadingView();
            }
        });
    }

    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {
        // selectedADVView is set by showPic, so a picked picture goes to the row that last asked
        // for one. Before any row has asked, it is null and the picture is ignored.
        if (selectedADVView != null) {
            selectedADVView.resetBitmap(bitmap, filepath);
        }
    }

    /**
     * Row model holding the header title, the ADVVo the row edits, and whether the row is
     * expanded.
     */
    class ADVModle implements Serializable {

        private String titleName;

        /**
         * Expanded state, flipped by the header click, so it stays with the model rather than the
         * view.
         */
        private boolean isShow = false;

        private ADVVo advvo;

        public ADVModle(String titleName, ADVVo advvo) {
            this.titleName = titleName;
            this.advvo = advvo;
        }

        public ADVModle(String titleName, ADVVo advvo, boolean isShow) {
            this.titleName = titleName;
            this.isShow = isShow;
            this.advvo = advvo;
        }

        public boolean isShow() {
            return isShow;
        }

        public ADVVo getAdvvo() {
            return advvo;
        }

        public void setAdvvo(ADVVo advvo) {
            this.advvo = advvo;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }
    }

    class ADVAdatper extends BaseAdapter {

        private List<ADVModle> advModles;

        private LayoutInflater layoutInflater;

        /**
         * Every ADVView created by getView, in creation order; getADVVos reads the current data
         * from these.
         */
        private List<ADVView> adviews;

        /**
         * The built row for each position, so getView returns the same view each time instead of a
         * recycled one.
         */
        private Map<Integer, View> rows;

        public ADVAdatper(BaseActivity context, List<ADVModle> advModles) {
            adviews = new ArrayList<>();
            rows = new HashMap<>();
            layoutInflater = LayoutInflater.from(context);
            this.advModles = advModles == null ? new ArrayList<ADVModle>() : advModles;
        }

        public void refresh(List<ADVModle> advModles) {
            // The collected views and rows are dropped on refresh, so getADVVos only reads views
            // built for the new data.
            adviews.clear();
            rows.clear();
            this.advModles = advModles == null ? new ArrayList<ADVModle>() : advModles;
            notifyDataSetChanged();
        }

        public Map<String, ADVVo> getADVVos() {
            Map<String, ADVVo> advvos = new HashMap<>();
            for (ADVView advview : adviews) {
                ADVVo advo = advview.getData();
                advvos.put(String.valueOf(advo.getId()), advo);
            }
            return advvos;
        }

        public void resetHeight() {
        }

        @Override
        public int getCount() {
            return advModles.size();
        }

        @Override
        public Object getItem(int position) {
            return advModles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and kept for its position, so an entry keeps the one ADVView
            // that the user edits, and adviews holds one view per id.
            if (rows.containsKey(position)) {
                return rows.get(position);
            }
            ViewHolder viewHolder = new ViewHolder();
            View view = layoutInflater.inflate(R.layout.activity_mult_adv_item, null);
            viewHolder.contentTitleView = view.findViewById(R.id.title_context_view);
            viewHolder.titleView = view.findViewById(R.id.title_view);
            viewHolder.advView = view.findViewById(R.id.adv_view);
            viewHolder.tagView = view.findViewById(R.id.flag_imageview);
            adviews.add(viewHolder.advView);

            final ADVModle advModle = advModles.get(position);

            // The model's expanded flag sets both the editor's visibility and the tag icon.
            if (advModle.isShow()) {
                viewHolder.advView.setVisibility(View.VISIBLE);
                viewHolder.tagView.setImageDrawable(getSysDrawable(R.mipmap.top_tag));
            } else {
                viewHolder.advView.setVisibility(View.GONE);
                viewHolder.tagView.setImageDrawable(getSysDrawable(R.mipmap.buttom_tag));
            }

            // The editor is filled from the entry only once, when the row is first built.
            viewHolder.advView.resetData(advModle.getAdvvo());

            viewHolder.advView.setShowPicDeletgate(new ADVView.ShowPicDeletgate() {
                @Override
                public void showPic(ADVView advView) {
                    selectedADVView = advView;
                }

                @Override
                public com.belravia.baselibs.pages.picselected.BasePicActivity.Size picSize() {

                    // Passes a fixed size of 375 by 200 to the picture picker for this editor.
                    return new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(375, 200);
                }
            });

            final View vview = viewHolder.advView;
            final ImageView tview = viewHolder.tagView;
            viewHolder.contentTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each header click flips the editor between shown and hidden, swaps the tag
                    // icon to match, and stores the new state in the model.
                    if (vview.getVisibility() == View.VISIBLE) {
                        advModle.setShow(false);
                        vview.setVisibility(View.GONE);
                        tview.setImageDrawable(getSysDrawable(R.mipmap.buttom_tag));
                    } else {
                        advModle.setShow(true);
                        vview.setVisibility(View.VISIBLE);
                        tview.setImageDrawable(getSysDrawable(R.mipmap.top_tag));
                    }
                    resetHeight();
                }
            });

            viewHolder.titleView.setText(advModle.getTitleName());

            rows.put(position, view);
            return view;
        }

        class ViewHolder {
            ADVView advView;
            TextView titleView;
            View contentTitleView;
            ImageView tagView;
        }
    }
}
