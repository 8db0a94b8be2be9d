/*
 * Drives PrincipalActivity and its fragments under Robolectric as a logged-in user, checking what
 * the screens show, which activities they start and which screen name the shared analytics tracker
 * holds. Each test first calls entrar to log in through LoginService and store the token and user
 * id with Util, then builds a fresh activity with principal. Rows are read with fila, which binds
 * them straight from the adapter into a detached holder, so any position can be checked without
 * scrolling. Server replies arrive asynchronously, so assertions wait on esperar for adapters,
 * counts or texts to change before reading them.
 */
package com.solbera.womantalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.analytics.Tracker;
import com.solbera.womantalk.activities.FormularioActivity;
import com.solbera.womantalk.activities.NoticiaActivity;
import com.solbera.womantalk.activities.PrincipalActivity;
import com.solbera.womantalk.activities.ProgramaActivity;
import com.solbera.womantalk.activities.SigninActivity;
import com.solbera.womantalk.adapter.HomeReciclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.fragment.MarcaFragment;
import com.solbera.womantalk.fragment.PerfilUsuarioFragment;
import com.solbera.womantalk.fragment.PrincipalFragment;
import com.solbera.womantalk.fragment.SeccionFragment;
import com.solbera.womantalk.objects.ContenedorMarcas;
import com.solbera.womantalk.objects.ContenedorPrograma;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Marca;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.AssetsService;
import com.solbera.womantalk.util.rest.LoginService;
import com.solbera.womantalk.util.rest.SeccionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, drawer, tabs, sections, brand page, screen tracking and AssetsService,
 * against the stub backend as a signed-in user; its static helpers serve ArticuloTest too.
 */
public class ContenidoTest extends Servidor {

    /**
     * Casts the Robolectric application to the app's own Application type, which gives access to
     * getDefaultTracker; the cast throws ClassCastException if the manifest names a different
     * application class.
     */
    static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    // ---- home ----

