/*
 * Feeds a RecyclerView of news rows plus a button row, with each Modelo's own type choosing the
 * layout: 0 gives a news row and 20 the button row. Any other type gets a blank view that binds
 * nothing. Holders get the adapter as their click listener, and the adapter relays clicks to the
 * listener set from outside. toggleSelection replaces SelectableAdapter's three-step cycle with a
 * simple on/off for a single position at a time, and each item's id is its position.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.viewHolder.BaseViewHolder;
import com.solbera.womantalk.viewHolder.NoticiaViewHolder;
import com.solbera.womantalk.viewHolder.SeccionBotonViewHolder;

import java.util.ArrayList;

public class NoticiaReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener{

    private static final int NOTICIA = 0;
    private static final int BOTON = 20;

    private ArrayList<Modelo> itemList;
    private Context context;


    private BaseViewHolder.OnItemClickListener listener;

    public NoticiaReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {

        // Stable ids come from getItemId, which returns the position, so an item's id shifts
        // whenever items are inserted or removed before it.
        setHasStableIds(true);

        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {


            case NOTICIA:

                View v1 = inflater.inflate(R.layout.layout_item_noticia, parent, false);
                viewHolder = new NoticiaViewHolder(context, v1, this);
                break;

            case BOTON:

                View v2 = inflater.inflate(R.layout.seccion_boton,parent,false);
                viewHolder = new SeccionBotonViewHolder(context,v2,this);

                break;


            default:

                viewHolder = new BaseViewHolder(null,new View(parent.getContext()),null);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The casts below rely on this being the type onCreateViewHolder built the holder for.
        int viewType = holder.getItemViewType();

        switch (viewType) {


            case NOTICIA:

                ((NoticiaViewHolder)holder).bind(itemList.get(position), isSelected(position));

                break;

            case BOTON:

                ((SeccionBotonViewHolder)holder).bind(itemList.get(position), isSelected(position));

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
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null) listener.onItemClick(v,item);
    }


    @Override
    public void toggleSelection(int pos) {
        // Example: with position 2 selected, toggling 5 clears 2 (clearSelection notifies it),
        // selects 5 and notifies 5; toggling 5 again only deselects it. The doubleSelect set is
        // never touched here.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            clearSelection();
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }


    @Override
    public long getItemId(int position) {

        return position;

    }

}
