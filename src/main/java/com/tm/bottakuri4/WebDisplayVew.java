/*
 * Custom RelativeLayout that inflates view_webview, shows a URL in its WebView and wires four
 * buttons to close, reload, go back and go forward. The constructor only stores the URL, and
 * nothing loads until setUrl is called. setUrl also enables JavaScript and installs a plain
 * WebViewClient, so navigation stays inside this view. Closing hides the keyboard, switches the
 * host Activity to immersive full screen, hides this view and shows the AppActivity's adView, so
 * the view must be created with an AppActivity context.
 */
package com.tm.bottakuri4;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class WebDisplayVew extends RelativeLayout implements View.OnClickListener {
    private Context m_Context;
    private String m_strWebPath;
    private WebView m_uiWebView;

    public WebDisplayVew(Context context, String url) {
        super(context);
        m_Context = context;
        m_strWebPath = url;

        LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this layout and v is this
        // view.
        View v = mInflater.inflate(R.layout.view_webview, this, true);
        initViews(v);
    }

    public void setUrl(String url) {
        m_strWebPath = url;
        m_uiWebView.getSettings().setJavaScriptEnabled(true);
        m_uiWebView.loadUrl(m_strWebPath);
        // Each call installs a new WebViewClient, replacing the previous one.
        m_uiWebView.setWebViewClient(new WebViewClient());
    }

    /**
     * view_webview must contain these IDs as Buttons, or the assignments and calls here fail.
     */
    private void initViews(View v) {
        m_uiWebView = v.findViewById(R.id.wvw_contents);

        Button button = v.findViewById(R.id.btn_close);
        button.setOnClickListener(this);

        button = v.findViewById(R.id.btn_reload);
        button.setOnClickListener(this);

        button = v.findViewById(R.id.btn_prev);
        button.setOnClickListener(this);

        button = v.findViewById(R.id.btn_next);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses an if/else chain because the R.id fields are not final, and Java only accepts
        // constant expressions as switch case labels.
        if (v.getId() == R.id.btn_close) {
            procClose();
        } else if (v.getId() == R.id.btn_reload) {
            procReload();
        } else if (v.getId() == R.id.btn_prev) {
            procPrev();
        } else if (v.getId() == R.id.btn_next) {
            procNext();
        }
    }

    private void procClose() {
        // ソフトキーボードを隠す
        Activity activity = (Activity) m_uiWebView.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(m_uiWebView.getWindowToken(), 0);
        // ナビゲーションバーを隠す
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // GONE hides the view and drops it from layout but keeps it and its WebView history in the
        // hierarchy.
        setVisibility(View.GONE);

        if (((AppActivity)m_Context).adView != null) {
            ((AppActivity)m_Context).adView.setVisibility(VISIBLE);
        }
    }

    private void procReload() {
        m_uiWebView.reload();
    }

    private void procPrev() {
        m_uiWebView.goBack();
    }

    private void procNext() {
        m_uiWebView.goForward();
    }
}
