package com.solbera.womantalk.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Chrome client of an entry's WebView: plays full-screen video in place of the screen's main
 * layout, and handles the screen's Up button.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    private Activity activity;
    private LinearLayout layout;
    private WebView webView;
    private View customView;
    private CustomViewCallback customViewCallback;

    public WebChromeClient(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second full-screen request while one is shown is refused by reporting it hidden at
        // once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // The page's own children are hidden before the video is added, so only the video shows in
        // the layout.
        setContenidoVisible(View.GONE);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // Ignores a hide request when no video is shown, including a second call.
        if (customView == null) {
            return;
        }
        // The video is removed first, so the visibility loop touches only the page's own children.
        layout.removeView(customView);
        setContenidoVisible(View.VISIBLE);
        // Cleared before the callback, so any re-entry into this method returns at the guard.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    /**
     * Leaves full-screen video first, then goes back in the WebView's own pages, then closes the
     * screen.
     */
    public void onBackPressed() {
        // A video on screen always takes the back press first.
        if (customView != null) {
            onHideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * Sets every child to the same visibility: a child that was GONE before the video is VISIBLE
     * after it.
     */
    private void setContenidoVisible(int visibility) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(visibility);
        }
    }
}
