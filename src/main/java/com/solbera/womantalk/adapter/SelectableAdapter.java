package com.solbera.womantalk.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks selected positions; its default toggle cycles a row from unselected to selected to
 * double-selected and back.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "SelectableAdapter";
    protected SparseBooleanArray selectedItems;
    protected SparseBooleanArray doubleSelect;

    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
        doubleSelect = new SparseBooleanArray();
    }

    /**
     * Indicates if the item at position position is selected
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    public boolean isSelected(int position) {
        return getSelectedItems().contains(position);
    }

    public boolean isDoubleSelectd(int position) {
        return getDoubleSelectedItems().contains(position);
    }

    /**
     * Toggle the selection status of the item at a given position
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {

        // The cycle goes double to none, selected to double, and none to selected, so a position
        // is never in both arrays.
        if (doubleSelect.get(position,false)){

            doubleSelect.delete(position);

        }else if(selectedItems.get(position,false)){

            selectedItems.delete(position);
            doubleSelect.put(position,  true);

        }else{

            selectedItems.put(position, true);
        }

        notifyItemChanged(position);

    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelection() {
        // The snapshot is taken before clearing so the old rows can still be refreshed;
        // doubleSelect is left as it is.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Count the selected items
     * @return Selected items count
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Indicates the list of selected items
     * @return List of selected item positions
     */
    public List<Integer> getSelectedItems() {
        // Keys come back in ascending position order.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public List<Integer> getDoubleSelectedItems() {
        List<Integer> items = new ArrayList<>(doubleSelect.size());
        for (int i = 0; i < doubleSelect.size(); ++i) {
            items.add(doubleSelect.keyAt(i));
        }
        return items;
    }

}
