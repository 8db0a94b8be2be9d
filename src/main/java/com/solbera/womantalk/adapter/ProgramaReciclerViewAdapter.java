/*
 * Feeds a RecyclerView of program cards plus a button row, with each Modelo's own type choosing
 * the layout: 8 gives a program card and 20 the button row. Any other type gets a blank view that
 * binds nothing. The adapter is every holder's click listener and relays clicks outward when a
 * listener has been set. At most one position can be selected at a time, toggled on and off, and
 * item ids equal positions. The list can be read or replaced through its getter and setter.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.viewHolder.BaseViewHolder;
import com.solbera.womantalk.viewHolder.ProgramaViewHolder;
import com.solbera.womantalk.viewHolder.SeccionBotonViewHolder;

import java.util.ArrayList;

public class ProgramaReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener{

    /**
     * These must match the values Modelo.getType returns, since getItemViewType passes that type
     * through unchanged.
     */
    private static final int PROGRAMA = 8;
    private static final int BOTON = 20;

    private ArrayList<Modelo> itemList;
    private Context context;


    private BaseViewHolder.OnItemClickListener listener;

    public ProgramaReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {

        this.itemList = itemList;
        this.context = context;
        // Ids are positions (see getItemId), so they only stay tied to the same item while the
        // list keeps its order and length.
        setHasStableIds(true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {


            case PROGRAMA:

                View v1 = inflater.inflate(R.layout.item_slide_home_programa, parent, false);
                viewHolder = new ProgramaViewHolder(context, v1, this);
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

        // The casts below rely on this type being the one the holder was created for.
        int viewType = holder.getItemViewType();

        switch (viewType) {


            case PROGRAMA:

                ((ProgramaViewHolder)holder).bind(itemList.get(position), isSelected(position));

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
        if (listener != null) listener.onItemClick(v,item);
    }

    public ArrayList<Modelo> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Modelo> itemList) {
        // This only swaps the reference, and getItemCount and binding then read the new list.
        // Nothing notifies the RecyclerView here, so the caller must send a change notice before
        // the new items are drawn.
        this.itemList = itemList;
    }


    @Override
    public void toggleSelection(int pos) {
        // Selecting a new position first clears the old one, and clearSelection notifies each
        // position it clears; toggling the selected position clears it. Example: with {3},
        // toggling 3 gives {}, and then toggling 1 gives {1}.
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

        // Returning the position is what backs the stable-ids flag set in the constructor.
        return position;

    }
}
