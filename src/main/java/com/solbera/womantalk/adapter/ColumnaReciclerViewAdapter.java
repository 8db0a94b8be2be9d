/*
 * Shows a list of Modelo items in a RecyclerView, choosing each row's layout from the item's own
 * type code: 5 for a column entry and 20 for a button section. getItemViewType returns that code,
 * and onCreateViewHolder builds the matching holder. onBindViewHolder casts back to that holder
 * and binds the item with its selection flag. Holders send clicks to this adapter, which forwards
 * the clicked Modelo to the outer listener.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.viewHolder.BaseViewHolder;
import com.solbera.womantalk.viewHolder.ColumnaViewHolder;
import com.solbera.womantalk.viewHolder.SeccionBotonViewHolder;

import java.util.ArrayList;

public class ColumnaReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener {

    private ArrayList<Modelo> itemList;
    private Context context;
    private BaseViewHolder.OnItemClickListener listener;
/**
 * These type codes are compared against Modelo.getType(); any other value falls through to the
 * default holder.
 */
private static final int COLUMNA =5;
private static final int BOTON=20;
    public ColumnaReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {
        this.itemList = itemList;
        this.context = context;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        BaseViewHolder baseViewHolder=null;

        switch (viewType) {
            case COLUMNA:
                v = inflater.inflate(R.layout.layout_item_columna_home, parent, false);
                baseViewHolder= new ColumnaViewHolder(context,v,this);
                break;
            case BOTON:
                v = inflater.inflate(R.layout.seccion_boton, parent, false);
                baseViewHolder= new SeccionBotonViewHolder(context,v,this);
                break;

            // Unknown types get an empty holder with an empty view; binding skips them in the
            // default case.
            default:
                baseViewHolder= new BaseViewHolder(null,new View(parent.getContext()),null);
                break;
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder's view type is the code that was passed to onCreateViewHolder, so the casts
        // below always match the holder created for that code.
        int type = holder.getItemViewType();

        switch (type) {
            case COLUMNA:
                ColumnaViewHolder columnaViewHolder= (ColumnaViewHolder) holder;
                columnaViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case BOTON:
                SeccionBotonViewHolder seccionBotonViewHolder= (SeccionBotonViewHolder) holder;
                seccionBotonViewHolder.bind(itemList.get(position),isSelected(position));
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item whose getType() returns 20 is shown with seccion_boton and a
        // SeccionBotonViewHolder.
        Modelo mModelo = itemList.get(position);
        return mModelo.getType();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onItemClick(View view, Modelo model) {
        // Clicks that arrive before setOnItemClickListener is called are ignored.
        if (listener!=null){
            listener.onItemClick(view,model);
        }
    }

    @Override
    public void toggleSelection(int pos) {
        // Tapping a selected position removes it; tapping an unselected one calls clearSelection
        // first and then marks it. Example: with 2 selected, toggling 5 clears the selection and
        // marks 5; toggling 5 again leaves 5 unmarked.
        if (selectedItems.get(pos, false)) {
            // para los que ya estaban seleccionados
            selectedItems.delete(pos);
        } else {
// para los que no estan seleccionados
            clearSelection();
            selectedItems.put(pos, true);
        }
// esto es para actualizar el item en el recycler view
        notifyItemChanged(pos);
    }

}
