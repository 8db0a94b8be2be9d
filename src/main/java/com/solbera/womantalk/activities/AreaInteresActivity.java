/*
 * Lets the user pick interest categories from a three-column grid and submit them. On creation it
 * registers as an observer of a segmentation service and a profile service. It shows one loading
 * dialog and requests the category list and the profile together. Each service later calls update
 * with a string tag naming what finished. A category reply builds the adapter and wires up
 * selection, a profile reply loads the avatar, and the button sends the single and double
 * selections. A success tag opens the main screen and closes this one.
 */
package com.solbera.womantalk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.CategoriasRecyclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.rest.SegmentacionService;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.viewHolder.CategoriaViewHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class AreaInteresActivity extends AppCompatActivity implements Observer {

    private SegmentacionService service;
    private RecyclerView rView;
    private CategoriasRecyclerViewAdapter rcAdapter;
    private GridLayoutManager lLayout;
    /**
     * Holds the full list from the service, plus the categories currently in single and double
     * selection. The two selection lists are rebuilt from adapter positions on every tap.
     */
    private ArrayList<Categoria> categorias,categoriasSeleccionadas,categoriasDoubleSeleccionadas;
    private ImageView foto;
    /**
     * Reassigned each time a dialog is shown, so closeDialog acts on the latest one.
     */
    private ProgressDialog dialog;
    private ProfileService profileService;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_interes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        categorias = new ArrayList<Categoria>();
        categoriasSeleccionadas = new ArrayList<Categoria>();
        categoriasDoubleSeleccionadas = new ArrayList<Categoria>();

        service = new SegmentacionService();
        service.addObserver(this);

        profileService = new ProfileService();
        profileService.addObserver(this);

        Button siguiente =(Button)findViewById(R.id.button_ai_siguiente);
        TextView mensaje=(TextView) findViewById(R.id.textView3);
        foto =(ImageView)findViewById(R.id.imageButton_foto);

        Util.setFuenteRegular(this,siguiente);
        Util.setFuenteBold(this,mensaje);


        lLayout = new GridLayoutManager(AreaInteresActivity.this, 3);

        rView = (RecyclerView)  findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one category in either selection is required. With both lists empty,
                // nothing is sent and a hint toast appears instead.
                if(categoriasSeleccionadas.size()>0 || categoriasDoubleSeleccionadas.size()>0){
                    dialog = Util.showDialog(AreaInteresActivity.this, getString(R.string.guardando_areas));
                    service.putAreaInteres(AreaInteresActivity.this, categoriasSeleccionadas, categoriasDoubleSeleccionadas);
                }else{
                    Toast.makeText(AreaInteresActivity.this,getString(R.string.selecciona_areas),Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Both requests share this one dialog, and both the category and the profile replies call
        // closeDialog, so the first reply to arrive dismisses it.
        dialog = Util.showDialog(AreaInteresActivity.this,getString(R.string.cargando_areas));
        service.getAreasInteres(AreaInteresActivity.this);
        profileService.getProfile(AreaInteresActivity.this);

        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Selección de área de interés");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Delegates to the adapter, which holds the selection state. rcAdapter is only assigned once
     * the category reply has arrived, and only that adapter's click listener calls this.
     */
    private void toggleSelection(int position) {
        rcAdapter.toggleSelection(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so this screen adds no items to the app bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each service passes a String tag as the notification argument. The tag is compared
        // against the known values to pick the branch.
        String content=(String)data;
        if(content.equals("area")){
            categorias = ((SegmentacionService)observable).getCategorias();
            rcAdapter = new CategoriasRecyclerViewAdapter(AreaInteresActivity.this, categorias);
            rView.setAdapter(rcAdapter);

            rcAdapter.setOnItemClickListener(new CategoriaViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    toggleSelection(position);
                    // Both lists are cleared and refilled from the positions the adapter reports
                    // after the toggle, so they match the adapter after every tap. For example, if
                    // the adapter reports selected positions 0 and 2, categoriasSeleccionadas
                    // becomes categorias[0] and categorias[2].
                    categoriasSeleccionadas.clear();
                    categoriasDoubleSeleccionadas.clear();
                    for(Integer id:rcAdapter.getSelectedItems()) {
                        categoriasSeleccionadas.add(categorias.get(id));
                    }
                    for(Integer id: rcAdapter.getDoubleSelectedItems()){
                        categoriasDoubleSeleccionadas.add(categorias.get(id));
                    }
                }
            });
            closeDialog();
        } else if(content.equals("profile")){
            closeDialog();
            Profile profile = ((ProfileService)observable).getProfile();
            // The avatar is only requested when its address is non-empty. Picasso shows the
            // preloader while loading and on error, and crops the result to a circle.
            if(!profile.getAvatar().isEmpty()) {
                Picasso.with(AreaInteresActivity.this).load(profile.getAvatar()).placeholder(R.drawable.preloader_perfil).error(R.drawable.preloader_perfil).transform(new CircleTransform()).into(foto);
            }
        }else if(content.equals("exito")) {
            Intent intent = new Intent(AreaInteresActivity.this, PrincipalActivity.class);
            // finish() drops this screen, so back from the main screen does not return to it.
            // CLEAR_TOP also removes any activities above an existing main screen instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }else{
            // Any tag not listed, including failures, closes the dialog and shows the generic error.
            closeDialog();
            Toast.makeText(AreaInteresActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
        }

    }

    public void closeDialog(){
        // Checks isShowing so a dialog already dismissed by an earlier reply is not dismissed
        // again.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
