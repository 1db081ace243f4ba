/*
 * Lists FAQ titles fetched from the server and opens a detail screen for the one tapped. The
 * adapter starts empty; loadData shows a loading view, requests the list, and on success swaps the
 * result into the adapter. On a click, the selected FAQVO is put in the Intent under "faqvo", the
 * key FAQADetailctivity reads.
 */
package com.belravia.organization.pages.home.operates.wallet.ub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.ub.FAQVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends OrganizationBaseActivity {

    private ListView faqListView;

    private FAQAdapter faqAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initUI();
        // Must come after initUI, because onSuccess calls refresh on faqAdapter, which initUI
        // creates.
        loadData();
    }


    /**
     * Both outcomes hide the loading view; on failure the list keeps its current contents, which
     * are empty on the first load.
     */
    private void loadData() {
        showLoadingView();
        new OperateServers().getCoinFAQList(new HttpCallBack<List<FAQVO>>() {
            @Override
            public void onSuccess(List<FAQVO> data) {
                hindLoadingView();
                faqAdapter.refresh(data);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    private void initUI() {
        faqListView= findViewById(R.id.qaf_list_view);
        // A null list becomes an empty one, so getCount returns 0 until the fetch succeeds.
        faqAdapter=new FAQAdapter(this,null);
        faqListView.setAdapter(faqAdapter);
        faqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, so this is the FAQVO shown in
                // that row.
                FAQVO faqvo= (FAQVO) parent.getItemAtPosition(position);
                Intent intent=new Intent(FAQActivity.this,FAQADetailctivity.class);
                intent.putExtra("faqvo",faqvo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_ub_faq_title);
    }

    /**
     * Holds a reference to the list it is given, not a copy, and shows one title per entry.
     */
    public class FAQAdapter extends BaseAdapter{

        private LayoutInflater layoutInflater;
        private List<FAQVO> faqvos;

        public FAQAdapter(Context context,List<FAQVO> faqvos) {
            if(faqvos==null){
                faqvos=new ArrayList<FAQVO>();
            }
            this.faqvos=faqvos;
            this.layoutInflater=LayoutInflater.from(context);
        }

        /**
         * Swaps the backing list, turning null into an empty list, and notifyDataSetChanged makes
         * the ListView rebuild its rows from the new list.
         */
        public void refresh(List<FAQVO> faqvos){
            if(faqvos==null){
                faqvos=new ArrayList<FAQVO>();
            }
            this.faqvos=faqvos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return faqvos.size();
        }

        @Override
        public Object getItem(int position) {
            return faqvos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // A new row is inflated only when the ListView has no recycled view; its holder is
            // stored as the tag so later reuse skips findViewById.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.activity_faq_list_item,null);
                viewHolder.titleview= convertView.findViewById(R.id.title_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }

            // The position comes from the ListView and is always below getCount, so the get stays
            // in range.
            FAQVO faqvo=faqvos.get(position);
            viewHolder.titleview.setText(faqvo.getTitle());
            return convertView;
        }
        class ViewHolder{
            TextView titleview;
        }
    }
}
