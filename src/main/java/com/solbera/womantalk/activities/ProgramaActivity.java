/*
 * Shows one program as the first row of a list and fills the rows after it with the program's
 * comments, which CommentService fetches only when the program allows comments. The activity
 * observes three services and reacts in update to the string event each one sends: comment loads
 * and posts from CommentService, like and rating checks from EntryActionService, and image
 * downloads for sharing from DownloadService. Like and rating start from the server's answer at
 * open, then change locally when the user acts through the menu or the rating dialog.
 */
package com.solbera.womantalk.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.solbera.womantalk.dialog.Dialog_rating;
import com.solbera.womantalk.objects.BotonCompartir;
import com.solbera.womantalk.objects.Message;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Programa;
import com.solbera.womantalk.objects.Respuesta;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.WebChromeClient;
import com.solbera.womantalk.util.rest.CommentService;
import com.solbera.womantalk.util.rest.DownloadService;
import com.solbera.womantalk.util.rest.EntryActionService;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows one program with its comments, the program pinned at index 0 as in NoticiaActivity, plus
 * the user's rating: checked on open, asked or shown through Dialog_rating from the menu.
 */
public class ProgramaActivity extends AppCompatActivity implements Observer, Dialog_like.DialogLikeListener, Dialog_rating.DialogRatingListener {

    private Programa programa;
    private ContentReciclerViewAdapter adapter;
    private ArrayList<Modelo> data;
    private CommentService service;
    private DownloadService downloadService;
    private WebChromeClient client;
    /**
     * The share button last clicked. It is kept because the "file" event comes later and must know
     * which button to share the downloaded image with.
     */
    private BotonCompartir boton;
    /**
     * The like menu item, null until the options menu is built; update checks it before changing
     * the icon.
     */
    private MenuItem item;
    private boolean like = false;
    /**
     * rated and rating start from the server check at open and are overwritten when the user rates
     * in this screen.
     */
    private boolean rated = false;
    private int rating;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The "data" extra must hold a Programa, since every later step reads from it.
        programa = (Programa) getIntent().getSerializableExtra("data");

        RecyclerView rView = (RecyclerView) findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        data = new ArrayList<>();
        // The program stays at index 0 for the activity's life; comment reloads replace only the
        // rows after it.
        data.add(programa);

