/*
 * Lets the user choose a lifestyle segment from a two-column grid and saves it before moving on to
 * interest selection. It observes a segmentation service and a profile service, loading the
 * segment list and the profile behind one dialog. Each service answers through update with a
 * string tag. The segment reply builds the adapter and hooks up clicks that copy the adapter's
 * selected positions. The button sends the segment id at the first of those positions.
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
import com.solbera.womantalk.adapter.SegmentoReciclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.rest.SegmentacionService;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.viewHolder.CategoriaViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EstiloVidaActivity extends AppCompatActivity implements Observer {

    private SegmentacionService service;
    private RecyclerView rView;
    private SegmentoReciclerViewAdapter rcAdapter;
    private GridLayoutManager lLayout;
    /**
     * Positions selected in the adapter, replaced with the adapter's list after every tap. Only
     * its first entry is sent.
     */
    private List<Integer> seleccionado;
    private ArrayList<Segmento> segmentos;
    private ImageView foto;
    private ProgressDialog dialog;
    private ProfileService profileService;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estilo_vida);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        service=new SegmentacionService();
        service.addObserver(this);

        profileService=new ProfileService();
        profileService.addObserver(this);

        segmentos=new ArrayList<>();
        seleccionado= new ArrayList<Integer>();

        Button siguiente =(Button)findViewById(R.id.button_ev_siguiente);
        TextView mensaje=(TextView) findViewById(R.id.textView2);
        foto =(ImageView)findViewById(R.id.imageButton_foto);

        Util.setFuenteRegular(this,siguiente);
        Util.setFuenteBold(this,mensaje);


        lLayout = new GridLayoutManager(EstiloVidaActivity.this, 2);

        rView = (RecyclerView)  findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection is required. For example, with seleccionado [3],
                // segmentos.get(3).getId() is sent and any further positions are ignored.
                if(seleccionado.size()>0){
                    dialog = Util.showDialog(EstiloVidaActivity.this, getString(R.string.guardando_estilos));
                    service.putEstiloVida(EstiloVidaActivity.this,segmentos.get(seleccionado.get(0)).getId());
                }else{
                    Toast.makeText(EstiloVidaActivity.this,getString(R.string.seleccione_estilo),Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog = Util.showDialog(EstiloVidaActivity.this,getString(R.string.cargando_estilos));
        service.getEstiloVida(EstiloVidaActivity.this);
        profileService.getProfile(EstiloVidaActivity.this);

        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Selección de Estilo");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void toggleSelection(int position) {
        rcAdapter.toggleSelection(position);
        // Redraws the whole grid after each toggle so every cell reflects the new selection.
        rcAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        String content=(String)data;
        if(content.equals("estilo")){
            segmentos = ((SegmentacionService)observable).getSegmentos();
            rcAdapter = new SegmentoReciclerViewAdapter(EstiloVidaActivity.this, segmentos);
            rView.setAdapter(rcAdapter);

            rcAdapter.setOnItemClickListener(new CategoriaViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    toggleSelection(position);
                    // Takes the adapter's list after the toggle, so seleccionado follows the
                    // adapter rather than being tracked here.
                    seleccionado=rcAdapter.getSelectedItems();
                }
            });
            // The segment reply always dismisses the loading dialog.
            closeDialog();
        }else if(content.equals("profile")){
            Profile profile = ((ProfileService)observable).getProfile();
            if(!profile.getAvatar().isEmpty()){
                Picasso.with(EstiloVidaActivity.this).load(profile.getAvatar()).placeholder(R.drawable.preloader_perfil).error(R.drawable.preloader_perfil).transform(new CircleTransform()).into(foto);
                closeDialog();
            }
        }else if(content.equals("exito")) {
            // The next screen is started without finish(), so back from interest selection returns
            // here.
            closeDialog();
            Intent intent = new Intent(EstiloVidaActivity.this, AreaInteresActivity.class);
            startActivity(intent);
        }else{
            // Unknown tags, including failures, close the dialog and show the generic error.
            closeDialog();
            Toast.makeText(EstiloVidaActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
        }

    }

    public void closeDialog(){
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
