/*
 * Binds a list of Categoria objects to circular item views in a RecyclerView. Each holder gets its
 * selection and double-selection state from the inherited selection methods. Each holder reports
 * clicks back to this adapter, which forwards the view and position to the listener set through
 * setOnItemClickListener.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.viewHolder.CategoriaViewHolder;

import java.util.List;

public class CategoriasRecyclerViewAdapter extends SelectableAdapter<CategoriaViewHolder> implements CategoriaViewHolder.OnItemClickListener {

    private List<Categoria> mArrayList;
    private Context mContext;
   private CategoriaViewHolder.OnItemClickListener listener;

    public CategoriasRecyclerViewAdapter(Context context, List<Categoria> arrayList) {
        this.mArrayList = arrayList;
        this.mContext = context;
    }

    @Override
    public CategoriaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the layout's own layout_ width and height attributes are not applied
        // to the root view.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listview_item_circular, null);
        CategoriaViewHolder mainHolder = new CategoriaViewHolder(mContext, itemView,this);
        return mainHolder;
    }

    @Override public void onBindViewHolder(CategoriaViewHolder holder, int position) {
        // Both flags come from the inherited selection state for this position.
        holder.bind(mArrayList.get(position), isSelected(position), isDoubleSelectd(position));
    }
        public void setOnItemClickListener(CategoriaViewHolder.OnItemClickListener listener){
            this.listener=listener;
        }
    @Override public int getItemCount() {
     return mArrayList.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Until a listener is set, clicks are dropped.
        if (listener!=null){
            listener.onItemClick(view,position);
        }

    }
}
