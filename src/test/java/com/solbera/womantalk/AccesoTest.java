package com.solbera.womantalk;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbera.womantalk.activities.AreaInteresActivity;
import com.solbera.womantalk.activities.EstiloVidaActivity;
import com.solbera.womantalk.activities.LoginActivity;
import com.solbera.womantalk.activities.PrincipalActivity;
import com.solbera.womantalk.activities.ResetearActivity;
import com.solbera.womantalk.activities.SigninActivity;
import com.solbera.womantalk.activities.SingupActivity;
import com.solbera.womantalk.activities.SingupSocialActivity;
import com.solbera.womantalk.activities.SplashActivity;
import com.solbera.womantalk.activities.TutorialActivity;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.objects.Token;
import com.solbera.womantalk.objects.userAttribute;
import com.solbera.womantalk.storage.SharedPrefStorageManager;
import com.solbera.womantalk.stub.SocialSignIn;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.linkedin.LinkedinSession;
import com.solbera.womantalk.util.rest.LoginService;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.rest.SegmentacionService;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Access: splash routing, tutorial, sign-in hub, e-mail login, password reset, e-mail
 * registration, social sign-in with profile completion, and LoginService.addSocialLogin.
 */
public class AccesoTest extends Servidor {

    /**
     * Follows one session through each routing case in order. With no session, or with a new
     * social account, the splash opens the tutorial. A registered account without a lifestyle goes
     * to EstiloVida, and without interests to AreaInteres. Once the profile is complete it goes to
     * the main screen and records UserVerified.
     */
    @Test
    public void splashRoutesByStoredSessionAndProfile() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);

        // No session is stored yet, so no profile can be fetched and none is carried.
        Intent i = arrancarSplash();
        assertEquals(TutorialActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.hasExtra("profile"));

        // a new social account has neither name nor e-mail: tutorial, carrying the profile
        LoginService social = new LoginService();
        assertEquals("exito", evento(social, () -> social.executeSocialLogin(app, SocialSignIn.signIn(app, "facebook"), "facebook")));
        // Storing only the token is enough for the splash to fetch this profile, as the profile
        // extra asserted below shows.
        Util.setToken(app, social.getToken());
        i = arrancarSplash();
        assertEquals(TutorialActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Arrays.asList("facebook"), ((Profile) i.getSerializableExtra("profile")).getSocialNetworks());

        // registrar replaces the social session with a complete e-mail account that still has no
        // lifestyle.
        registrar(app, correoNuevo(), "clave789");
        assertEquals(EstiloVidaActivity.class.getName(), arrancarSplash().getComponent().getClassName());

        SegmentacionService seg = new SegmentacionService();
        assertEquals("exito", evento(seg, () -> seg.putEstiloVida(app, 2)));
        assertEquals(AreaInteresActivity.class.getName(), arrancarSplash().getComponent().getClassName());

        Categoria cat = new Categoria();
        cat.setId(4);
        // One interest category (id 4) and an empty second list are enough for the next run to
        // treat the profile as complete.
        assertEquals("exito", evento(seg, () -> seg.putAreaInteres(app, new ArrayList<>(Arrays.asList(cat)), new ArrayList<Categoria>())));
        SharedPrefStorageManager prefs = new SharedPrefStorageManager(app);
        // The flag is still false before this splash run, so the assertion after it proves that
        // routing to the main screen is what sets it.
        assertFalse(prefs.getBoolean("UserVerified"));
        assertEquals(PrincipalActivity.class.getName(), arrancarSplash().getComponent().getClassName());
        assertTrue(prefs.getBoolean("UserVerified"));

        // once verified the profile is not fetched again: the button shows at once and even the
        // incomplete social session goes to the main screen
        Util.setToken(app, social.getToken());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checked right after setup, without esperar, because the verified path shows the button
        // without waiting on the server.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.comienza).getVisibility());
        splash.findViewById(R.id.comienza).performClick();
        assertEquals(PrincipalActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialShowsSixSlidesAndSkipsToSignin() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        CirclePageIndicator indicador = (CirclePageIndicator) tutorial.findViewById(R.id.titles);
        assertEquals(6, pager.getAdapter().getCount());

        Set<String> textos = new LinkedHashSet<>();
        // The pager keeps neighbouring pages as children, so each step reads every child's caption
        // and the set drops repeats. Set equality ignores order, so the check proves that all six
        // captions appear, not in what order.
        for (int p = 0; p < 6; p++) {
            indicador.setCurrentItem(p);
            esperar(() -> true);
            assertEquals(p, pager.getCurrentItem());
            for (int c = 0; c < pager.getChildCount(); c++)
                textos.add(((TextView) pager.getChildAt(c).findViewById(R.id.textView_texto)).getText().toString());
        }
        assertEquals(new LinkedHashSet<>(Arrays.asList(tutorial.getString(R.string.registrate_splash),
                tutorial.getString(R.string.elige_tus_marcas), tutorial.getString(R.string.identifica_tu_estilo),
                tutorial.getString(R.string.revisa_tus_temas), tutorial.getString(R.string.comparte_lo_que_te_gusta),
                tutorial.getString(R.string.obten_beneficios))), textos);

        // Skip opens the sign-in hub and finishes the tutorial, so going back does not return to
        // it.
        tutorial.findViewById(R.id.textView_saltar).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void signinHubOpensLoginAndRegistration() {
        SigninActivity hub = Robolectric.buildActivity(SigninActivity.class).setup().get();
        hub.findViewById(R.id.button_email).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.button_registro).performClick();
        assertEquals(SingupActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // The hub stays open under both screens it started.
        assertFalse(hub.isFinishing());
    }

    @Test
    public void emailLoginOfCompleteProfileOpensMainAndStoresSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        escribir(login, R.id.editText_username, "maria@example.com");
        escribir(login, R.id.editText_password, "clave123");
        login.findViewById(R.id.button_acceder).performClick();

        Intent i = siguiente(login);
        assertEquals(PrincipalActivity.class.getName(), i.getComponent().getClassName());
        // The main screen must be started with FLAG_ACTIVITY_CLEAR_TOP set, which is tested by
        // masking the flags.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(login.isFinishing());
        assertEquals("1", Util.getUserIdentificator(login));
        assertEquals("maria@example.com", perfil(login).getUsername());
    }

    @Test
    public void emailLoginRejectsWrongPasswordAndEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // First both fields are empty, then only the password is; both give the same toast. No
        // loading dialog ever appears, so validation runs before any request.
        login.findViewById(R.id.button_acceder).performClick();
        assertEquals(login.getString(R.string.rellene_campos), ShadowToast.getTextOfLatestToast());
        escribir(login, R.id.editText_username, "maria@example.com");
        login.findViewById(R.id.button_acceder).performClick();
        assertEquals(login.getString(R.string.rellene_campos), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        escribir(login, R.id.editText_password, "otra");
        login.findViewById(R.id.button_acceder).performClick();
        String error = login.getString(R.string.login_error);
        // Waits for the server's rejection toast. The loading dialog shown for the request must
        // then be closed, no screen opened, and no token stored ("" is what Util.getToken returns
        // when none is stored).
        esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Util.getToken(login));
    }

    @Test
    public void passwordResetFromLoginReportsKnownAndUnknownMail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_password).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetearActivity.class.getName(), i.getComponent().getClassName());

        // Built with the intent the login screen started, so whatever that screen put in it
        // reaches the reset screen.
        ResetearActivity reset = Robolectric.buildActivity(ResetearActivity.class, i).setup().get();
        escribir(reset, R.id.editText_email, "maria@example.com");
        reset.findViewById(R.id.button_enviar).performClick();
        String enviado = reset.getString(R.string.correo_enviado);
        esperar(() -> enviado.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isFinishing());

        // The same intent again with an unknown address. The error toast appears and the screen
        // stays open so the user can correct it.
        ResetearActivity otro = Robolectric.buildActivity(ResetearActivity.class, i).setup().get();
        escribir(otro, R.id.editText_email, "nadie@example.com");
        otro.findViewById(R.id.button_enviar).performClick();
        String error = otro.getString(R.string.error_resetear);
        esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(otro.isFinishing());
    }

    @Test
    public void emailRegistrationLogsInAndOpensLifestyle() {
        SingupActivity registro = abrirFormulario(SingupActivity.class, new Intent());
        String correo = correoNuevo();
        escribir(registro, R.id.editText_nombre, "Ana");
        escribir(registro, R.id.editText_apellido, "Pérez");
        escribir(registro, R.id.editText_email, correo);
        escribir(registro, R.id.editText_contrasena, "contraseña");
        // Spinner position 1 is stored as gender "F", as the profile assertion below checks.
        elegir(registro, R.id.spinner_sexo, 1);
        // Months count from zero, so 4 is May and the profile stores "1990-05-07".
        fecha(registro, 1990, 4, 7);
        escribir(registro, R.id.editText_comuna, "Providencia");
        registro.findViewById(R.id.button_continuar).performClick();

        assertEquals(EstiloVidaActivity.class.getName(), siguiente(registro).getComponent().getClassName());
        assertTrue(registro.isFinishing());
        String id = Util.getUserIdentificator(registro);
        Profile p = perfil(registro);
        assertEquals(correo, p.getUsername());
        assertEquals("Ana", p.getFirstName());
        assertEquals("F", p.getGender());
        assertEquals("1990-05-07", p.getBirthday());

        // the new account logs in by e-mail; with no lifestyle yet it goes there
        Util.deleteCredenciales(registro);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        escribir(login, R.id.editText_username, correo);
        escribir(login, R.id.editText_password, "contraseña");
        login.findViewById(R.id.button_acceder).performClick();
        assertEquals(EstiloVidaActivity.class.getName(), siguiente(login).getComponent().getClassName());
        // Logging in by e-mail returns the same user id that registration stored.
        assertEquals(id, Util.getUserIdentificator(login));
    }

    /**
     * Each verificar presses Continue and expects the message of the first check that still fails.
     * Filling the fields one at a time therefore walks through every check in the form's order.
     */
    @Test
    public void registrationFormChecksEachFieldInOrder() {
        SingupActivity registro = abrirFormulario(SingupActivity.class, new Intent());
        verificar(registro, R.string.verifique_nombre);
        escribir(registro, R.id.editText_nombre, "Ana");
        verificar(registro, R.string.verifique_apellido);
        escribir(registro, R.id.editText_apellido, "Pérez");
        verificar(registro, R.string.verifique_correo);
        escribir(registro, R.id.editText_email, "ana.example.com");
        verificar(registro, R.string.verifique_correo_valido);
        escribir(registro, R.id.editText_email, correoNuevo());
        verificar(registro, R.string.verifique_contrasena);
        escribir(registro, R.id.editText_contrasena, "clave789");
        verificar(registro, R.string.verifique_genero);
        elegir(registro, R.id.spinner_sexo, 2);
        verificar(registro, R.string.verifique_nacimiento);
        // Born on January 1, seventeen years before the current year, the user is 17 on any day of
        // this year, so the age check fails.
        fecha(registro, Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
        verificar(registro, R.string.verifique_mayor_edad);
        // Month 11 is December, giving an adult birth date so the comuna checks come next.
        fecha(registro, 1985, 11, 31);
        verificar(registro, R.string.verifique_comuna);
        // A name outside the comuna list gives the validity message rather than the empty-field
        // one.
        escribir(registro, R.id.editText_comuna, "Atlántida");
        verificar(registro, R.string.verifique_comuna_valida);
        // No screen was started at any point, because every attempt stopped at validation.
        assertNull(shadowOf(registro).getNextStartedActivity());
    }

    @Test
    public void socialSigninThenProfileCompletion() {
        SigninActivity hub = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // The LinkedIn token must also be saved in LinkedinSession. The comparison assumes
        // SocialSignIn hands out the same token each time it is asked.
        hub.findViewById(R.id.button_linkedin).performClick();
        Intent i = siguiente(hub);
        assertEquals(SingupSocialActivity.class.getName(), i.getComponent().getClassName());
        String linkedin = SocialSignIn.signIn(hub, "linkedin").getToken();
        assertEquals(linkedin, new LinkedinSession(hub).getAccessToken());

        // twitter is accepted only with its secret
        hub.findViewById(R.id.button_twitter).performClick();
        i = siguiente(hub);
        assertEquals(SingupSocialActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Arrays.asList("twitter"), ((Profile) i.getSerializableExtra("profile")).getSocialNetworks());
        // Captured after the Twitter sign-in, so the completed form must keep this user id rather
        // than create a new one.
        String id = Util.getUserIdentificator(hub);

        SingupSocialActivity form = abrirFormulario(SingupSocialActivity.class, i);
        String correo = correoNuevo();
        escribir(form, R.id.editText_nombre, "Sofía");
        escribir(form, R.id.editText_apellido, "Rojas");
        escribir(form, R.id.editText_email, correo);
        elegir(form, R.id.spinner_sexo, 1);
        fecha(form, 1991, 2, 15);
        // The social form also checks the couple and children fields after the date, and each must
        // be filled before it passes.
        verificar(form, R.string.verifique_pareja);
        elegir(form, R.id.spinner_pareja, 1);
        verificar(form, R.string.verifique_hijos);
        // An 11-digit count, beyond the int range that ends at 2147483647, gets the same message
        // as an empty field.
        escribir(form, R.id.editText_hijos, "99999999999");
        verificar(form, R.string.verifique_hijos);
        escribir(form, R.id.editText_hijos, "2");
        escribir(form, R.id.editText_comuna, "Ñuñoa");
        form.findViewById(R.id.button_continuar).performClick();
        assertEquals(EstiloVidaActivity.class.getName(), siguiente(form).getComponent().getClassName());

        Profile p = perfil(form);
        assertEquals(correo, p.getUsername());
        // For a social account the address typed in the form becomes both the username and the
        // e-mail.
        assertEquals(correo, p.getEmail());
        assertEquals("Sofía", p.getFirstName());
        assertEquals("Rojas", p.getLastName());
        assertEquals("F", p.getGender());
        // Month 2 counts from zero, so it is March: "1991-03-15".
        assertEquals("1991-03-15", p.getBirthday());
        assertTrue(p.getSocialNetworks().contains("twitter"));
        ArrayList<String> atributos = new ArrayList<>();
        for (userAttribute a : p.getUserAttributes()) atributos.add(a.getId() + "=" + a.getValue());
        // Attribute 7 holds the couple answer text for spinner position 1 and attribute 8 the
        // child count "2". containsAll allows other attributes as well.
        assertTrue(atributos.containsAll(Arrays.asList("7=" + form.getString(R.string.si), "8=2")));
        assertEquals(id, Util.getUserIdentificator(form));

        // a later update changes the username and keeps the couple and children answers
        LoginService cambio = new LoginService();
        String nuevo = correoNuevo();
        // The update reports "update" instead of "exito".
        assertEquals("update", evento(cambio, () -> cambio.updateProfile(form, nuevo, 4)));
        p = perfil(form);
        assertEquals(nuevo, p.getUsername());
        atributos.clear();
        for (userAttribute a : p.getUserAttributes()) atributos.add(a.getId() + "=" + a.getValue());
        // Compared as the exact list, order included, so the update must neither drop nor add
        // attributes.
        assertEquals(Arrays.asList("7=" + form.getString(R.string.si), "8=2"), atributos);
    }

    @Test
    public void addSocialLoginLinksAccountUsedByLaterSocialSignin() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Registers a new account, which also stores its session, and keeps its user id for the
        // checks below.
        String id = registrar(app, correoNuevo(), "clave789").getUserIdentificator();
        Token google = SocialSignIn.signIn(app, "google");

        LoginService enlace = new LoginService();
        // Links the Google token to the signed-in account. The service reports the same user id,
        // not a new account.
        assertEquals("exito", evento(enlace, () -> enlace.addSocialLogin(app, google, "google")));
        assertEquals(id, enlace.getUserIdentificator());

        // The credentials are removed, so signing in with Google must find the linked account by
        // the token alone. That account still has no lifestyle, so it goes to EstiloVida.
        Util.deleteCredenciales(app);
        SigninActivity hub = Robolectric.buildActivity(SigninActivity.class).setup().get();
        hub.findViewById(R.id.button_google).performClick();
        assertEquals(EstiloVidaActivity.class.getName(), siguiente(hub).getComponent().getClassName());
        assertEquals(id, Util.getUserIdentificator(hub));
        assertTrue(perfil(hub).getSocialNetworks().contains("google"));
    }

    // --- helpers ---

    private static String correoNuevo() {
        // nanoTime gives a different address on each call, so registrations do not collide with
        // accounts already on the server.
        return "acceso" + System.nanoTime() + "@example.com";
    }

    /** Runs a service call and returns the first event its observers get. */
    private static String evento(Observable servicio, Runnable llamada) {
        // A one-slot array because a lambda can capture only effectively final locals but must
        // still record the event.
        final String[] ev = new String[1];
        Observer o = (obs, dato) -> {
            // Only the first event is kept, and later notifications are ignored. A non-String
            // event would throw ClassCastException here.
            if (ev[0] == null) ev[0] = (String) dato;
        };
        // Registered before the call runs, so an event sent during llamada.run() is still caught.
        servicio.addObserver(o);
        llamada.run();
        esperar(() -> ev[0] != null);
        // Removed so that a service used for a second call, as seg is in the splash test, does not
        // keep stacking observers.
        servicio.deleteObserver(o);
        return ev[0];
    }

    /** Registers a complete e-mail account with the app's service and keeps its session. */
    private static LoginService registrar(android.content.Context app, String correo, String clave) {
        LoginService s = new LoginService();
        // The address is passed as both username and e-mail, which the profile tests rely on.
        assertEquals("exito", evento(s, () -> s.registerNormal(app, correo, correo, "Ana", "Pérez", clave, "1990-05-07", "F", 152, 2)));
        // Stores the token and the user id the way a login does, so later service calls and splash
        // runs act as this account.
        Util.setToken(app, s.getToken());
        Util.setUserIdentificator(app, s.getUserIdentificator());
        return s;
    }

    private static Profile perfil(android.content.Context context) {
        ProfileService ps = new ProfileService();
        // The "profile" event signals that the fetched profile is ready, and the no-argument
        // getProfile returns it.
        assertEquals("profile", evento(ps, () -> ps.getProfile(context)));
        return ps.getProfile();
    }

    /** Launches the splash, waits for its button, presses it and returns the screen it opens. */
    private static Intent arrancarSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View comienza = splash.findViewById(R.id.comienza);
        // Waits because the button shows only once the splash has finished its checks. Pressing it
        // before then would start nothing.
        esperar(() -> comienza.getVisibility() == View.VISIBLE);
        comienza.performClick();
        Intent i = siguiente(splash);
        assertTrue(splash.isFinishing());
        return i;
    }

    private static Intent siguiente(Activity a) {
        // peek does not consume the started intent, so waiting leaves it in place.
        // getNextStartedActivity then takes it, so the next call sees the following screen.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T abrirFormulario(Class<T> clase, Intent intent) {
        T a = Robolectric.buildActivity(clase, intent).setup().get();
        Spinner pais = (Spinner) a.findViewById(R.id.spinner_pais);
        TextView comuna = (TextView) a.findViewById(R.id.editText_comuna);
        // Both adapters fill after setup, so the test waits for them. The comuna field is cast
        // because a plain TextView has no getAdapter. Chile must be preselected, with the comuna
        // field shown.
        esperar(() -> pais.getAdapter() != null && ((android.widget.AutoCompleteTextView) comuna).getAdapter() != null);
        assertEquals("Chile", pais.getSelectedItem().toString());
        assertEquals(View.VISIBLE, comuna.getVisibility());
        return a;
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private static void elegir(Activity a, int id, int posicion) {
        ((Spinner) a.findViewById(id)).setSelection(posicion);
        // Runs esperar with a condition that holds at once, giving the selection a pass before the
        // next step.
        esperar(() -> true);
    }

    /** Picks the date in the form's date picker, as the user does (month zero-based). */
    private static void fecha(Activity a, int anio, int mes, int dia) {
        a.findViewById(R.id.textView_fecha).performClick();
        // The picker must be the dialog showing now. An earlier dialog, such as a loading dialog,
        // is not enough.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(anio, mes, dia);
        // Pressing the positive button applies the date through the form's own listener, as a user
        // tap does.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close so the next step does not act on it.
        esperar(() -> !d.isShowing());
    }

    private static void verificar(Activity a, int mensaje) {
        a.findViewById(R.id.button_continuar).performClick();
        // Only the latest toast is compared, so toasts from earlier checks do not affect the
        // result.
        assertEquals(a.getString(mensaje), ShadowToast.getTextOfLatestToast());
    }
}
