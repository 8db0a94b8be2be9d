package com.solbera.womantalk.listeners;

import android.view.View;

import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

/**
 * Click listener of a view holder's view: hands its model to the adapter's listener.
 */
public class Listener implements View.OnClickListener {

    /**
     * Fixed at construction, so a view showing another model needs a new Listener.
     */
    private Modelo modelo;
    private BaseViewHolder.OnItemClickListener listener;

    /**
     * listener must not be null, because onClick calls it without a check.
     */
    public Listener(Modelo modelo, BaseViewHolder.OnItemClickListener listener) {
        this.modelo = modelo;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(view, modelo);
    }
}
