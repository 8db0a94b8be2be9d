/*
 * Builds the home screen as one vertical list of mixed items that starts from fixed placeholder
 * slots. onActivityCreated fills the list from getData, registers with a HomeService and fires
 * four requests: featured programs, columns, news and brands. update replaces or expands slots as
 * each reply's message string arrives, whatever the order, and then notifies the adapter. Item
 * clicks and resumes are forwarded to the host through Comunicator, and onDestroyView stops
 * listening.
 */
package com.solbera.womantalk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.HomeReciclerViewAdapter;
import com.solbera.womantalk.interfaces.Comunicator;
import com.solbera.womantalk.objects.Columna;
import com.solbera.womantalk.objects.ContenedorMarcas;
import com.solbera.womantalk.objects.ContenedorPrograma;
import com.solbera.womantalk.objects.Encabezado;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.HomeService;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

public class PrincipalFragment extends Fragment implements Observer {
    private LinearLayoutManager lLayout;
    private RecyclerView rView;
    private HomeReciclerViewAdapter rcAdapter;
    private ArrayList<Modelo> data;
    private HomeService service;
    /**
     * Set only when the host implements Comunicator; onResume and item clicks call it.
     */
    Comunicator mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Comunicator) {
            mListener = (Comunicator) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        mListener.resetLista();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        data = getData();
        rcAdapter = new HomeReciclerViewAdapter(getActivity(), data);
        rView.setAdapter(rcAdapter);
        rcAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Modelo modelo) {
                mListener.openActivity(modelo);

            }
        });
        service = new HomeService();
        // Registered before the requests start, so every reply reaches update.
        service.addObserver(this);
        service.obtenerProgramasDestacados(getActivity());
        service.obtenerColumnas(getActivity());
        service.obtenerNoticias(getActivity());
        service.obtenerMarcas();
    }

    /**
     * Leaving the screen stops listening; coming back asks again in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        service.deleteObserver(this);
    }

    /**
     * Fixed layout: 0 header, 1 program container, 2 brand container, 3 header, 4 column slot,
     * 5 header, 6 news slot.
     * update relies on these indexes.
     */
    private ArrayList<Modelo> getData(){
        ArrayList<Modelo> lista = new ArrayList<>();
        lista.add(new Encabezado(getString(R.string.programas_de_marca), 2));
        lista.add(new ContenedorPrograma());
        lista.add(new ContenedorMarcas());
        lista.add(new Encabezado(getString(R.string.puntos_de_vista), 0));
        lista.add(new Columna());
        lista.add(new Encabezado(getString(R.string.tus_noticias), 1));
        lista.add(new Noticia());
        return lista;
    }

    private void toggleSelection(int position) {
        rcAdapter.toggleSelection(position);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Messages are told apart only by their string; an unknown one is logged and otherwise
        // ignored.
        String mensaje = (String) data;
        Log.d("Update", mensaje);
        if(mensaje.equals("programadestacado")) {
            ContenedorPrograma programas = ((HomeService) observable).getContenedor();
            // Index 1 is the program container slot; the whole container is swapped in.
            this.data.set(1, programas);
            rcAdapter.notifyDataSetChanged();
        }else if(mensaje.equals("columnas")){
            ArrayList<? extends Modelo> columnas = ((HomeService) observable).getColumnas();
            // An empty reply leaves the placeholder column in place. Example: columns c0, c1 and
            // c2 turn slots 4 onward into c0, c1, c2, news header, news slot. This holds whether
            // or not news arrived first, since news items only ever sit after the news header.
            if(columnas.size() > 0) {
                // First column replaces the placeholder at 4; the rest are inserted from 5 on,
                // pushing the news header and slot down in order.
                this.data.set(4, columnas.get(0));
                int j = 5;
                for (int i = 1; i < columnas.size(); i++) {
                    this.data.add(j,columnas.get(i));
                    j++;
                }
                rcAdapter.notifyDataSetChanged();
            }
        }else if(mensaje.equals("noticias")){
            ArrayList<? extends Modelo> noticias = ((HomeService) observable).getNoticias();
            // Reverses the returned list in place; together with repeated inserts at one position,
            // this restores the original order. Example: n0, n1, n2 becomes n2, n1, n0; n2
            // replaces the last slot, n1 is inserted before it and then n0 before that, giving n0,
            // n1, n2.
            Collections.reverse(noticias);
            if(noticias.size() > 0) {
                // The news slot is the last item, so its index comes from the current size and
                // stays correct however many columns were inserted before it.
                int pos = this.data.size() - 1;
                this.data.set(pos, noticias.get(0));
                for(int i = 1; i < noticias.size();i++){
                    this.data.add(pos, noticias.get(i));
                }

                rcAdapter.notifyDataSetChanged();
            }
        }else if(mensaje.equals("marcas")){
            // Index 2 is the brand container slot from getData.
            this.data.set(2, ((HomeService) observable).getContenedorMarcas());
            rcAdapter.notifyDataSetChanged();
        }else if(mensaje.equals("error")){
            Util.createToast(getActivity(), getString(R.string.error));
        }
    }
}
