/*
 * Binds a news item as a card in the home list. When the Noticia has data, the card shows the
 * title, the date, the news image and a round category logo, and the whole card becomes clickable.
 * An empty Noticia switches the card to its loading layout instead. Images come from paths
 * relative to the WomanTalkRestClient server.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.util.Calendar;

public class HomeNoticiaViewHolder extends BaseViewHolder {

    private ImageView image;
    private ImageView image_logo;
    private TextView titulo;
    private TextView dia;
    private TextView mes;
    private TextView ano;

    /**
     * The card's alternative states are data, error and loading; bind switches between the data
     * and loading layouts.
     */
    private LinearLayout layout_data;
    private LinearLayout layout_error;
    private LinearLayout layout_loading;

    public HomeNoticiaViewHolder(Context context, View itemView, OnItemClickListener listener) {

        super(context, itemView, listener);

        titulo=(TextView)  itemView.findViewById(R.id.textView_notici_titulo);

        dia=(TextView)  itemView.findViewById(R.id.textView11);
        mes=(TextView) itemView.findViewById(R.id.textView10);
        ano=(TextView) itemView.findViewById(R.id.textView12);

        image=(ImageView)  itemView.findViewById(R.id.imageView_noticia);
        image_logo=(ImageView)  itemView.findViewById(R.id.imageView_logo);

        layout_data=(LinearLayout) itemView.findViewById(R.id.layout_data);
        layout_error=(LinearLayout) itemView.findViewById(R.id.layout_error);
        layout_loading=(LinearLayout) itemView.findViewById(R.id.layout_waiting);

        Util.setFuenteRegular(context,mes);
        Util.setFuenteRegular(context,ano);
        Util.setFuenteBold(context,titulo);
        Util.setFuenteBold(context,dia);

    }

    @Override
    public void bind(Modelo data, boolean isSelected) {

        Noticia noticia=(Noticia) data;

        // In the filled branch all three layouts are set, so a card that last showed loading
        // switches over completely.
        if(!noticia.isEmpty())
        {
            layout_data.setVisibility(View.VISIBLE);
            layout_error.setVisibility(View.GONE);
            layout_loading.setVisibility(View.GONE);

            // A click hands the bound Modelo to the holder's listener through Listener. This is
            // the only place the click listener is set, so binding an empty item sets none.
            itemView.setOnClickListener(new Listener(data,listener));


            titulo.setText(noticia.getTitle());

            // Calendar.MONTH counts from 0, so an item from January gives 0, and obtenerNombreMes
            // receives 1.
            Calendar cal= Calendar.getInstance();
            cal.setTime(noticia.getCreated());
            int month=cal.get(Calendar.MONTH);
            int day=cal.get(Calendar.DATE);
            int year=cal.get(Calendar.YEAR);

            mes.setText(Util.obtenerNombreMes(context, month + 1));
            ano.setText(String.valueOf(year));
            dia.setText(String.valueOf(day));

            // getCategoria() must return non-null to build the logo URL. Both paths are added to
            // the server base returned by servidor.
            String url=WomanTalkRestClient.servidor("http://api.app-backend.example")+noticia.getImage();

            String url_logo=WomanTalkRestClient.servidor("http://api.app-backend.example")+noticia.getCategoria().getImagen();
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.preloader_4_3)
                    .error(R.drawable.preloader_4_3)
                    .into(image);

            // The category logo is cropped to a circle and shows the small circular preloader
            // while loading or after a failed download.
            Picasso.with(context)
                    .load(url_logo)
                    .placeholder(R.drawable.preloader_1_1_circle_small)
                    .error(R.drawable.preloader_1_1_circle_small)
                    .transform(new CircleTransform())
                    .into(image_logo);
        }

        else
        {
            // An empty Noticia hides the data layout and shows the loading one; no click listener
            // or image load is started.
            layout_data.setVisibility(View.GONE);
            layout_loading.setVisibility(View.VISIBLE);
        }
    }
}
