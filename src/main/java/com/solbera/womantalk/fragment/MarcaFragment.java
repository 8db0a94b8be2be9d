/*
 * Lists the programs of one brand and opens any of them through the host. The brand arrives as the
 * serializable "data" argument, read in onCreateView; onActivityCreated then builds the list,
 * loads the brand logo, registers as observer of a MarcaService, starts the program request and
 * shows a loading dialog. update receives the reply as a message string: "programa" fills the list
 * or reveals the empty message, and "error" shows a toast. onDestroyView unregisters and closes
 * the dialog.
 */
package com.solbera.womantalk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.ProgramaReciclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.interfaces.Comunicator;
import com.solbera.womantalk.objects.Marca;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.MarcaService;
import com.solbera.womantalk.util.rest.WomanTalkRestClient;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MarcaFragment extends Fragment implements Observer{

    private LinearLayoutManager lLayout;
    private Marca marca;
    private RecyclerView rView;
    /**
     * Set only when the host implements Comunicator; item clicks in update go through it.
     */
    private Comunicator mListener;
    private MarcaService service;
    private ProgramaReciclerViewAdapter adapter;
    private ArrayList<Modelo> programas;
    private ProgressDialog dialog;
    private TextView mensaje;
    private Tracker mTracker;

    public MarcaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read here because onActivityCreated and onResume both use the brand and run after this.
        marca = (Marca) getArguments().getSerializable("data");
        return inflater.inflate(R.layout.activity_producto, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = (Application) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mensaje = (TextView) getView().findViewById(R.id.textView13);
        rView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        Util.setFuenteRegular(getActivity(), mensaje);

        ImageView logo = (ImageView) getView().findViewById(R.id.imageView19);
        // The logo path from the brand is appended to the image server's address; the preloader image
        // covers both loading and failure.
        Picasso.with(getActivity()).load(WomanTalkRestClient.servidor("http://api.example") + marca.getBrandLogo()).placeholder(R.drawable.preloader_1_1_circle).error(R.drawable.preloader_1_1_circle).into(logo);

        // The fragment registers as observer before the request starts, so the reply reaches
        // update.
        service = new MarcaService();
        service.addObserver(this);
        service.getProgramas(marca.getId());

        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
    }

    /**
     * Leaving the screen stops listening and closes the dialog; coming back asks again in
     * onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        service.deleteObserver(this);
        dialog.dismiss();
    }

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
        mTracker.setScreenName("Programas por marca - " + marca.getName());
        // Runs on every return to the screen, so each resume counts as one screen view named after
        // the brand.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void update(Observable observable, Object data) {

        // Any reply, success or error, ends the loading state.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        // This local shadows the TextView field of the same name, hence this.mensaje below for the
        // empty-list label.
        String mensaje = (String) data;
        if(mensaje.equals("programa")) {
            programas = ((MarcaService) observable).getProgramas();
            // Each reply builds a fresh adapter over the service's list rather than updating an
            // existing one.
            adapter = new ProgramaReciclerViewAdapter(getActivity(), programas);
            rView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Modelo modelo) {
                    mListener.openActivity(modelo);
                }
            });

            // Nothing in this class hides the label again once it has been shown for an empty
            // list.
            if(programas.size() == 0){
                this.mensaje.setVisibility(View.VISIBLE);
            }
        }else if(mensaje.equals("error")){
               Util.createToast(getActivity(), getString(R.string.error));
        }
    }
}
