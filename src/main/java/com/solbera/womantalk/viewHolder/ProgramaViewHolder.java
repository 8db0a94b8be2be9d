/*
 * Fills one program card from a Programa item: an optional brand header with a circular logo, the
 * program title over a background image, and three buttons whose visibility follows the program's
 * form and end date. The constructor finds the views once and sets fonts. bind loads both images
 * with Picasso from addresses built by WomanTalkRestClient.servidor, and wires clicks to Listener
 * objects carrying the item or its form plus the holder's listener.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Programa;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.util.Date;

public class ProgramaViewHolder extends BaseViewHolder{

    TextView titulo;
    TextView subtitulo;
    Button participa;
    Button conoce;
    Button finalizado;
    ImageView fondo;
    ImageView brandImage;
    ImageView brandBackgroundImage;
    /**
     * Set once when the holder is constructed, so every bind compares end dates against this
     * instant rather than the time of binding.
     */
    Date currentDate = new Date();


    public ProgramaViewHolder(Context context, View itemView, OnItemClickListener listener){
        super(context,itemView,listener);

        titulo = (TextView) itemView.findViewById(R.id.textView21);
        subtitulo = (TextView) itemView.findViewById(R.id.textView22);
        participa = (Button) itemView.findViewById(R.id.button);
        conoce = (Button) itemView.findViewById(R.id.button2);
        finalizado = (Button) itemView.findViewById(R.id.button3);
        fondo = (ImageView) itemView.findViewById(R.id.programa_slide_fondo);
        brandImage= (ImageView) itemView.findViewById(R.id.imageView10);
        brandBackgroundImage = (ImageView) itemView.findViewById(R.id.imageView11);

        Util.setFuenteBold(context,titulo);

        Util.setFuenteRegular(context, subtitulo);
        Util.setFuenteRegular(context, participa);
        Util.setFuenteRegular(context, conoce);

    }


    @Override
    public void bind(Modelo item, boolean isSelected) {

        // The cast throws ClassCastException unless this holder is only given Programa items.
        final Programa programa = (Programa) item;

        // Branded programs show the brand name and the logo cropped to a circle; fit() defers
        // loading until the view has a size and scales the image to it.
        if(programa.isHasBrand()) {
            brandImage.setVisibility(View.VISIBLE);
            brandBackgroundImage.setVisibility(View.VISIBLE);
            titulo.setVisibility(View.VISIBLE);
            titulo.setText(programa.getBrand().getName());
            Picasso.with(context).
                    load(WomanTalkRestClient.servidor("http://api.magazine.example") + programa.getBrand().getBrandLogo())
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .fit()
                    .transform(new CircleTransform())
                    .into(brandImage);

        }else{
            brandImage.setVisibility(View.GONE);
            brandBackgroundImage.setVisibility(View.GONE);
            titulo.setVisibility(View.GONE);
            titulo.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        subtitulo.setText(programa.getTitle());
        Picasso.with(context).
                load(WomanTalkRestClient.servidor("http://api.magazine.example") + programa.getImage())
                .placeholder(R.drawable.preloader_16_9)
                .error(R.drawable.preloader_16_9)
                .into(fondo);

        // conoce hands Listener the whole program, while participa, through validateForm, gets
        // only the form.
        conoce.setOnClickListener(new Listener(programa, listener));

        validateForm(programa.getForm(), participa);

        // Ended programs show only finalizado, and this must follow validateForm because that call
        // may have made participa visible. Example: an end date of yesterday hides participa even
        // when a form exists, while one of tomorrow shows conoce and leaves participa to the form
        // check.
        if(programa.getEndDate().before(currentDate)) {
            participa.setVisibility(View.GONE);
            finalizado.setVisibility(View.VISIBLE);
            conoce.setVisibility(View.GONE);
        } else {
            conoce.setVisibility(View.VISIBLE);
            finalizado.setVisibility(View.GONE);
            validateForm(programa.getForm(), participa);
        }
    }

    /**
     * With a form the button is shown and its clicks carry the form; with a null form the button
     * is hidden instead.
     */
    private void validateForm(Formulario form, View viewButton){
        if(form != null){
            viewButton.setVisibility(View.VISIBLE);
            viewButton.setOnClickListener(new Listener(form, listener));
        }else{
            viewButton.setVisibility(View.GONE);
        }
    }


}
