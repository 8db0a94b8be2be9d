/*
 * Splash screen that decides which screen the user sees next. With a stored token and no
 * "UserVerified" flag, it first asks ProfileService for the profile and shows the start button
 * only after the "profile" event reaches update; otherwise the button shows at once. Pressing it
 * requests storage and account permissions where needed and then calls startApp, which routes by
 * token, verification flag and how complete the profile is.
 */
package com.solbera.womantalk.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbera.womantalk.R;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.storage.SharedPrefStorageManager;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.ProfileService;

import java.util.Observable;
import java.util.Observer;

public class SplashActivity extends AppCompatActivity implements Observer {
    private Button beginFlow;
    private ProfileService serviceProfile;
    private Profile userProfile;
    private SharedPrefStorageManager sharedpref;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's permission
     * request.
     */
    private final int REQUEST_WRITE_STORAGE_REQUEST_CODE = 100;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        serviceProfile = new ProfileService();
        serviceProfile.addObserver(this);
        // Starts as an empty Profile, so startApp's null check passes even before a fetched
        // profile replaces it.
        userProfile = new Profile();
        beginFlow = (Button) findViewById(R.id.comienza);
        Util.setFuenteRegular(this, beginFlow);
        sharedpref = new SharedPrefStorageManager(this.getApplicationContext());
        beginUserValidation();

        beginFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAppPermissions();
            }
        });

        Application application =(Application) getApplication();
        mTracker = application.getDefaultTracker();
    }

    public void beginUserValidation() {
        // The fetch is only needed for a user with a token who is not yet marked verified; the
        // other cases route without profile data.
        if (!Util.getToken(this).isEmpty() && !sharedpref.getBoolean("UserVerified")) {
            serviceProfile.getProfile(this);
        } else
            beginFlow.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Splash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Routing, first match wins: no token goes to TutorialActivity; a token with UserVerified goes
     * to PrincipalActivity; otherwise missing form fields go to TutorialActivity with the profile,
     * no segments to EstiloVidaActivity, no category subscriptions to AreaInteresActivity, and a
     * complete profile sets UserVerified and opens PrincipalActivity.
     */
    private void startApp() {

        Profile profile = getUserProfile();

        if (!Util.getToken(this).isEmpty()) {
            if (!sharedpref.getBoolean("UserVerified")) {
                // With a null profile no branch starts an activity, so the splash stays open.
                if (profile != null) {
                    if (!userHasEmptyFormField()) {
                        if(profile.getSegments() != null && profile.getSegments().size() > 0) {
                            if(profile.getCategorySubscriptions() != null && profile.getCategorySubscriptions().size() > 0) {
                                // Storing the flag lets later launches skip the profile fetch in
                                // beginUserValidation and go straight to PrincipalActivity.
                                sharedpref.WriteBoolean("UserVerified", true);
                                startActivity(new Intent(this, PrincipalActivity.class));
                                finish();
                            }
                            else {
                                startActivity(new Intent(this, AreaInteresActivity.class));
                                finish();
                            }
                        }
                        else {
                            startActivity(new Intent(this, EstiloVidaActivity.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(this, TutorialActivity.class).putExtra("profile", getUserProfile()));
                        finish();
                    }
                }
            } else {
                startActivity(new Intent(this, PrincipalActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object o) {
        String evento = (String) o;
        // Other event strings are ignored, so the start button stays hidden until a "profile"
        // event arrives.
        if (evento.equals("profile")) {
            ProfileService ps = (ProfileService) observable;
            setUserProfile(ps.getProfile());
            beginFlow.setVisibility(View.VISIBLE);
        }
    }

    public void setUserProfile(Profile user) {
        this.userProfile = user;
    }

    public Profile getUserProfile() {
        return this.userProfile;
    }

    public boolean userHasEmptyFormField() {
        // A null profile counts as complete; otherwise a blank first or last name, a username
        // rejected by Util.verificarMail, a null gender or a blank birthday marks it incomplete.
        if (userProfile != null)
            return userProfile.getFirstName().equals("")
                || userProfile.getLastName().equals("")
                || !Util.verificarMail(userProfile.getUsername())
                || userProfile.getGender() == null
                || userProfile.getBirthday().equals("");
        else return false;

    }

    private void requestAppPermissions() {
        // Before Lollipop no runtime request is made and the app starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            startApp();
        else {
            // All three permissions are requested together when any one is missing; the answer
            // comes back in onRequestPermissionsResult.
            if (hasReadPermissions() && hasWritePermissions() && hasAccountPermissions())
                startApp();
            else
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.GET_ACCOUNTS}, REQUEST_WRITE_STORAGE_REQUEST_CODE);
        }
    }

    private boolean hasReadPermissions() {
        return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasWritePermissions() {
        return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasAccountPermissions() {
        return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        if (requestCode == REQUEST_WRITE_STORAGE_REQUEST_CODE) {
            // Only the first result, read storage, is inspected, and startApp runs either way; a
            // denial only adds a long toast first.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                startApp();
            } else {
                Toast.makeText(this, "Acceso negado para el uso de c\u00e1mara", Toast.LENGTH_LONG).show();
                startApp();
            }
        }
    }
}
