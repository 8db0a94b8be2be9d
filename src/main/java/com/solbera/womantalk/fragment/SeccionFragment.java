/*
 * Shows three paged lists, programs, columns and news, one at a time under a segmented radio
 * group, with a header image per tab and the profile avatar. onActivityCreated picks the starting
 * tab from the "option" argument and resets the lists. It registers with a SeccionService and a
 * ProfileService, asks for each list's first page and the profile, and shows a loading dialog.
 * update merges each reply into its list, keeping a trailing "more" item while the service's total
 * exceeds what is loaded, and closes the dialog once enough replies are in. An item of type 20
 * loads that list's next page; any other item opens through the host.
 */
package com.solbera.womantalk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.ColumnaReciclerViewAdapter;
import com.solbera.womantalk.adapter.NoticiaReciclerViewAdapter;
import com.solbera.womantalk.adapter.ProgramaReciclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.interfaces.Comunicator;
import com.solbera.womantalk.objects.Boton_mas;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.rest.SeccionService;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SeccionFragment extends Fragment implements Observer{

    private ImageView fondo;
    private ImageButton fotoPerfil;
    private LinearLayoutManager lLayout;
    private LinearLayoutManager lLayout2;
    private LinearLayoutManager lLayout3;
    private RecyclerView list_noticias;
    private RecyclerView list_columnas;
    private RecyclerView list_programas;
    private LinearLayout layout_programas;
    private LinearLayout layout_columnas;
    private LinearLayout layout_noticias;
    private ProfileService profileService;
    private SeccionService service;
    private String title;
    /**
     * Set from the "option" argument: 1 opens the news tab, 2 the columns tab, and any other value
     * the programs tab.
     */
    private int option;
    private ProgressDialog dialog;
    /**
     * Counts list replies since the loading dialog was shown; update closes the dialog at the
     * first message that arrives after two of them.
     */
    private int count;
    /**
     * The fragment owns these lists and shares them with the adapters built in onActivityCreated,
     * so update edits them in place and then notifies the matching adapter.
     */
    private ArrayList<Modelo> programas = new ArrayList<>();
    private ArrayList<Modelo> noticias = new ArrayList<>();
    private ArrayList<Modelo> columnas = new ArrayList<>();
    /**
     * Offset of the latest page asked for in each list; it steps by 12, and update compares the
     * total with offset + 12 to decide whether more pages remain.
     */
    private int offsetProgramas = 0;
    private int offsetColumnas = 0;
    private int offsetNoticias = 0;
    ProgramaReciclerViewAdapter adapterProgramas;
    NoticiaReciclerViewAdapter adapterNoticias;
    ColumnaReciclerViewAdapter adapterColumnas;
    Comunicator mListener;
    private Tracker mTracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Comunicator) {
            mListener = (Comunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = (Application) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read here so option is set before onActivityCreated picks the starting tab.
        title = getArguments().getString("title");
        option = getArguments().getInt("option");

        return inflater.inflate(R.layout.activity_seccion, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fondo = (ImageView) getView().findViewById(R.id.imageView18);
        fotoPerfil = (ImageButton) getView().findViewById(R.id.imageButton_foto);
        layout_programas = (LinearLayout) getView().findViewById(R.id.layout_programas);
        layout_columnas = (LinearLayout) getView().findViewById(R.id.layout_columnas);
        layout_noticias = (LinearLayout) getView().findViewById(R.id.layout_noticias);
        RadioGroup group = (RadioGroup) getView().findViewById(R.id.segmented);
        lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lLayout2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lLayout3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        list_noticias = (RecyclerView) getView().findViewById(R.id.listView_noticias);
        list_noticias.setHasFixedSize(true);
        list_noticias.setLayoutManager(lLayout);
        list_columnas = (RecyclerView) getView().findViewById(R.id.listView_columnas);
        list_columnas.setHasFixedSize(true);
        list_columnas.setLayoutManager(lLayout2);
        list_programas = (RecyclerView) getView().findViewById(R.id.listView_programas);
        list_programas.setHasFixedSize(true);
        list_programas.setLayoutManager(lLayout3);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeRadio(checkedId);
            }
        });
        // changeRadio is called directly because RadioGroup only notifies its listener when the
        // checked button actually changes; when check does change it, the listener runs
        // changeRadio a second time.
        if(option == 1){
            changeRadio(R.id.button23);
            group.check(R.id.button23);
        }else if(option == 2){
            changeRadio(R.id.button22);
            group.check(R.id.button22);
        }else{
            changeRadio(R.id.button21);
            group.check(R.id.button21);
        }

        service = new SeccionService();
        // A view made anew (back to this tab) loads the lists from their first page again.
        programas.clear();
        noticias.clear();
        columnas.clear();
        offsetProgramas = offsetColumnas = offsetNoticias = 0;

        profileService = new ProfileService();
        // Profile and list replies share the single update method and are told apart by message
        // string.
        profileService.addObserver(this);
        profileService.getProfile(getActivity());

        service.addObserver(this);
        // The three list requests count toward closing the loading dialog; the profile request
        // does not.
        service.getColumnasService(offsetColumnas);
        service.getNoticiasService(offsetNoticias);
        service.getProgramasService(offsetProgramas);

        // Each new view shows its own dialog and restarts the reply count that update uses to
        // close it.
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        count = 0;

        adapterColumnas = new ColumnaReciclerViewAdapter(getActivity(), columnas);
        list_columnas.setAdapter(adapterColumnas);
        list_columnas.setItemAnimator(new DefaultItemAnimator());

        adapterProgramas= new ProgramaReciclerViewAdapter(getActivity(), programas);
        list_programas.setAdapter(adapterProgramas);
        list_programas.setItemAnimator(new DefaultItemAnimator());

        adapterNoticias= new NoticiaReciclerViewAdapter(getActivity(), noticias);
        list_noticias.setAdapter(adapterNoticias);
        list_noticias.setItemAnimator(new DefaultItemAnimator());

        fotoPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.openPerfil();
            }
        });

        adapterNoticias.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Modelo modelo) {
                  // The offset advances before the request, so update judges the reply against the
                  // new offset. Example: offset 0 becomes 12 and page two is requested; the
                  // programs and columns handlers below work the same way.
                  if(modelo.getType() == 20){
                      offsetNoticias += 12;
                      service.getNoticiasService(offsetNoticias);
                  }else {
                      mListener.openActivity(modelo);
                  }
            }
        });

        adapterProgramas.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Modelo modelo) {
                if(modelo.getType() == 20){
                    offsetProgramas += 12;
                    service.getProgramasService(offsetProgramas);
                }else {
                    mListener.openActivity(modelo);
                }
            }
        });

        adapterColumnas.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Modelo modelo) {
                if(modelo.getType() == 20){
                    offsetColumnas += 12;
                    service.getColumnasService(offsetColumnas);
                }else {
                    mListener.openActivity(modelo);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view names the tab that is shown.
        changeRadio(((RadioGroup) getView().findViewById(R.id.segmented)).getCheckedRadioButtonId());
    }

    /**
     * Leaving the screen stops listening and closes the dialog; coming back asks again in
     * onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        service.deleteObserver(this);
        profileService.deleteObserver(this);
        dialog.dismiss();
    }


    /**
     * Maps a radio button id to its tab: it loads that tab's header image, shows only that tab's
     * list layout and sends a screen view with the tab's name. An id matching no case, such as the
     * -1 returned when no button is checked, changes nothing.
     */
    private void changeRadio(int id){
        switch (id){
            case R.id.button21:
                Picasso.with(getActivity()).load(R.drawable.foto_programa).into(fondo);
                layout_programas.setVisibility(View.VISIBLE);
                layout_columnas.setVisibility(View.GONE);
                layout_noticias.setVisibility(View.GONE);
                mTracker.setScreenName("Programas de marca");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case R.id.button22:
                Picasso.with(getActivity()).load(R.drawable.foto_columna).into(fondo);
                layout_programas.setVisibility(View.GONE);
                layout_columnas.setVisibility(View.VISIBLE);
                layout_noticias.setVisibility(View.GONE);
                mTracker.setScreenName("Puntos de vista");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case R.id.button23:
                Picasso.with(getActivity()).load(R.drawable.foto_noticias).into(fondo);
                layout_programas.setVisibility(View.GONE);
                layout_columnas.setVisibility(View.GONE);
                layout_noticias.setVisibility(View.VISIBLE);
                mTracker.setScreenName("Noticias");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        // This runs before count is incremented below, so the dialog closes at the first message
        // after two list replies. Replies one and two raise count to 1 and 2; the third list
        // reply, or a profile reply arriving after two, finds count at 2. Later page loads push
        // count past 2 and leave the dialog alone.
        if(dialog.isShowing() && count == 2){
            dialog.dismiss();
        }
        String mensaje = (String) data;
        Log.d("Message", mensaje);

        if(mensaje.equals("programas")){
            SeccionService service = (SeccionService) observable;
            count++;
            // An empty list means a first page: its items are appended, and a "more" item is added
            // if the total exceeds offset + 12. Example with a total of 30: the page at offset 0
            // adds 12 items and 30 > 12, so the item is added. If a first reply has no items, the
            // list stays empty and the next reply is again treated as a first page.
            if(programas.size() == 0) {
                programas.addAll(programas.size(), service.getProgramas());
                if(service.getTotalProgramas() > (offsetProgramas + 12)){
                    programas.add(new Boton_mas());
                }
            }else{
                // Insert before the "more" button; drop the button when everything is loaded
                programas.addAll(programas.size()-1, service.getProgramas());
                // Continuing with a total of 30: at offset 12, 30 > 24 keeps the item; at offset
                // 24, 30 > 36 fails and the last entry, the "more" item, is removed, so no further
                // page can be requested.
                if(service.getTotalProgramas() > (offsetProgramas + 12)){

                }else{
                    programas.remove(programas.size()-1);
                }
            }
            adapterProgramas.notifyDataSetChanged();
        }else if(mensaje.equals("noticias")){
            SeccionService service = (SeccionService) observable;
            count++;
            // The same paging rules as programs, using the news total and offset.
            if(noticias.size() == 0) {
                noticias.addAll(noticias.size(), service.getNoticias());
                if (service.getTotalNoticias() > (offsetNoticias + 12)) {
                    noticias.add(new Boton_mas());
                }
            }else{
                noticias.addAll(noticias.size()-1, service.getNoticias());
                if(service.getTotalNoticias() > (offsetNoticias + 12)){

                }else{
                    noticias.remove(noticias.size()-1);
                }
            }
            adapterNoticias.notifyDataSetChanged();
        }else if(mensaje.equals("columnas")){
            SeccionService service = (SeccionService) observable;
            count++;
            // The same paging rules again, for columns.
            if(columnas.size() == 0) {
                columnas.addAll(columnas.size(), service.getColumnas());
                if (service.getTotalColumnas() > (offsetColumnas + 12)) {
                    columnas.add(new Boton_mas());
                }
            }else{
                columnas.addAll(columnas.size()-1, service.getColumnas());
                if(service.getTotalColumnas() > (offsetColumnas + 12)){

                }else{
                    columnas.remove(columnas.size() - 1);
                }
            }
            adapterColumnas.notifyDataSetChanged();
        }else if(mensaje.equals("profile")) {
            Profile profile = ((ProfileService) observable).getProfile();
            // The avatar is loaded, cropped to a circle, only when the profile has one; otherwise
            // the button keeps the image it already shows.
            if(!(profile.getAvatar()).isEmpty()){
                Picasso.with(getActivity()).load(profile.getAvatar()).placeholder(R.drawable.preloader_1_1_circle).transform(new CircleTransform()).into(fotoPerfil);
            }

        }else{
            // Any other message closes the loading dialog at once, whatever count is.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
}
