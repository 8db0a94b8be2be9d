/*
 * Feeds a list of menu labels into a ListView row layout and highlights at most one row. The
 * highlighted row is the one whose position equals the selected field, which setSelected changes.
 * The marker views are shown for that row and hidden for all others.
 */
package com.solbera.womantalk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbera.womantalk.R;

import java.util.ArrayList;

public class AdapterMenu extends ArrayAdapter<String> {

	private Activity context;
    private ArrayList<String> datos;
    /**
     * Position of the highlighted row. -1 matches no position, since list positions start at 0, so
     * nothing is highlighted after construction.
     */
    private int selected;

    public AdapterMenu(Activity context, ArrayList<String> datos) {
        super(context, R.layout.layout_item_menu, datos);

        this.datos = datos;
		this.context = context;
		this.selected=-1;
    }


    @Override
    public int getCount() {
        return datos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are reused, so a recycled view is only re-filled, not inflated again.
        if(convertView == null)
            convertView = context.getLayoutInflater().inflate(R.layout.layout_item_menu, null);
       LinearLayout linearLayout=(LinearLayout)convertView.findViewById(R.id.layout_mark);
        ImageView imageView_mark=(ImageView)convertView.findViewById(R.id.imageView_mark);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.textView_opcion);
        txtTitle.setText(datos.get(position));
        // Both branches set visibility because a recycled row may still show the marker from its
        // previous position. Example: with selected 2, row 2 shows both marker views and rows 0, 1
        // and 3 hide them.
        if(this.selected==position) {
            linearLayout.setVisibility(View.VISIBLE);
            imageView_mark.setVisibility(View.VISIBLE);
        }else{
            linearLayout.setVisibility(View.GONE);
            imageView_mark.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Only stores the position; the list shows it once the adapter is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
