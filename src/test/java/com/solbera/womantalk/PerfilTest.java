/*
 * Registers a fresh user for each test through LoginService, then works the lifestyle,
 * interest-area and profile screens under Robolectric, checking both what the screens show and,
 * through ProfileService, what the server saved. Rows are either bound into a detached holder with
 * vista to be read, or laid out and clicked with pulsar so the adapter sees a real position.
 * Dialogs are found by fragment tag, their fields filled and their buttons pressed, then the main
 * looper is idled so the queued click runs. evento turns a service's first Observable notification
 * into a return value, and perfil uses it to read the saved profile.
 */
package com.solbera.womantalk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbera.womantalk.activities.AreaInteresActivity;
import com.solbera.womantalk.activities.EstiloVidaActivity;
import com.solbera.womantalk.activities.PrincipalActivity;
import com.solbera.womantalk.adapter.InteresesReciclerViewAdapter;
import com.solbera.womantalk.fragment.PerfilUsuarioFragment;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.ContenedorBrands;
import com.solbera.womantalk.objects.ContenedorSegmento;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.objects.userAttribute;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.EntryActionService;
import com.solbera.womantalk.util.rest.LoginService;
import com.solbera.womantalk.util.rest.MarcaService;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.rest.SegmentacionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lifestyle and interest choice, and the profile screens: account data and its edits, photo,
 * interests and achievements.
 */
public class PerfilTest extends Servidor {

