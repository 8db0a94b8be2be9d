/*
 * Renders the full view of one column in a single row: header image, title, extract, author with
 * avatar, split date, like and comment counts, the body in a WebView, a comment form and seven
 * share buttons. The constructor finds every view, hands the WebView to the WebChromeClient it
 * receives and sets fonts once. bind casts the Modelo to Columna, configures and loads the
 * WebView, and fills the texts and images. It then attaches listeners that carry the comment
 * fields or a share index to the holder's listener. Visibility of the comment section and the
 * share bar follows flags on the Columna.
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
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.BotonCompartir;
import com.solbera.womantalk.objects.Columna;
import com.solbera.womantalk.objects.Message;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.WebChromeClient;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.util.Calendar;

public class ContentColumnaViewHolder extends BaseViewHolder {

    LinearLayout layout_comentarios;
    LinearLayout layout_compartir;
    TextView titulo_header;
    TextView titulo_header_2;
    TextView subtitulo_header;
    TextView colaborador;
    TextView info_colaborador;
    TextView mes;
    TextView dia;
    TextView ano;
    WebView contenido_body;
    TextView likes;
    TextView comentarios;
    TextView escribe_comentario;
    TextView escribe_comentario_2;
    TextView one;
    TextView two;
    EditText comentario;
    EditText title;
    Button enviar_comentario;
    ImageView imagen;
    ImageView colaborador_img;
    /**
     * Holds the Columna bound last; it is replaced on every bind.
     */
    Columna columna;
    /**
     * Shared with the WebView: it is linked to it in the constructor and installed as its chrome
     * client in bind.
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
     * client must be non-null, since the constructor calls setWebView on it straight away.
     */
    public ContentColumnaViewHolder(Context context, View itemView, OnItemClickListener listener, WebChromeClient client) {
        super(context, itemView, listener);
        this.client = client;
        layout_comentarios      = (LinearLayout) itemView.findViewById(R.id.layout_comentarios);
        titulo_header           = (TextView) itemView.findViewById(R.id.textView26);
        titulo_header_2         = (TextView) itemView.findViewById(R.id.textView32);
        subtitulo_header        = (TextView) itemView.findViewById(R.id.textView27);
        colaborador             = (TextView) itemView.findViewById(R.id.textView14);
        info_colaborador        = (TextView) itemView.findViewById(R.id.textView15);
        mes                     = (TextView) itemView.findViewById(R.id.textView17);
        dia                     = (TextView) itemView.findViewById(R.id.textView18);
        ano                     = (TextView) itemView.findViewById(R.id.textView19);
        contenido_body          = (WebView) itemView.findViewById(R.id.webView2);
        // The client is told about this WebView here, before bind ever sets it as the WebView's
        // chrome client.
        client.setWebView(contenido_body);
        likes                   = (TextView) itemView.findViewById(R.id.textView30);
        comentarios             = (TextView) itemView.findViewById(R.id.textView31);
        comentario              = (EditText) itemView.findViewById(R.id.editText_mensaje);
        title                   = (EditText) itemView.findViewById(R.id.editText_title);
        enviar_comentario       = (Button) itemView.findViewById(R.id.button5);
        imagen                  = (ImageView) itemView.findViewById(R.id.imageView_head);
        colaborador_img         = (ImageView) itemView.findViewById(R.id.imageView7);
        escribe_comentario      = (TextView) itemView.findViewById(R.id.textView_escribe_comentario);
        escribe_comentario_2    = (TextView) itemView.findViewById(R.id.textView_escribe_comentario_2);
        one                     = (TextView) itemView.findViewById(R.id.textView_one);
        two                     = (TextView) itemView.findViewById(R.id.textView_two);
        imageButton_google      = (ImageButton) itemView.findViewById(R.id.imageButton_google);
        imageButton_pinterest   = (ImageButton) itemView.findViewById(R.id.imageButton_pinterest);
        imageButton_whatsapp    = (ImageButton) itemView.findViewById(R.id.imageButton_whatsapp);
        imageButton_facebook    = (ImageButton) itemView.findViewById(R.id.imageButton_facebook);
        imageButton_twitter     = (ImageButton) itemView.findViewById(R.id.imageButton_twitter);
        imageButton_linkedin    = (ImageButton) itemView.findViewById(R.id.imageButton_linkedin);
        imageButton_mail        = (ImageButton) itemView.findViewById(R.id.imageButton_mail);
        layout_compartir        = (LinearLayout) itemView.findViewById(R.id.layout_compartir);

        Util.setFuenteBold(context, one);
        Util.setFuenteBold(context, two);
        Util.setFuenteRegular(context, escribe_comentario);
        Util.setFuenteBold(context, escribe_comentario_2);
        Util.setFuenteRegular(context, titulo_header);
        Util.setFuenteBold(context, titulo_header_2);
        Util.setFuenteRegular(context, subtitulo_header);
        Util.setFuenteRegular(context, colaborador);
        Util.setFuenteRegular(context, info_colaborador);
        Util.setFuenteRegular(context, mes);
        Util.setFuenteBold(context, dia);
        Util.setFuenteRegular(context, ano);
        Util.setFuenteRegular(context, comentarios);
        Util.setFuenteRegular(context, likes);
        Util.setFuenteRegular(context, comentario);
        Util.setFuenteRegular(context, title);
        Util.setFuenteRegular(context, enviar_comentario);

    }

    @Override
    public void bind(Modelo modelo, boolean isSelected) {

        columna = (Columna) modelo;

        subtitulo_header.setText(columna.getTitle());
        // The author's name comes from its toString, unlike ColumnaViewHolder, which sets first
        // and last name separately.
        colaborador.setText(columna.getAutor().toString());
        info_colaborador.setText(columna.getExtract());

        // Both branches set visibility, so a recycled view does not keep the previous column's
        // comment section state.
        if (!columna.isCommentsAllowed()) {
            layout_comentarios.setVisibility(View.GONE);
        } else {
            layout_comentarios.setVisibility(View.VISIBLE);
        }

        // The settings are reapplied on every bind. When the same setter is called twice the last
        // value holds, so plugin state ends as ON_DEMAND. JavaScript, DOM storage and app cache
        // are on, while content and file access, including from file URLs, are off.
        contenido_body.getSettings().setPluginState(WebSettings.PluginState.ON);
        contenido_body.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        contenido_body.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contenido_body.getSettings().setSupportMultipleWindows(true);
        contenido_body.getSettings().setAllowContentAccess(false);
        contenido_body.getSettings().setDomStorageEnabled(true);
        contenido_body.getSettings().setAppCacheEnabled(true);
        contenido_body.getSettings().setLoadWithOverviewMode(true);
        contenido_body.getSettings().setAllowFileAccess(false);
        contenido_body.getSettings().setAllowFileAccessFromFileURLs(false);
        contenido_body.getSettings().setAllowUniversalAccessFromFileURLs(false);
        contenido_body.getSettings().setJavaScriptEnabled(true);

        contenido_body.setWebChromeClient(client);
        // A plain WebViewClient makes links open inside the WebView instead of handing them to
        // another app.
        contenido_body.setWebViewClient(new WebViewClient());
        contenido_body.setVerticalScrollBarEnabled(false);
        contenido_body.setHorizontalScrollBarEnabled(false);
        contenido_body.getSettings().setAppCacheEnabled(true);

        // The column content is wrapped by generateMediaHtml and passed as an HTML string, not as
        // a URL.
        String datos = Util.generateMediaHtml(columna.getContent());
        contenido_body.loadData(datos, "text/html", null);

        // Returning false cancels the pending draw pass, so drawing is held back until the WebView
        // has a non-zero measured height. The listener then removes itself, and the false from
        // that last call still cancels one pass.
        contenido_body.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Stop listening once the WebView has been measured
                if (contenido_body.getMeasuredHeight() != 0){
                    contenido_body.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return false;

            }
        });

        likes.setText(String.valueOf(columna.getLikes()));

        comentarios.setText(String.valueOf(columna.getThread().getNumComments()));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(columna.getCreated());
        // MONTH is zero-based, hence the +1 below: November gives 10 here and 11 to
        // obtenerNombreMes.
        int mMount = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mYear = calendar.get(Calendar.YEAR);

        String nombreMes = Util.obtenerNombreMes(context, mMount + 1);
        mes.setText(nombreMes);
        dia.setText(String.valueOf(mDay));
        ano.setText(String.valueOf(mYear));

        String host = WomanTalkRestClient.servidor("http://api.columnas.example");
        // The header image path is appended to the host with no separator, while the author's
        // avatar below is loaded as given.
        String url = host + columna.getImage();

        String user_avatar = columna.getAutor().getAvatar();

        // The header uses the 16:9 preloader for both placeholder and error; the avatar uses the
        // circle one with CircleTransform.
        Picasso
                .with(context)
                .load(url)
                .placeholder(R.drawable.preloader_16_9)
                .error(R.drawable.preloader_16_9)
                .into(imagen);

        Picasso
                .with(context)
                .load(user_avatar)
                .transform(new CircleTransform())
                .placeholder(R.drawable.preloader_1_1_circle)
                .error(R.drawable.preloader_1_1_circle)
                .into(colaborador_img);

        // Message gets the two EditText views themselves, not their text, so whatever handles the
        // click reads what is typed at that moment.
        enviar_comentario.setOnClickListener(new Listener(new Message(comentario, title), listener));

        // Each share button passes the share bar and its own index, 0 to 6 in the order the
        // buttons are wired here; a handler telling targets apart must use the same numbering.
        imageButton_google.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 0), listener));

        imageButton_pinterest.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 1), listener));

        imageButton_whatsapp.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 2), listener));

        imageButton_facebook.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 3), listener));

        imageButton_twitter.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 4), listener));

        imageButton_linkedin.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 5), listener));

        imageButton_mail.setOnClickListener(new Listener(new BotonCompartir(layout_compartir, 6), listener));

        // INVISIBLE, not GONE, keeps the share bar's space in the layout when sharing is off.
        if (columna.isCompartir()){
            layout_compartir.setVisibility(View.VISIBLE);
        } else {
            layout_compartir.setVisibility(View.INVISIBLE);
        }

    }
}
