/*
 * Shows one opinion column on the home list. The constructor looks up the title, author name, date
 * parts, avatar and three state layouts once and sets their fonts, and bind fills them from a
 * Columna. A non-empty column shows the data layout with a click Listener carrying the model,
 * while an empty one shows the waiting layout. bind casts its model to Columna, so the adapter
 * must pair this holder only with such items.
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
import com.solbera.womantalk.objects.Columna;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.util.Calendar;

public class HomeOpinionViewHolder extends BaseViewHolder {

    private TextView name;
    private TextView lastName;
    private TextView contenido;
    private TextView mes;
    private TextView dia;
    private TextView ano;

    private ImageView colaborador;
    private LinearLayout layout_data;
    private LinearLayout layout_error;
    private LinearLayout layout_waiting;

    public HomeOpinionViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        name = (TextView)itemView.findViewById(R.id.textView14);
        lastName = (TextView)itemView.findViewById(R.id.textView_apellido);
        contenido  = (TextView)itemView.findViewById(R.id.textView15);
        mes = (TextView)itemView.findViewById(R.id.textView17);
        dia = (TextView)itemView.findViewById(R.id.textView18);
        ano = (TextView)itemView.findViewById(R.id.textView19);

        colaborador = (ImageView)itemView.findViewById(R.id.imageView_colaborador);

        layout_data = (LinearLayout)itemView.findViewById(R.id.layout_data);
        layout_error = (LinearLayout)itemView.findViewById(R.id.layout_error);
        layout_waiting = (LinearLayout)itemView.findViewById(R.id.layout_waiting);

        Util.setFuenteRegular(context,name);
        Util.setFuenteBold(context,lastName);
        Util.setFuenteRegular(context,contenido);
        Util.setFuenteRegular(context,mes);
        Util.setFuenteBold(context,dia);
        Util.setFuenteRegular(context,ano);
    }

    @Override
    public void bind(Modelo model, boolean isActive) {
        Columna opinion = (Columna)model;


        if (!opinion.isEmpty()){

            // All three layouts are set here because a recycled holder may last have shown the
            // waiting layout.
            layout_data.setVisibility(View.VISIBLE);
            layout_error.setVisibility(View.GONE);
            layout_waiting.setVisibility(View.GONE);

            itemView.setOnClickListener(new Listener(model,listener));

            contenido.setText(opinion.getTitle());

            // Calendar.MONTH is zero-based, so a date in March yields 2 and month+1 passes 3 to
            // obtenerNombreMes. The calendar uses the device's default time zone, so a creation
            // time near midnight can land on a different day than the stored one.
            Calendar cal = Calendar.getInstance();
            cal.setTime(opinion.getCreated());
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int year = cal.get(Calendar.YEAR);

            mes.setText(Util.obtenerNombreMes(context,month+1));
            ano.setText(String.valueOf(year));
            dia.setText(String.valueOf(day));

            // getAutor() must not be null, since it is read three times here: for the first name,
            // the last name and the avatar URL.
            name.setText(opinion.getAutor().getFirstName());
            lastName.setText(opinion.getAutor().getLastName());

            String url = opinion.getAutor().getAvatar();

            // The avatar URL is used as given, without the image server prefix, and the same
            // circular preloader stands in while loading and on failure.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .transform(new CircleTransform())
                    .into(colaborador);

        }
        else {
            // An empty Columna hides the data layout and shows the waiting layout in its place.
            layout_data.setVisibility(View.GONE);
            layout_waiting.setVisibility(View.VISIBLE);
        }

    }
}
