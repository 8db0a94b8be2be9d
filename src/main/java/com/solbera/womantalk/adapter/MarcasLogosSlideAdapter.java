/*
 * Shows brand logos as ViewPager pages with three logo slots each, where each page is one inner
 * list of brands. instantiateItem inflates a page and loads each brand's logo with Picasso into
 * the slot matching the brand's index. It also gives each filled slot a click Listener built from
 * that brand and the outer listener. Unused slots are then hidden and the page is added to the
 * pager. destroyItem removes that same view, and isViewFromObject matches pages by identity
 * because the inflated root is itself the page key.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.layout.CustomViewPager;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Marca;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.util.ArrayList;

public class MarcasLogosSlideAdapter extends PagerAdapter {
    private Context _activity;
    private LayoutInflater inflater;
    /**
     * The outer list holds the pages and each inner list holds the brands on one page, in slot
     * order.
     */
    private ArrayList<ArrayList<Marca>> datos;
    private BaseViewHolder.OnItemClickListener listener;

    // constructor
    public MarcasLogosSlideAdapter(Context activity, ArrayList<ArrayList<Marca>> datos, BaseViewHolder.OnItemClickListener listener) {
        this._activity = activity;
        this.datos = datos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.datos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root as the key, so that layout's root must be a
        // LinearLayout for this cast to succeed.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched again for every page that is built.
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.item_slide_home_marca_logo,
                container, false);



        ArrayList<ImageView> logos = new ArrayList<>();

        ImageView logo1 = (ImageView) viewLayout.findViewById(R.id.imageView12);
        ImageView logo2 = (ImageView) viewLayout.findViewById(R.id.imageView13);
        ImageView logo3 = (ImageView) viewLayout.findViewById(R.id.imageView14);

        logos.add(logo1);
        logos.add(logo2);
        logos.add(logo3);


        // Brand i goes into slot i, so each inner list must hold at most three brands.
        for (int i = 0; i < datos.get(position).size(); i++) {



            logos.get(i).setOnClickListener(new Listener(datos.get(position).get(i), listener));

            // The address is the result of WomanTalkRestClient.servidor followed by the brand's
            // logo path, and the circular preloader is shown both while loading and on failure.
            Picasso.with(_activity)
                    .load(WomanTalkRestClient.servidor("http://api-server.example") + datos.get(position).get(i).getBrandLogo())
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .into(logos.get(i));




        }


        // Example: a page with one brand hides slots 2 and 3, and a page with two hides slot 3; an
        // empty page also hides 2 and 3 but leaves slot 1 visible with no logo loaded.
        if (datos.get(position).size() < 2) {
            logo2.setVisibility(View.INVISIBLE);
            logo3.setVisibility(View.INVISIBLE);
        } else if (datos.get(position).size() < 3) {
            logo3.setVisibility(View.INVISIBLE);
        }

        ((CustomViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((CustomViewPager) container).removeView((LinearLayout) object);

    }
}
