/*
 * Full-screen viewer that pages left and right through a list of image URLs on a black background,
 * starting at the page given by the "index" extra. onCreate reads the extras, then initUI builds a
 * ViewPager whose adapter creates one ImageView per page and hands its URL to the application's
 * image loader. index is the shared state: the page listener updates it, and titleMessage turns it
 * into a title such as "2/5".
 */
package com.belravia.baselibs.pages.picselected;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.pages.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览多张图片，标题显示“第几张/共几张”。
 * extras："urls"（ArrayList<String>，图片地址），"index"（int，先显示的一张，从 0 开始）
 */
public class PicDetailActivity extends BaseActivity {

    private ArrayList<String> urls;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so titleMessage has urls and index if the base
        // class asks for the title then. Missing urls give an empty pager and the title "1/0".
        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        index = getIntent().getIntExtra("index", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_detail);
        initUI();
    }

    private void initUI() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so comparing
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PicDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The listener is empty, so the loading result is not used here.
                BaseApplication.application.getDisplayImageOptionsBack(urls.get(position), imageView, new BaseApplication.MyImageLoadingListener() {
                    @Override
                    public void complateState(int flag, Bitmap bitmap) {
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed from the container; instantiateItem builds and
                // loads them again if they come back.
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // index is updated before the title is rebuilt, because titleMessage reads it.
                index = position;
                ((TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title)).setText(titleMessage());
            }
        });
        // Opens on the requested page once the adapter is set.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected String titleMessage() {
        return (index + 1) + "/" + urls.size();
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.black);
    }
}