    @Test
    public void inicioMuestraProgramasColumnasYNoticiasDelServidor() throws Exception {
        // Every test logs in first because the home feed depends on the user's segment; entrar
        // fails the test unless the login notifies exito.
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        // inicio blocks until the program slider, brand slider, first column and last news slots
        // of the adapter list are filled, so resumen below reads a complete list and not a partial
        // one.
        RecyclerView rv = inicio(p);
        // maria is in segment 1, so news 6 (segment 3 only) is left out; newest first
        assertEquals(Arrays.asList("Programas de marca", "13", "12", "11", "Natura Viva", "Café del Sur", "Banco Aurora",
                "Puntos de vista", "10", "9", "8", "7", "Tus noticias", "5", "4", "3", "2", "1"), resumen(rv));
        // The header name arrives by its own reply, so it is polled for the word Puntos before the
        // whole text is matched as name, whitespace and a point count.
        TextView nombre = (TextView) p.findViewById(R.id.textView20);
        esperar(() -> nombre.getText().toString().contains("Puntos"));
        assertTrue(nombre.getText().toString().matches("María González\\s+\\d+ Puntos"));
        // &cd is the screen-name field of the Analytics tracker; building home writes Home into
        // it.
        assertEquals("Home", app().getDefaultTracker().get("&cd"));

        // a news row opens the article, the featured slider opens the program and its form
        fila(rv, 9).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next click started.
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, ((Noticia) i.getSerializableExtra("data")).getId());
        // Row 1 is the program slider; instantiateItem builds a page on demand without scrolling,
        // and page 1 holds program 12, the second of 13, 12, 11.
        ViewPager slider = (ViewPager) fila(rv, 1).findViewById(R.id.pager_2);
        View pagina = (View) slider.getAdapter().instantiateItem(slider, 1);
        assertEquals("Cata de café de especialidad", ((TextView) pagina.findViewById(R.id.textView22)).getText().toString());
        // On a slide, button2 opens the program itself and button opens its form, each passed as
        // the serializable extra named data.
        pagina.findViewById(R.id.button2).performClick();
        i = shadowOf(p).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, ((Modelo) i.getSerializableExtra("data")).getId());
        pagina.findViewById(R.id.button).performClick();
        i = shadowOf(p).getNextStartedActivity();
        assertEquals(FormularioActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(502, ((Formulario) i.getSerializableExtra("data")).getId());
        // program 13 has no form: no "participa" on its slide
        View sinForm = (View) slider.getAdapter().instantiateItem(slider, 0);
        assertEquals(View.GONE, sinForm.findViewById(R.id.button).getVisibility());
    }

    /**
     * Reads the drawer labels by asking its adapter for each row view, then checks that rows 3 to
     * 5 open web pages, row 2 the profile fragment, and that the close button logs out.
     */
    @Test
    public void menuLateralAbreEnlacesPerfilYCierraSesion() {
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        ListView menu = (ListView) p.findViewById(R.id.navdrawerlist);
        List<String> opciones = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            opciones.add(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.textView_opcion)).getText().toString());
        assertEquals(Arrays.asList("Mi cuenta", "Mis intereses", "Mis logros", "Quiénes somos", "Contacto",
                "Términos y condiciones"), opciones);
        // Rows 3, 4 and 5 map in order to these URL fragments, indexed by i - 3, so row 3 opens
        // about_us and row 5 terms.
        String[] enlaces = {"about_us", "contact", "terms"};
        for (int i = 3; i < 6; i++) {
            // performItemClick with a null view still reaches the list's item-click listener with
            // the given position and id.
            menu.performItemClick(null, i, i);
            Intent web = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(Uri.parse("http://www.portal.example/#!/" + enlaces[i - 3]), web.getData());
        }
        // Row 2, Mis logros, replaces the content frame; executePendingTransactions forces the
        // commit so findFragmentById returns the new fragment, which gets the row index as its
        // option argument.
        menu.performItemClick(null, 2, 2);
        p.getSupportFragmentManager().executePendingTransactions();
        Fragment f = p.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(f instanceof PerfilUsuarioFragment);
        assertEquals(2, f.getArguments().getInt("option"));

        // Logging out starts SigninActivity, finishes this activity and clears both stored
        // credentials, which read back as empty strings.
        p.findViewById(R.id.botonCerrar).performClick();
        Intent salida = shadowOf(p).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), salida.getComponent().getClassName());
        assertTrue(p.isFinishing());
        assertEquals("", Util.getToken(app()));
        assertEquals("", Util.getUserIdentificator(app()));
    }

    /**
     * Switches bottom tabs 1 to 3 and checks each loads a SeccionFragment carrying its tab index
     * as option and its title, while counting slider callbacks queued on the main looper before
     * leaving home and after returning.
     */
    @Test
    public void pestanasInferioresPonenSeccionConOpcionYTitulo() throws Exception {
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        AHBottomNavigation tabs = (AHBottomNavigation) p.findViewById(R.id.bottom_navigation);
        // the program and brand sliders advance while home is on the window: they stop once it is left
        // and start again on coming back
        RecyclerView inicio = inicio(p);
        // Two steps are queued once home is laid out, one posted by the program slider holder and
        // one by the brand slider holder.
        assertEquals(2, deslizadores(inicio));
        // Index 0 is left null so titles line up with tab numbers 1 to 3.
        String[] titulos = {null, "Noticias", "Puntos de vista", "Programas de marca"};
        for (int t = 1; t <= 3; t++) {
            tabs.setCurrentItem(t);
            p.getSupportFragmentManager().executePendingTransactions();
            Fragment f = p.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertTrue(f instanceof SeccionFragment);
            assertEquals(t, f.getArguments().getInt("option"));
            assertEquals(titulos[t], f.getArguments().getString("title"));
        }
        // Running the looper eleven seconds forward lets any queued step fire; the count must then
        // be 0, showing neither slider posted again while home was off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, deslizadores(inicio));
        tabs.setCurrentItem(0);
        p.getSupportFragmentManager().executePendingTransactions();
        assertTrue(p.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PrincipalFragment);
        // inicio(p) is called again to get the recycler of the newly created home fragment, whose
        // sliders must each queue their step again.
        assertEquals(2, deslizadores(inicio(p)));
    }

    // ---- sections ----

    @Test
    public void seccionListaNoticiasColumnasYProgramasConFiltro() {
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        // Tab 1 is the news tab; seccion switches tabs and flushes the transaction so the returned
        // fragment already has its view.
        SeccionFragment s = seccion(p, 1);
        View v = s.getView();
        RecyclerView noticias = (RecyclerView) v.findViewById(R.id.listView_noticias);
        RecyclerView columnas = (RecyclerView) v.findViewById(R.id.listView_columnas);
        RecyclerView programas = (RecyclerView) v.findViewById(R.id.listView_programas);
        // the section lists are not filtered by segment: news 6 first; four columns and programs, no "more" row
        esperar(() -> noticias.getAdapter().getItemCount() == 13 && columnas.getAdapter().getItemCount() == 4
                && programas.getAdapter().getItemCount() == 4);
        // The news count of 13 is a page of twelve news plus the more row, which the next test
        // checks.
        assertEquals("Recetas verdes en diez minutos", texto(fila(noticias, 0), R.id.textView_notici_titulo));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_noticias).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_columnas).getVisibility());

        // The segmented RadioGroup swaps which of the three layouts is visible and renames the
        // tracked screen; button22 picks columns and button21 programs.
        RadioGroup filtro = (RadioGroup) v.findViewById(R.id.segmented);
        filtro.check(R.id.button22);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_columnas).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_noticias).getVisibility());
        assertEquals("Puntos de vista", app().getDefaultTracker().get("&cd"));
        filtro.check(R.id.button21);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_programas).getVisibility());
        assertEquals("Programas de marca", app().getDefaultTracker().get("&cd"));

        // Row 1 is news 5, one place lower than on home because news 6 sits at row 0.
        fila(noticias, 1).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, ((Noticia) i.getSerializableExtra("data")).getId());
        // button2 on a program row opens that program; the first program of the section is 14.
        fila(programas, 0).findViewById(R.id.button2).performClick();
        assertEquals(14, ((Modelo) shadowOf(p).getNextStartedActivity().getSerializableExtra("data")).getId());
    }

    /**
     * Checks paging in the news section: twelve rows and a more row of view type 20, whose button
     * loads the rest, and that going back to the tab shows its first page again.
     */
    @Test
    public void seccionPaginaDeDoceYFilaMasTraeElResto() {
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        RecyclerView noticias = (RecyclerView) seccion(p, 1).getView().findViewById(R.id.listView_noticias);
        // 14 news: the first page of 12, then the "more" row
        esperar(() -> noticias.getAdapter().getItemCount() == 13);
        // View type 20 marks the more row; the news rows are type 0, as the loop below checks
        // after loading.
        assertEquals(20, noticias.getAdapter().getItemViewType(12));
        assertEquals("Huerto en casa", texto(fila(noticias, 11), R.id.textView_notici_titulo));
        // The more row's button asks for the next page; the count changes only when that reply
        // arrives.
        fila(noticias, 12).findViewById(R.id.boton).performClick();
        // the last two go in before the row, which is dropped as the total is covered
        esperar(() -> noticias.getAdapter().getItemCount() != 13);
        // 14 = 12 + 2: the two new items are inserted and, with all 14 loaded, the more row is
        // removed instead of kept at the end.
        assertEquals(14, noticias.getAdapter().getItemCount());
        for (int i = 0; i < 14; i++) assertEquals(0, noticias.getAdapter().getItemViewType(i));
        assertEquals("Dormir la siesta", texto(fila(noticias, 12), R.id.textView_notici_titulo));
        assertEquals("Ordenar el clóset", texto(fila(noticias, 13), R.id.textView_notici_titulo));

        // back to this tab from another: its first page again, once
        seccion(p, 2);
        p.onBackPressed();
        RecyclerView otra = (RecyclerView) p.findViewById(R.id.listView_noticias);
        // The list is found again by id because the returning fragment has a new view; the wait
        // also needs the latest dialog to be hidden, so the count of 13 is read after loading ends
        // and not halfway.
        esperar(() -> otra.getAdapter().getItemCount() == 13 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Huerto en casa", texto(fila(otra, 11), R.id.textView_notici_titulo));
    }

    // ---- brand page ----

    @Test
    public void marcaDelSliderMuestraSusProgramas() {
        entrar("maria@example.com", "clave123");
        PrincipalActivity p = principal();
        // the three brands fit on one page of the home slider; the first logo opens its brand in place
        ViewPager slider = (ViewPager) fila(inicio(p), 2).findViewById(R.id.pager_2);
        assertEquals(1, slider.getAdapter().getCount());
        View logos = (View) slider.getAdapter().instantiateItem(slider, 0);
        assertEquals(View.VISIBLE, logos.findViewById(R.id.imageView14).getVisibility());
        // imageView12 is the first logo, Natura Viva in the resumen order, and clicking it
        // replaces the content frame with a MarcaFragment.
        logos.findViewById(R.id.imageView12).performClick();
        p.getSupportFragmentManager().executePendingTransactions();
        MarcaFragment m = (MarcaFragment) p.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView rv = (RecyclerView) m.getView().findViewById(R.id.recycler_view);
        // The brand page sets its adapter only once the brand's programs arrive.
        esperar(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Sesión de fotos de primavera", texto(fila(rv, 0), R.id.textView22));
        assertEquals("Taller de cosmética natural", texto(fila(rv, 1), R.id.textView22));
        assertEquals("Natura Viva", texto(fila(rv, 1), R.id.textView21));
        // textView13 is the empty message, kept hidden while the brand has programs.
        assertEquals(View.GONE, m.getView().findViewById(R.id.textView13).getVisibility());
        assertEquals("Programas por marca - Natura Viva", app().getDefaultTracker().get("&cd"));
        // The button on the second program row carries program 501.
        fila(rv, 1).findViewById(R.id.button).performClick();
        assertEquals(501, ((Modelo) shadowOf(p).getNextStartedActivity().getSerializableExtra("data")).getId());

        // a brand without programs shows the empty message
        Marca otra = new Marca();
        otra.setId(99);
        otra.setName("Sin programas");
        otra.setBrandLogo("/img/marcas/x.png");
        // openActivity with a Marca opens the brand page the same way the logo click did, here for
        // a brand with id 99.
        p.openActivity(otra);
        p.getSupportFragmentManager().executePendingTransactions();
        View vacia = p.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        esperar(() -> vacia.findViewById(R.id.textView13).getVisibility() == View.VISIBLE);
        // The adapter exists but holds no rows, while the empty message is shown.
        assertEquals(0, ((RecyclerView) vacia.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    // ---- sections and brand page left before the reply ----

    @Test
    public void seccionYMarcaCerradasAntesDeLaRespuestaCierranSuDialogo() {
        entrar("maria@example.com", "clave123");
        Marca marca = new Marca();
        marca.setId(1);
        marca.setName("Natura Viva");
        // Pass 0 opens a section and pass 1 a brand page; in each, a loading dialog must show as
        // the request starts and must be hidden once the activity is torn down.
        for (int pantalla = 0; pantalla < 2; pantalla++) {
            // A new controller for each pass, so the activity destroyed in pass 0 plays no part in
            // pass 1.
            ActivityController<PrincipalActivity> c = Robolectric.buildActivity(PrincipalActivity.class).setup();
            if (pantalla == 0) seccion(c.get(), 1);
            else c.get().openActivity(marca);
            c.get().getSupportFragmentManager().executePendingTransactions();
            Dialog cargando = ShadowDialog.getLatestDialog();
            assertTrue(cargando.isShowing());
            // Destroying through pause and stop in order must hide the dialog captured above.
            c.pause().stop().destroy();
            assertFalse(cargando.isShowing());
        }
    }

    // ---- screen tracking ----

    @Test
    public void unTrackerParaLaAppConElNombreDeCadaPantalla() {
        entrar("maria@example.com", "clave123");
        // The same tracker object is read throughout; each screen writes its own name into its &cd
        // field.
        Tracker t = app().getDefaultTracker();
        PrincipalActivity p = principal();
        assertEquals("Home", t.get("&cd"));
        SeccionFragment s = seccion(p, 2);
        ((RadioGroup) s.getView().findViewById(R.id.segmented)).check(R.id.button23);
        // On tab 2, button23 picks news, naming the screen Noticias.
        assertEquals("Noticias", t.get("&cd"));
        // Writing another name and then building a new PrincipalActivity shows that home sets Home
        // again on creation instead of keeping the last value.
        t.setScreenName("otra");
        Robolectric.buildActivity(PrincipalActivity.class).setup();
        assertEquals("Home", t.get("&cd"));
    }

    // ---- AssetsService ----

    @Test
    public void assetsTraeCssYJsDelServidor() {
        // AssetsService notifies css and js as each download ends; the two replies may come in
        // either order, hence containsAll.
        AssetsService s = new AssetsService();
        List<String> ev = eventos(s);
        s.getCSS();
        // getCSS returns before its reply, so getCss still holds its empty initial value.
        assertEquals("", s.getCss());
        s.getJS();
        // Both notifications are awaited before the stored strings are read.
        esperar(() -> ev.size() == 2);
        assertTrue(ev.containsAll(Arrays.asList("css", "js")));
        assertTrue(s.getCss().startsWith("body{font-family:sans-serif"));
        assertTrue(s.getJs().startsWith("document.addEventListener('DOMContentLoaded'"));
    }

    // ---- helpers ----

    static void entrar(String email, String clave) {
        // Logs in with LoginService, waits for its first notification and requires exito, then
        // stores the token and user id with Util, where the screens read them.
        LoginService s = new LoginService();
        List<String> ev = eventos(s);
        s.executeNormalLogin(app(), email, clave);
        esperar(() -> !ev.isEmpty());
        assertEquals("exito", ev.get(0));
        Util.setToken(app(), s.getToken());
        Util.setUserIdentificator(app(), s.getUserIdentificator());
    }

    /**
     * Registers a new account, made unique by System.nanoTime in the address, and stores its token
     * and user id the way entrar does.
     */
    static void usuarioNuevo() {
        LoginService s = new LoginService();
        List<String> ev = eventos(s);
        String correo = "contenido" + System.nanoTime() + "@example.com";
        s.registerNormal(app(), correo, correo, "Ana", "Prueba", "clave789", "1990-05-01", "F", 152, 1);
        esperar(() -> !ev.isEmpty());
        assertEquals("exito", ev.get(0));
        Util.setToken(app(), s.getToken());
        Util.setUserIdentificator(app(), s.getUserIdentificator());
    }

    /** An entry as the section lists get it from the server. */
    static Modelo entrada(int id) {
        // Requests all three section lists with argument 0, waits for three notifications, then
        // searches news, columns and programs in that order for the id; AssertionError if none has
        // it.
        SeccionService s = new SeccionService();
        List<String> ev = eventos(s);
        s.getNoticiasService(0);
        s.getColumnasService(0);
        s.getProgramasService(0);
        esperar(() -> ev.size() == 3);
        for (List<Modelo> l : Arrays.asList(s.getNoticias(), s.getColumnas(), s.getProgramas()))
            for (Modelo m : l) if (m.getId() == id) return m;
        throw new AssertionError("no entry " + id);
    }

    /**
     * Calls openActivity on the entry, checks the started intent targets the expected class, then
     * builds and sets up that activity with the same intent so it gets the same extras.
     */
    static <A extends Activity> A abrir(PrincipalActivity p, Modelo m, Class<A> clase) {
        p.openActivity(m);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(clase, i).setup().get();
    }

    /**
     * Records each notification argument as a String in arrival order; the observer stays
     * attached, and a non-String argument throws ClassCastException in the callback.
     */
    static List<String> eventos(Observable o) {
        List<String> ev = new ArrayList<>();
        o.addObserver((obs, arg) -> ev.add((String) arg));
        return ev;
    }

    /**
     * Builds a new PrincipalActivity and runs it through create, start and resume.
     */
    static PrincipalActivity principal() {
        return Robolectric.buildActivity(PrincipalActivity.class).setup().get();
    }

    /** The home list once programs, brands, columns and news have come. */
    private static RecyclerView inicio(PrincipalActivity p) {
        RecyclerView rv = (RecyclerView) p.findViewById(R.id.recycler_view);
        // The wait needs slots 1 (programs), 2 (brands), 4 (first column) and the last (last news)
        // to be non-empty, which covers every reply home waits on.
        List<Modelo> l = ((HomeReciclerViewAdapter) rv.getAdapter()).getItemList();
        esperar(() -> !l.get(1).isEmpty() && !l.get(2).isEmpty() && !l.get(4).isEmpty() && !l.get(l.size() - 1).isEmpty());
        return rv;
    }

    /** Headers by title, programs of the slider by id, brands of the slider by name, entries by id. */
    private static List<String> resumen(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Containers expand into their members, programs by id and brands by name; headers are
        // read by binding the row, since their title lives in the view; any other row gives its
        // id.
        List<Modelo> lista = ((HomeReciclerViewAdapter) rv.getAdapter()).getItemList();
        for (int i = 0; i < lista.size(); i++) {
            Modelo m = lista.get(i);
            if (m instanceof ContenedorPrograma) {
                for (Modelo x : ((ContenedorPrograma) m).getProgramas()) out.add(String.valueOf(x.getId()));
            } else if (m instanceof ContenedorMarcas) {
                for (Marca x : ((ContenedorMarcas) m).getMarcas()) out.add(x.getName());
            } else if (m.getType() == HomeReciclerViewAdapter.ENCABEZADO) {
                out.add(texto(fila(rv, i), R.id.textView_encabezado_titulo));
            } else {
                out.add(String.valueOf(m.getId()));
            }
        }
        return out;
    }

    /**
     * Switches the bottom tab and commits the transaction at once, so the returned fragment is the
     * new one and its view exists.
     */
    private SeccionFragment seccion(PrincipalActivity p, int tab) {
        ((AHBottomNavigation) p.findViewById(R.id.bottom_navigation)).setCurrentItem(tab);
        p.getSupportFragmentManager().executePendingTransactions();
        return (SeccionFragment) p.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Lays the home list out tall enough for all its rows; counts the slider steps waiting in the main looper. */
    private static int deslizadores(RecyclerView rv) throws Exception {
        // Measuring and laying out at 1080 by 5000 gives room for every home row, so each slider
        // holder is bound and can post its step.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        // Walks the main looper's queue by reflection, from the private mMessages head along each
        // Message's next link; this depends on those field names.
        Field primero = MessageQueue.class.getDeclaredField("mMessages"), siguiente = Message.class.getDeclaredField("next");
        primero.setAccessible(true);
        siguiente.setAccessible(true);
        int n = 0;
        // Counts messages whose callback class name contains HomeProgramasViewHolder or
        // HomeMarcasViewHolder, which also matches inner and lambda classes of those holders.
        for (Message m = (Message) primero.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) siguiente.get(m))
            if (m.getCallback() != null && m.getCallback().getClass().getName().matches(".*Home(Programas|Marcas)ViewHolder.*")) n++;
        return n;
    }

    /**
     * Creates a holder of the row's view type and binds it directly, skipping layout, so any
     * position can be read whether on screen or not; the returned view is not attached to the
     * list.
     */
    @SuppressWarnings("unchecked")
    static View fila(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /**
     * Text of the TextView with that id in the row; another view type there throws
     * ClassCastException.
     */
    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
