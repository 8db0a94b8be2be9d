/*
 * Bridge object the survey page calls as Android.close() to close FormularioActivity.
 */
package com.solbera.womantalk.activities;

import android.webkit.JavascriptInterface;

class JSInterface {

    private FormularioActivity context;

    public JSInterface(FormularioActivity context) {
        this.context = context;
    }

    @JavascriptInterface
    public void close() {
        context.close();
    }
}
