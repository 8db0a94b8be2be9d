/*
 * Binds a Programa to a detail screen built like the news detail. It adds a sponsoring brand
 * block, a category icon, a star rating and a button that opens FormularioActivity with the
 * program's form. The constructor finds the views and sets their fonts once. bind then decides,
 * from the Programa, whether the participate button, comments, brand block and share row are
 * visible, and loads the HTML body into a WebView run by the caller's chrome client. It also
 * fetches up to three images through Picasso from paths relative to the WomanTalkRestClient
 * server. Send and share clicks go through Listener to the base class listener.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.activities.FormularioActivity;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.BotonCompartir;
import com.solbera.womantalk.objects.Message;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Programa;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.WebChromeClient;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.util.Date;

public class ContentProgramaViewHolder extends BaseViewHolder {

    Button enviar;
    EditText comentario;

    ImageView image;
    ImageView imageCategoria;
    ImageView brandLogo;
    ImageView brandBackgroundImage;
    TextView brandName;
    TextView titulo;
    TextView numComentarios;
    TextView escribe_comentario;

    WebView contenido_body;
    /**
     * Chrome client supplied by the caller. It is bound to contenido_body in the constructor and
     * installed on it in bind, so a null client fails at construction.
     */
    WebChromeClient client;

    Button participa;
    RatingBar ratingBar;

    LinearLayout layout_comentarios;

    ImageButton imageButton_google;
    ImageButton imageButton_pinterest;
    ImageButton imageButton_whatsapp;
    ImageButton imageButton_facebook;
    ImageButton imageButton_twitter;
    ImageButton imageButton_linkedin;
    ImageButton imageButton_mail;
    LinearLayout layout_compartir;


    public ContentProgramaViewHolder(Context context, View itemView, OnItemClickListener listener, WebChromeClient client) {

        super(context, itemView, listener);

        layout_comentarios= (LinearLayout) itemView.findViewById(R.id.layout_comentarios);

        this.client=client;
        image=(ImageView) itemView.findViewById(R.id.imageView6);
        imageCategoria=(ImageView) itemView.findViewById(R.id.imageView16);
        brandLogo=(ImageView) itemView.findViewById(R.id.imageView10);
        brandBackgroundImage=(ImageView) itemView.findViewById(R.id.imageView11);
        brandName=(TextView) itemView.findViewById(R.id.textView21);
        numComentarios=(TextView) itemView.findViewById(R.id.textView31);
        titulo=(TextView) itemView.findViewById(R.id.textView22);

        contenido_body=(WebView) itemView.findViewById(R.id.webView2);
        client.setWebView(contenido_body);

        escribe_comentario=(TextView) itemView.findViewById(R.id.textView_escribe_comentario);
        participa=(Button)itemView.findViewById(R.id.button_participa);
        ratingBar=(RatingBar) itemView.findViewById(R.id.ratingBar);

        enviar=(Button)itemView.findViewById(R.id.button5);
        comentario=(EditText)itemView.findViewById(R.id.editText_mensaje);





        imageButton_google=(ImageButton) itemView.findViewById(R.id.imageButton_google);
        imageButton_pinterest=(ImageButton) itemView.findViewById(R.id.imageButton_pinterest);
        imageButton_whatsapp=(ImageButton) itemView.findViewById(R.id.imageButton_whatsapp);
        imageButton_facebook=(ImageButton) itemView.findViewById(R.id.imageButton_facebook);
        imageButton_twitter=(ImageButton) itemView.findViewById(R.id.imageButton_twitter);
        imageButton_linkedin=(ImageButton) itemView.findViewById(R.id.imageButton_linkedin);
        imageButton_mail=(ImageButton) itemView.findViewById(R.id.imageButton_mail);

        layout_compartir=(LinearLayout) itemView.findViewById(R.id.layout_compartir);

        // Only escribe_comentario and brandName get the bold face; every other view here gets the
        // regular one.
        Util.setFuenteRegular(context, enviar);
        Util.setFuenteRegular(context, comentario);
        Util.setFuenteRegular(context, participa);
        Util.setFuenteBold(context, escribe_comentario);
        Util.setFuenteRegular(context, titulo);
        Util.setFuenteRegular(context, numComentarios);
        Util.setFuenteBold(context, brandName);

    }

    @Override
    public void bind(Modelo data, boolean isSelected) {

        final Programa programa= (Programa) data;

        // The button appears only for programs that have a form and an end date of now or later;
        // an end date equal to the current instant still counts as open. Because of the
        // short-circuit, getEndDate() is read only when a form exists, but it must then be
        // non-null.
        if(programa.getForm()!=null && ! programa.getEndDate().before(new Date())) {

            participa.setVisibility(View.VISIBLE);
            participa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form object travels under the "data" extra, so its type must be one an
                    // Intent can carry. programa is final so this click handler can still read it
                    // after bind returns.
                    context.startActivity(new Intent(context, FormularioActivity.class)
                            .putExtra("data", programa.getForm()));
                }
            });
        }
        else
        {
            // INVISIBLE keeps the button's space, so the layout does not shift between open and
            // closed programs.
            participa.setVisibility(View.INVISIBLE);
        }

        // The visibility is set in both branches, so binding a different program resets it.
        if(!programa.isCommentsAllowed())
        {
            layout_comentarios.setVisibility(View.GONE);
        }
        else
        {
            layout_comentarios.setVisibility(View.VISIBLE);
        }

        titulo.setText(programa.getTitle());

        // The settings are applied again on every bind. The later ON_DEMAND plugin state is the
        // one left in place, JavaScript, DOM storage and script-opened windows are enabled, and
        // file access is off.
        contenido_body.getSettings().setPluginState(WebSettings.PluginState.ON);
        contenido_body.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        contenido_body.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contenido_body.getSettings().setSupportMultipleWindows(true);
        contenido_body.getSettings().setAllowContentAccess(true);
        contenido_body.getSettings().setDomStorageEnabled(true);
        contenido_body.getSettings().setAppCacheEnabled(true);
        contenido_body.getSettings().setLoadWithOverviewMode(true);
        contenido_body.getSettings().setAllowFileAccess(false);
        contenido_body.getSettings().setJavaScriptEnabled(true);
        contenido_body.setWebChromeClient(client);
        contenido_body.setWebViewClient(new WebViewClient());
        contenido_body.setVerticalScrollBarEnabled(false);
        contenido_body.setHorizontalScrollBarEnabled(false);
        contenido_body.getSettings().setAppCacheEnabled(true);
        // A scale of 0 leaves the zoom at the WebView default, which together with overview mode
        // fits the content to the view's width.
        contenido_body.setInitialScale(0);

        // Unlike the news holder, this load declares UTF-8 as the encoding of the generated HTML.
        contenido_body.loadData(Util.generateMediaHtml(programa.getContent()), "text/html", "utf-8");

        // Returning false cancels each drawing pass until the WebView is measured with a nonzero
        // height, at which point the listener removes itself. A new listener is added on each
        // bind.
        contenido_body.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(contenido_body.getMeasuredHeight()!=0)
                    contenido_body.getViewTreeObserver().removeOnPreDrawListener(this);

                return false;
            }
        });


        // getThread() must return non-null.
        numComentarios.setText(String.valueOf(programa.getThread().getNumComments()));


        //BRANDS
        if(programa.isHasBrand())
        {
            // With a brand, the logo is resized to the view with fit(), cropped to a circle, and
            // shown next to the brand name. getBrand() must return non-null whenever isHasBrand()
            // is true.
            brandBackgroundImage.setVisibility(View.VISIBLE);
            brandLogo.setVisibility(View.VISIBLE);
            brandName.setVisibility(View.VISIBLE);

            String url=WomanTalkRestClient.servidor("http://api.app-backend.example")+programa.getBrand().getBrandLogo();
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .fit()
                    .transform(new CircleTransform())
                    .into(brandLogo);
            brandName.setText(programa.getBrand().getName());

        }
        else
        {
            // Without a brand, GONE removes the brand block's space and the title is centred
            // horizontally instead.
            brandBackgroundImage.setVisibility(View.GONE);
            brandLogo.setVisibility(View.GONE);
            brandName.setVisibility(View.GONE);
            titulo.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Only the first category's image is used, and getCategorias() must return non-null. With
        // an empty list, no load is started for imageCategoria.
        if(programa.getCategorias().size()>0)
        {
            String url=WomanTalkRestClient.servidor("http://api.app-backend.example")+programa.getCategorias().get(0).getImagen();
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .into(imageCategoria);
        }

        /**
         * IMAGEN PRINCIPAL
         */
        String url=WomanTalkRestClient.servidor("http://api.app-backend.example") + programa.getImage();
        // Unlike the news header, the main image is loaded without any resize transform.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.preloader_16_9)
                .error(R.drawable.preloader_16_9)
                .into(image);


        // The cast requires the progress drawable to be a LayerDrawable with at least three
        // layers. In RatingBar's standard layer list these are the background, the secondary
        // progress and the progress, so empty and partly filled stars are tinted grey and filled
        // stars pink. SRC_ATOP keeps each star's shape and replaces only its colour.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.pink), PorterDuff.Mode.SRC_ATOP);
        // getRating() is narrowed to float because that is what RatingBar accepts.
        ratingBar.setRating((float) programa.getRating());

        // The listeners are rebuilt on each bind. Send wraps the EditText itself, and the share
        // buttons carry the indexes 0 to 6, from google to mail, together with the share layout.
        enviar.setOnClickListener(new Listener(new Message(comentario),listener));
        imageButton_google.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 0),listener));
        imageButton_pinterest.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 1),listener));

        imageButton_whatsapp.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 2),listener));
        imageButton_facebook.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 3),listener));
        imageButton_twitter.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 4),listener));
        imageButton_linkedin.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 5),listener));
        imageButton_mail.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 6),listener));


        // INVISIBLE keeps the share row's space, unlike the GONE used for comments.
        if(programa.isCompartir())
            layout_compartir.setVisibility(View.VISIBLE);
        else
            layout_compartir.setVisibility(View.INVISIBLE);
    }
}
