/*
 * Lists the organisation's advert slots fetched from the server, one row per ADVInfo, each with an
 * icon chosen by its mold, its name, its description and an edit button. initUI starts the list
 * empty, and loadData fills it once its request succeeds; a failed request only hides the loading
 * view and leaves the list empty. Edit opens MultADVActivity with the row's ADVInfo and its mold
 * as the "type" extra, which that screen uses to choose its title.
 */
package com.belravia.organization.pages.home.manager.advertisementmanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.operates.ADVInfo;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class ADVManagerMainActivity extends OrganizationBaseActivity{

    private ListView listView;

    private ADVInfoAdatper advInfoAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advmanager_main);
        // initUI must run first, because the callback in loadData hands its result to
        // advInfoAdatper.
        initUI();
        loadData();
    }

    private void loadData() {
        showLoadingView();
        new OperateNewServers().getAdvertList(new HttpCallBack<List<ADVInfo>>() {
            @Override
            public void onSuccess(List<ADVInfo> data) {
                hindLoadingView();
                // refesh turns a null result into an empty list, so the list is cleared instead of
                // failing.
                advInfoAdatper.refesh(data);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    private void initUI() {
        listView = findViewById(R.id.list_view);
        List<ADVInfo> advInfos = new ArrayList<>();
        advInfoAdatper = new ADVInfoAdatper(this, advInfos);
        listView.setAdapter(advInfoAdatper);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_yy_adv_title);
    }

    /**
     * Adapter over the current ADVInfo list. getItemId is just the position, and rows are recycled
     * through a ViewHolder kept in the view's tag.
     */
    class ADVInfoAdatper extends BaseAdapter {

        private BaseActivity context;

        private LayoutInflater layoutInflater;

        private List<ADVInfo> advInfos;

        public ADVInfoAdatper(BaseActivity context, List<ADVInfo> advInfos) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            // A null list is replaced by an empty one, so getCount never reads null.
            this.advInfos = advInfos == null ? new ArrayList<ADVInfo>() : advInfos;
        }

        /**
         * Replaces the whole list and redraws; the list passed in is stored as it is.
         */
        public void refesh(List<ADVInfo> advInfos) {
            this.advInfos = advInfos == null ? new ArrayList<ADVInfo>() : advInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return advInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return advInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is given; otherwise the holder stored
            // with setTag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_advmanager_list_item, null);
                viewHolder.imageView = convertView.findViewById(R.id.adv_imageview);
                viewHolder.nameView = convertView.findViewById(R.id.adv_title_view);
                viewHolder.desView = convertView.findViewById(R.id.adv_des_view);
                viewHolder.sizeView = convertView.findViewById(R.id.adv_size_view);
                viewHolder.editView = convertView.findViewById(R.id.edit_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ADVInfo advInfo = advInfos.get(position);
            // Mold values 1, 2 and 3 each pick one icon; any other value sets no image on the row.
            if (advInfo.getAdvert_mold() == 1) {
                viewHolder.imageView.setImageDrawable(getSysDrawable(R.mipmap.gw_gagl_1));
            } else if (advInfo.getAdvert_mold() == 2) {
                viewHolder.imageView.setImageDrawable(getSysDrawable(R.mipmap.gw_gagl_2));
            } else if (advInfo.getAdvert_mold() == 3) {
                viewHolder.imageView.setImageDrawable(getSysDrawable(R.mipmap.gw_gagl_3));
            }
            viewHolder.nameView.setText(advInfo.getName());
            viewHolder.desView.setText(advInfo.getAdvert_desc());
            // Every row shows the same fixed size text, whatever its advert.
            viewHolder.sizeView.setText("尺寸:1020x360px");
            // A new listener is set each time a row is bound, so a recycled row opens the advert
            // it now shows, not the one it was first built for.
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ADVManagerMainActivity.this, MultADVActivity.class);
                    intent.putExtra("advInfo", advInfo);
                    intent.putExtra("type", advInfo.getAdvert_mold());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;

            TextView nameView, desView, sizeView;

            View editView;
        }
    }

}
