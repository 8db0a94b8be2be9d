/*
 * Fills a row of up to five brand logos in the interests list. The constructor collects the five
 * image buttons and their matching selection layouts into parallel arrays, so slot i of one
 * belongs with slot i of the other. bind walks the brand list in order: it loads each logo,
 * attaches a click Listener for that brand and shows its selection layout when the brand is
 * selected, then hides the remaining slots.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.ContenedorBrands;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

import java.util.ArrayList;

public class InteresesBrandViewHolder extends BaseViewHolder {

    private ImageButton[] imageButton;
    private LinearLayout[] seleccion;

    public InteresesBrandViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        // The arrays hold exactly five slots, so bind accepts at most five brands; a sixth would
        // index past them and throw ArrayIndexOutOfBoundsException.
        imageButton = new ImageButton[5];
        imageButton[0] = (ImageButton)itemView.findViewById(R.id.imageButton0);
        imageButton[1] = (ImageButton)itemView.findViewById(R.id.imageButton1);
        imageButton[2] = (ImageButton)itemView.findViewById(R.id.imageButton2);
        imageButton[3] = (ImageButton)itemView.findViewById(R.id.imageButton3);
        imageButton[4] = (ImageButton)itemView.findViewById(R.id.imageButton4);

        seleccion = new LinearLayout[5];
        seleccion[0] = (LinearLayout)itemView.findViewById(R.id.layout_seleccion0);
        seleccion[1] = (LinearLayout)itemView.findViewById(R.id.layout_seleccion1);
        seleccion[2] = (LinearLayout)itemView.findViewById(R.id.layout_seleccion2);
        seleccion[3] = (LinearLayout)itemView.findViewById(R.id.layout_seleccion3);
        seleccion[4] = (LinearLayout)itemView.findViewById(R.id.layout_seleccion4);

    }

    @Override
    public void bind(Modelo model, boolean isActive) {

        ContenedorBrands contenedorBrands = (ContenedorBrands)model;
        ArrayList<Brand> brands =contenedorBrands.getBrands();

        // With three brands, i ends at 3 and the second loop hides slots 3 and 4; with an empty
        // list, the first loop never runs and all five slots are hidden.
        int i = 0 ;
        int j = 0 ;

        for (i = 0 ; i < brands.size() ; i++){
            imageButton[i].setVisibility(View.VISIBLE);
            imageButton[i].setOnClickListener(new Listener(brands.get(i),listener));
            // getBrandLogo() is appended to the image server's address, so it must be a path beginning with "/".
            Picasso.with(context)
                    .load(WomanTalkRestClient.base_imagen + brands.get(i).getBrandLogo())
                    .placeholder(R.drawable.preloader_1_1_circle_small)
                    .error(R.drawable.preloader_1_1_circle_small)
                    .into(imageButton[i]);


            if (brands.get(i).isSelected()){
                seleccion[i].setVisibility(View.VISIBLE);
            }
            else{
                // INVISIBLE rather than GONE keeps the selection layout's space, so the logos do
                // not shift when the selection changes.
                seleccion[i].setVisibility(View.INVISIBLE);
            }
        }

        // i now equals brands.size(); slots from there up to four are hidden. Used slots are set
        // VISIBLE above, since a recycled view may once have had fewer brands.
        for (j = i ; j < 5; j++){
            imageButton[j].setVisibility(View.INVISIBLE);
            seleccion[j].setVisibility(View.INVISIBLE);
        }
    }
}
