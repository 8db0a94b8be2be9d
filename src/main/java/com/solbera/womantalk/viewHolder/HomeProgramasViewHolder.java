package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.ProgramaSlideAdapter;
import com.solbera.womantalk.layout.CustomViewPager;
import com.solbera.womantalk.objects.ContenedorPrograma;
import com.solbera.womantalk.objects.Modelo;

/**
 * Hosts a paged slider of programs that auto-advances once bound with data.
 */
public class HomeProgramasViewHolder extends BaseViewHolder {

    private CustomViewPager viewPager ;
    private CirclePageIndicator indicator ;
    private Integer count ;

    private View view ;
    private Boolean flag ;

    public HomeProgramasViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(context, itemView, listener);
        view = itemView;

        viewPager = (CustomViewPager) itemView.findViewById(R.id.pager_2);
        indicator = (CirclePageIndicator)itemView.findViewById(R.id.indicator);
        count = 0 ;
        flag = false ;
    }

    @Override
    public void bind(Modelo model, boolean isActive) {

        // The background is set on every bind, including empty ones.
        view.setBackgroundColor(context.getResources().getColor(R.color.black));

        final ContenedorPrograma modelo = (ContenedorPrograma)model;

        if (!modelo.isEmpty()){
            final ProgramaSlideAdapter adapter = new ProgramaSlideAdapter(context, modelo.getProgramas(), listener);
            // A new adapter is built on each bind, so rebinding replaces the pages while the timer
            // below keeps running.
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            indicator.setViewPager(viewPager);

            // flag keeps a second timer from starting when this holder is rebound.
            if (!flag) {
                // advance the slider every five seconds; started only once per holder
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // count grows without bound and is never wrapped to the page count, so it
                        // keeps being passed on after the last page.
                        viewPager.setCurrentItem(count,true);

                        // Reposting itself keeps the loop alive; nothing in this class ever
                        // removes the callback.
                        handler.postDelayed(this, 5000);

                        // increment count;
                        count++;
                    }
                }, 5000);

                flag = true ;
            }

        }
    }
}
