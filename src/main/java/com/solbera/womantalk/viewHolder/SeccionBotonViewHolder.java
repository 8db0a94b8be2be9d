/*
 * Binds a single button whose clicks hand the Boton_mas item, together with the holder's listener,
 * to a Listener.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Boton_mas;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;

public class SeccionBotonViewHolder extends BaseViewHolder{

    Button boton;

    public SeccionBotonViewHolder(Context context, View itemView, OnItemClickListener listener){
        super(context,itemView,listener);

        boton = (Button) itemView.findViewById(R.id.boton);

        Util.setFuenteBold(context, boton);

    }

    @Override
    public void bind(Modelo item, boolean isSelected) {
        // Items of any other type fail this cast with ClassCastException.
        final Boton_mas botonMas = (Boton_mas) item;

        boton.setOnClickListener(new Listener(botonMas, listener));
    }
}
