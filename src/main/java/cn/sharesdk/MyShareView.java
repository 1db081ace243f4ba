/*
 * Presents a row of share targets and routes taps to a caller-supplied CallItemListener. initUI
 * inflates the layout, wires each listed child to this view's onClick and fills platformNames,
 * which maps each share button's id to the platform name passed to callItem. The copy button asks
 * the listener for a URL and puts it on the clipboard, the cancel button calls cannelAction, and
 * any other tapped id is looked up in platformNames.
 */
package cn.sharesdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class MyShareView extends LinearLayout implements View.OnClickListener {

    /**
     * Only set by the two-argument constructor; while it is null, onClick ignores every tap, copy
     * included.
     */
    private CallItemListener callItemListener;

    private Context context;
    /**
     * Keyed by the view id turned into a String; the copy and cancel ids have no entry, so looking
     * them up returns null.
     */
    private Map<String, String> platformNames = new HashMap<>();

    public MyShareView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initUI(context);
    }

    public MyShareView(Context context, CallItemListener callItemListener) {
        super(context);
        this.callItemListener = callItemListener;
        initUI(context);
    }

    private void initUI(Context context) {
        // Clears earlier children so the inflated layout is the only child of this LinearLayout.
        removeAllViews();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_share, null);
        view.findViewById(R.id.wxhy_view).setOnClickListener(this);
        view.findViewById(R.id.pyq_view).setOnClickListener(this);
        view.findViewById(R.id.qq_view).setOnClickListener(this);
        view.findViewById(R.id.qqzone_view).setOnClickListener(this);
        view.findViewById(R.id.sina_view).setOnClickListener(this);
        view.findViewById(R.id.copy_view).setOnClickListener(this);
        view.findViewById(R.id.cannel_view).setOnClickListener(this);
        platformNames.put(String.valueOf(R.id.wxhy_view), "Wechat");
        platformNames.put(String.valueOf(R.id.pyq_view), "WechatMoments");
        platformNames.put(String.valueOf(R.id.qq_view), "QQ");
        platformNames.put(String.valueOf(R.id.qqzone_view), "QZone");
        platformNames.put(String.valueOf(R.id.sina_view), "SinaWeibo");
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.copy_view) {
            if (callItemListener != null) {
                String url = callItemListener.copyUrl();
                // A null URL skips both the clipboard write and the confirmation toast.
                if (url != null) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(url);
                    Toast.makeText(context, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (callItemListener != null) {
                if (v.getId() == R.id.cannel_view) {
                    callItemListener.cannelAction();
                } else {
                    String platformName = platformNames.get(String.valueOf(v.getId()));
                    // Ids without a platformNames entry give null and are dropped here rather than
                    // passed to callItem.
                    if (!TextUtils.isEmpty(platformName)) {
                        callItemListener.callItem(platformName);
                    }
                }
            }
        }
    }

    public interface CallItemListener {
        void callItem(String platformName);

        String copyUrl();

        void cannelAction();
    }

}