        client = new WebChromeClient(this, (LinearLayout) findViewById(R.id.layout_main));
        adapter = new ContentReciclerViewAdapter(this, data);
        adapter.setClient(client);
        rView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Modelo modelo) {
                // 12: new comment, 13: reply, 15: share button
                switch (modelo.getType()) {
                    case 12:
                        Message message = (Message) modelo;
                        String mensaje = message.getEditText().getText().toString();
                        if (TextUtils.isEmpty(mensaje)) {
                            Util.createToast(ProgramaActivity.this, getString(R.string.escribe_comentario));
                        } else {
                            // The comment goes to the program's thread. Its result arrives in
                            // update as "exitoComment", which reloads the list, or as another
                            // event, which shows the error toast.
                            service.addComment(ProgramaActivity.this, programa.getThread().getId(), "", mensaje, false);
                            // Empties the input box once the text has been handed to the service.
                            message.clean();
                        }
                        break;
                    case 13:
                        Respuesta respuesta = (Respuesta) modelo;
                        String texto = respuesta.getEditText().getText().toString();
                        if (TextUtils.isEmpty(texto)) {
                            Util.createToast(ProgramaActivity.this, getString(R.string.escribe_respuesta));
                        } else {
                            // A reply carries the id of the comment it answers, taken from the
                            // Respuesta row.
                            service.addCommentReply(ProgramaActivity.this, programa.getThread().getId(), texto, respuesta.getComment().getId());
                            respuesta.clean();
                        }
                        break;
                    case 15:
                        boton = (BotonCompartir) modelo;
                        // share type 4 needs the image downloaded first; the "file" event shares it
                        if (boton.getTipo() == 4) {
                            // The downloaded image comes back in update as the "file" event.
                            downloadService.downloadImagen(ProgramaActivity.this, programa.getImage());
                        } else {
                            Util.compartir(ProgramaActivity.this, programa.getPermalink(), boton);
                        }
                        break;
                }
            }
        });

        // With comments off, service stays null, which onDestroy checks before unregistering.
        if (programa.isCommentsAllowed()) {
            service = new CommentService();
            service.addObserver(this);
            service.getComments(programa.getThread().getId());
        }

        EntryActionService entryActionService = new EntryActionService();
        entryActionService.addObserver(this);
        // Answers "like" or "nolike", and the heart icon follows the answer.
        entryActionService.isLike(this, programa.getId());
        // Answers "rating" (the user's own value in getRating()) or "norating".
        entryActionService.isRating(this, programa.getId());

        downloadService = new DownloadService();
        // Registered now but used only when a share of type 4 is clicked.
        downloadService.addObserver(this);

        mTracker = ((Application) getApplication()).getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The program title is part of the screen name, so each program reports as its own screen.
        mTracker.setScreenName("Programa - " + programa.getTitle());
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
        // downloadService is always created in onCreate, so it needs no null check.
        downloadService.deleteObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_programa, menu);
        // The item is kept so update can fill the heart when "like" arrives after the menu exists.
        // If "like" arrived earlier, the like flag sets the icon here instead.
        item = menu.findItem(R.id.action_like);
        item.setIcon(like ? R.drawable.corazon_relleno : R.drawable.corazon_like_superior);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                client.onBackPressed();
                return true;
            case R.id.action_compartir:
                // Flips the program's share flag and redraws the list, so the pinned program row
                // is drawn with the new value.
                programa.setCompartir(!programa.isCompartir());
                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_rating:
                // Once rated the dialog only shows the user's rating.
                if (rated) {
                    Dialog_rating.newInstance(rating).show(getSupportFragmentManager(), "rating");
                } else {
                    Dialog_rating.newInstance().show(getSupportFragmentManager(), "rating");
                }
                return true;
            case R.id.action_like:
                // A like is one-way: once it is set, another tap only shows a toast.
                if (like) {
                    Util.createToast(this, getString(R.string.like_listo));
                } else {
                    // The like is marked, sent and drawn at once, before the server answers, and
                    // Dialog_like is shown alongside.
                    like = true;
                    Dialog_like.newInstance().show(getSupportFragmentManager(), "like");
                    onDialogLikeClick();
                    this.item.setIcon(R.drawable.corazon_relleno);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Every service here notifies with a String event name.
        String evento = (String) o;

        if (evento.equals("comment")) {
            // Drops every row after the program, then appends the fresh list. For example, the
            // program plus 5 comments gives size 6; clearing subList(1, 6) leaves size 1, and the
            // new comments follow.
            if (data.size() > 1) {
                data.subList(1, data.size()).clear();
            }
            data.addAll(((CommentService) observable).getComments());
            adapter.notifyDataSetChanged();
        } else if (evento.equals("exitoComment")) {
            // After a posted comment or reply, the whole list is fetched again rather than
            // patched.
            service.getComments(programa.getThread().getId());
        } else if (evento.equals("like")) {
            like = true;
            if (item != null) {
                item.setIcon(R.drawable.corazon_relleno);
            }
        } else if (evento.equals("nolike")) {
            like = false;
        } else if (evento.equals("rating")) {
            rated = true;
            // The user's own value is read from the service that sent the event.
            rating = ((EntryActionService) observable).getRating();
        } else if (evento.equals("norating")) {
            rated = false;
        } else if (evento.equals("file")) {
            // boton is the share button that was clicked before the download started.
            boton.setImage(((DownloadService) observable).getImagen());
            Util.compartir(this, programa.getPermalink(), boton);
        } else {
            // Any other event, including failures from any of the three services, ends in the
            // generic error toast.
            Util.createToast(this, getString(R.string.error));
        }
    }

    @Override
    public void onDialogLikeClick() {
        // A new service is made for each like. This activity observes it, so its answer also goes
        // through update.
        EntryActionService entryActionService = new EntryActionService();
        entryActionService.addObserver(this);
        entryActionService.setLike(this, programa.getId());
    }

    /**
     * Called by Dialog_rating when the user picks a rating; it is sent and kept as the user's.
     */
    @Override
    public void onDialogRatingclick(float rating) {
        rated = true;
        // Only the whole part is kept for redisplay, so 3.5 becomes 3, while the float itself is
        // what gets sent.
        this.rating = (int) rating;
        EntryActionService entryActionService = new EntryActionService();
        entryActionService.addObserver(this);
        entryActionService.setRating(this, rating, programa.getId());
    }
}
