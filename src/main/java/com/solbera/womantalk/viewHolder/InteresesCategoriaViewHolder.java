/*
 * Binds one interest category row: its name, a circular image loaded from the image server, a
 * click Listener for the whole row, and two marker images whose visibility shows the selection
 * state.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

public class InteresesCategoriaViewHolder extends BaseViewHolder {

    TextView name ;
    ImageView image ;
    ImageView button ;
    ImageView button2 ;

    public InteresesCategoriaViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        name = (TextView)itemView.findViewById(R.id.textView_name);
        image = (ImageView)itemView.findViewById(R.id.imageView_image);
        button = (ImageView)itemView.findViewById(R.id.imageButton12);
        button2 = (ImageView)itemView.findViewById(R.id.imageButton123);

        Util.setFuenteRegular(context,name);
    }

    @Override
    public void bind(Modelo model, boolean isActive) {
        Categoria data = (Categoria)model;

        name.setText(data.getName());
        itemView.setOnClickListener(new Listener(data,listener));
        // getImagen() is appended to base_imagen as a path; the same small circular preloader is
        // shown while loading and on error.
        Picasso.with(context)
                .load(WomanTalkRestClient.base_imagen + data.getImagen())
                .placeholder(R.drawable.preloader_1_1_circle_small)
                .error(R.drawable.preloader_1_1_circle_small)
                .transform(new CircleTransform())
                .into(image);

        // Three states map to the markers: single selection shows only the first marker, double
        // selection shows both, and neither shows none. isSingleSelected is checked first, so if
        // both flags are true the row shows one marker. INVISIBLE keeps each marker's space
        // reserved.
        if (data.isSingleSelected()){
            button.setVisibility(View.VISIBLE);
            button2.setVisibility(View.INVISIBLE);
        }
        else{
            if (data.isDoubleSelect()){
                button.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
            }
            else{
                button.setVisibility(View.INVISIBLE);
                button2.setVisibility(View.INVISIBLE);
            }
        }
    }
}
