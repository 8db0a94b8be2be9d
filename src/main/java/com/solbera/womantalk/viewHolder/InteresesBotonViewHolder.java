/*
 * Binds the add-or-update button of the interests list. The constructor finds the button and makes
 * its font bold, and bind attaches a Listener built from the Boton and this holder's listener,
 * then labels the button by type.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Boton;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;

public class InteresesBotonViewHolder extends BaseViewHolder {

    Button boton;

    public InteresesBotonViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);
        boton = (Button)itemView.findViewById(R.id.boton);
        Util.setFuenteBold(context,boton);
    }

    @Override
    public void bind(Modelo model, boolean isActive) {
        Boton data = (Boton)model;

        boton.setOnClickListener(new Listener(data,listener));

        // Type 0 gets the add label; any other type, not only 1, gets the update label.
        if (data.getTipo() == 0){
            boton.setText(context.getString(R.string.agregar));
        }
        else{
            boton.setText(context.getString(R.string.actualizar));
        }
    }
}
