/*
 * Lays out a content screen in a RecyclerView where each Modelo's type code picks the row: a
 * comment, a news item, an opinion column or a program. The codes are the public constants below
 * and are compared with Modelo.getType(). Creation builds the holder, and binding casts the holder
 * back by its view type and passes the item and its selection flag. The three content holders also
 * receive the WebChromeClient set through setClient. Clicks flow from holders through this adapter
 * to the outer listener.
 */
package com.solbera.womantalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.interfaces.AdapterAndHolderCommunication;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.WebChromeClient;
import com.solbera.womantalk.viewHolder.BaseViewHolder;
import com.solbera.womantalk.viewHolder.CommentViewHolder;
import com.solbera.womantalk.viewHolder.ContentColumnaViewHolder;
import com.solbera.womantalk.viewHolder.ContentNoticiaViewHolder;
import com.solbera.womantalk.viewHolder.ContentProgramaViewHolder;

import java.util.ArrayList;

public class ContentReciclerViewAdapter extends SelectableAdapter<BaseViewHolder> implements BaseViewHolder.OnItemClickListener, AdapterAndHolderCommunication {

    private ArrayList<Modelo> itemList;
    private Context context;
    private BaseViewHolder.OnItemClickListener listener;

    /**
     * The client is passed to each content holder when that holder is created. Setting it after
     * rows exist does not reach holders already built.
     */
    public void setClient(WebChromeClient client) {
        this.client = client;
    }

    private WebChromeClient client;

    ///Variables para checar que item esta presente
    public static final int noticia = 0;
    public static final int opinion = 5;
    public static final int programa = 8;
    public static final int comentario=11;
    /**
     * mensaje, respuesta and botonCompartir have no case in either switch below, so items with
     * codes 12, 13 or 15 get the default empty row.
     */
    public static final int mensaje=12;
    public static final int respuesta=13;
    public static final int botonCompartir=15;
    public ContentReciclerViewAdapter(Context context, ArrayList<Modelo> itemList) {
        this.itemList = itemList;
        this.context = context;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        BaseViewHolder baseViewHolder=null;

        switch (viewType) {

            case comentario:
                v = inflater.inflate(R.layout.comentarios, parent, false);
                // The comment holder is given this adapter twice, as click listener and as
                // AdapterAndHolderCommunication. The item count is read once here, when the holder
                // is created, not on each bind.
                baseViewHolder= new CommentViewHolder(context,v,this,this,getItemCount());
                break;

            case noticia:
                v = inflater.inflate(R.layout.content_noticia, parent, false);
                baseViewHolder= new ContentNoticiaViewHolder(context,v,this,client);
                break;
            case opinion:
                v = inflater.inflate(R.layout.content_opinion, parent, false);
                baseViewHolder= new ContentColumnaViewHolder(context,v,this,client);
                break;
            case programa:
                v = inflater.inflate(R.layout.content_programa, parent, false);
                baseViewHolder= new ContentProgramaViewHolder(context,v,this,client);
                break;


            // Unmatched types get a holder with an empty view; onBindViewHolder ignores them.
            default:
                baseViewHolder= new BaseViewHolder(null,new View(parent.getContext()),null);
                break;
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();

        switch (type) {
            case comentario:
                CommentViewHolder commentViewHolder= (CommentViewHolder) holder;
                // Comment rows are the only ones that also receive their position.
                commentViewHolder.bind(position,itemList.get(position),isSelected(position));
                break;
            case noticia:
                ContentNoticiaViewHolder contentNoticiaViewHolder= (ContentNoticiaViewHolder) holder;
                contentNoticiaViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case opinion:
                ContentColumnaViewHolder contentColumnaViewHolder= (ContentColumnaViewHolder) holder;
                contentColumnaViewHolder.bind(itemList.get(position),isSelected(position));
                break;
            case programa:
                ContentProgramaViewHolder contentProgramaViewHolder= (ContentProgramaViewHolder) holder;
                contentProgramaViewHolder.bind(itemList.get(position),isSelected(position));
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: a Modelo with type 8 is shown with content_programa and a
        // ContentProgramaViewHolder.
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
        // A selected position is simply removed; an unselected one triggers clearSelection before
        // being marked, so a second tap on the same row unmarks it.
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
        // No listener set means the click goes nowhere.
        if (listener!=null){
            listener.onItemClick(view,model);
        }
    }

    @Override
    public void adviseIfReplyisActive() {

    }

}
