/*
 * Shows a bottom sheet of option rows over a dimmed full-screen layer and reports the user's
 * choice through SelectedButtomViewListener. show builds the view and attaches it to the
 * activity's base content view at once. Every option row, the cancel row and the dimmed background
 * end in close, which detaches the view and then calls the listener. The option whose name equals
 * currentName is drawn in the theme colour.
 */
package com.belravia.baselibs.views;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.vo.TypeVO;

import java.util.List;

/**
 * 底部选项：每个选项一行，当前选中的一项用主题色显示，最下面是"取消"。
 * Tapping an option closes the panel and answers (true, option); "取消" or the dimmed background
 * closes it and answers (false, null).
 */
public class SelectedButtomView extends FrameLayout {

    public interface SelectedButtomViewListener {
        /**
         * isTrue is true only when an option row was tapped; typevo is that option, otherwise
         * null.
         */
        void callBack(boolean isTrue, TypeVO typevo);
    }

    private BaseActivity activity;
    private SelectedButtomViewListener listener;

    private SelectedButtomView(BaseActivity activity, String currentName, List<TypeVO> items, SelectedButtomViewListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setBackgroundColor(Color.parseColor("#80000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false, null);
            }
        });

        LinearLayout buttomView = new LinearLayout(activity);
        buttomView.setOrientation(LinearLayout.VERTICAL);
        // The container's background is the line colour and the rows are white, so the gaps left
        // by each row's top margin show as dividers.
        buttomView.setBackgroundColor(activity.getSysColor(R.color.default_line_color));
        // Taps between the rows must not reach the background.
        buttomView.setClickable(true);
        int rowHeight = DensityUtil.dip2px(activity, 50);
        // At least 1 px: 0.5 dp at density 0.75 rounds to 0, which would hide the dividers.
        int line = Math.max(1, DensityUtil.dip2px(activity, 0.5f));
        for (int i = 0; i < items.size(); i++) {
            final TypeVO item = items.get(i);
            TextView itemView = createRow(item.getName());
            // Rows with a null name are never highlighted, and a null currentName matches no row.
            if (item.getName() != null && item.getName().equals(currentName)) {
                itemView.setTextColor(activity.getSysColor(R.color.theme_main_background_color));
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(true, item);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            // No gap above the first row, and a line-thick gap between rows.
            params.topMargin = i == 0 ? 0 : line;
            buttomView.addView(itemView, params);
        }
        TextView cancelView = createRow(activity.getResString(R.string.default_exit_window_cancel));
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false, null);
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        // The wider 8 dp gap before the cancel row shows the same line colour as a band.
        cancelParams.topMargin = DensityUtil.dip2px(activity, 8);
        buttomView.addView(cancelView, cancelParams);

        addView(buttomView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView createRow(String text) {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(activity.getSysColor(R.color.black));
        textView.setText(text);
        return textView;
    }

    /**
     * 显示底部选项。currentName is the name of the option chosen now ("" or null for none).
     */
    public static SelectedButtomView show(BaseActivity activity, String currentName, List<TypeVO> items, SelectedButtomViewListener listener) {
        SelectedButtomView view = new SelectedButtomView(activity, currentName, items, listener);
        activity.addViewIntoBaseContentView(view);
        return view;
    }

    private void close(boolean isTrue, TypeVO typeVO) {
        // Returns when the view has no parent, as after an earlier close, so a second tap does not
        // report again.
        if (getParent() == null) {
            return;
        }
        // The view is removed before the callback, so the listener sees the sheet already gone and
        // may open another.
        activity.removeViewIntoBaseContentView(this);
        if (listener != null) {
            listener.callBack(isTrue, typeVO);
        }
    }
}
