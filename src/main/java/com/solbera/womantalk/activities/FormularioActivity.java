/*
 * Shows a survey web page for the Formulario passed in the intent and lets that page close the
 * screen. The page runs with JavaScript and DOM storage enabled. It gets a JSInterface under the
 * name Android, whose close call routes back to close here.
 */
package com.solbera.womantalk.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

public class FormularioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulario);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Formulario formulario=(Formulario)getIntent().getSerializableExtra("data");

        WebView webView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JSInterface(this), "Android");
        // The survey id and the user's token are both placed in the URL. The route after #!
        // selects the survey page, and the token goes in the hash query parameter.
        String url=WomanTalkRestClient.servidor("https://www.app-host.example") + "/#!/mobile/survey/"+formulario.getId()+"?hash="+ Util.getToken(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void close(){
        // This is called from JavaScript on a WebView thread rather than the UI thread, so the
        // back action is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
