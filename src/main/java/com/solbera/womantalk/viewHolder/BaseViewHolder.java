/*
 * Base for the Modelo-based list holders: keeps the row view, context and a listener that reports
 * a clicked view with its Modelo, and offers a bind that does nothing until a subclass overrides
 * it.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solbera.womantalk.objects.Modelo;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    protected View itemView;
    protected Context context;
    protected OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, Modelo object);
    }

    public BaseViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.listener = listener;
    }

    public void bind(Modelo modelo, boolean isSelected) {

    }

}
