/*
 * Collects the remaining sign-up details for a user arriving from a social login and sends them to
 * LoginService.registerSocial. On creation it fills name, email and avatar from a Profile in the
 * intent extras, starts the country and comuna loads on the service and shows a loading dialog.
 * The service answers through update, which fills the country spinner and the comuna suggestions
 * and lowers serviceLoaders until closeDialogWithCounter can dismiss the dialog. The continue
 * button validates fields in a fixed order, shows a toast for the first failure, and registers
 * only after every check passes; an "exito" event then moves on to EstiloVidaActivity.
 */
package com.solbera.womantalk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.dialog.DataPicker;
import com.solbera.womantalk.objects.Comuna;
import com.solbera.womantalk.objects.Pais;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.LoginService;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class SingupSocialActivity extends AppCompatActivity  implements DataPicker.DatePicketActivity, Observer {

    EditText nombre,apellido,email,hijos,contrasena;
    /**
     * spais, ssexo and spareja hold the selections as text; sfecha starts empty, and the empty
     * string is what the continue check reads as "no birth date chosen", until dateInfo replaces
     * it with a yyyy-MM-dd value.
     */
    String spais,ssexo,sfecha="",spareja;
    private Spinner pais,pareja;
    private TextView completa,fecha;
    private Tracker mTracker;
    private Spinner sexo;
    private AutoCompleteTextView comuna;
    private List<Pais> countriesList;
    /**
     * Birth date set by dateInfo; stays null until a date is picked.
     */
    private DateTime dateTime;
    /**
     * One slot shared by the startup loading dialog and the registering dialog; update dismisses
     * whichever was shown last.
     */
    private ProgressDialog dialog;
    /**
     * nameComunas and idComunas are parallel lists filled on "exitoComunas": index i of one names
     * the comuna whose id is at index i of the other, with a "Comuna" / -1 placeholder at index 0.
     */
    private ArrayList<String> nameComunas;
    private ArrayList<Integer> idComunas;
    /**
     * Id of the matched comuna; -1 means none, and -1 is also passed literally when the comuna
     * field is hidden.
     */
    private int scomuna;
    private LoginService service;

    /**
     * Startup loads still pending: 2 covers the country and comuna requests, and each success
     * event lowers it by one.
     */
    private int serviceLoaders;

    public SingupSocialActivity() {
        super();
        nameComunas = new ArrayList<>();
        idComunas = new ArrayList<>();
        scomuna = -1;
        serviceLoaders = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup_social);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getWindow().setBackgroundDrawableResource(R.drawable.background);
        countriesList = null;
        dateTime = null;
        sexo= (Spinner) findViewById(R.id.spinner_sexo);
        pareja= (Spinner) findViewById(R.id.spinner_pareja);


        comuna = (AutoCompleteTextView) findViewById(R.id.editText_comuna);
        completa = (TextView) findViewById(R.id.textView7);

        fecha= (TextView) findViewById(R.id.textView_fecha);
        Button constinuar= (Button) findViewById(R.id.button_continuar);
        nombre= (EditText) findViewById(R.id.editText_nombre);
        apellido= (EditText) findViewById(R.id.editText_apellido);
        email= (EditText) findViewById(R.id.editText_email);
        hijos= (EditText) findViewById(R.id.editText_hijos);
        contrasena = (EditText) findViewById(R.id.editText_contrasena);
        pais= (Spinner) findViewById(R.id.spinner_pais);

        // Extras are optional, but when present the code expects a Profile under "profile" and
        // calls its getters directly.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            Profile profile = (Profile)bundle.getSerializable("profile");
            nombre.setText(profile.getFirstName());
            apellido.setText(profile.getLastName());
            email.setText(profile.getEmail());
            ImageView imageView = (ImageView)findViewById(R.id.imageButton_foto);
            // The preloader image is shown both while the avatar loads and if loading fails;
            // CircleTransform crops the result to a circle.
            Picasso.with(this).load(profile.getAvatar()).
                    placeholder(R.drawable.preloader_perfil).
                    error(R.drawable.preloader_perfil).
                    transform(new CircleTransform()).
                    into(imageView);
        }

        // The comuna field is shown only while Chile is selected; the country spinner gets a
        // 4-pixel right margin while the two sit side by side and none when comuna is GONE, with
        // weight 1 in both cases.
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

                if (adapterView.getItemAtPosition(i).toString().equals("Chile")) {
                    comuna.setVisibility(View.VISIBLE);
                    params.setMargins(0,0,4,0);
                } else {
                    comuna.setVisibility(View.GONE);
                    params.setMargins(0,0,0,0);
                }
                pais.setLayoutParams(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Util.setFuenteRegular(this, fecha);

        Util.setFuenteRegular(this, comuna);
        Util.setFuenteRegular(this, completa);
        Util.setFuenteRegular(this, nombre);
        Util.setFuenteRegular(this, apellido);
        Util.setFuenteRegular(this, email);
        Util.setFuenteRegular(this, hijos);





        // Index 0 of each list is a prompt label; the continue handler compares the selected text
        // with the literals "Género" and "Vivo en pareja" to detect a spinner left on its prompt.
        List<String> categories = new ArrayList<String>();
        categories.add(getString(R.string.sexo));
        categories.add(getString(R.string.femenino));
        categories.add(getString(R.string.masculino));
        categories.add(getString(R.string.otro));

        List<String> categories2 = new ArrayList<String>();
        categories2.add(getString(R.string.pareja));
        categories2.add(getString(R.string.si));
        categories2.add(getString(R.string.no));


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, categories2);

        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sexo.setAdapter(dataAdapter);
        pareja.setAdapter(dataAdapter2);

        sexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the localized labels to the codes passed to registerSocial: female F, male
                // M, other O; any other item, such as the prompt, is stored as its own text.
                String item = (String) adapterView.getItemAtPosition(i);
                if(item.equals(getString(R.string.femenino)))
                    ssexo="F";
                else if(item.equals(getString(R.string.masculino)))
                    ssexo="M";
                else if(item.equals(getString(R.string.otro)))
                    ssexo="O";
                else ssexo=item;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        pareja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The continue handler reads this spinner again before sending, so this value is
                // only kept between selections.
                spareja = (String) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DataPicker reports the chosen date back through dateInfo, which this activity
                // implements as a DataPicker.DatePicketActivity.
                DataPicker dateDialog = new DataPicker();

                dateDialog.show(getSupportFragmentManager(), "datePicker");
            }
        });


        // Checks run in this order and stop at the first failure, each with its own toast: name,
        // surname, email (empty versus malformed), gender, birth date (missing versus under 18),
        // partner, children, then comuna while it is visible.
        constinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String snombre = nombre.getText().toString();
                String sapellido = apellido.getText().toString();
                String semail = email.getText().toString();
                String shijos = hijos.getText().toString();

                int hijosInt;
                String scomunaNombre = comuna.getText().toString();
                // String.valueOf gives the text "null" when nothing is selected instead of
                // throwing.
                spais = String.valueOf(pais.getSelectedItem());
                // If the country list has not loaded, or nothing matches, getCountryObject returns
                // null: the error is shown and nothing is sent.
                Pais country = getCountryObject();
                if(country == null){
                    Util.createToast(SingupSocialActivity.this, getString(R.string.error));
                    return;
                }
                int code=country.getNumcode();
                spareja = pareja.getSelectedItem().toString();

                String ssexoText= sexo.getSelectedItem().toString();
                if(snombre.isEmpty())Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_nombre));
                else if(sapellido.isEmpty())Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_apellido));
                else if(semail.isEmpty()  || ! isValidEmail(semail) ){
                    if(! semail.isEmpty() )Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_correo_valido));
                    else  Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_correo));
                }else if(ssexoText.equals("Género"))      Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_genero));
                else if(sfecha.equals("")  ||  !hasAgeRequirement(dateTime, 18))   {
                    if(!sfecha.equals("") && !hasAgeRequirement(dateTime, 18))  Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_mayor_edad));
                    else  Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_nacimiento));
                }
                else if(spareja.equals("Vivo en pareja"))       Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_pareja));
                else if ( shijos.equals("")) Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_hijos));
                else{
                    // The field can be non-empty but still not a number (for example "2a", or too
                    // large for an int): then the same message as for an empty field.
                    try {
                        hijosInt = Integer.parseInt(shijos);
                    } catch (NumberFormatException e) {
                        Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_hijos));
                        return;
                    }

                    // Comuna is required only while its field is visible, that is while Chile is
                    // selected.
                    if(comuna.getVisibility()==View.VISIBLE){

                        if(!scomunaNombre.equals("") ){
                            Boolean finded=false;
                            // Only an exact, case-sensitive match with a loaded comuna name is
                            // accepted; the first match supplies the id at the same index of
                            // idComunas.
                            for (int i = 0; i < nameComunas.size(); i++) {
                                if (nameComunas.get(i).equals(scomunaNombre)) {
                                    scomuna=idComunas.get(i);
                                    finded=true;
                                    break;
                                }
                            }

                            if(!finded){
                                Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_comuna_valida));
                                return;
                            }

                            dialog = Util.showDialog(SingupSocialActivity.this, getString(R.string.registrando_datos));
                            // The email is passed for both of the first two text parameters; the
                            // outcome arrives later in update, which dismisses this dialog on
                            // "exito".
                            service.registerSocial(SingupSocialActivity.this, semail, semail, snombre, sapellido, ssexo, hijosInt, spareja, sfecha, code, scomuna);

                        }else{
                            Util.createToast(SingupSocialActivity.this, getString(R.string.verifique_comuna));
                        }

                    }else{
                        dialog = Util.showDialog(SingupSocialActivity.this, getString(R.string.registrando_datos));
                        service.registerSocial(SingupSocialActivity.this, semail, semail, snombre, sapellido, ssexo, hijosInt, spareja, sfecha, code, -1);
                    }

                }
            }
        });

        // The continue listener above uses service although it is assigned only here; that works
        // because clicks arrive after onCreate returns.
        service = new LoginService();
        service.addObserver(this);

        // update handles the results as "exitoPaises"/"errorPaises" and
        // "exitoComunas"/"errorComunas" events.
        service.getCountries();
        service.obtenerComunas();

        // The loading dialog stays up until both startup loads report success through
        // closeDialogWithCounter, or until "errorComunas" or "errorPaises" closes the activity.
        dialog = Util.showDialog(this, getString(R.string.cargando));

        Application application =(Application) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so each return to this screen is recorded as a new screen view.
        mTracker.setScreenName("Registro - Red Social");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
    public void dateInfo(int year, int month, int day) {
        // The incoming month is treated as zero-based: year 1990, month 2, day 5 becomes month 3
        // and sfecha "1990-03-05", with month and day padded to two digits.
        month++;
        dateTime = new DateTime(year, month, day, 0, 0);
        sfecha = year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day);
        fecha.setText(sfecha);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Events are plain strings from the observed service; any string not handled below falls
        // through to the final generic error toast.
        String evento=(String)data;

        if(evento.equals("exito")){

            if (dialog.isShowing())
                dialog.dismiss();

            Intent intent = new Intent(this,EstiloVidaActivity.class);
            startActivity(intent);
            // Finishing removes this form from the back stack once registration succeeds.
            this.finish();

        }
        else if(evento.equals("exitoComunas")){

            ArrayList<Comuna> comunas = ((LoginService)observable).getComunas();

            // String.compareTo is case-sensitive and orders by character code, so suggestions are
            // alphabetical in that sense.
            Collections.sort(comunas, new Comparator<Comuna>() {
                @Override
                public int compare(Comuna comuna1, Comuna comuna2) {
                    return comuna1.getName().compareTo(comuna2.getName());
                }
            });

            // The placeholder goes in at index 0 before the sorted entries, keeping both lists
            // aligned.
            idComunas.add(-1);
            nameComunas.add("Comuna");

            for (Comuna c : comunas) {
                idComunas.add(c.getId());
                nameComunas.add(c.getName());
            }

            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, nameComunas);

            comuna.setAdapter(adapter);

            serviceLoaders--;

            closeDialogWithCounter();
        }
        else if(evento.equals("exitoPaises")){
            // With no list from the service the spinner keeps its previous adapter, yet the load
            // still counts as finished below.
            countriesList = service.getListCountries();
            if (countriesList != null) {
                //create a list of items for the spinner.
                List<String> items = new ArrayList<>();
                //add items
                for(Pais country:countriesList){
                    items.add(country.getPrintableName());
                }

                //create an adapter to describe how the items are displayed
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,items);
                adapter.setDropDownViewResource(R.layout.country_spinner_item);
                pais.setAdapter(adapter);

                // Preselects Chile so that the country listener shows the comuna field.
                pais.setSelection(items.indexOf("Chile"));

            }

            serviceLoaders--;

            closeDialogWithCounter();
        }
        else if(evento.equals("errorComunas") || evento.equals("errorPaises")){
            // Either load failing ends the screen rather than leaving a form without country or
            // comuna data.
            if (dialog.isShowing())
                dialog.dismiss();

            Util.createToast(this, getString(R.string.error));
            this.finish();
        }
        else Util.createToast(this,getString(R.string.error));
    }

    /**
     * Linear search by printable name against spais, which the continue handler sets just before
     * calling; when several countries share a name the last one wins, and null comes back if the
     * list is not loaded or nothing matches.
     */
    public Pais getCountryObject() {
        Pais p = null;
        if (countriesList != null) {
            for (Pais country : countriesList) {
                if (spais != null)
                    if (country.getPrintableName().equals(spais))
                        p = country;
            }
        }

        return p;
    }

    /**
     * Null or empty input is rejected before the pattern runs; otherwise the whole text must match
     * Android's EMAIL_ADDRESS pattern.
     */
    final public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Years.yearsBetween counts whole years only, so this year's birthday must already have
     * passed: someone who turns 18 tomorrow still counts 17 today and fails a check for 18.
     */
    public static boolean hasAgeRequirement(DateTime birthDate, int age) {

        DateTime now = new DateTime();
        Years mYears = Years.yearsBetween(birthDate, now);

        if (mYears.getYears() >= age)
            return true;
        else
            return false;

    }

    /**
     * Called after each decrement, so the first success leaves the dialog up and only the second,
     * bringing the count to 0, dismisses it.
     */
    public void closeDialogWithCounter() {
        if (serviceLoaders == 0
                && dialog.isShowing())
            dialog.dismiss();
    }

}
