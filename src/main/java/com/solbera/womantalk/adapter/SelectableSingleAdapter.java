package com.solbera.womantalk.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * SelectableAdapter for a list where at most one row is selected.
 */
public abstract class SelectableSingleAdapter<VH extends RecyclerView.ViewHolder> extends SelectableAdapter<VH> {

    /**
     * Selects position alone, or clears it when it was the selected one
     * @param position Position of the item to toggle the selection status for
     */
    @Override
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            // Clearing first keeps at most one row selected; tapping the selected row again leaves
            // none.
            clearSelection();
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
