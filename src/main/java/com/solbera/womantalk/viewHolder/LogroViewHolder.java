/*
 * Binds one achievement card. The constructor finds the title, description, date, score, icon and
 * colour views, plus the layouts for the card and for the no-achievement message, and sets their
 * fonts; one label is reached only through a local variable. bind runs two independent checks:
 * isEmpty() chooses between the message and the card, then isLocked() decides whether the unlock
 * date is shown. The icon is loaded in every case.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Logro;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogroViewHolder extends BaseViewHolder {

    private TextView titulo ;
    private TextView mensaje ;
    private TextView contenido ;
    private TextView fecha ;
    private TextView puntos ;

    private ImageView image_logo ;
    private LinearLayout layout ;
    private LinearLayout layout_mensaje ;
    private LinearLayout layout_logro ;

    public LogroViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        titulo = (TextView)itemView.findViewById(R.id.textView_logro_titulo);
        mensaje = (TextView)itemView.findViewById(R.id.textView28);
        contenido = (TextView)itemView.findViewById(R.id.textView_logro_contenido);
        fecha  = (TextView)itemView.findViewById(R.id.textView_logro_fecha);
        puntos = (TextView)itemView.findViewById(R.id.textView8);
        TextView text2 = (TextView)itemView.findViewById(R.id.textView9);

        image_logo = (ImageView)itemView.findViewById(R.id.imageView_icono);
        layout = (LinearLayout)itemView.findViewById(R.id.layout_puntaje);
        layout_mensaje = (LinearLayout)itemView.findViewById(R.id.layout_sin_logro);
        layout_logro = (LinearLayout)itemView.findViewById(R.id.layout_logro);

        Util.setFuenteRegular(context,contenido);
        Util.setFuenteRegular(context,mensaje);
        Util.setFuenteRegular(context,fecha);
        Util.setFuenteBold(context,titulo);
        Util.setFuenteBold(context,text2);
        Util.setFuenteBold(context,puntos);
    }

    @Override
    public void bind(Modelo model, boolean isActive) {
       Logro logro = (Logro)model;

        if (logro.isEmpty()){
            layout_mensaje.setVisibility(View.VISIBLE);
            layout_logro.setVisibility(View.GONE);
        }
        else{
            layout_mensaje.setVisibility(View.GONE);
            layout_logro.setVisibility(View.VISIBLE);

            titulo.setText(logro.getName());
            contenido.setText(logro.getDescription());
            puntos.setText(String.valueOf(logro.getScore()));
            // getColor() must be a string that Color.parseColor accepts, such as "#RRGGBB" or a
            // known colour name; anything else throws IllegalArgumentException.
            layout.setBackgroundColor(Color.parseColor(logro.getColor()));
        }

        // This check runs after the empty check, so an unlocked item hides the no-achievement
        // message even when isEmpty() showed it above.
        if (logro.isLocked()){
            fecha.setVisibility(View.GONE);
        }
        else{
            layout_mensaje.setVisibility(View.GONE);
            fecha.setVisibility(View.VISIBLE);

            Calendar cal = Calendar.getInstance();
            cal.setTime(logro.getUnlockedDate());
            // Calendar.MONTH counts from zero, so adding 1 here turns March's 2 into the 3 that
            // obtenerNombreMes receives.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int year = cal.get(Calendar.YEAR);

            DateFormat df;
            // Adds the year and time after the day and month name, e.g. day 5, month 3 gives "… 5
            // … <month name> 2020 / 02:30 PM", on the 12-hour clock that "a" marks.
            df = new SimpleDateFormat("yyyy / hh:mm a");

            // The day and month name come from the calendar, while the year and time come from the
            // formatter; both read the same unlocked date in the device's default time zone.
            String texto = context.getString(R.string.desbloqueado) + " " + day + " " + context.getString(R.string.de)+ " "
                    + Util.obtenerNombreMes(context,month) + " " + df.format(logro.getUnlockedDate());

            fecha.setText(texto);
        }

        // The icon URL is used as given, without the image server prefix, and it loads for locked,
        // unlocked and empty items alike.
        Picasso.with(context)
                .load(logro.getImageUrl())
                .placeholder(R.drawable.preloader_1_1_circle)
                .error(R.drawable.preloader_1_1_circle)
                .into(image_logo);
    }
}
