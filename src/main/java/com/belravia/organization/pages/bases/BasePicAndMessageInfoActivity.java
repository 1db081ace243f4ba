/*
 * Loads the editor page once and, on the first page-finished event, pushes the initial HTML into
 * it through a javascript: URL. When save is pressed, the edited HTML is pulled back with
 * evaluateJavascript. Subclasses steer both steps through the two hooks, which default to false
 * and so give the plain pass-through behaviour. pageLoaded is the only state shared between the
 * page load and later events.
 */
package com.belravia.organization.pages.bases;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.utils.TextUtils;
import com.dradeno.agency.R;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 图文编辑页：WebView 里的富文本编辑器（assets/rich_editor.html，JS summernoteSet / summernoteGet）。
 * 标题为 "title"；编辑器加载完后显示 "message"，isLoadInChild() 返回 true 时由子类自己加载内容。
 * 标题栏“保存”取出编辑器里的 HTML，交给 isSumbitInChild()；返回 false 时带着 "message" 以 RESULT_OK 关闭。
 */
public class BasePicAndMessageInfoActivity extends OrganizationBaseActivity {

    protected WebView webView;
    private String title;
    private String message;
    private boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so title already has a value during the base class's setup.
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_and_message_info);
        initUI();
    }

    private void initUI() {
        webView = findViewById(R.id.web_view);
        // JavaScript is needed for both the summernoteSet and the summernoteGet calls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 编辑器页面加载完成后才能设置内容，只做一次
                if (!pageLoaded) {
                    pageLoaded = true;
                    if (!isLoadInChild()) {
                        setHtml(message);
                    }
                }
            }
        });
        webView.loadUrl("file:///android_asset/rich_editor.html");
    }

    private void setHtml(String html) {
        // A null or empty message skips the call and leaves the editor blank.
        if (TextUtils.textIsNotNull(html)) {
            // Escapes the HTML so it survives inside a single-quoted JS string. Backslashes are
            // escaped first so the later escapes are not doubled. For example, it's followed by a
            // newline and ok becomes it\'s\nok.
            String escaped = html.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            webView.loadUrl("javascript:summernoteSet('" + escaped + "')");
        }
    }

    @Override
    protected String titleMessage() {
        return title;
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener is set on the whole right container rather than the text view, so a tap
        // anywhere in it saves.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 取出编辑器里的 HTML（JS 返回的是 JSON 字符串）
     */
    private void saveAction() {
        webView.evaluateJavascript("summernoteGet()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String html = "";
                try {
                    // evaluateJavascript delivers the result JSON-encoded, so a string arrives
                    // quoted and escaped and JSONTokener decodes it. A non-string result such as
                    // null, or unparsable text, leaves html empty.
                    Object object = new JSONTokener(value).nextValue();
                    if (object instanceof String) {
                        html = (String) object;
                    }
                } catch (JSONException e) {
                }
                // When the subclass takes the submit, closing the page is up to it; otherwise the
                // HTML goes back to the caller under "message".
                if (!isSumbitInChild(html)) {
                    Intent intent = new Intent();
                    intent.putExtra("message", html);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 返回 true 表示子类处理提交
     */
    protected boolean isSumbitInChild(String html) {
        return false;
    }

    /**
     * 返回 true 表示子类加载内容
     */
    protected boolean isLoadInChild() {
        return false;
    }
}
