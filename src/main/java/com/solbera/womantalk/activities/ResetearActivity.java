/*
 * Asks for an e-mail address, checks its format and asks LoginService to send the password reset
 * mail for it. A progress dialog covers the wait. update closes the dialog and either confirms and
 * leaves the screen, or shows an error and lets the user try again.
 */
package com.solbera.womantalk.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbera.womantalk.R;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.LoginService;

import java.util.Observable;
import java.util.Observer;

/**
 * Password reset: sends the reset mail for the typed e-mail and reports the result with a toast.
 */
public class ResetearActivity extends AppCompatActivity implements Observer {

    private LoginService service;
    private ProgressDialog dialog;
    private EditText email;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetear);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        service = new LoginService();
        // The service reports back through update.
        service.addObserver(this);

        TextView texto = (TextView) findViewById(R.id.textView_texto);
        Button btn = (Button) findViewById(R.id.button_enviar);
        email = (EditText) findViewById(R.id.editText_email);

        Util.setFuenteRegular(this, texto);
        Util.setFuenteRegular(this, btn);
        Util.setFuenteRegular(this, email);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String semail = email.getText().toString();
                // A malformed address never reaches the service.
                if (!Util.verificarMail(semail)) {
                    Util.createToast(ResetearActivity.this, getString(R.string.verifique_correo_valido));
                } else {
                    // The dialog is opened before the request so that update finds it when the
                    // answer comes.
                    dialog = Util.showDialog(ResetearActivity.this, getString(R.string.enviando_correo));
                    service.resetPassword(ResetearActivity.this, semail);
                }
            }
        });

        mTracker = ((Application) getApplication()).getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Recuperar Contraseña");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without sending anything.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {

        // The dialog may already be gone, so it is closed only while it is still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only "exito" counts as sent; any other value keeps the screen open and shows the error
        // toast.
        if (data.equals("exito")) {
            Util.createToast(this, getString(R.string.correo_enviado));
            finish();
        } else {
            Util.createToast(this, getString(R.string.error_resetear));
        }
    }
}
