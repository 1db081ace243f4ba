/*
 * Empty-state panel for a list that inflates one layout holding an icon, a notice line, an
 * add-item text and an optional description with its title, then hands those child views out
 * through setters and getters. Both constructors run initUI, so the child fields are filled before
 * any setter or getter is used. setData fills every part in one call and shows or hides the
 * description pair together.
 */
package com.belravia.organization.libs.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.utils.TextUtils;
import com.dradeno.agency.R;

public class ListViewNullView extends LinearLayout{

    public ListViewNullView(Context context) {
        super(context);
        initUI(context);
    }

    public ListViewNullView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initUI(context);
    }

    private TextView noticesDesView;
    private TextView noticesView,addItemView,xtsView;
    private ImageView iconView;
    private void initUI(Context context){
        // Inflating with a null root drops the layout root's own size params, which is why the
        // addView below supplies MATCH_PARENT in both directions so the panel fills this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_listview_null,null);
        iconView = view.findViewById(R.id.icon_imageview);
        noticesView = view.findViewById(R.id.notices_view);
        addItemView = view.findViewById(R.id.add_item_view);
        noticesDesView = view.findViewById(R.id.notices_des_view);
        xtsView = view.findViewById(R.id.xts_title_view);
        addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the notice and add-item texts change here, each behind a null check; the icon and
     * description keep whatever they already show.
     */
    public void setNotices(String notices,String addTitle){
        if(null!=noticesView){
            noticesView.setText(notices);
        }
        if(null!=addItemView){
            addItemView.setText(addTitle);
        }
    }

    /**
     * 获取添加按钮
     */
    public TextView getAddItemView() {
        return addItemView;
    }

    /**
     * 获取描述文字
     */
    public TextView getNoticesView(){
        return noticesView;
    }

    /**
     * 获取图标
     */
    public ImageView getIconImageView(){
        return iconView;
    }

    /**
     * 底部
     */
    protected void buttomView(){

    }

    /**
     * 设置数据
     */
    public void setData(Drawable drawable,String notices,String addTitle,String noticesDes){
        // Unlike setNotices, nothing here is null-checked, so it relies on initUI having found
        // every view in the inflated layout.
        iconView.setImageDrawable(drawable);
        noticesView.setText(notices);
        addItemView.setText(addTitle);
        // The title view and the description view always share one visibility: both VISIBLE with
        // the text set when TextUtils.textIsNotNull accepts noticesDes, otherwise both GONE.
        if(TextUtils.textIsNotNull(noticesDes)){
            xtsView.setVisibility(VISIBLE);
            noticesDesView.setVisibility(VISIBLE);
            noticesDesView.setText(noticesDes);
        }else{
            xtsView.setVisibility(GONE);
            noticesDesView.setVisibility(GONE);
        }
    }

    /**
     *  增加按钮监听
     */
    public interface AddItemListener{
        public void callBack();
    }

}
