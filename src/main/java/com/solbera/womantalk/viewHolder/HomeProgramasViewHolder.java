package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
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
                // advance the slider every five seconds; set up only once per holder
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable avance = new Runnable() {
                    @Override
                    public void run() {

                        viewPager.setCurrentItem(count,true);

                        // Reposting itself keeps the loop alive while the row is on the window.
                        handler.postDelayed(this, 5000);

                        // increment count, back to the first page after the last one
                        count++;
                        if (count >= viewPager.getAdapter().getCount()) count = 0;
                    }
                };
                if (ViewCompat.isAttachedToWindow(view)) handler.postDelayed(avance, 5000);

                // The loop runs only while the row is on the window: it stops when the row is
                // scrolled off or the screen is destroyed, and starts again when the row comes back.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        handler.postDelayed(avance, 5000);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        handler.removeCallbacks(avance);
                    }
                });

                flag = true ;
            }

        }
    }
}
