/*
 * Binds one news item: the title, the creation date split into day, month name and year, a 4:3
 * news image, and a circular category logo, with a click Listener for the whole row. Both images
 * load through Picasso from paths joined to the image server's address.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

import java.util.Calendar;

public class NoticiaViewHolder extends BaseViewHolder {

    private TextView titulo ;
    private TextView dia ;
    private TextView mes ;
    private TextView ano ;
    private ImageView image ;
    private ImageView image_logo ;

    public NoticiaViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        titulo = (TextView)itemView.findViewById(R.id.textView_notici_titulo);
        dia = (TextView)itemView.findViewById(R.id.textView11);
        mes = (TextView)itemView.findViewById(R.id.textView10);
        ano = (TextView)itemView.findViewById(R.id.textView12);
        image = (ImageView)itemView.findViewById(R.id.imageView_noticia);
        image_logo = (ImageView)itemView.findViewById(R.id.imageView_logo);

        Util.setFuenteRegular(context,mes);
        Util.setFuenteRegular(context,ano);
        Util.setFuenteBold(context,titulo);
        Util.setFuenteBold(context,dia);
    }

    @Override
    public void bind(Modelo model, boolean isActive) {
        Noticia noticia = (Noticia)model;

        // A fresh Listener on each bind replaces the previous item's, so clicks on a recycled row
        // report the news item now shown.
        itemView.setOnClickListener(new Listener(noticia,listener));

        titulo.setText(noticia.getTitle());

        // Calendar.MONTH is zero-based, so a January date gives 0 and month+1 passes 1 to
        // obtenerNombreMes. getCreated() must not be null, since setTime needs a date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(noticia.getCreated());
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);

        mes.setText(Util.obtenerNombreMes(context,month+1));
        ano.setText(String.valueOf(year));
        dia.setText(String.valueOf(day));

        // getImage() and the category's getImagen() are appended to the image server's address, so both must be
        // paths beginning with "/"; a null category throws here.
        String url = WomanTalkRestClient.base_imagen + noticia.getImage();
        String url_logo = WomanTalkRestClient.base_imagen + noticia.getCategoria().getImagen();

        // The news image uses a 4:3 preloader for both loading and error, matching its shape,
        // while the logo below uses the small circular preloader and is cropped to a circle.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.preloader_4_3)
                .error(R.drawable.preloader_4_3)
                .into(image);

        Picasso.with(context)
                .load(url_logo)
                .placeholder(R.drawable.preloader_1_1_circle_small)
                .error(R.drawable.preloader_1_1_circle_small)
                .transform(new CircleTransform())
                .into(image_logo);
    }
}
