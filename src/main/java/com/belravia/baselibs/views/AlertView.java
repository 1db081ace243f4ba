/*
 * Bottom-sheet chooser: it inflates a layout, adds it to a BaseActivity's content view, slides the
 * bottom panel up and fades in a backdrop. Tapping one of three option rows hides the sheet and
 * reports 0, 1 or 2 to the SlectedItemListener, while the backdrop and cancel rows only hide it.
 * Instances come from the newInstance factories. showUIView has to run before hideUIView, because
 * the end of the hide animation removes the inflated view from the activity.
 */
package com.belravia.baselibs.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belravia.baselibs.R;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;

public class AlertView extends LinearLayout{
    private SlectedItemListener slectedItemListener;
    private BaseActivity context;
    /**
     * Root of the inflated layout; this root, not the AlertView itself, is what gets added to and
     * removed from the activity.
     */
    private View view;
    /**
     * Slide distance in pixels shared by the show and hide translations, so the panel starts and
     * ends just below its resting place.
     */
    private int picHeight;
    private View bgview;
    private View buttomview;
    private View selectedFileView;

    private AlertView(BaseActivity context, boolean isSelectedFile) {
        super(context);
        init(context, isSelectedFile);
    }

    public interface SlectedItemListener {
        void selectedItem(int pos);
    }

    public SlectedItemListener getSlectedItemListener() {
        return slectedItemListener;
    }

    public void setSlectedItemListener(SlectedItemListener slectedItemListener) {
        this.slectedItemListener = slectedItemListener;
    }

  private void init(BaseActivity context, boolean isSelectedFile) {
        this.context = context;
        view = LayoutInflater.from(this.context).inflate(R.layout.view_alert_view, null);
         bgview = view.findViewById(R.id.bg_view);
        selectedFileView = view.findViewById(R.id.selected_file);
        bgview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUIView();
            }
        });

         buttomview = view.findViewById(R.id.buttom_view);
        // The empty listener consumes taps on the panel, so they don't fall through to the
        // backdrop, whose click would close the sheet.
        buttomview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        view.findViewById(R.id.take_phone_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Hides first, then notifies, so the listener runs while the slide-out is still in
              // progress.
              hideUIView();
                if (slectedItemListener != null) {
                    slectedItemListener.selectedItem(0);
                }
            }
        });
        view.findViewById(R.id.select_file_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUIView();
                if (slectedItemListener != null) {
                    slectedItemListener.selectedItem(1);
                }
            }
        });

        selectedFileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUIView();
                if (slectedItemListener != null) {
                    slectedItemListener.selectedItem(2);
                }
            }
        });

        // The optional file row accounts for the height difference: 271 dp with it and 203 dp
        // without, converted to pixels for the current screen density.
        if (isSelectedFile) {
            selectedFileView.setVisibility(View.VISIBLE);
            picHeight = DensityUtil.dip2px(context, 271);
        } else {
            selectedFileView.setVisibility(View.GONE);
            picHeight = DensityUtil.dip2px(context, 203);
        }

        view.findViewById(R.id.cannel_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUIView();
            }
        });
    }

  /**
   * Replaces any listener set earlier, so passing null silences the option rows; the view is then
   * added and animated in.
   */
  public void showUIView(SlectedItemListener listener){
     this.slectedItemListener = listener;
      addViewAnimation(buttomview,bgview);
  }
    public void hideUIView(){
        removeViewAnimation(buttomview, bgview);
    }

    public static AlertView newInstance(BaseActivity baseActivity ,boolean isselectfile){
        return new AlertView(baseActivity,isselectfile);
    }

    /**
     * Same as passing false: the third option row is hidden and the shorter height is used.
     */
    public static AlertView  newInstance(BaseActivity baseActivity ){
        return new AlertView(baseActivity,false);
    }


    private void removeViewAnimation(final View contextView, final View bgView) {

        // Moves the panel from its place down by picHeight over 300 ms; removal waits for
        // onAnimationEnd so the slide-out stays visible.
        TranslateAnimation tAnim = new TranslateAnimation(0f, 0f, 0f,picHeight);
        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        tAnim.setDuration(300);
        contextView.startAnimation(tAnim);
        tAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                context.removeViewIntoBaseContentView(view);
            }
        });
        if (bgView != null) {
            // The backdrop fade runs alongside with no listener of its own; the removal above
            // takes the backdrop away together with the panel, since both are inside view.
            AlphaAnimation aAnim = new AlphaAnimation(1f, 0);
            aAnim.setDuration(300);
            aAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bgView.startAnimation(aAnim);
        }
    }


    private void addViewAnimation(final View contextView, final View bgView) {

        // The view is added before animating; the panel then starts picHeight below its place and
        // moves up to 0 while the backdrop fades from 0 to 1.
        context.addViewIntoBaseContentView(view);
        TranslateAnimation tAnim = new TranslateAnimation(0f, 0f, picHeight, 0);
        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        tAnim.setDuration(300);
        contextView.startAnimation(tAnim);
        tAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        if (bgView != null) {
            AlphaAnimation aAnim = new AlphaAnimation(0f, 1);
            aAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            aAnim.setDuration(300);
            bgView.startAnimation(aAnim);
        }
    }
}
