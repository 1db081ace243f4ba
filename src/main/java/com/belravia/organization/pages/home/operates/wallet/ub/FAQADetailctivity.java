/*
 * Displays one FAQ entry that the launching Intent carries as a serializable extra under the key
 * "faqvo". The entry's title fills both the heading view and the screen title, and its content
 * fills the body view.
 */
package com.belravia.organization.pages.home.operates.wallet.ub;

import android.os.Bundle;
import android.widget.TextView;

import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.ub.FAQVO;
import com.dradeno.agency.R;

public class FAQADetailctivity extends OrganizationBaseActivity {

    private FAQVO faqvo;

    private TextView titleView;
    private TextView contentview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so faqvo is already set if the base class asks
        // titleMessage for the title during its own setup.
        faqvo= (FAQVO) getIntent().getSerializableExtra("faqvo");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqadetailctivity);
        initUI();
    }


    private void initUI() {
        titleView= findViewById(R.id.faq_title_view);
        contentview= findViewById(R.id.faq_content_view);
        // With no extra, both views keep whatever text the layout gives them.
        if(faqvo!=null){
            titleView.setText(faqvo.getTitle());
            contentview.setText(faqvo.getContent());
        }
    }

    @Override
    protected String titleMessage() {
        return faqvo==null?super.titleMessage():faqvo.getTitle();
    }
}
