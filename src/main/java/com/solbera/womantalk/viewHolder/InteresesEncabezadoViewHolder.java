/*
 * Binds a section header of the interests screen; the tipo of the Encabezado picks the title text,
 * the title's background colour and whether a subtitle appears.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Encabezado;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;

public class InteresesEncabezadoViewHolder extends BaseViewHolder {

    TextView titulo ;
    TextView subtitulo ;

    public InteresesEncabezadoViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);
        titulo = (TextView)itemView.findViewById(R.id.textView_encabezado_titulo);
        subtitulo = (TextView)itemView.findViewById(R.id.textView_encabezado_subtitulo);

        Util.setFuenteBold(context,titulo);
        Util.setFuenteBold(context,subtitulo);
    }

    @Override
    public void bind(Modelo model, boolean isActive) {
        Encabezado data = (Encabezado)model;

        // Each branch below replaces this text with a string resource, so the header shown depends
        // only on the type.
        titulo.setText(data.getTitulo());

        // Type 0 is the purple brands header and type 1 the dark blue styles header, both with
        // subtitles. Any other value, such as 2 or -1, falls to the pink areas header, whose
        // subtitle is GONE so that it takes no space.
        if (data.getTipo() == 0){
            titulo.setBackgroundColor(ContextCompat.getColor(context,R.color.purple));
            titulo.setText(context.getString(R.string.marcas));
            subtitulo.setText(context.getString(R.string.subtitulo_marcas));
            subtitulo.setVisibility(View.VISIBLE);
        }
        else{
            if (data.getTipo() == 1){
                titulo.setBackgroundColor(ContextCompat.getColor(context,R.color.darkblue));
                titulo.setText(context.getString(R.string.estilo));
                subtitulo.setText(context.getString(R.string.subtitulo_estilos));
                subtitulo.setVisibility(View.VISIBLE);
            }
            else{
                titulo.setBackgroundColor(ContextCompat.getColor(context,R.color.pink));
                titulo.setText(context.getString(R.string.areas));
                subtitulo.setVisibility(View.GONE);
            }
        }


    }
}
