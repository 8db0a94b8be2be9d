/*
 * Shows one opinion column with its comments in a vertical list, and handles commenting, replying,
 * liking and sharing. The column passed in the intent is the first list item, and comments fetched
 * from the comment service follow it. Those comments are replaced wholesale on each refresh. The
 * comment, like and download services all report back through update with a string tag. The like
 * state drives the heart icon whether its reply comes before or after the menu is created. Item
 * clicks from the adapter are dispatched by the item's type code to comment, reply or share
 * handling.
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
import com.solbera.womantalk.objects.Columna;
import com.solbera.womantalk.objects.Comment;
import com.solbera.womantalk.objects.Message;
import com.solbera.womantalk.objects.Modelo;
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

public class ColumaOpinionActivity extends AppCompatActivity implements Observer, Dialog_like.DialogLikeListener {

    private Columna columna;
    private ContentReciclerViewAdapter adapter;
    private ArrayList<Modelo> data;
    private CommentService service;
    private WebChromeClient client;
    /**
     * The like menu item, set only once the menu is created. It is null until then, which update
     * checks before changing its icon.
     */
    private MenuItem item;
    /**
     * The share button last tapped for an image share, kept so the download reply can attach the
     * file to it.
     */
    private BotonCompartir boton;
    private DownloadService downloadService;
    /**
     * Whether the current user has liked the column. It is set by the isLike reply or by tapping
     * the heart, and read when the menu is built.
     */
    private boolean like=false;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_columa_opinion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        columna=(Columna)getIntent().getSerializableExtra("data");

        LinearLayoutManager llmRecycler = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);

        RecyclerView rView = (RecyclerView) findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(llmRecycler);

        data=new ArrayList<>();
        // The column itself sits at index 0. update keeps it there and only replaces what follows.
        data.add(columna);

        client=new WebChromeClient(this,(LinearLayout)findViewById(R.id.layout_main));

        adapter=new ContentReciclerViewAdapter(this,data);
        adapter.setClient(client);
        rView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Modelo object) {
                Log.d("Tipo",String.valueOf(object.getType()));
                // 12: new comment, 13: reply, 15: share button
                switch (object.getType()){
                    case 12:{
                        Message message=(Message)object;
                        String titulo=message.getTitle().getText().toString();
                        String texto=message.getEditText().getText().toString();
                        // Both title and body must be non-empty. The fields are cleared only after
                        // the request is issued, so a rejected entry keeps what was typed.
                        if(!TextUtils.isEmpty(texto) && !TextUtils.isEmpty(titulo)){
                            service.addComment(ColumaOpinionActivity.this,columna.getThread().getId(),titulo,texto,true);
                            message.clean();
                        }else{
                            Util.createToast(ColumaOpinionActivity.this, getString(R.string.escribe_tituto_opinion));
                        }
                        break;
                    }
                    case 13:{
                        Respuesta respuesta=(Respuesta)object;
                        String texto=respuesta.getEditText().getText().toString();
                        if(TextUtils.isEmpty(texto)){
                            Util.createToast(ColumaOpinionActivity.this,getString(R.string.escribe_respuesta));
                        }else{
                            // The reply is posted to the column's thread and linked to the parent
                            // comment held by the reply item.
                            service.addCommentReply(ColumaOpinionActivity.this,columna.getThread().getId(),texto,respuesta.getComment().getId());
                            respuesta.clean();
                        }
                        break;
                    }
                    case 15:{
                        boton=(BotonCompartir)object;
                        // share type 4 needs the image downloaded first
                        if(boton.getTipo()==4){
                            // The download result comes back as the "file" tag in update, which
                            // sets the image on boton and shares it then.
                            downloadService.downloadImagen(ColumaOpinionActivity.this,columna.getImage());
                        }else{
                            Util.compartir(ColumaOpinionActivity.this,columna.getPermalink(),boton);
                        }
                        break;
                    }
                }
            }
        });

        // The comment service is created only when the column allows comments, which is why
        // onDestroy checks it for null.
        if(columna.isCommentsAllowed()) {
            service = new CommentService();
            service.addObserver(this);
            service.getComments(columna.getThread().getId());
        }

        EntryActionService entryActionService=new EntryActionService();
        entryActionService.addObserver(this);
        // Asks whether this column is already liked. The answer arrives in update as "like" or
        // "nolike".
        entryActionService.isLike(this,columna.getId());

        downloadService=new DownloadService();
        downloadService.addObserver(this);

        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Punto de Vista - "+columna.getTitle());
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
        downloadService.deleteObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_columa_opinion, menu);

        // Kept so a like reply that arrives after the menu is built can still swap the icon.
        item=menu.getItem(0);
        if(like){
            item.setIcon(R.drawable.corazon_relleno);
        }else{
            item.setIcon(R.drawable.corazon_like_superior);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_compartir:{
                // Flips the column's share flag and notifies the adapter, so the column item is
                // rebound with the new value.
                columna.setCompartir(!columna.isCompartir());
                adapter.notifyDataSetChanged();
                return true;
            }
            case  android.R.id.home:{
                // Home goes through the chrome client's back handling rather than finishing the
                // activity directly.
                client.onBackPressed();
                return true;
            }
            case R.id.action_like:{
                // A repeated tap only shows a toast. The first tap marks the like at once, updates
                // the icon and the local like count, and sends the request without waiting for its
                // reply.
                if(like) {
                    Util.createToast(this,getString(R.string.like_listo));
                }else {
                    like=true;
                    Dialog_like dialog=Dialog_like.newInstance();
                    dialog.show(getSupportFragmentManager(),"like");
                    EntryActionService entryActionService=new EntryActionService();
                    entryActionService.addObserver(this);
                    entryActionService.setLike(this,columna.getId());
                    item.setIcon(R.drawable.corazon_relleno);
                    columna.addLike();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object o) {
        String content=(String)o;
        if(content.equals("comment")){
            if(data.size()>1){
                // Drops every old comment but keeps the column at index 0. For example, with the
                // column and four comments, subList(1,5) is cleared and size 1 remains before the
                // new comments are appended.
                data.subList(1,data.size()).clear();
            }
            ArrayList<Comment> comments=((CommentService)observable).getComments();
            data.addAll(comments);
            adapter.notifyDataSetChanged();
        }else if(content.equals("exitoComment")){
            // After a successful post, the whole comment list is fetched again rather than the new
            // comment being inserted locally.
            service.getComments(columna.getThread().getId());
        }else if(content.equals("errorComment")){
            Util.createToast(this, getString(R.string.error));
        }else if(content.equals("like")){
            like=true;
            if(item!=null){
                item.setIcon(R.drawable.corazon_relleno);
            }
        }else if(content.equals("file")){
            // The download is only started by a type 4 share, so boton holds that button here.
            File file=((DownloadService)observable).getImagen();
            Log.d("Name",file.getName());
            boton.setImage(file);
            Util.compartir(this,columna.getPermalink(),boton);
        } else if(content.equals("nolike")){
            like=false;
        }else{
            Util.createToast(this,getString(R.string.error));
        }
    }

    @Override
    public void onDialogLikeClick() {
        // The like dialog's own action sends a further like request for the column.
        EntryActionService entryActionService=new EntryActionService();
        entryActionService.addObserver(this);
        entryActionService.setLike(this,columna.getId());
    }
}
