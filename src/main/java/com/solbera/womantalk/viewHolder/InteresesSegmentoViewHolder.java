/*
 * Fills a row of up to five segment images, each with a name, in the interests list. The
 * constructor gathers four parallel five-slot arrays (image button, check mark, filter overlay and
 * name), so index i of each belongs to the same slot, and it sets the name fonts. bind reads the
 * segments from the container's getCategorias() and fills one slot per segment with a click
 * Listener, a circular image and a name. It shows the check and filter together for selected
 * segments, then hides the unused slots.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.ContenedorSegmento;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

import java.util.ArrayList;

public class InteresesSegmentoViewHolder extends BaseViewHolder {

    private ImageButton[] imageButton;
    private ImageView[] check ;
    private ImageView[] filter ;
    private TextView[] nombres ;

    public InteresesSegmentoViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        // Five slots fix the limit: a list of more than five segments would index past these
        // arrays and throw ArrayIndexOutOfBoundsException.
        imageButton = new ImageButton[5];
        imageButton[0] = (ImageButton)itemView.findViewById(R.id.imageButton0);
        imageButton[1] = (ImageButton)itemView.findViewById(R.id.imageButton1);
        imageButton[2] = (ImageButton)itemView.findViewById(R.id.imageButton2);
        imageButton[3] = (ImageButton)itemView.findViewById(R.id.imageButton3);
        imageButton[4] = (ImageButton)itemView.findViewById(R.id.imageButton4);

        check = new ImageView[5];
        check[0] = (ImageView)itemView.findViewById(R.id.check0);
        check[1] = (ImageView)itemView.findViewById(R.id.check1);
        check[2] = (ImageView)itemView.findViewById(R.id.check2);
        check[3] = (ImageView)itemView.findViewById(R.id.check3);
        check[4] = (ImageView)itemView.findViewById(R.id.check4);


        filter = new ImageView[5];
        filter[0] = (ImageView)itemView.findViewById(R.id.imageButtonFilter0);
        filter[1] = (ImageView)itemView.findViewById(R.id.imageButtonFilter1);
        filter[2] = (ImageView)itemView.findViewById(R.id.imageButtonFilter2);
        filter[3] = (ImageView)itemView.findViewById(R.id.imageButtonFilter3);
        filter[4] = (ImageView)itemView.findViewById(R.id.imageButtonFilter4);


        nombres = new TextView[5];
        nombres[0] = (TextView)itemView.findViewById(R.id.textView_1);
        nombres[1] = (TextView)itemView.findViewById(R.id.textView_2);
        nombres[2] = (TextView)itemView.findViewById(R.id.textView_3);
        nombres[3] = (TextView)itemView.findViewById(R.id.textView_4);
        nombres[4] = (TextView)itemView.findViewById(R.id.textView_5);

        // Only the five name views get the regular font; the image slots carry no text.
        for (int j = 0 ; j < 5 ; j++){
            Util.setFuenteRegular(context,nombres[j]);
        }
    }

    @Override
    public void bind(Modelo model, boolean isActive) {

        ContenedorSegmento contenedorSegmento = (ContenedorSegmento)model;

        ArrayList<Segmento> segmentos = contenedorSegmento.getCategorias();

        // With two segments, i ends at 2 and slots 2 to 4 are hidden; an empty list skips the
        // first loop and hides all five slots.
        int i = 0 ;
        int j = 0 ;

        // A fresh Listener is attached to each slot on every bind, replacing the one from the
        // holder's previous item.
        for (i = 0 ; i < segmentos.size() ; i++){
            imageButton[i].setVisibility(View.VISIBLE);
            nombres[i].setVisibility(View.VISIBLE);
            imageButton[i].setOnClickListener(new Listener(segmentos.get(i),listener));
            // getImagen() is appended to the image server's address, so it must be a path beginning with "/".
            Picasso.with(context)
                    .load(WomanTalkRestClient.base_imagen + segmentos.get(i).getImagen())
                    .placeholder(R.drawable.preloader_1_1_circle_small)
                    .error(R.drawable.preloader_1_1_circle_small)
                    .transform(new CircleTransform())
                    .into(imageButton[i]);

            nombres[i].setText(segmentos.get(i).getName());

            // The check mark and filter overlay always change together, so a slot shows both or
            // neither; INVISIBLE keeps their space in the layout.
            if (segmentos.get(i).isSelected()){
                check[i].setVisibility(View.VISIBLE);
                filter[i].setVisibility(View.VISIBLE);
            }
            else{
                check[i].setVisibility(View.INVISIBLE);
                filter[i].setVisibility(View.INVISIBLE);
            }
        }

        // Slots from segmentos.size() up to four are hidden; used slots show their button and name
        // again above, since a recycled holder may once have shown fewer segments.
        for (j = i ; j < 5; j++){
            imageButton[j].setVisibility(View.INVISIBLE);
            check[j].setVisibility(View.INVISIBLE);
            filter[j].setVisibility(View.INVISIBLE);
            nombres[j].setVisibility(View.INVISIBLE);
        }
    }
}