    /**
     * A small PNG decoded once, used as the gallery and camera image and compared byte for byte
     * with what the avatar URL serves.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * Robolectric application context, passed to the services and used for tokens and string
     * resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void estiloDeVidaSeGuardaYLlevaAAreas() {
        // registrar gives each test its own account, so segments, interests and photos saved by
        // other tests do not show up here.
        registrar();
        EstiloVidaActivity a = Robolectric.buildActivity(EstiloVidaActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // The adapter is set only after the segments arrive.
        esperar(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Mamá activa", texto(vista(rv, 0), R.id.title));
        assertEquals("Vida sana", texto(vista(rv, 2), R.id.title));

        // With nothing chosen, next shows a toast and starts no activity.
        a.findViewById(R.id.button_ev_siguiente).performClick();
        assertEquals(app.getString(R.string.seleccione_estilo), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getNextStartedActivity() == null);

        // one segment at a time: the second click moves the selection
        pulsar(rv, 0);
        // pulsar lays the list out and clicks the holder at that position; after row 0 then row 1,
        // only row 1 shows its filter image.
        pulsar(rv, 1);
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE),
                Arrays.asList(filtro(rv, 0), filtro(rv, 1), filtro(rv, 2)));

        a.findViewById(R.id.button_ev_siguiente).performClick();
        // The save is asynchronous; the next screen starts only after its reply.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(AreaInteresActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Profile p = perfil();
        assertEquals(1, p.getSegments().size());
        // Row 1 was saved as segment id 2.
        assertEquals(2, p.getSegments().get(0).getId());
    }

    @Test
    public void areasDeInteresSimplesYDoblesLlevanAlInicio() {
        registrar();
        AreaInteresActivity a = Robolectric.buildActivity(AreaInteresActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        esperar(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());

        a.findViewById(R.id.button_ai_siguiente).performClick();
        assertEquals(app.getString(R.string.selecciona_areas), ShadowToast.getTextOfLatestToast());

        // Salud once (single), Familia twice (double), Trabajo three times (back to none)
        pulsar(rv, 0);
        pulsar(rv, 2);
        pulsar(rv, 2);
        pulsar(rv, 3);
        pulsar(rv, 3);
        pulsar(rv, 3);
        // The plain filter image marks a single choice and the purple one a double; both hidden
        // means not chosen.
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), visibles(vista(rv, 0), R.id.imageView_circulo_filter, R.id.imageView_circulo_filter_purple));
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE), visibles(vista(rv, 2), R.id.imageView_circulo_filter, R.id.imageView_circulo_filter_purple));
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE), visibles(vista(rv, 3), R.id.imageView_circulo_filter, R.id.imageView_circulo_filter_purple));

        // a refused save shows the error and lets go of the screen
        String token = Util.getToken(app);
        // An invalid token makes the server refuse the save; the error toast is awaited, the
        // loading dialog must be gone, and the real token is put back for the save that follows.
        Util.setToken(app, "caducado");
        a.findViewById(R.id.button_ai_siguiente).performClick();
        esperar(() -> app.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Util.setToken(app, token);

        a.findViewById(R.id.button_ai_siguiente).performClick();
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), i.getComponent().getClassName());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TOP and the interest screen finishes itself.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        // suscripciones maps category id to its double flag: Salud (1) single, Familia (3) double,
        // and Trabajo absent after three clicks.
        assertEquals("{1=false, 3=true}", suscripciones(perfil()).toString());
    }

    @Test
    public void cuentaMuestraDatosYCadaEdicionLlegaAlServidor() {
        // registrar's profile is Ana Pérez, F, born 1990-05-20, which the account view echoes
        // below.
        String email = registrar();
        PrincipalActivity a = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        final TextView cabecera = (TextView) a.findViewById(R.id.textView20);
        esperar(() -> cabecera.getText().toString().startsWith("Ana Pérez"));
        // Drawer option 0 opens PerfilUsuarioFragment in its account view.
        final PerfilUsuarioFragment f = abrir(a, 0);
        final View v = f.getView();
        esperar(() -> texto(v, R.id.textView_email).endsWith(email));
        assertEquals("Ana Pérez", texto(v, R.id.textView_nombre));
        assertEquals(app.getString(R.string.sexo) + ": Femenino", texto(v, R.id.textView_genero));
        assertEquals(app.getString(R.string.fecha_nacimiento) + ": 1990-05-20", texto(v, R.id.textView_edad));

        // a refused e-mail reaches the fragment's error toast and changes nothing
        ShadowToast.reset();
        // The toasts are reset first, so an earlier error toast cannot satisfy the wait.
        v.findViewById(R.id.textView_email).performClick();
        escribirYAceptar(a, "email", "no-es-correo");
        esperar(() -> app.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(email, perfil().getEmail());

        final String nuevo = "nuevo" + System.nanoTime() + "@example.com";
        // Clearing the header lets the wait detect its refresh after the e-mail is saved.
        cabecera.setText("");
        v.findViewById(R.id.textView_email).performClick();
        escribirYAceptar(a, "email", nuevo);
        esperar(() -> texto(v, R.id.textView_email).endsWith(nuevo) && cabecera.length() > 0);
        // The header is name, a line separator and the point count, which is 0 for a new account.
        assertEquals("Ana Pérez" + System.getProperty("line.separator") + "0 Puntos", cabecera.getText().toString());

        v.findViewById(R.id.textView_genero).performClick();
        // elegir taps a list item in the gender dialog; item 1 is saved as M.
        elegir(a, "gender", 1);
        esperar(() -> texto(v, R.id.textView_genero).endsWith("Masculino"));

        // Dialog_Age -> DataPicker -> PrincipalActivity.dateInfo pads month and day
        v.findViewById(R.id.textView_edad).performClick();
        // The age dialog holds a button labelled with the birth-date string; it opens a date
        // picker fragment and then shows the picked date.
        AlertDialog edad = dialogo(a, "date");
        final TextView boton = buscar(edad.getWindow().getDecorView(), app.getString(R.string.fecha_nacimiento), Button.class);
        boton.performClick();
        esperar(() -> a.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Months in updateDate are zero-based, so 2 is March; the result 1985-03-07 shows month
        // and day padded to two digits.
        picker.updateDate(1985, 2, 7);
        pulsar(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1985-03-07", boton.getText().toString());
        // Accepting the age dialog sends the date shown on its button.
        pulsar(edad, DialogInterface.BUTTON_POSITIVE);
        esperar(() -> texto(v, R.id.textView_edad).endsWith("1985-03-07"));

        v.findViewById(R.id.textView_pareja).performClick();
        // Couple item 0 is saved as Sí under attribute 7, and the hijos dialog saves its text
        // under attribute 8.
        elegir(a, "couple", 0);
        esperar(() -> texto(v, R.id.textView_pareja).endsWith(": Sí"));
        v.findViewById(R.id.textView_hijos).performClick();
        escribirYAceptar(a, "hijos", "3");
        esperar(() -> texto(v, R.id.textView_hijos).endsWith(": 3"));

        Profile p = perfil();
        assertEquals(nuevo, p.getEmail());
        assertEquals("M", p.getGender());
        assertEquals("1985-03-07", p.getBirthday());
        Map<Integer, String> atributos = new HashMap<>();
        for (userAttribute u : p.getUserAttributes()) atributos.put(u.getId(), u.getValue());
        assertEquals("Sí", atributos.get(7));
        assertEquals("3", atributos.get(8));
    }

    @Test
    public void fotoDesdeGaleriaYDesdeCamaraSeSubeComoAvatar() throws Exception {
        registrar();
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<PrincipalActivity> c = Robolectric.buildActivity(PrincipalActivity.class).setup();
        PrincipalActivity a = c.get();
        a.findViewById(R.id.botonera_perfil).performClick();
        esperar(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PerfilUsuarioFragment);
        final View v = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        esperar(() -> texto(v, R.id.textView_email).contains("@"));
        // A new account's avatar is the empty string, which avatarNuevo then takes as the value to
        // move away from.
        assertEquals("", perfil().getAvatar());

        v.findViewById(R.id.imageButton_foto).performClick();
        // In the photo dialog, the positive button picks from the gallery and the negative one
        // starts the camera.
        pulsar(dialogo(a, "foto"), DialogInterface.BUTTON_POSITIVE);
        Intent galeria = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        // The picked image must be a readable file, so the PNG is written to the cache dir and its
        // file Uri is sent back as the result data.
        File elegida = new File(a.getCacheDir(), "galeria.png");
        try (OutputStream out = new FileOutputStream(elegida)) {
            out.write(PNG);
        }
        shadowOf(a).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        // avatarNuevo polls the profile until the avatar URL is non-empty and differs from the
        // given one; the file at that URL is then downloaded for comparison.
        String primera = avatarNuevo("");
        assertArrayEquals(PNG, descargar(primera));

        // the camera writes the file behind the FileProvider Uri it was given
        v.findViewById(R.id.imageButton_foto).performClick();
        pulsar(dialogo(a, "foto"), DialogInterface.BUTTON_NEGATIVE);
        Intent camara = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // EXTRA_OUTPUT is a content Uri from the app's FileProvider; its file already exists under
        // the external Pictures dir, named by the Uri's last segment.
        Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solbera.womantalk.provider", salida.getAuthority());
        // Arrays.copyOf pads with four zero bytes, so the camera image differs from the gallery
        // one and the comparison proves a new file was uploaded.
        byte[] foto = Arrays.copyOf(PNG, PNG.length + 4);
        File archivo = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), salida.getLastPathSegment());
        assertTrue(archivo.exists());
        try (OutputStream out = new FileOutputStream(archivo)) {
            out.write(foto);
        }
        // the screen is made anew while the camera is open (a turn, or memory)
        PrincipalActivity b = c.recreate().get();
        // The result reaches the recreated activity b, not a, so the camera file's path must
        // survive recreation for the upload to find it.
        shadowOf(b).receiveResult(camara, Activity.RESULT_OK, null);
        assertArrayEquals(foto, descargar(avatarNuevo(primera)));
    }

    @Test
    public void misInteresesMarcadosSeCambianYGuardan() {
        registrar();
        SegmentacionService s = new SegmentacionService();
        // The server state is set up directly: segment 1, category 2 (Belleza) single and 4
        // (Trabajo) double, and brand 3.
        assertEquals("exito", evento(s, () -> s.putEstiloVida(app, 1)));
        assertEquals("exito", evento(s, () -> s.putAreaInteres(app, lista(2), lista(4))));
        final MarcaService m = new MarcaService();
        Brand tres = new Brand();
        tres.setId(3);
        assertEquals("exito", evento(m, () -> m.setBrand(app, new ArrayList<>(Arrays.asList(tres)))));

        PrincipalActivity a = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) abrir(a, 1).getView().findViewById(R.id.recycler_view);
        esperar(() -> rv.getAdapter() != null);
        // header, 3 segments in a row, header, 4 categories, header, 3 brands in a row, button
        assertEquals(10, rv.getAdapter().getItemCount());
        // Row 1 is the segment row and row 8 the brand row.
        View segmentos = vista(rv, 1), marcas = vista(rv, 8);
        // check0 visible means segment 1, saved above, is selected.
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
                visibles(segmentos, R.id.check0, R.id.check1, R.id.check2));
        // The third brand, brand 3, is the one selected.
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                visibles(marcas, R.id.layout_seleccion0, R.id.layout_seleccion1, R.id.layout_seleccion2));
        // the brand row holds the server's three brands (ProfileService.obtenerMarcas)
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), visibles(marcas, R.id.imageButton2, R.id.imageButton3));
        assertEquals("Belleza", texto(vista(rv, 4), R.id.textView_name));
        // One marker visible means single, both visible double, none unselected.
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), visibles(vista(rv, 4), R.id.imageButton12, R.id.imageButton123));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibles(vista(rv, 6), R.id.imageButton12, R.id.imageButton123));
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE), visibles(vista(rv, 3), R.id.imageButton12, R.id.imageButton123));

        // segment 3; Salud none -> single, Belleza single -> double, Trabajo double -> none; brand 1 on, 3 off
        segmentos.findViewById(R.id.imageButton2).performClick();
        vista(rv, 3).performClick();
        vista(rv, 4).performClick();
        vista(rv, 6).performClick();
        marcas.findViewById(R.id.imageButton0).performClick();
        marcas.findViewById(R.id.imageButton2).performClick();
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                visibles(vista(rv, 1), R.id.check0, R.id.check1, R.id.check2));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibles(vista(rv, 4), R.id.imageButton12, R.id.imageButton123));
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
                visibles(vista(rv, 8), R.id.layout_seleccion0, R.id.layout_seleccion1, R.id.layout_seleccion2));
        // Row 9 is the save button; the choices reach the server only when it is pressed.
        vista(rv, 9).findViewById(R.id.boton).performClick();
        esperar(() -> app.getString(R.string.intereses_guardados).equals(ShadowToast.getTextOfLatestToast()));

        Profile p = perfil();
        assertEquals(3, p.getSegments().get(0).getId());
        assertEquals(1, p.getSegments().size());
        // Salud (1) single, Belleza (2) double, Trabajo dropped.
        assertEquals("{1=false, 2=true}", suscripciones(p).toString());
        assertEquals(1, p.getBrandSubscriptions().size());
        assertEquals(1, p.getBrandSubscriptions().get(0).getId());

        // a sixth segment or brand starts a shorter second row; a holder that showed it shows a full row whole
        ArrayList<Modelo> filas = ((InteresesReciclerViewAdapter) rv.getAdapter()).getItemList();
        // The rows appended here are read back at positions 10 and 11 by binding directly, with no
        // layout involved.
        filas.add(new ContenedorSegmento(new ArrayList<>(((ContenedorSegmento) filas.get(1)).getCategorias().subList(0, 1))));
        filas.add(new ContenedorBrands(new ArrayList<>(((ContenedorBrands) filas.get(8)).getBrands().subList(0, 1))));
        // vista binds position 10 and then 1 into one holder, so a holder that showed the one-item
        // row must show all three items again.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibles(vista(rv, 10, 1), R.id.imageButton2, R.id.textView_3));
        assertEquals(Arrays.asList(View.VISIBLE), visibles(vista(rv, 11, 8), R.id.imageButton2));
    }

    @Test
    public void misLogrosPasanADesbloqueadosTrasCalificar() {
        registrar();
        PrincipalActivity a = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        // logros opens drawer option 2 and waits for its adapter; it is called again after the
        // rating to get the rebuilt list.
        RecyclerView rv = logros(a);
        // unlocked header, the "no achievements" card, locked header, four locked
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, vista(rv, 1).findViewById(R.id.layout_sin_logro).getVisibility());
        assertEquals("Primer me gusta", texto(vista(rv, 3), R.id.textView_logro_titulo));
        assertEquals(View.GONE, vista(rv, 6).findViewById(R.id.textView_logro_fecha).getVisibility());
        assertEquals("Crítica", texto(vista(rv, 6), R.id.textView_logro_titulo));

        // rating program 11 unlocks "Crítica"
        new EntryActionService().setRating(app, 4f, 11);
        esperar(() -> logros(a).getAdapter().getItemCount() == 6);
        rv = logros(a);
        View critica = vista(rv, 1);
        assertEquals("Crítica", texto(critica, R.id.textView_logro_titulo));
        // textView8 shows 15 for this achievement.
        assertEquals("15", texto(critica, R.id.textView8));
        assertEquals(View.GONE, critica.findViewById(R.id.layout_sin_logro).getVisibility());
        assertTrue(texto(critica, R.id.textView_logro_fecha).startsWith(app.getString(R.string.desbloqueado)));
        for (int i = 3; i < 6; i++) assertFalse("Crítica".equals(texto(vista(rv, i), R.id.textView_logro_titulo)));
    }

    // --- helpers ---

    /** Registers a new user and logs in as LoginActivity does; returns the e-mail. */
    private String registrar() {
        // System.nanoTime makes the address unique, so each call registers a new user.
        final String email = "perfil" + System.nanoTime() + "@example.com";
        final LoginService registro = new LoginService();
        assertEquals("exito", evento(registro, () -> registro.registerNormal(app, email, email, "Ana", "Pérez", "clave789", "1990-05-20", "F", 1, -1)));
        final LoginService login = new LoginService();
        assertEquals("exito", evento(login, () -> login.executeNormalLogin(app, email, "clave789")));
        Util.setToken(app, login.getToken());
        Util.setUserIdentificator(app, login.getUserIdentificator());
        return email;
    }

