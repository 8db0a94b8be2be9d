/*
 * Fills the detail screen for one news item. The constructor looks up every child view once and
 * sets the app's regular or bold font on them. bind then copies a Noticia's title, extract, HTML
 * body, comment and like counts, creation date and header image into those views. The body is
 * shown in a WebView whose chrome client comes from the caller and is tied to that WebView here.
 * Clicks on the send button and the seven share buttons all go through Listener to the listener
 * held by the base class, so whoever created the holder decides what each action does.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.ScaleToFitWidthHeightTransform;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.BotonCompartir;
import com.solbera.womantalk.objects.Message;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.WebChromeClient;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

import java.util.Calendar;

public class ContentNoticiaViewHolder extends BaseViewHolder {

    TextView subtitulo_header;
    TextView extracto;

    TextView titulo_header;
    TextView dia;
    TextView mes;
    TextView ano;
    TextView comentarios;

    EditText comentario;
    Button enviar;

    ImageView imagen;
    TextView likes1;
    WebView cuerpo;
    /**
     * Chrome client passed in by the creator. It is told about cuerpo in the constructor and
     * installed on cuerpo in every bind, so a null client fails as soon as the holder is built.
     */
    WebChromeClient client;

    ImageButton imageButton_google;
    ImageButton imageButton_pinterest;
    ImageButton imageButton_whatsapp;
    ImageButton imageButton_facebook;
    ImageButton imageButton_twitter;
    ImageButton imageButton_linkedin;
    ImageButton imageButton_mail;
    /**
     * Row that holds the seven share buttons. Each button's BotonCompartir also receives this
     * layout, and bind shows or hides it as a whole.
     */
    LinearLayout layout_compartir;

    LinearLayout layout_comentarios;

    public ContentNoticiaViewHolder(Context context, View itemView, OnItemClickListener listener, WebChromeClient client) {
        super(context, itemView, listener);
        layout_comentarios= (LinearLayout) itemView.findViewById(R.id.layout_comentarios);

        this.client=client;
        titulo_header=(TextView) itemView.findViewById(R.id.textView26);
        subtitulo_header=(TextView) itemView.findViewById(R.id.textView27);
        extracto=(TextView) itemView.findViewById(R.id.textView_extract);
        cuerpo=(WebView) itemView.findViewById(R.id.webView2);
        // Links the supplied client to this holder's WebView before any bind runs, because bind
        // later installs this same client as cuerpo's chrome client.
        client.setWebView(cuerpo);
        mes=(TextView) itemView.findViewById(R.id.textView17);
        dia=(TextView) itemView.findViewById(R.id.textView18);
        ano=(TextView) itemView.findViewById(R.id.textView19);
        comentarios=(TextView) itemView.findViewById(R.id.textView31);
        comentario=(EditText)itemView.findViewById(R.id.editText_mensaje);
        enviar=(Button)itemView.findViewById(R.id.button5);
        imagen=(ImageView) itemView.findViewById(R.id.imageView_head);
        likes1=(TextView) itemView.findViewById(R.id.textView30);


        imageButton_google=(ImageButton) itemView.findViewById(R.id.imageButton_google);
        imageButton_pinterest=(ImageButton) itemView.findViewById(R.id.imageButton_pinterest);
        imageButton_whatsapp=(ImageButton) itemView.findViewById(R.id.imageButton_whatsapp);
        imageButton_facebook=(ImageButton) itemView.findViewById(R.id.imageButton_facebook);
        imageButton_twitter=(ImageButton) itemView.findViewById(R.id.imageButton_twitter);
        imageButton_linkedin=(ImageButton) itemView.findViewById(R.id.imageButton_linkedin);
        imageButton_mail=(ImageButton) itemView.findViewById(R.id.imageButton_mail);

        layout_compartir=(LinearLayout) itemView.findViewById(R.id.layout_compartir);


        Util.setFuenteRegular(context,subtitulo_header);
        Util.setFuenteRegular(context,extracto);
        Util.setFuenteRegular(context,mes);
        Util.setFuenteRegular(context,ano);
        Util.setFuenteRegular(context,comentarios);
        Util.setFuenteRegular(context,comentario);
        Util.setFuenteRegular(context,enviar);

        // Only the title and the day number get the bold face; likes1, although set in this group,
        // stays regular like the rest.
        Util.setFuenteBold(context,titulo_header);
        Util.setFuenteBold(context,dia);
        Util.setFuenteRegular(context,likes1);


    }


    @Override
    public void bind(Modelo data, boolean isSelected) {

        // bind expects a Noticia; passing any other Modelo throws ClassCastException here.
        final Noticia noticia= (Noticia) data;

        // Both branches set the visibility, so binding another item never keeps the previous
        // item's state; GONE also frees the comment section's space in the layout.
        if(!noticia.isCommentsAllowed())
        {
            layout_comentarios.setVisibility(View.GONE);
        }
        else
        {
            layout_comentarios.setVisibility(View.VISIBLE);
        }


        subtitulo_header.setText(noticia.getTitle());

        // The WebView settings are applied again on every bind. Of the two plugin-state calls, the
        // later ON_DEMAND value is the one left in place. JavaScript, DOM storage and
        // script-opened windows are enabled, while file access is switched off.
        cuerpo.getSettings().setPluginState(WebSettings.PluginState.ON);
        cuerpo.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        cuerpo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        cuerpo.getSettings().setSupportMultipleWindows(true);
        cuerpo.getSettings().setAllowContentAccess(true);
        cuerpo.getSettings().setDomStorageEnabled(true);
        cuerpo.getSettings().setAppCacheEnabled(true);
        cuerpo.getSettings().setLoadWithOverviewMode(true);
        cuerpo.getSettings().setAllowFileAccess(false);
        cuerpo.getSettings().setJavaScriptEnabled(true);
        cuerpo.setWebChromeClient(client);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        cuerpo.setWebViewClient(new WebViewClient());
        cuerpo.setVerticalScrollBarEnabled(false);
        cuerpo.setHorizontalScrollBarEnabled(false);
        cuerpo.getSettings().setAppCacheEnabled(true);
        // An initial scale of 0 leaves zoom to the WebView's default, which together with overview
        // mode fits the page to the view's width.
        cuerpo.setInitialScale(0);


        extracto.setText(noticia.getExtract());

        // The raw content is first wrapped by Util.generateMediaHtml and then loaded as inline
        // data without a base URL, so relative links in it have no origin to resolve against.
        cuerpo.loadData(Util.generateMediaHtml(noticia.getContent()), "text/html; video/mpeg", null);

        // Returning false cancels the current drawing pass, so frames are skipped until the
        // WebView has a nonzero measured height. The listener then removes itself, though the
        // frame on which it does so is still cancelled. A new listener is added on every bind.
        cuerpo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(cuerpo.getMeasuredHeight()!=0)
                    cuerpo.getViewTreeObserver().removeOnPreDrawListener(this);

                return false;
            }
        });

        // getThread() must return non-null. Both counts are shown as plain decimal strings.
        comentarios.setText(String.valueOf(noticia.getThread().getNumComments()));
        likes1.setText(String.valueOf(noticia.getLikes()));


        // Calendar.MONTH counts from zero, so an item created in March gives month 2, and
        // obtenerNombreMes receives 3.
        Calendar cal= Calendar.getInstance();
        cal.setTime(noticia.getCreated());
        int month=cal.get(Calendar.MONTH);
        int day=cal.get(Calendar.DATE);
        int year=cal.get(Calendar.YEAR);

        mes.setText(Util.obtenerNombreMes(context, month + 1));
        dia.setText(String.valueOf(day));
        ano.setText(String.valueOf(year));
        // Image paths are relative, so the server base returned by WomanTalkRestClient.servidor is
        // put in front of them. The same preloader drawable is shown while the image loads and
        // again if the download fails.
        String url=WomanTalkRestClient.servidor("http://api.app-backend.example")+noticia.getImage();
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.preloader_16_9)
                .error(R.drawable.preloader_16_9)
                .transform(new ScaleToFitWidthHeightTransform(400, true))
                .into(imagen);


        // Listeners are created again on every bind. The send button's Message holds the EditText
        // itself, not its current text, so whatever is typed at click time can be reached. Each
        // share button gets its own index, from 0 for google to 6 for mail, along with the share
        // layout.
        enviar.setOnClickListener(new Listener(new Message(comentario),listener));
        imageButton_google.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 0),listener));
        imageButton_pinterest.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 1),listener));

        imageButton_whatsapp.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 2),listener));
        imageButton_facebook.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 3),listener));
        imageButton_twitter.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 4),listener));
        imageButton_linkedin.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 5),listener));
        imageButton_mail.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 6),listener));


        // INVISIBLE, unlike the GONE used for comments, keeps the share row's space in the layout.
        if(noticia.isCompartir())
            layout_compartir.setVisibility(View.VISIBLE);
        else
            layout_compartir.setVisibility(View.INVISIBLE);


    }
}
