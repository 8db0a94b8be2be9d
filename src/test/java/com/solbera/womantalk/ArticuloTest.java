/*
 * Robolectric tests that open the news, opinion column, program and survey screens from the
 * principal screen through abrir, then drive their rows, toolbar menus and dialogs as a user
 * would. Network work finishes asynchronously, so every result that depends on it is polled with
 * esperar rather than asserted at once. Server state is checked separately through consulta, which
 * also stores the last rating in the shared static valorCalificacion. Each test signs in with
 * usuarioNuevo or entrar before calling principal and abrir, because the screens read the
 * signed-in user.
 */
package com.solbera.womantalk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.solbera.womantalk.activities.ColumaOpinionActivity;
import com.solbera.womantalk.activities.FormularioActivity;
import com.solbera.womantalk.activities.NoticiaActivity;
import com.solbera.womantalk.activities.PrincipalActivity;
import com.solbera.womantalk.activities.ProgramaActivity;
import com.solbera.womantalk.adapter.ContentReciclerViewAdapter;
import com.solbera.womantalk.dialog.Dialog_rating;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.CommentService;
import com.solbera.womantalk.util.rest.EntryActionService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solbera.womantalk.ContenidoTest.abrir;
import static com.solbera.womantalk.ContenidoTest.app;
import static com.solbera.womantalk.ContenidoTest.entrada;
import static com.solbera.womantalk.ContenidoTest.entrar;
import static com.solbera.womantalk.ContenidoTest.eventos;
import static com.solbera.womantalk.ContenidoTest.fila;
import static com.solbera.womantalk.ContenidoTest.principal;
import static com.solbera.womantalk.ContenidoTest.texto;
import static com.solbera.womantalk.ContenidoTest.usuarioNuevo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News article, opinion column, program with its rating, survey form; opened from
 * PrincipalActivity.openActivity as the app does, against the stub backend.
 */
public class ArticuloTest extends Servidor {

    // ---- news article ----

