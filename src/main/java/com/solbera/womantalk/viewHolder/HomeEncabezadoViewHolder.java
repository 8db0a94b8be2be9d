/*
 * Binds a section header: it shows the Encabezado's title in bold and picks the row's background
 * colour from the header's type.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Encabezado;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;

public class HomeEncabezadoViewHolder extends BaseViewHolder {

    TextView titulo;


    public HomeEncabezadoViewHolder(Context context, View itemView, OnItemClickListener listener) {

        super(context, itemView, listener);

        titulo=(TextView) itemView.findViewById(R.id.textView_encabezado_titulo);

        Util.setFuenteBold(context,titulo);

    }

    @Override
    public void bind(Modelo data, boolean isSelected) {
        Encabezado encabezado=(Encabezado) data;

        titulo.setText(encabezado.getTitulo());

        // Type 0 gives dark salmon, type 1 dark blue, and any other value, negatives included,
        // pink, so every bind sets a colour. Resources.getColor(int) reads the colour without a
        // theme.
        if(encabezado.getTipo()==0)
        {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.darksalmon));
        }
        else if(encabezado.getTipo()==1)
        {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.darkblue));
        }
        else
        {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        }
    }
}
