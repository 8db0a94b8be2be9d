/*
 * Renders one category row. The constructor finds the title and three stacked images, makes the
 * whole row clickable and sets the font once. bind sets the title, picks one of three selection
 * looks and loads the category image through Picasso. Unlike the Modelo-based holders, it reports
 * clicks by adapter position through its own listener interface rather than by model.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

public class CategoriaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected View itemView;
    protected Context context;
    protected OnItemClickListener listener;
    private TextView txtTitulo;
    // El ImageView principal
    private ImageView imageView;
    // La imagen de filtro seleccionada
    private ImageView imageViewFiltro;
    // La imagen purpura seleccionada
    private ImageView imageViewFiltroDouble;
    private View selectedOverlay;

    /**
     * Callers get the adapter position, not the Categoria, so they must look the item up in their
     * own list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CategoriaViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.listener = listener;

        txtTitulo = (TextView) itemView.findViewById(R.id.title);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_circulo);
        imageViewFiltro = (ImageView) itemView.findViewById(R.id.imageView_circulo_filter);
        imageViewFiltroDouble = (ImageView) itemView.findViewById(R.id.imageView_circulo_filter_purple);

        // The holder itself handles the click, so onClick below runs for a tap anywhere on the
        // row.
        this.itemView.setOnClickListener(this);

        Util.setFuenteRegular(context, txtTitulo);
    }

    public void bind(Categoria categoria, boolean selected, boolean selectedDoubleCategory) {
        txtTitulo.setText(categoria.getName());

        // selected wins over selectedDoubleCategory, so with both true the first look is shown.
        // Each branch sets all three views, so a recycled row never keeps a filter from its
        // previous item; INVISIBLE keeps their space in the layout.
        if (selected) {
            txtTitulo.setVisibility(View.VISIBLE);
            imageViewFiltro.setVisibility(View.VISIBLE);
            imageViewFiltroDouble.setVisibility(View.INVISIBLE);
        } else if (selectedDoubleCategory){
            txtTitulo.setVisibility(View.VISIBLE);
            imageViewFiltro.setVisibility(View.INVISIBLE);
            imageViewFiltroDouble.setVisibility(View.VISIBLE);
        } else {
            txtTitulo.setVisibility(View.INVISIBLE);
            imageViewFiltro.setVisibility(View.INVISIBLE);
            imageViewFiltroDouble.setVisibility(View.INVISIBLE);
        }

        String host = WomanTalkRestClient.servidor("http://api.columnas.example");

        String imagen = categoria.getImagen();
        // The image path from the model is appended to the host string directly, with no separator
        // added.
        imagen = host + imagen;

        Picasso
                .with(context)
                .load(imagen)
                .placeholder(R.drawable.preloader_1_1_circle)
                .error(R.drawable.preloader_1_1_circle)
                .into(imageView);
    }

    @Override
    public void onClick(View view) {

        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
        // updating.
        listener.onItemClick(view, getAdapterPosition());
    }

}
