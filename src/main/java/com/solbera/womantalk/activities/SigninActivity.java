/*
 * Offers three ways in: e-mail login in LoginActivity, registration in SingupActivity, and social
 * sign-in handled here. A social button gets a token from SocialSignIn and sends it to
 * LoginService. On success, the session token and user id are stored and ProfileService fetches
 * the profile. The profile then picks the next screen: completing sign-up, lifestyle, interest
 * areas or the main screen. Both services report to update as string events, in that order.
 */
package com.solbera.womantalk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbera.womantalk.R;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.objects.Token;
import com.solbera.womantalk.stub.SocialSignIn;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.linkedin.LinkedinSession;
import com.solbera.womantalk.util.rest.LoginService;
import com.solbera.womantalk.util.rest.ProfileService;

import java.util.Observable;
import java.util.Observer;

/**
 * Sign-in hub: e-mail login, registration and social sign-in. Like LoginActivity it observes the
 * login and profile services and routes by the fetched profile.
 */
public class SigninActivity extends AppCompatActivity implements Observer {

    private LoginService service;
    private ProfileService serviceProfile;
    private ProgressDialog dialog;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        // No up button is enabled here, unlike the other screens.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        service = new LoginService();
        service.addObserver(this);
        serviceProfile = new ProfileService();
        serviceProfile.addObserver(this);

        Button email = (Button) findViewById(R.id.button_email);
        Button registro = (Button) findViewById(R.id.button_registro);
        TextView social = (TextView) findViewById(R.id.textView_social);
        Util.setFuenteRegular(this, email);
        Util.setFuenteRegular(this, registro);
        Util.setFuenteRegular(this, social);

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SigninActivity.this, LoginActivity.class));
            }
        });

        registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SigninActivity.this, SingupActivity.class));
            }
        });

        // Each button passes its own name, which is used both to get the token and to tell
        // LoginService which provider it is.
        setSocial(R.id.button_facebook, "facebook");
        setSocial(R.id.button_twitter, "twitter");
        setSocial(R.id.button_linkedin, "linkedin");
        setSocial(R.id.button_google, "google");

        mTracker = ((Application) getApplication()).getDefaultTracker();
    }

    /**
     * The provider name is both the SocialSignIn provider and the login path of the service.
     */
    private void setSocial(int id, final String provider) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is returned by SocialSignIn before the login request is sent.
                Token token = SocialSignIn.signIn(SigninActivity.this, provider);
                if (provider.equals("linkedin")) {
                    // A LinkedIn token is also kept in LinkedinSession.
                    new LinkedinSession(SigninActivity.this).storeAccessToken(token.getToken());
                }
                // The progress dialog covers the social login request, and update closes it on the
                // next event.
                dialog = Util.showDialog(SigninActivity.this, getString(R.string.verificando_credenciales));
                service.executeSocialLogin(SigninActivity.this, token, provider);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Signin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void update(Observable observable, Object data) {

        // The dialog is closed on any event, so the profile fetch that follows "exito" runs
        // without it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        String evento = (String) data;

        if (evento.equals("exito")) {

            // The session token and user id are stored before the profile request is sent.
            Util.setToken(this, service.getToken());
            Util.setUserIdentificator(this, service.getUserIdentificator());
            serviceProfile.getProfile(this);

        } else if (evento.equals("profile")) {

            Profile profile = serviceProfile.getProfile();

            // Same order as LoginActivity, but an incomplete social profile is completed in
            // SingupSocialActivity.
            if (!Util.verificarMail(profile.getUsername())) {

                startActivity(new Intent(this, SingupSocialActivity.class).putExtra("profile", profile));

            } else if (profile.getSegments().size() < 1) {

                startActivity(new Intent(this, EstiloVidaActivity.class));

            } else if (profile.getCategorySubscriptions().size() < 1) {

                startActivity(new Intent(this, AreaInteresActivity.class));

            } else {

                // Clearing the task makes the main screen the root, so back does not return to
                // sign-in. The other three branches keep this screen underneath.
                startActivity(new Intent(this, PrincipalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }

        } else {

            // Any other event, from either service, shows the login error.
            Util.createToast(this, getString(R.string.login_error));

        }
    }
}
