/*
 * Signs a user in with a username and password, then sends them to the next screen their profile
 * requires. The login button checks that both fields are filled, shows a progress dialog and
 * starts the login request. The activity observes both the login and the profile service, and
 * update tells their results apart by the event string they pass. On "exito" it stores the token
 * and user identifier and asks for the profile. On "profile" it picks signup, lifestyle, interest
 * areas or the main screen; any other event shows a login error toast.
 */
package com.solbera.womantalk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbera.womantalk.R;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.LoginService;
import com.solbera.womantalk.util.rest.ProfileService;

import java.util.Observable;
import java.util.Observer;

public class LoginActivity extends AppCompatActivity implements Observer{

    /**
     * Login service; its result reaches update, which reads the token and user identifier back
     * from it.
     */
    LoginService service;
    private ProfileService serviceProfile;
    private ProgressDialog dialog;

    EditText username,password;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both services report to this same update method, so each result has to carry a distinct
        // event string for the branches below.
        service = new LoginService();
        service.addObserver(this);
        serviceProfile = new ProfileService();
        serviceProfile.addObserver(this);

        TextView textViewPassword = (TextView) findViewById(R.id.textView_password);
        Button btn = (Button) findViewById(R.id.button_acceder);

        username = (EditText) findViewById(R.id.editText_username);
        password = (EditText) findViewById(R.id.editText_password);

        Util.setFuenteRegular(this,textViewPassword);
        Util.setFuenteRegular(this,btn);
        Util.setFuenteRegular(this,username);
        Util.setFuenteRegular(this,password);

        // Tapping the password label opens the password reset screen.
        textViewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent resetear = new Intent(LoginActivity.this,ResetearActivity.class);
                startActivity(resetear);

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only empty text is rejected; a field holding only spaces passes this check and
                // is sent as typed.
                if(username.getText().toString().isEmpty() || password.getText().toString().isEmpty()){

                    Util.createToast(LoginActivity.this,getString(R.string.rellene_campos));

                } else {
                    // The dialog is kept in a field so update can dismiss it when the service
                    // answers.
                    dialog = Util.showDialog(LoginActivity.this,getString(R.string.verificando_credenciales));
                    service.executeNormalLogin(LoginActivity.this,username.getText().toString(),password.getText().toString());
                }

            }
        });

        // The tracker is fetched once here and reused by onResume.
        mTracker = ((Application) getApplication()).getDefaultTracker();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so coming back to this screen records another screen view.
        mTracker.setScreenName("Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Runs for every event, including the later "profile" one, when the dialog has already
        // been dismissed and isShowing is false.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }

        String evento = (String) data;

        if(evento.equals("exito")){

            // This local shadows the field; the cast holds because "exito" is handled as coming
            // from the login service.
            LoginService service = (LoginService) observable;
            String token = service.getToken();
            String userIdentificator = service.getUserIdentificator();

            // Token and identifier are saved before the profile request.
            Util.setToken(LoginActivity.this,token);
            Util.setUserIdentificator(LoginActivity.this,userIdentificator);
            serviceProfile.getProfile(LoginActivity.this);

        } else if(evento.equals("profile")){

            ProfileService service = (ProfileService) observable;
            Profile profile = service.getProfile();

            // The first failing check decides the screen: for example, a valid mail with zero
            // segments goes to the lifestyle screen even when subscriptions are also empty.
            if(!Util.verificarMail(profile.getUsername())){

                Intent singup = new Intent(LoginActivity.this,SingupActivity.class);
                // The profile travels to the signup screen under the key "profile".
                singup.putExtra("profile",profile);
                startActivity(singup);

            } else if (profile.getSegments().size() < 1){

                Intent estiloVida = new Intent(LoginActivity.this,EstiloVidaActivity.class);
                startActivity(estiloVida);

            } else if (profile.getCategorySubscriptions().size() < 1){

                Intent area_interes = new Intent(LoginActivity.this,AreaInteresActivity.class);
                startActivity(area_interes);

            }else{

                // Only this route clears the task and finishes login; the other three leave this
                // screen on the back stack.
                startActivity(new Intent(LoginActivity.this,PrincipalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }



        } else {

            // Every event other than "exito" and "profile" lands here.
            Util.createToast(this,getString(R.string.login_error));

        }



    }
}
