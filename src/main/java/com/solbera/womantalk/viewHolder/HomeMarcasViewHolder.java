/*
 * Shows brand logos as a paged slideshow with a dot indicator, three logos per page, and moves to
 * the next page every five seconds while the row is attached to the window. A Handler on the main
 * looper runs a Runnable that posts itself again. count holds the next page to show, and flag
 * makes sure the timer and the attach listener are created only once per holder, even though the
 * adapter is replaced on every bind.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.MarcasLogosSlideAdapter;
import com.solbera.womantalk.layout.CustomViewPager;
import com.solbera.womantalk.objects.ContenedorMarcas;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;

import java.util.ArrayList;

public class HomeMarcasViewHolder extends BaseViewHolder {

    private CustomViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Index of the next page the timer will show. It starts at 0 and is not reset when the holder
     * is bound again.
     */
    private Integer count;
    private Boolean flag;

    public HomeMarcasViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);

        viewPager = (CustomViewPager) itemView.findViewById(R.id.pager_2);
        indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
        count = 0;
        flag = false;

    }

    @Override
    public void bind(Modelo data, boolean isSelected) {

        ContenedorMarcas contenedorMarcas= (ContenedorMarcas) data;
        if(!contenedorMarcas.isEmpty()) {

            // Split list into groups of 3 for the slideshow
            ArrayList logos3by3 = Util.chopped(
                    contenedorMarcas.getMarcas(), 3);
            // Create and set adapter with set of 3 logos
            MarcasLogosSlideAdapter adapter = new MarcasLogosSlideAdapter(context, logos3by3, listener);
            viewPager.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            indicator.setViewPager(viewPager);
            indicator.setFillColor(ContextCompat.getColor(context, R.color.black));
            // Guarded by flag, so repeated binds do not stack extra timers or attach listeners on
            // the same itemView.
            if (!flag) {
                final Handler h = new Handler(Looper.getMainLooper());
                final Runnable avance = new Runnable() {
                    @Override
                    public void run() {
                        // The first tick moves to page 0, where the pager already is, so the first
                        // visible change comes after two delays. With 3 pages the pages shown run
                        // 0, 1, 2, 0 and so on. The page count is read from the current adapter on
                        // every tick.
                        viewPager.setCurrentItem(count, true);
                        h.postDelayed(this, 5000);
                        count++;
                        // back to the first page after the last one
                        if (count >= viewPager.getAdapter().getCount()) count = 0;
                    }
                };
                // If the row is already attached when bind runs, no attach event will arrive for
                // it, so the first tick has to be posted here.
                if (ViewCompat.isAttachedToWindow(itemView)) h.postDelayed(avance, 5000);
                // runs only while the row is on the window (not scrolled off, screen not destroyed)
                itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        h.postDelayed(avance, 5000);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Detaching removes every pending post of the runnable, which stops the
                        // self-posting loop until the next attach starts it again.
                        h.removeCallbacks(avance);
                    }
                });
                flag = true;
            }
        }
    }
}
