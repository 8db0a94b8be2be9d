/*
 * Registers a user by e-mail on top of SingupSocialActivity's form, adding a password field and
 * hiding children and couple. continuar validates the form field by field and sends
 * registerNormal; update then logs in automatically and moves to the lifestyle screen. This
 * screen's LoginService is kept apart from the parent's, so update can tell registration events
 * from the country and comuna loads the parent handles.
 */
package com.solbera.womantalk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.solbera.womantalk.R;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.objects.Comuna;
import com.solbera.womantalk.objects.Pais;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.LoginService;

import java.util.ArrayList;
import java.util.Observable;

import org.joda.time.DateTime;

/**
 * E-mail sign-up. It reuses SingupSocialActivity's form (layout, prefill from "profile", countries,
 * comunas, gender and date picker) and replaces only the submit: registerNormal, then an automatic
 * login with the same credentials, then lifestyle.
 */
public class SingupActivity extends SingupSocialActivity {

    /**
     * A separate service from the parent's, compared by identity in update.
     */
    private LoginService registro;
    private ProgressDialog dialogRegistro;
    /**
     * Filled from the parent's "exitoComunas" event; the comuna lookup in continuar reads it.
     */
    private ArrayList<Comuna> comunas;
    /**
     * Kept from the form so the automatic login after registration uses the same credentials.
     */
    private String semail, scontrasena;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Children and couple are not part of the e-mail registration; the password is.
        hijos.setVisibility(View.GONE);
        findViewById(R.id.spinner_pareja).setVisibility(View.GONE);
        contrasena.setVisibility(View.VISIBLE);
        Util.setFuenteRegular(this, contrasena);

        registro = new LoginService();
        registro.addObserver(this);

        // setOnClickListener replaces any listener the parent set on this button, so only this
        // submit runs.
        findViewById(R.id.button_continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuar();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Application application = (Application) getApplication();
        application.getDefaultTracker().setScreenName("Registro");
        application.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void continuar() {
        String snombre = nombre.getText().toString();
        String sapellido = apellido.getText().toString();
        semail = email.getText().toString();
        scontrasena = contrasena.getText().toString();
        // Reads the country spinner into the inherited spais before the country lookup.
        spais = String.valueOf(((Spinner) findViewById(R.id.spinner_pais)).getSelectedItem());
        Pais pais = getCountryObject();
        // As in SingupSocialActivity, no country loaded shows the error and sends nothing.
        if (pais == null) {
            Util.createToast(this, getString(R.string.error));
            return;
        }
        AutoCompleteTextView comuna = (AutoCompleteTextView) findViewById(R.id.editText_comuna);
        String scomunaNombre = comuna.getText().toString();
        String ssexoText = ((Spinner) findViewById(R.id.spinner_sexo)).getSelectedItem().toString();

        // The first failing check shows its toast and stops. The order is name, surname, e-mail,
        // e-mail format, password, gender, birth date, then an age of at least 18 from sfecha
        // parsed by DateTime.parse. A gender spinner still showing its R.string.sexo prompt counts
        // as no choice.
        if (snombre.isEmpty()) Util.createToast(this, getString(R.string.verifique_nombre));
        else if (sapellido.isEmpty()) Util.createToast(this, getString(R.string.verifique_apellido));
        else if (semail.isEmpty()) Util.createToast(this, getString(R.string.verifique_correo));
        else if (!isValidEmail(semail)) Util.createToast(this, getString(R.string.verifique_correo_valido));
        else if (scontrasena.isEmpty()) Util.createToast(this, getString(R.string.verifique_contrasena));
        else if (ssexoText.equals(getString(R.string.sexo))) Util.createToast(this, getString(R.string.verifique_genero));
        else if (sfecha.equals("")) Util.createToast(this, getString(R.string.verifique_nacimiento));
        else if (!hasAgeRequirement(DateTime.parse(sfecha), 18)) Util.createToast(this, getString(R.string.verifique_mayor_edad));
        else {
            // -1 means no comuna, and it is sent as is when the comuna field is hidden.
            int idComuna = -1;
            // As in SingupSocialActivity, a comuna is asked only while the field is shown (Chile),
            // and the typed name must match one of the loaded comunas.
            if (comuna.getVisibility() == View.VISIBLE) {
                if (scomunaNombre.equals("")) {
                    Util.createToast(this, getString(R.string.verifique_comuna));
                    return;
                }
                for (Comuna c : comunas) {
                    // Names must match exactly, case and spacing included. A trailing space, for
                    // example, leaves idComuna at -1 and shows the invalid-comuna toast.
                    if (c.getName().equals(scomunaNombre)) {
                        idComuna = c.getId();
                        break;
                    }
                }
                if (idComuna == -1) {
                    Util.createToast(this, getString(R.string.verifique_comuna_valida));
                    return;
                }
            }
            // dialogRegistro stays open through both the registration and the automatic login;
            // update closes it on the final outcome.
            dialogRegistro = Util.showDialog(this, getString(R.string.registrando_datos));
            // The e-mail is passed as both of the first two text arguments.
            registro.registerNormal(this, semail, semail, snombre, sapellido, scontrasena, sfecha, ssexo, pais.getNumcode(), idComuna);
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Countries and comunas come from the parent's service and stay its business.
        if (observable != registro) {
            if (data.equals("exitoComunas")) {
                comunas = ((LoginService) observable).getComunas();
            }
            super.update(observable, data);
            return;
        }

        String evento = (String) data;

        if (evento.equals("exito")) {

            // Registered: log in with the same credentials; LoginService answers
            // "login-automatico" because this is a SingupActivity.
            registro.executeNormalLogin(this, semail, scontrasena);

        } else if (evento.equals("login-automatico")) {

            // Token and user id are stored before leaving for the lifestyle screen.
            dialogRegistro.dismiss();
            Util.setToken(this, registro.getToken());
            Util.setUserIdentificator(this, registro.getUserIdentificator());
            startActivity(new Intent(this, EstiloVidaActivity.class));
            // Finishing removes the form, so back does not return to it.
            finish();

        } else {

            // A failed registration or a failed automatic login ends here. The dialog closes and
            // the form stays filled for another try.
            dialogRegistro.dismiss();
            Util.createToast(this, getString(R.string.error));

        }
    }
}
