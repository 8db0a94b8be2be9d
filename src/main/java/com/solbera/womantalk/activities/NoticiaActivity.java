/*
 * Shows one news item with its comments as a vertical list whose first row is always the item
 * itself, followed by the comments. Three services (comments, like state and image download)
 * report back to update, which branches on the event string. Rows for comment input, reply input
 * and the share button send their clicks into those services. The like heart in the toolbar
 * follows a flag set either by the server's answer or by the user's tap. onDestroy unregisters the
 * activity from the services it created in onCreate.
 */
package com.solbera.womantalk.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.ContentReciclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.dialog.Dialog_like;
import com.solbera.womantalk.objects.BotonCompartir;
import com.solbera.womantalk.objects.Comment;
import com.solbera.womantalk.objects.Message;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.objects.Respuesta;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.WebChromeClient;
import com.solbera.womantalk.util.rest.CommentService;
import com.solbera.womantalk.util.rest.DownloadService;
import com.solbera.womantalk.util.rest.EntryActionService;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class NoticiaActivity extends AppCompatActivity implements Observer,Dialog_like.DialogLikeListener{

    /**
     * Read from the "data" extra in onCreate and used by every later step, so that extra has to be
     * present.
     */
    private Noticia noticia;
    private ContentReciclerViewAdapter adapter;
    private LinearLayoutManager lLayout;
    private RecyclerView rView;
    /**
     * Index 0 is always the news item; on each "comment" event update replaces everything after
     * it.
     */
    private ArrayList<Modelo> data;
    private CommentService service;
    private EntryActionService entryActionService;
    private DownloadService downloadService;
    /**
     * Read by onCreateOptionsMenu and by the like action to choose the icon and the behaviour.
     */
    private boolean like = false;
    /**
     * Kept so the "file" event can attach the downloaded image to the button the user tapped.
     */
    private BotonCompartir boton;
    private WebChromeClient client;
    /**
     * First menu item; it stays null until onCreateOptionsMenu runs.
     */
    private MenuItem item;
    private Tracker mTracker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);


        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        noticia = (Noticia) getIntent().getSerializableExtra("data");

        lLayout = new LinearLayoutManager(NoticiaActivity.this, LinearLayoutManager.VERTICAL, false);

        rView= (RecyclerView) findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        data = new ArrayList<>();
        // Put first so the comment rows added later always follow the item.
        data.add(noticia);

        adapter = new ContentReciclerViewAdapter(this,data);
        // The client gets the main layout and also handles the home button in
        // onOptionsItemSelected.
        client = new WebChromeClient(NoticiaActivity.this,(LinearLayout) findViewById(R.id.layout_main));
        adapter.setClient(client);
        rView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Modelo modelo) {
                // The row's type code picks the action; types other than 12, 13 and 15 do nothing.
                switch (modelo.getType()){

                    // comment input
                    case 12:

                        Message message = (Message)modelo;
                        String mensaje = message.getEditText().getText().toString();
                        if (TextUtils.isEmpty(mensaje)) {
                            Util.createToast(NoticiaActivity.this, getString(R.string.escribe_comentario));
                        } else {
                            // Posts a top-level comment on the item's thread; when "exitoComment"
                            // arrives, update reloads the whole list.
                            service.addComment(NoticiaActivity.this, noticia.getThread().getId(), "", mensaje, false);
                            // The input is cleared as soon as the request is sent, not when it
                            // succeeds.
                            message.clean();
                        }
                        break;
                    // reply input
                    case 13:

                        Respuesta respuesta = (Respuesta)modelo;
                        String mensajeRespuesta = respuesta.getEditText().getText().toString();

                        if (TextUtils.isEmpty(mensajeRespuesta)) {
                            Util.createToast(NoticiaActivity.this, getString(R.string.escribe_respuesta));
                        } else {
                            // The reply is tied to its parent comment through that comment's id.
                            service.addCommentReply(NoticiaActivity.this, noticia.getThread().getId(), mensajeRespuesta, respuesta.getComment().getId());

                            respuesta.clean();
                        }
                        respuesta.clean();
                        break;
                    // share button
                    case 15:

                        boton = (BotonCompartir)modelo;
                        // Type 4 needs the image file, so it starts a download and returns;
                        // sharing resumes in update on "file". Every other type shares the
                        // permalink at once.
                        if (boton.getTipo() == 4) {

                            downloadService.downloadImagen(NoticiaActivity.this, noticia.getImage());
                            return;
                        }

                        Util.compartir(NoticiaActivity.this,noticia.getPermalink(),boton);
                        break;

                }
            }
        });


        // The comment service exists only when comments are allowed, which is why onDestroy checks
        // it for null.
        if(noticia.isCommentsAllowed()){
            service = new CommentService();
            service.addObserver(this);
            service.getComments(noticia.getThread().getId());
        }

        entryActionService = new EntryActionService();
        entryActionService.addObserver(this);
        // Asks whether the user already liked this item; update gets "like" or "nolike".
        entryActionService.isLike(NoticiaActivity.this,noticia.getId());

        downloadService = new DownloadService();
        downloadService.addObserver(this);

        mTracker = ((Application) getApplication()).getDefaultTracker();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is part of the screen name, so each news item is tracked separately.
        mTracker.setScreenName("Noticia - "+ noticia.getTitle());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * A request still pending when the screen closes no longer reaches it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(service != null) {
            service.deleteObserver(this);
        }
        entryActionService.deleteObserver(this);
        downloadService.deleteObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_noticia, menu);
        // The icon is set from the flag here because the "like" answer can arrive before the menu
        // exists.
        item = menu.getItem(0);
        if(like){
            item.setIcon(R.drawable.corazon_relleno);
        }else {
            item.setIcon(R.drawable.corazon_like_superior);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Up is passed to the web chrome client instead of the default navigation.
                client.onBackPressed();
                return true;
            case R.id.action_compartir:
                // Flips the item's share flag and redraws the list so the rows can reflect the new
                // state.
                noticia.setCompartir(!noticia.isCompartir());
                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_like:
                // A second tap only shows a toast; the first sets the flag, opens the dialog,
                // sends the like, fills the heart and adds one to the local count without waiting
                // for the server.
                if(like){
                    Util.createToast(NoticiaActivity.this,getString(R.string.like_listo));
                } else {
                    like = true;
                    Dialog_like.newInstance().show(getSupportFragmentManager(),"like");
                    // A separate service instance, observed by this activity, carries this like
                    // request.
                    EntryActionService entryActionService = new EntryActionService();
                    entryActionService.addObserver(this);
                    entryActionService.setLike(NoticiaActivity.this,noticia.getId());
                    item.setIcon(R.drawable.corazon_relleno);
                    noticia.addLike();
                    adapter.notifyDataSetChanged();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {

        String evento = (String) data;

        if(evento.equals("comment")){

            CommentService service = (CommentService) observable;
            ArrayList<Comment> comentarios = service.getComments();
            // For example, a size of 5 (item plus 4 old comments) clears sublist 1 to 5, leaving
            // only the item, so a reload does not duplicate comments.
            if(this.data.size() > 1) {
                this.data.subList(1,this.data.size()).clear();
            }
            System.out.println("Cantidad de datos "+ this.data.size());
            this.data.addAll(comentarios);
            adapter.notifyDataSetChanged();

        } else if(evento.equals("exitoComment")){

            // After a comment or reply is posted, the whole list is fetched again.
            service.getComments(noticia.getThread().getId());

        } else if (evento.equals("like")){
            like = true;
            // Before the menu exists, onCreateOptionsMenu sets the icon from the flag.
            if(item != null) {
                item.setIcon(R.drawable.corazon_relleno);
            }

        } else if (evento.equals("nolike")){
            // Only the flag changes; the outline icon comes from onCreateOptionsMenu when the menu
            // is built.
            like = false;

        }else if(evento.equals("errorComment")){
            Util.createToast(this,getString(R.string.error));

        } else if(evento.equals("file")) {

            DownloadService service = (DownloadService) observable;

            // The file comes from the download service that raised the event.
            File file = service.getImagen();
            Log.d("Name",file.getName());
            // The file is attached to the stored button, so sharing uses the button tapped before
            // the download started.
            boton.setImage(file);
            Util.compartir(NoticiaActivity.this,noticia.getPermalink(),boton);

        }else {
            // Any unrecognized event also ends in the generic error toast.
            Util.createToast(this,getString(R.string.error));
        }

    }

    @Override
    public void onDialogLikeClick() {
        // Called from the like dialog; it sends another like request through a fresh service
        // instance observed by this activity.
        EntryActionService entryActionService = new EntryActionService();
        entryActionService.addObserver(this);
        entryActionService.setLike(NoticiaActivity.this,noticia.getId());
    }
}
