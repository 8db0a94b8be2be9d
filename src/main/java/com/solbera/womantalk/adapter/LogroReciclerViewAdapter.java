/*
 * Feeds a RecyclerView from a list of Modelo items, with each item's own type choosing its row:
 * type 3 gets an achievement row, type 6 a header row, and any other type a blank view.
 * getItemViewType reads that type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder casts back to that holder and binds the item with its selection flag from
 * SelectableAdapter. The adapter hands itself to every holder as the click listener and relays
 * each click to the listener set from outside.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.viewHolder.BaseViewHolder;
import com.solbera.womantalk.viewHolder.HomeEncabezadoViewHolder;
import com.solbera.womantalk.viewHolder.LogroViewHolder;

import java.util.ArrayList;

public class LogroReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener{


    /**
     * These values must equal what Modelo.getType returns for the matching items, because
     * getItemViewType passes that value through unchanged.
     */
    private static final int LOGRO = 3;
    private static final int ENCABEZADO = 6;

    private ArrayList<Modelo> itemList;
    private Context context;


    private BaseViewHolder.OnItemClickListener listener;

    public LogroReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {

        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {


            case LOGRO:

                View v1 = inflater.inflate(R.layout.layout_item_logro, parent, false);
                // The adapter itself is the holder's listener, so clicks on this row arrive at
                // onItemClick below.
                viewHolder = new LogroViewHolder(context, v1, this);
                break;
            case ENCABEZADO:

                View v2 = inflater.inflate(R.layout.layout_item_encabezado,parent,false);
                viewHolder = new HomeEncabezadoViewHolder(context,v2,this);

                break;


            default:

                // Any unknown type gets an empty holder with an empty view, and onBindViewHolder
                // binds nothing for it.
                viewHolder = new BaseViewHolder(null,new View(parent.getContext()),null);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The casts below hold only because this is the same type onCreateViewHolder used to build
        // the holder.
        int viewType = holder.getItemViewType();

        switch (viewType) {


            case LOGRO:

                ((LogroViewHolder)holder).bind(itemList.get(position), isSelected(position));

                break;

            case ENCABEZADO:

                ((HomeEncabezadoViewHolder)holder).bind(itemList.get(position), isSelected(position));

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        Modelo base = itemList.get(position);

        return base.getType();

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View v, Modelo item) {
        // Clicks that arrive before setOnItemClickListener has been called are dropped.
        if (listener != null) listener.onItemClick(v,item);
    }
}