    @Test
    public void noticiaMuestraCuerpoYGuardaMeGustaComentarioYRespuesta() throws Exception {
        // A fresh user has no history, so the later assertions that the entry starts as "nolike"
        // and with the empty heart icon hold.
        usuarioNuevo();
        PrincipalActivity p = principal();
        Modelo n1 = entrada(1);
        NoticiaActivity a = abrir(p, n1, NoticiaActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Comments arrive after the screen opens, so the rows are read only once the first comment
        // is present.
        esperar(() -> comentarios(rv).contains("¡Muy útil, gracias!"));
        // comentarios lists each reply right after its parent with a "> " prefix, so the first two
        // items are the first comment and its reply.
        assertEquals(Arrays.asList("¡Muy útil, gracias!", "> A mí me sirvió apagar el celular."), comentarios(rv).subList(0, 2));
        View cuerpo = fila(rv, 0);
        assertEquals("Cinco hábitos para dormir mejor", texto(cuerpo, R.id.textView27));
        // The body is loaded into the WebView as data and compared after Uri.decode, so percent
        // escapes in the loaded data do not break the substring check.
        assertTrue(Uri.decode(shadowOf((WebView) cuerpo.findViewById(R.id.webView2)).getLastLoadData().data)
                .contains(n1.getContent()));
        // "&cd" is the screen name the analytics tracker last recorded, built here as the section
        // label, a dash and the entry title.
        assertEquals("Noticia - Cinco hábitos para dormir mejor", app().getDefaultTracker().get("&cd"));
        // Passing false makes consulta send an isLike query, and it returns the first event name
        // the service reports.
        assertEquals("nolike", consulta(n1.getId(), false));
        assertEquals(R.drawable.corazon_like_superior, iconoMeGusta(a));

        // like: shown at once and held by the server
        int likes = Integer.parseInt(texto(cuerpo, R.id.textView30));
        tocarMenu(a, R.id.action_like);
        // The "like" fragment is committed asynchronously, so pending transactions are run before
        // it is looked up by tag.
        a.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("like"));
        assertEquals(R.drawable.corazon_relleno, iconoMeGusta(a));
        // Row 0 is fetched again because the adapter may rebind it; a count of 12 before the tap
        // must read "13" now.
        assertEquals(String.valueOf(likes + 1), texto(fila(rv, 0), R.id.textView30));
        // The screen updates at once, but the server write is asynchronous, so the server is
        // polled until it reports "like".
        esperar(() -> "like".equals(consulta(n1.getId(), false)));

        // comment: empty text is refused, then the list reloads with it
        cuerpo = fila(rv, 0);
        // Sending with the box still empty must only show the toast, with no request made.
        cuerpo.findViewById(R.id.button5).performClick();
        assertEquals("Escribe un comentario", ShadowToast.getTextOfLatestToast());
        ((EditText) cuerpo.findViewById(R.id.editText_mensaje)).setText("Lo probaré esta noche");
        cuerpo.findViewById(R.id.button5).performClick();
        // A successful send clears the comment box.
        assertEquals("", ((EditText) cuerpo.findViewById(R.id.editText_mensaje)).getText().toString());
        esperar(() -> comentarios(rv).contains("Lo probaré esta noche"));

        // reply to the first comment
        View primero = fila(rv, 1);
        // Row 0 is the article body, so row 1 is the first comment.
        primero.findViewById(R.id.reply).performClick();
        assertEquals(View.VISIBLE, primero.findViewById(R.id.layout_response).getVisibility());
        ((EditText) primero.findViewById(R.id.editText_response)).setText("Gracias por el dato");
        primero.findViewById(R.id.button_responder).performClick();
        // Sending the reply hides its input layout again.
        assertEquals(View.GONE, primero.findViewById(R.id.layout_response).getVisibility());
        // the reply comes back under the first comment, before the newer top-level comment
        esperar(() -> comentarios(rv).contains("> Gracias por el dato"));
        // Replies are nested under their parent, so the new reply must sort before the newer
        // top-level comment.
        assertTrue(comentarios(rv).indexOf("> Gracias por el dato") < comentarios(rv).indexOf("Lo probaré esta noche"));

        // reopened, the screen knows the like and refuses a second one
        NoticiaActivity otra = abrir(p, entrada(1), NoticiaActivity.class);
        RecyclerView rv2 = (RecyclerView) otra.findViewById(R.id.recycler_view);
        // Both the comment list and the liked state load asynchronously on the reopened screen, so
        // the test waits for both.
        esperar(() -> comentarios(rv2).contains("> Gracias por el dato") && iconoMeGusta(otra) == R.drawable.corazon_relleno);
        tocarMenu(otra, R.id.action_like);
        assertEquals("Ya te gusta este contenido", ShadowToast.getTextOfLatestToast());
        // A repeated like shows only the toast and adds no fragment.
        assertNull(otra.getSupportFragmentManager().findFragmentByTag("like"));
    }

