/*
 * Displays a titled page with a text message and a vertical column of images loaded from URLs, all
 * passed in through intent extras. toMessageAndPicActivity builds the intent, and onCreate reads
 * the extras back before the base class sets up. initUI then fills the text and adds each image
 * only after it has loaded, scaled to the screen width.
 */
package com.belravia.organization.pages.home.manager.refund;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.DeviceUtils;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

import java.util.ArrayList;

public class MessageAndPicActivity extends OrganizationBaseActivity {

    private String        title;
    private String        message;
    private ArrayList<String> picUrls;

    private LinearLayout picsview;

    /**
     * The keys "title", "message" and "picUrls" must match the ones read back in onCreate.
     */
    public static void toMessageAndPicActivity(String title,BaseActivity activity,String message,ArrayList<String> picUrls){

        Intent intent=new Intent(activity,MessageAndPicActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("message",message);
        intent.putStringArrayListExtra("picUrls",picUrls);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields are set before any base-class setup
        // runs.
        title=getIntent().getStringExtra("title");
        message=getIntent().getStringExtra("message");
        picUrls=getIntent().getStringArrayListExtra("picUrls");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_and_pic);
        initUI();
    }

    @Override
    protected String titleMessage() {
        // A null or empty title falls back to the base class's title.
        return  !TextUtils.isNull(title)?title:super.titleMessage();
    }

    private void initUI(){
        TextView messageview=findViewById(R.id.message_view);
        // The placeholder appears only when there is neither a message nor any picture; with
        // pictures but no message the text stays as the layout set it.
        if(TextUtils.isNull(message)&&(picUrls==null||(picUrls!=null&&picUrls.size()==0))){
            messageview.setText("暂无");
        }
        if(!TextUtils.isNull(message)){
            messageview.setText(message);
        }

        picsview=findViewById(R.id.pic_views);
        // Images span the device width minus 40 dp of side space.
        int wwidth= DeviceUtils.getDeviceWith(this)- DensityUtil.dip2px(this,40);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtil.dip2px(this, 10));


        if(picUrls!=null&&picUrls.size()>0){
            for(final String url:picUrls){
                final ImageView imageview=new ImageView(this);
                // Each view gets its own copy of params, so the width and height set later belong
                // to that view alone.
                imageview.setLayoutParams(new LinearLayout.LayoutParams(params));
                BaseApplication.application.getDisplayImageOptionsBack(url, imageview, new BaseApplication.MyImageLoadingListener() {
                    @Override
                    public void complateState(int flag, Bitmap bitmap) {
                        // Only a callback with flag 3 and a non-null bitmap adds the view; any
                        // other result leaves that URL off the page. Views are appended in the
                        // order those callbacks run.
                        if(flag==3){
                            if(bitmap!=null){
                                // The height keeps the bitmap's aspect ratio at the fixed width.
                                // For example, a width of 960 and an 800x600 bitmap give 960 *
                                // (600/800) = 720.
                                int hhight=(int)(wwidth*(bitmap.getHeight()*1.0/bitmap.getWidth()));
                                imageview.getLayoutParams().width=wwidth;
                                imageview.getLayoutParams().height=hhight;
                                imageview.setImageBitmap(bitmap);
                                picsview.addView(imageview);
                            }

                        }
                    }
                });
            }
        }
    }

}
