/*
 * Shows one segment as a circular image with a title and filter overlay that appear only for the
 * selected segment. It extends RecyclerView.ViewHolder directly and reports taps on the whole item
 * as an adapter position through its own OnItemClickListener, so the receiver must map that
 * position back to a segment.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;

public class SegmentoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected Context context;
    protected View itemView;
    private TextView txtTitulo;
    private ImageView imageView;
    private ImageView imageViewFiltro;
    protected OnItemClickListener listener;

    public SegmentoViewHolder(Context context, View itemView, OnItemClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.listener = listener;
        this.txtTitulo = (TextView) itemView.findViewById(R.id.title);
        this.imageView = (ImageView) itemView.findViewById(R.id.imageView_circulo);
        this.imageViewFiltro = (ImageView) itemView.findViewById(R.id.imageView_circulo_filter);

        // The whole row is clickable, and onClick forwards every tap to the listener.
        this.itemView.setOnClickListener(this);

        Util.setFuenteRegular(context, txtTitulo);
    }

    public void bind(Segmento segmento, boolean isSelected)
    {
        txtTitulo.setText(segmento.getName());
        // Both branches set visibility because RecyclerView reuses holders for other rows;
        // INVISIBLE rather than GONE keeps the title's space, so selected and unselected items
        // keep the same size.
        if(isSelected) {
            txtTitulo.setVisibility(View.VISIBLE);
            imageViewFiltro.setVisibility(View.VISIBLE);
        }
        else {
            txtTitulo.setVisibility(View.INVISIBLE);
            imageViewFiltro.setVisibility(View.INVISIBLE);
        }


        Picasso.with(context).
                load(WomanTalkRestClient.servidor("http://api.magazine.example") + segmento.getImagen())
                .placeholder(R.drawable.preloader_1_1_circle)
                .error(R.drawable.preloader_1_1_circle)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
        // updating, and that value is passed on unchanged.
        listener.onItemClick(v,getAdapterPosition());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