    @Test
    public void noticiaSeCompartePorAppCorreoEImagenDescargada() {
        // entrar signs in an existing account instead of creating a new user.
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        Modelo n5 = entrada(5);
        NoticiaActivity a = abrir(p, n5, NoticiaActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        View cuerpo = fila(rv, 0);
        // entry 5 takes no comments: no comment box and no comment list
        assertEquals(View.GONE, cuerpo.findViewById(R.id.layout_comentarios).getVisibility());
        // The share bar starts invisible and appears only after the share menu action.
        assertEquals(View.INVISIBLE, cuerpo.findViewById(R.id.layout_compartir).getVisibility());
        tocarMenu(a, R.id.action_compartir);
        // The body row is fetched again after the menu action because the adapter may have rebound
        // it.
        cuerpo = fila(rv, 0);
        assertEquals(View.VISIBLE, cuerpo.findViewById(R.id.layout_compartir).getVisibility());

        cuerpo.findViewById(R.id.imageButton_whatsapp).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        assertEquals("text/plain", i.getType());
        // The WhatsApp share is a plain-text send of the entry URL.
        assertEquals("http://www.service.example/noticias/vacunas-2025", i.getStringExtra(Intent.EXTRA_TEXT));
        cuerpo.findViewById(R.id.imageButton_mail).performClick();
        i = shadowOf(a).getNextStartedActivity();
        // The mail share names no package and uses the message/rfc822 type.
        assertNull(i.getPackage());
        assertEquals("message/rfc822", i.getType());

        // type 4 downloads the entry's image and shares it as a file
        cuerpo.findViewById(R.id.imageButton_twitter).performClick();
        // The image must be downloaded before this intent starts, so the test peeks without
        // consuming, then takes the intent.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.twitter.android", i.getPackage());
        assertEquals("image/*", i.getType());
        Uri imagen = i.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is passed as a content URI under the app's provider authority, not as a raw
        // file path.
        assertEquals("content", imagen.getScheme());
        assertEquals("com.solbera.womantalk.provider", imagen.getAuthority());
        // Idling the main looper runs any tasks the share left queued; the list must still hold
        // only the body row, since entry 5 shows no comments.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    // ---- opinion column: what differs from news ----

    @Test
    public void columnaPideTituloYGuardaConsejo() {
        usuarioNuevo();
        PrincipalActivity p = principal();
        ColumaOpinionActivity a = abrir(p, entrada(8), ColumaOpinionActivity.class);
        assertEquals("Punto de Vista - El derecho a descansar", app().getDefaultTracker().get("&cd"));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        View cuerpo = fila(rv, 0);
        ((EditText) cuerpo.findViewById(R.id.editText_mensaje)).setText("Descansar me cambió la semana");
        cuerpo.findViewById(R.id.button5).performClick();
        // Unlike news, a column rejects a comment that has text but no title.
        assertEquals("Escribe un título y tu opinión", ShadowToast.getTextOfLatestToast());
        ((EditText) cuerpo.findViewById(R.id.editText_title)).setText("Mi experiencia");
        cuerpo.findViewById(R.id.button5).performClick();
        esperar(() -> comentarios(rv).contains("Descansar me cambió la semana"));
        // Row 1 is the first comment row, where the column shows the title above the body.
        View fila = fila(rv, 1);
        assertEquals(View.VISIBLE, fila.findViewById(R.id.textView16).getVisibility());
        assertEquals("Mi experiencia", texto(fila, R.id.textView16));
        assertEquals("Ana Prueba", texto(fila, R.id.textView14));

        // column 8 has no image: the download for type 4 fails and nothing is shared
        tocarMenu(a, R.id.action_compartir);
        // Row 0 is fetched again after the share menu made its bar visible.
        fila(rv, 0).findViewById(R.id.imageButton_twitter).performClick();
        esperar(() -> "Ha ocurrido un error, inténtalo de nuevo".equals(ShadowToast.getTextOfLatestToast()));
        // When the download fails, the error toast is shown and no activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void filaRecicladaMuestraTituloYFotoDeSuComentario() {
        // a plain comment with María's picture next to Carla's advice, which has none
        entrar("maria@example.com", "clave123");
        // Entry 7 already holds Carla's advice with a title and no picture.
        Modelo c7 = entrada(7);
        CommentService s = new CommentService();
        List<String> ev = eventos(s);
        // The comment is posted directly through CommentService with an empty title, and the test
        // waits for its "exitoComment" event before opening the screen.
        s.addComment(app(), c7.getThread().getId(), "", "A mí también me costó", false);
        esperar(() -> ev.contains("exitoComment"));
        RecyclerView rv = (RecyclerView) abrir(principal(), c7, ColumaOpinionActivity.class).findViewById(R.id.recycler_view);
        // Positions are 0 body, 1 Carla's advice, 2 María's comment, so the list order is checked
        // before binding by position.
        esperar(() -> comentarios(rv).equals(Arrays.asList("Pide horario flexible las primeras semanas.", "A mí también me costó")));

        // one row bound in turn to María's comment, Carla's advice and María's comment again
        RecyclerView.Adapter ad = rv.getAdapter();
        // A holder created outside the RecyclerView is bound several times in turn, as a recycled
        // row would be.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ContentReciclerViewAdapter.comentario);
        ImageView foto = (ImageView) h.itemView.findViewById(R.id.imageView7);
        ad.bindViewHolder(h, 2);
        // María's picture loads asynchronously, so the test waits until the placeholder is
        // replaced.
        esperar(() -> shadowOf(foto.getDrawable()).getCreatedFromResId() != R.drawable.preloader_1_1_circle);
        ad.bindViewHolder(h, 1);
        assertEquals("Mi consejo", texto(h.itemView, R.id.textView16));
        // Binding to the advice must show its title and reset the picture to the placeholder, not
        // keep María's picture.
        assertEquals(R.drawable.preloader_1_1_circle, shadowOf(foto.getDrawable()).getCreatedFromResId());
        ad.bindViewHolder(h, 2);
        // Binding back to the untitled comment must hide the title view again.
        assertEquals(View.GONE, h.itemView.findViewById(R.id.textView16).getVisibility());
    }

    // ---- program ----

    @Test
    public void programaSeCalificaUnaVezYSeComenta() {
        usuarioNuevo();
        PrincipalActivity p = principal();
        ProgramaActivity a = abrir(p, entrada(12), ProgramaActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        View cuerpo = fila(rv, 0);
        assertEquals("Cata de café de especialidad", texto(cuerpo, R.id.textView22));
        assertEquals("Café del Sur", texto(cuerpo, R.id.textView21));
        assertTrue(Uri.decode(shadowOf((WebView) cuerpo.findViewById(R.id.webView2)).getLastLoadData().data)
                .contains("Una tarde de cata guiada"));
        assertEquals("Programa - Cata de café de especialidad", app().getDefaultTracker().get("&cd"));
        // With true, consulta sends isRating; a new user gets "norating".
        assertEquals("norating", consulta(12, true));

        Dialog_rating d = calificacion(a);
        RatingBar barra = (RatingBar) d.getDialog().findViewById(R.id.ratingBar);
        // A user who has not rated yet gets an editable bar, not an indicator.
        assertFalse(barra.isIndicator());
        // back does not close it without a rating
        d.getDialog().onBackPressed();
        assertTrue(d.getDialog().isShowing());
        // Choosing a rating closes the dialog by itself and sends the value.
        barra.setRating(4f);
        assertFalse(d.getDialog().isShowing());
        esperar(() -> "rating".equals(consulta(12, true)));
        // valorCalificacion was set by the last consulta call made inside the wait on the line
        // above.
        assertEquals(4, valorCalificacion);

        // reopened, the dialog only shows the user's rating
        ProgramaActivity otra = abrir(p, entrada(12), ProgramaActivity.class);
        // The stored rating loads asynchronously; each attempt opens the dialog, and if the bar is
        // still editable it is dismissed before the next attempt so dialogs do not stack.
        esperar(() -> {
            Dialog_rating r = calificacion(otra);
            if (((RatingBar) r.getDialog().findViewById(R.id.ratingBar)).isIndicator()) return true;
            r.dismiss();
            return false;
        });
        // The dialog found inside the lambda is not visible here, so it is looked up again by its
        // "rating" tag.
        Dialog_rating r = (Dialog_rating) otra.getSupportFragmentManager().findFragmentByTag("rating");
        assertEquals(4f, ((RatingBar) r.getDialog().findViewById(R.id.ratingBar)).getRating(), 0f);
        // The title view belongs to the dialog's window, so it is searched from the decor view.
        assertEquals("Ya calificaste este programa", texto(r.getDialog().getWindow().getDecorView(), R.id.textView_titulo));

        RecyclerView rv2 = (RecyclerView) otra.findViewById(R.id.recycler_view);
        View c = fila(rv2, 0);
        ((EditText) c.findViewById(R.id.editText_mensaje)).setText("¿Hay cupos el sábado?");
        c.findViewById(R.id.button5).performClick();
        esperar(() -> comentarios(rv2).contains("¿Hay cupos el sábado?"));
        // The participate button starts the form screen with the program's Formulario, id 502, in
        // the "data" extra.
        c.findViewById(R.id.button_participa).performClick();
        Intent i = shadowOf(otra).getNextStartedActivity();
        assertEquals(FormularioActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(502, ((Formulario) i.getSerializableExtra("data")).getId());
    }

    // ---- survey form ----

    @Test
    public void formularioCargaEncuestaConTokenYSeCierraDesdeLaPagina() throws Exception {
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        FormularioActivity f = abrir(p, new Formulario(503), FormularioActivity.class);
        WebView web = (WebView) f.findViewById(R.id.webView);
        // The survey URL is the server from the womantalk.server system property, the survey path
        // with id 503, and the user's token as the hash parameter.
        assertEquals(System.getProperty("womantalk.server") + "/#!/mobile/survey/503?hash=" + Util.getToken(app()),
                shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The page reaches the app through the JavaScript interface registered under the name
        // "Android".
        Object puente = shadowOf(web).getJavascriptInterface("Android");
        Method cerrar = puente.getClass().getDeclaredMethod("close");
        // setAccessible lets the reflective call go ahead whatever access modifier close has.
        cerrar.setAccessible(true);
        // the page calls the bridge off the main thread
        Thread js = new Thread(() -> {
            try {
                cerrar.invoke(puente);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        js.start();
        // join makes sure close has run before the test waits for the activity.
        js.join();
        // The activity finishes after close runs, so the test polls isFinishing.
        esperar(f::isFinishing);
    }

    // ---- helpers ----

    private static int valorCalificacion;

    /** isLike (or isRating) of the signed-in user as the server answers it now. */
    private static String consulta(int entrada, boolean calificacion) {
        // Each query uses a new service, so the event list holds only this query's answer.
        EntryActionService s = new EntryActionService();
        List<String> ev = eventos(s);
        if (calificacion) s.isRating(app(), entrada);
        else s.isLike(app(), entrada);
        // The answer arrives asynchronously, so the test waits for the first event.
        esperar(() -> !ev.isEmpty());
        // The rating is read after every query, including isLike ones; only callers that pass true
        // use it.
        valorCalificacion = s.getRating();
        return ev.get(0);
    }

    /** Bodies of the comment rows, replies as "> body". */
    private static List<String> comentarios(RecyclerView rv) {
        // Only comment-type rows are read, which skips the body row.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) != ContentReciclerViewAdapter.comentario) continue;
            View v = fila(rv, i);
            out.add(texto(v, R.id.textView15));
            LinearLayout hijos = (LinearLayout) v.findViewById(R.id.layout_children);
            // For a comment with one reply the result grows by two items, e.g. "¡Muy útil,
            // gracias!" and then "> A mí me sirvió apagar el celular.".
            for (int j = 0; j < hijos.getChildCount(); j++) out.add("> " + texto(hijos.getChildAt(j), R.id.textView1554));
        }
        return out;
    }

    /** Taps an item of the screen's toolbar menu. */
    private static void tocarMenu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.appbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static int iconoMeGusta(Activity a) {
        Toolbar barra = (Toolbar) a.findViewById(R.id.appbar);
        // Returns the drawable resource the like icon was created from, so callers compare it with
        // drawable ids.
        return shadowOf(barra.getMenu().findItem(R.id.action_like).getIcon()).getCreatedFromResId();
    }

    private static Dialog_rating calificacion(ProgramaActivity a) {
        tocarMenu(a, R.id.action_rating);
        // The rating dialog is shown through a fragment transaction, so pending transactions are
        // run before the lookup by tag.
        a.getSupportFragmentManager().executePendingTransactions();
        return (Dialog_rating) a.getSupportFragmentManager().findFragmentByTag("rating");
    }
}