    /** Runs the call and waits for the service's first notification. */
    private static String evento(Observable servicio, Runnable llamada) {
        // A one-slot array lets the anonymous observer hand back the result; only the first
        // notification is kept.
        final String[] r = {null};
        Observer o = new Observer() {
            @Override
            public void update(Observable observable, Object dato) {
                if (r[0] == null) r[0] = (String) dato;
            }
        };
        servicio.addObserver(o);
        llamada.run();
        esperar(() -> r[0] != null);
        // The observer is removed, so later calls on the same service are not captured here.
        servicio.deleteObserver(o);
        return r[0];
    }

    private Profile perfil() {
        final ProfileService s = new ProfileService();
        // ProfileService notifies profile once the profile has been read.
        assertEquals("profile", evento(s, () -> s.getProfile(app)));
        return s.getProfile();
    }

    private String avatarNuevo(final String anterior) {
        // The profile is fetched again on each poll until the uploaded avatar shows.
        esperar(() -> {
            String av = perfil().getAvatar();
            return !av.isEmpty() && !av.equals(anterior);
        });
        return perfil().getAvatar();
    }

    private static byte[] descargar(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads in 4096-byte blocks until read returns no more bytes.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    private static Map<Integer, Boolean> suscripciones(Profile p) {
        // TreeMap keeps ids ascending, so toString gives a fixed string such as {1=false, 3=true}
        // for comparison.
        Map<Integer, Boolean> m = new java.util.TreeMap<>();
        for (Categoria c : p.getCategorySubscriptions()) m.put(c.getId(), c.isDoubleSelect());
        return m;
    }

    /**
     * A one-category list carrying only the id, in the shape putAreaInteres takes.
     */
    private static ArrayList<Categoria> lista(int id) {
        Categoria c = new Categoria();
        c.setId(id);
        return new ArrayList<>(Arrays.asList(c));
    }

    /**
     * Clicks the drawer item at that index and waits until a PerfilUsuarioFragment is in the
     * content frame.
     */
    private static PerfilUsuarioFragment abrir(final PrincipalActivity a, int opcion) {
        ((ListView) a.findViewById(R.id.navdrawerlist)).performItemClick(null, opcion, opcion);
        esperar(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PerfilUsuarioFragment);
        return (PerfilUsuarioFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView logros(PrincipalActivity a) {
        final RecyclerView rv = (RecyclerView) abrir(a, 2).getView().findViewById(R.id.recycler_view);
        esperar(() -> rv.getAdapter() != null);
        return rv;
    }

    private static AlertDialog dialogo(final PrincipalActivity a, final String tag) {
        // Waits until the dialog fragment is added under its tag, then takes its AlertDialog.
        esperar(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void escribirYAceptar(PrincipalActivity a, String tag, String valor) {
        AlertDialog d = dialogo(a, tag);
        // The first EditText found in the dialog's view tree gets the value.
        buscar(d.getWindow().getDecorView(), null, EditText.class).setText(valor);
        pulsar(d, DialogInterface.BUTTON_POSITIVE);
    }

    private static void elegir(PrincipalActivity a, String tag, int opcion) {
        dialogo(a, tag).getListView().performItemClick(null, opcion, opcion);
        // Idling runs the work the item click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dialog buttons deliver their click through a message. */
    private static void pulsar(Dialog d, int boton) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(boton) : ((android.app.AlertDialog) d).getButton(boton)).performClick();
        // Both support and platform AlertDialogs are handled, since DatePickerDialog is a platform
        // one; idling then delivers the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First view of the class (with that text, if given) in the tree. */
    private static <T extends View> T buscar(View v, String texto, Class<T> clase) {
        // Depth-first, parent before children; with no text only the class must match, and with
        // text the view is cast to TextView, so the class must be a TextView type.
        if (clase.isInstance(v) && (texto == null || texto.equals(((TextView) v).getText().toString()))) return clase.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = buscar(((ViewGroup) v).getChildAt(i), texto, clase);
            if (t != null) return t;
        }
        return null;
    }

    /** The row as the adapter binds it now, in a holder of its own (bound at each position in turn, as when recycled). */
    @SuppressWarnings("unchecked")
    private static View vista(RecyclerView rv, int... posiciones) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        // The holder's view type comes from the first position, so every later position must share
        // that type.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(posiciones[0]));
        for (int posicion : posiciones) ad.bindViewHolder(h, posicion);
        return h.itemView;
    }

    /** Clicks the row laid out in the list, whose holder reports its adapter position. */
    private static void pulsar(RecyclerView rv, int posicion) {
        // Idling first lets pending adapter updates land, and the 1080 by 5000 layout places the
        // rows so findViewHolderForAdapterPosition can find them.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(posicion);
        assertNotNull("row " + posicion, h);
        h.itemView.performClick();
    }

    private static int filtro(RecyclerView rv, int posicion) {
        // Visibility of the single-choice marker on that row, bound afresh.
        return vista(rv, posicion).findViewById(R.id.imageView_circulo_filter).getVisibility();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Visibility of each id in the given order, so several markers can be compared in one
     * assertion.
     */
    private static java.util.List<Integer> visibles(View v, int... ids) {
        java.util.List<Integer> r = new ArrayList<>();
        for (int id : ids) r.add(v.findViewById(id).getVisibility());
        return r;
    }
}
