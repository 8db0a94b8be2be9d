/*
 * Builds one ViewPager page per Programa, showing a background image and, for programs with a
 * brand, the brand's name and circular logo. Each page has a program button that passes the
 * program to the outer listener through a Listener, and a participate button shown only when the
 * program has a form. There is also an ended button, which is the only one of these buttons left
 * showing once the program's end date is before the adapter's creation time. instantiateItem adds
 * each page to a CustomViewPager and destroyItem removes it, with the inflated root serving as the
 * page key.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.layout.CustomViewPager;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Programa;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;

public class ProgramaSlideAdapter extends PagerAdapter {
    private Context _activity;
    private LayoutInflater inflater;
    private ArrayList<Programa> datos;
    private BaseViewHolder.OnItemClickListener listener;
    /**
     * Taken once in the constructor, so every page is compared against the moment the adapter was
     * built, not the moment the page is shown.
     */
    private Date currentDate;

    // constructor
    public ProgramaSlideAdapter(Context activity, ArrayList<Programa> datos, BaseViewHolder.OnItemClickListener listener) {

        this._activity = activity;
        this.datos = datos;
        this.listener = listener;
        currentDate = new Date();

    }

    @Override
    public int getCount() {
        return this.datos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the inflated page root, so that layout's root must be a LinearLayout for this
        // cast to succeed.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout;

        viewLayout = inflater.inflate(R.layout.item_slide_home_programa, container, false);

        TextView title = (TextView) viewLayout.findViewById(R.id.textView21);
        TextView subTitle = (TextView) viewLayout.findViewById(R.id.textView22);
        Button participate = (Button) viewLayout.findViewById(R.id.button);
        Button program = (Button) viewLayout.findViewById(R.id.button2);
        Button ended = (Button) viewLayout.findViewById(R.id.button3);
        ImageView fondo = (ImageView) viewLayout.findViewById(R.id.programa_slide_fondo);
        ImageView icon = (ImageView) viewLayout.findViewById(R.id.imageView10);
        ImageView marcaIcon = (ImageView) viewLayout.findViewById(R.id.imageView11);

        // Only the title, subtitle, participate and program buttons get the app fonts; the ended
        // button keeps its layout font.
        Util.setFuenteBold(_activity,title);
        Util.setFuenteRegular(_activity,subTitle);
        Util.setFuenteRegular(_activity,participate);
        Util.setFuenteRegular(_activity,program);

        // With a brand, the title shows the brand name and the small icon loads the brand logo,
        // fitted to the view and cropped to a circle by CircleTransform.
        if (datos.get(position).isHasBrand()){
            title.setText(datos.get(position).getBrand().getName());
            Picasso.with(_activity)
                    .load(WomanTalkRestClient.servidor("http://api-server.example") + datos.get(position).getBrand().getBrandLogo())
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .fit()
                    .transform(new CircleTransform())
                    .into(icon);

        } else {
            // Without a brand, both icons and the title are removed from the layout, and the
            // subtitle is centered horizontally so it stands alone in the header.
            marcaIcon.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            subTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        subTitle.setText(datos.get(position).getTitle());
        // The background shows the program placeholder both while loading and on failure.
        Picasso.with(_activity)
                .load(WomanTalkRestClient.servidor("http://api-server.example") + datos.get(position).getImage())
                .placeholder(R.drawable.placeholder_programa_destacado)
                .error(R.drawable.placeholder_programa_destacado)
                .into(fondo);

        program.setOnClickListener(new Listener(datos.get(position), listener));

        // This sets the participate button from the form, and the date check below can then hide
        // it again.
        validateForm(datos.get(position).getForm(), participate);

        // An ended program hides participate even if it has a form; otherwise the program button
        // is shown and participate again follows the form.
        if (datos.get(position).getEndDate().before(currentDate)) {
            participate.setVisibility(View.GONE);
            ended.setVisibility(View.VISIBLE);
            program.setVisibility(View.GONE);
        } else {
            program.setVisibility(View.VISIBLE);
            ended.setVisibility(View.GONE);
            validateForm(datos.get(position).getForm(), participate);
        }


        ((CustomViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * A non-null form makes the view visible and gives it a Listener built from the form and the
     * outer listener; a null form removes the view from the layout.
     */
    private void validateForm(Formulario formulario, View view) {

        if (formulario != null) {

            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new Listener(formulario, listener));

        } else {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((CustomViewPager) container).removeView((LinearLayout) object);

    }
}
