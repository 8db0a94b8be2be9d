/*
 * Builds the home feed in a RecyclerView, mapping each Modelo's type code to a layout and holder:
 * news, opinion column, header, brand pager or program pager. getItemViewType reads the code from
 * the item, and onCreateViewHolder picks the holder. onBindViewHolder casts the holder back by the
 * same code before binding the item with its selection flag. Clicks go from holders to this
 * adapter and on to the listener set by setOnItemClickListener. The item list can be read or
 * replaced from outside.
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
import com.solbera.womantalk.viewHolder.HomeMarcasViewHolder;
import com.solbera.womantalk.viewHolder.HomeNoticiaViewHolder;
import com.solbera.womantalk.viewHolder.HomeOpinionViewHolder;
import com.solbera.womantalk.viewHolder.HomeProgramasViewHolder;

import java.util.ArrayList;

public class HomeReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener {

    private Context context;
    private BaseViewHolder.OnItemClickListener listener;
    private ArrayList<Modelo> itemList;
///Variables para checar que item esta presente
    public static final int NOTICIA = 0;
    public static final int OPINION = 5;
    /**
     * FORM, ITEM, DOUBLEPROGRAMA and LOGRO have no case in either switch, so items with codes 10,
     * 4, 1 or 3 get the default empty row.
     */
    public static final int FORM = 10;
    public static final int ITEM = 4;
    public static final int DOUBLEPROGRAMA = 1;
    public static final int LOGRO = 3;
    public static final int ENCABEZADO = 6;
    public static final int MARCA = 7;
    public static final int PROGRAMAS = 8;

    public HomeReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {
        this.itemList = itemList;
        this.context = context;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        BaseViewHolder baseViewHolder=null;
        switch (viewType) {
            case NOTICIA:
                v = inflater.inflate(R.layout.layout_item_noticia, parent, false);
                baseViewHolder= new HomeNoticiaViewHolder(context,v,this);
                break;
            case OPINION:
                // Opinion rows reuse the column layout that ColumnaReciclerViewAdapter also
                // inflates, but with a home-specific holder.
                v = inflater.inflate(R.layout.layout_item_columna_home, parent, false);
                baseViewHolder= new HomeOpinionViewHolder(context,v,this);
                break;
            case ENCABEZADO:
                v = inflater.inflate(R.layout.layout_item_encabezado, parent, false);
                baseViewHolder= new HomeEncabezadoViewHolder(context,v,this);
                break;
            case MARCA:
                v = inflater.inflate(R.layout.layout_viewpager_marcas, parent, false);
                baseViewHolder= new HomeMarcasViewHolder(context,v,this);
                break;
            case PROGRAMAS:
                v = inflater.inflate(R.layout.layout_viewpager, parent, false);
                baseViewHolder= new HomeProgramasViewHolder(context,v,this);
                break;

            // An empty holder with an empty view keeps unknown types from crashing creation;
            // nothing is bound to it.
            default:
                baseViewHolder= new BaseViewHolder(null,new View(parent.getContext()),null);
                break;
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The view type equals the code used at creation, so each cast below matches the holder
        // built for it.
        int type = holder.getItemViewType();

        switch (type) {
            case NOTICIA:
                HomeNoticiaViewHolder noticiaViewHolder= (HomeNoticiaViewHolder) holder;
                noticiaViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case OPINION:
                HomeOpinionViewHolder opinionViewHolder= (HomeOpinionViewHolder) holder;
                opinionViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case ENCABEZADO:
                HomeEncabezadoViewHolder encabezadoViewHolder= (HomeEncabezadoViewHolder) holder;
                encabezadoViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case MARCA:
                HomeMarcasViewHolder homeMarcasViewHolder= (HomeMarcasViewHolder) holder;
                homeMarcasViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case PROGRAMAS:
                HomeProgramasViewHolder progamaHomeViewHolder= (HomeProgramasViewHolder) holder;
                progamaHomeViewHolder.bind(itemList.get(position),isSelected(position));
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
                // Example: type 6 gives layout_item_encabezado with HomeEncabezadoViewHolder,
                // while type 10 has no case and ends up as an empty View.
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
    public void toggleSelection(int pos) {
        // Toggling a marked position unmarks it. Otherwise clearSelection runs first, so the new
        // position replaces any earlier one; only pos itself is then refreshed.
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

    @Override
    public void onItemClick(View view, Modelo model) {
        // Without a listener, the click is discarded.
        if (listener!=null){
            listener.onItemClick(view,model);
        }
    }

    /**
     * Returns the same list the adapter displays, so changing it changes the rows once the adapter
     * is notified.
     */
    public ArrayList<Modelo> getItemList() {
        return itemList;
    }

    /**
     * Only swaps the reference and makes no notify call, so rows already bound keep their old
     * content until the adapter is notified.
     */
    public void setItemList(ArrayList<Modelo> itemList) {
        this.itemList = itemList;
    }
}
