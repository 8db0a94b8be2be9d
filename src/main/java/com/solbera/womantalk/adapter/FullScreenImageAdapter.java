/*
 * Pager adapter that inflates one full-screen page per Tutorial item, filling a background image,
 * an icon and a text. The ViewPager calls instantiateItem when a page is needed and destroyItem
 * when it is dropped. The returned view itself serves as the page key checked in isViewFromObject.
 */
package com.solbera.womantalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Tutorial;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<Tutorial> datos;
    private LayoutInflater inflater;


    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<Tutorial> datos) {
        this._activity = activity;
        this.datos = datos;
    }

    @Override
    public int getCount() {
        return this.datos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The root of fullscreen_image must be a RelativeLayout, or this cast and the one in
        // destroyItem throw ClassCastException.
        return view == ((RelativeLayout) object);
    }
    private TextView texto;
    private ImageView imgIcon;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the view is added to the pager by hand below; attaching it
        // here as well would give it a parent twice and make addView throw.
        View viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);

         ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
        imgDisplay.setImageDrawable(this.datos.get(position).getFondo());

         // imgIcon and texto are fields, so after each call they point at the most recently
         // created page, which need not be the page on screen.
         imgIcon = (ImageView) viewLayout.findViewById(R.id.imageView_icono);
        imgIcon.setImageDrawable(this.datos.get(position).getIcono());


       texto = (TextView) viewLayout.findViewById(R.id.textView_texto);
        texto.setText(this.datos.get(position).getTexto());


        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
