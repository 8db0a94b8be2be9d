/*
 * Shows an interests screen as a RecyclerView of Modelo items whose type code picks one of five
 * rows: button, category area, segment, brand or header. The code from getItemViewType decides the
 * holder at creation and the cast at binding. Every holder gets its item plus the selection flag
 * for its position. Clicks are forwarded from holders to the listener set by
 * setOnItemClickListener. toggleSelection is not overridden here, so selection follows the
 * inherited behaviour.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.viewHolder.BaseViewHolder;
import com.solbera.womantalk.viewHolder.InteresesBotonViewHolder;
import com.solbera.womantalk.viewHolder.InteresesBrandViewHolder;
import com.solbera.womantalk.viewHolder.InteresesCategoriaViewHolder;
import com.solbera.womantalk.viewHolder.InteresesEncabezadoViewHolder;
import com.solbera.womantalk.viewHolder.InteresesSegmentoViewHolder;

import java.util.ArrayList;

public class InteresesReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener {

    private Context context;
    private BaseViewHolder.OnItemClickListener listener;
    private ArrayList<Modelo> itemList;

    /**
     * Only these five codes have cases; any other code, such as 4 or 5, gets the default empty
     * row.
     */
    public static final int BOTON = 0;
    public static final int CATEGORIA = 1;
    public static final int SEGMENTO = 2;
    public static final int BRAND = 3;
    public static final int ENCABEZADO = 6;

    public InteresesReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {
        this.itemList = itemList;
        this.context = context;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case BOTON:
                v = inflater.inflate(R.layout.intereses_boton, parent, false);
                baseViewHolder = new InteresesBotonViewHolder(context, v, this);
                break;
            case CATEGORIA:
                v = inflater.inflate(R.layout.intereses_areas, parent, false);
                baseViewHolder = new InteresesCategoriaViewHolder(context, v, this);
                break;
            case SEGMENTO:
                v = inflater.inflate(R.layout.intereses_segmentos, parent, false);
                baseViewHolder = new InteresesSegmentoViewHolder(context, v, this);
                break;
            case BRAND:
                v = inflater.inflate(R.layout.intereses_marcas, parent, false);
                baseViewHolder = new InteresesBrandViewHolder(context, v, this);
                break;
            case ENCABEZADO:
                v = inflater.inflate(R.layout.intereses_encabezado, parent, false);
                baseViewHolder = new InteresesEncabezadoViewHolder(context, v, this);
                break;

            // Unknown codes produce a holder with an empty view that binding skips.
            default:
                baseViewHolder = new BaseViewHolder(null, new View(parent.getContext()), null);
                break;
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder's view type is the code it was created for, so the casts below line up with
        // the holders built in onCreateViewHolder.
        int type = holder.getItemViewType();

        switch (type) {
            case BOTON:
                InteresesBotonViewHolder botonViewHolder = (InteresesBotonViewHolder) holder;
                botonViewHolder.bind(itemList.get(position), isSelected(position));
                break;
            case CATEGORIA:
                InteresesCategoriaViewHolder categoriaViewHolder = (InteresesCategoriaViewHolder) holder;
                categoriaViewHolder.bind(itemList.get(position), isSelected(position));

                break;
            case SEGMENTO:
                InteresesSegmentoViewHolder segmentoViewHolder = (InteresesSegmentoViewHolder) holder;
                segmentoViewHolder.bind(itemList.get(position), isSelected(position));
                break;
            case BRAND:
                InteresesBrandViewHolder brandViewHolder = (InteresesBrandViewHolder) holder;
                brandViewHolder.bind(itemList.get(position), isSelected(position));

                break;
            case ENCABEZADO:
                InteresesEncabezadoViewHolder encabezadoViewHolder = (InteresesEncabezadoViewHolder) holder;
                encabezadoViewHolder.bind(itemList.get(position), isSelected(position));

                break;

            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item of type 3 is shown with intereses_marcas and an
        // InteresesBrandViewHolder.
        Modelo mModelo = itemList.get(position);
        return mModelo.getType();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, Modelo model) {
        // Clicks are dropped while no listener is set.
        if (listener != null) {
            listener.onItemClick(view, model);
        }
    }

    /**
     * Hands out the list the adapter is displaying, not a copy, so edits to it show up as rows
     * after the adapter is notified.
     */
    public ArrayList<Modelo> getItemList() {
        return itemList;
    }

    /**
     * Replaces the list reference without any notify call; the RecyclerView keeps showing the old
     * rows until the adapter is notified.
     */
    public void setItemList(ArrayList<Modelo> itemList) {
        this.itemList = itemList;
    }
}
