/*
 * Shows a column in a list row. The constructor finds the text views, the avatar and three state
 * panels, and sets fonts once; bind fills them from the Columna in the Modelo it is given. bind
 * switches between the data panel and the waiting panel and hides the error panel in both cases.
 * It also attaches a click listener carrying this row's Columna, splits the creation date into
 * month, day and year, and loads the author's avatar as a circle.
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

public class ColumnaViewHolder extends BaseViewHolder {

    private TextView name;
    private TextView lastName;
    private TextView contenido;
    private TextView mes;
    private TextView dia;
    private TextView ano;
    private ImageView colaborador;
    private LinearLayout layoutWaiting;
    private LinearLayout layoutData;
    private LinearLayout layoutError;

    public ColumnaViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);
        this.itemView = itemView;
        this.context = context;
        this.listener = listener;

        name            = (TextView) itemView.findViewById(R.id.textView14);
        lastName        = (TextView) itemView.findViewById(R.id.textView_apellido);
        contenido       = (TextView) itemView.findViewById(R.id.textView15);
        mes             = (TextView) itemView.findViewById(R.id.textView17);
        dia             = (TextView) itemView.findViewById(R.id.textView18);
        ano             = (TextView) itemView.findViewById(R.id.textView19);
        colaborador     = (ImageView) itemView.findViewById(R.id.imageView_colaborador);
        layoutWaiting   = (LinearLayout) itemView.findViewById(R.id.layout_waiting);
        layoutData      = (LinearLayout) itemView.findViewById(R.id.layout_data);
        layoutError     = (LinearLayout) itemView.findViewById(R.id.layout_error);

        Util.setFuenteRegular(context, name);
        Util.setFuenteBold(context, lastName);
        Util.setFuenteRegular(context, contenido);
        Util.setFuenteRegular(context, mes);
        Util.setFuenteBold(context, dia);
        Util.setFuenteRegular(context, ano);
    }


    @Override
    public void bind(Modelo modelo, boolean isSelected) {

        // The cast assumes the adapter binds only Columna items to this holder; any other Modelo
        // throws ClassCastException.
        Columna columna = (Columna) modelo;

        // The empty branch shows only the waiting panel, also in a recycled row that showed data.
        if (!columna.isEmpty()) {
            layoutData.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
            layoutWaiting.setVisibility(View.GONE);
        } else {
            layoutData.setVisibility(View.GONE);
            layoutError.setVisibility(View.GONE);
            layoutWaiting.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind so a click on a recycled row carries the Columna
        // bound last, not the one it held before.
        itemView.setOnClickListener(new Listener(columna, listener));

        contenido.setText(columna.getTitle());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(columna.getCreated());
        // Calendar.MONTH is zero-based, so the value is shifted by one below: a date in March
        // gives 2 here and 3 to obtenerNombreMes.
        int mMount = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mYear = calendar.get(Calendar.YEAR);

        String nombreMes = Util.obtenerNombreMes(context, mMount + 1);
        mes.setText(nombreMes);
        ano.setText(String.valueOf(mYear));
        dia.setText(String.valueOf(mDay));

        name.setText(columna.getAutor().getFirstName());
        lastName.setText(columna.getAutor().getLastName());

        // The avatar string is loaded as given, without the host prefix that other holders add to
        // image paths.
        String url = columna.getAutor().getAvatar();

        // Picasso shows the circle preloader while loading and on failure, and CircleTransform
        // crops the loaded bitmap before it reaches colaborador.
        Picasso
                .with(context)
                .load(url)
                .placeholder(R.drawable.preloader_1_1_circle)
                .error(R.drawable.preloader_1_1_circle)
                .transform(new CircleTransform())
                .into(colaborador);
    }
}
