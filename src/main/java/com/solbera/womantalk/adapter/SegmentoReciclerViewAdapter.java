/*
 * Shows segments in a RecyclerView, using one circular item layout for every row, with at most one
 * position selected. Each holder gets the adapter as its click listener, and the adapter relays
 * each click's view and position to the listener set from outside.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.viewHolder.CategoriaViewHolder;
import com.solbera.womantalk.viewHolder.SegmentoViewHolder;

import java.util.List;

public class SegmentoReciclerViewAdapter extends SelectableSingleAdapter<SegmentoViewHolder> implements SegmentoViewHolder.OnItemClickListener{


    private List<Segmento> itemList;
    private Context context;

    private CategoriaViewHolder.OnItemClickListener listener;

    public SegmentoReciclerViewAdapter(Context context, List<Segmento> itemList) {

        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public SegmentoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_circular, null);
        SegmentoViewHolder rcv = new SegmentoViewHolder(context,v,this);
        return rcv;
    }

    @Override
    public void onBindViewHolder(SegmentoViewHolder holder, int position) {
        // The holder draws the segment together with whether its position is currently selected.
        holder.bind(itemList.get(position), isSelected(position));
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    public void setOnItemClickListener(CategoriaViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only the view and the position are passed on, not the segment itself.
        if (listener != null) listener.onItemClick(v, position);
    }

    @Override
    public void toggleSelection(int pos) {
        // Toggling the selected position clears it, and toggling another position clears the old
        // one first. This method sends no change notice itself, so rows redraw only once something
        // notifies the RecyclerView.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            clearSelection();
            selectedItems.put(pos, true);
        }
    }
}
