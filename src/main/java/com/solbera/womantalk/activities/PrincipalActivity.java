/*
 * Hosts the app's main screen: a toolbar, a side drawer and a bottom tab bar that swap fragments
 * in content_frame or start other screens. onCreate builds the views, shows the home fragment on a
 * fresh start and asks ProfileService for the profile, which comes back through update to fill the
 * drawer header with name, points and avatar. The profile-edit dialogs and the photo pickers
 * report back to this activity, which forwards each value to the PerfilUsuarioFragment only if it
 * is the fragment in content_frame. The camera file is kept in the saved state, so a result that
 * arrives after the activity is recreated can still be read.
 */
package com.solbera.womantalk.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.AdapterMenu;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.dialog.DataPicker;
import com.solbera.womantalk.dialog.Dialog_Age;
import com.solbera.womantalk.dialog.Dialog_couple;
import com.solbera.womantalk.dialog.Dialog_email;
import com.solbera.womantalk.dialog.Dialog_foto;
import com.solbera.womantalk.dialog.Dialog_gender;
import com.solbera.womantalk.dialog.Dialog_hijos;
import com.solbera.womantalk.fragment.MarcaFragment;
import com.solbera.womantalk.fragment.PerfilUsuarioFragment;
import com.solbera.womantalk.fragment.PrincipalFragment;
import com.solbera.womantalk.fragment.SeccionFragment;
import com.solbera.womantalk.interfaces.Comunicator;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.storage.SharedPrefStorageManager;
import com.solbera.womantalk.util.ImageTools;
import com.solbera.womantalk.util.ScrimInsetsFrameLayout;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class PrincipalActivity extends AppCompatActivity implements Comunicator,Observer, Dialog_foto.takePhoto,Dialog_email.onChangeEmailListener,Dialog_hijos.onChangeChildrenListener,Dialog_gender.onChangeGenderListener,Dialog_couple.onChangeCoupleListener,DataPicker.DatePicketActivity,Dialog_Age.onChangeAgeListener {

    ///Navdrawer
    private DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private ListView ndList;
    private ArrayList<String> opciones;
    private AdapterMenu adapterMenu;
    private ScrimInsetsFrameLayout sifl;

    private TextView nombre;
    private ImageView perfil;

    /////http service///
    private Tracker mTracker;
    private ProfileService service;
    private SharedPrefStorageManager sharedpref;

    ///Bottom Navegations///
    private AHBottomNavigation bottomNavigation;

    /**
     * Request codes for startActivityForResult; only REQUEST_CAMERA is handled here, and any other
     * code is passed on to the fragment in content_frame.
     */
    private static int RESULT_LOAD_IMG = 1;
    private static int REQUEST_CAMERA = 2;
    private ImageTools imageTools;
    /**
     * Target file for the camera app's full-size photo, set in onFromCamera and read in
     * onActivityResult.
     */
    private  File photoFile;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        bottomNavigation=null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        sharedpref= new SharedPrefStorageManager(getApplicationContext());

        sifl = (ScrimInsetsFrameLayout)findViewById(R.id.scrimInsetsFrameLayout);
        // The helper gets the timestamp from getCurrentTimeStamp once, when the activity is
        // created.
        imageTools=new ImageTools(this,getCurrentTimeStamp());
        ///actionBar///
       Toolbar toolbar=(Toolbar)findViewById(R.id.appbar);
       setSupportActionBar(toolbar);
       getSupportActionBar().setDisplayShowTitleEnabled(false);

       ImageButton logo=(ImageButton)findViewById(R.id.imageButton_logo);
       LinearLayout botonera=(LinearLayout)findViewById(R.id.botonera_perfil);

        perfil=(ImageView)botonera.findViewById(R.id.imageView9);
        nombre=(TextView)botonera.findViewById(R.id.textView20);

        Button log=(Button)findViewById(R.id.botonCerrar);

        /////navdrawer/////
        ndList = (ListView) findViewById(R.id.navdrawerlist);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Logout deletes the stored credentials and clears all shared preferences before opening
        // the sign-in screen. The clear-top and new-task flags plus finish() keep the user from
        // pressing back into this screen.
        log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.deleteCredenciales(PrincipalActivity.this);
                sharedpref.removeAll();
                startActivity(new Intent(PrincipalActivity.this, SigninActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
        // The toggle links the drawer to the toolbar's home button; onPostCreate,
        // onConfigurationChanged and onOptionsItemSelected must each pass their calls to it.
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        // The order of these strings sets the positions that the click listener below switches on:
        // 0 to 2 are account screens, and 3 to 5 are web pages.
        opciones=new ArrayList<String>();
        opciones.add(getString(R.string.mi_cuenta));
        opciones.add(getString(R.string.mis_intereses));
        opciones.add(getString(R.string.mis_logro));
        opciones.add(getString(R.string.quienes_somos));
        opciones.add(getString(R.string.contacto));
        opciones.add(getString(R.string.terminos_condiciones));

        adapterMenu=new AdapterMenu(this,opciones);
        ndList.setAdapter(adapterMenu);

        ndList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Marks the tapped row in the adapter so it is drawn as selected; resetLista
                // clears the mark again with -1.
                adapterMenu.setSelected(i);
                adapterMenu.notifyDataSetChanged();

                Fragment fragment=null;
                switch(i){

                    // Positions 0, 1 and 2 all open PerfilUsuarioFragment, which tells them apart
                    // by the "option" argument set below.
                    case 0:
                        fragment= new PerfilUsuarioFragment();
                    break;
                    case 1:
                        fragment= new PerfilUsuarioFragment();
                        break;
                    case 2:
                        fragment= new PerfilUsuarioFragment();
                        break;
                    // Positions 3 to 5 hand a web address to whatever app handles ACTION_VIEW,
                    // usually the browser, and load no fragment.
                    case 3:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.portal.example/#!/about_us" )) );
                    break;
                    case 4:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.portal.example/#!/contact" )) );
                        break;
                    case 5:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.portal.example/#!/terms" )) );
                        break;

                }

                // Only positions 0 to 2 built a fragment, so only they reach the transaction. It
                // is added to the back stack so that back returns to the previous content.
                if(i<3) {
                    Bundle args=new Bundle();
                    args.putInt("option",i);
                    fragment.setArguments(args);
                    FragmentManager fm=getSupportFragmentManager();
                    FragmentTransaction ft=fm.beginTransaction();
                    ft.replace(R.id.content_frame,fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                    drawerLayout.closeDrawer(sifl);
                }

                ndList.setItemChecked(i,true);
                drawerLayout.closeDrawer(sifl);

            }
        });


        // The logo restarts this activity in a cleared task. The new instance has no saved state,
        // so it shows the home fragment again and drops the fragment back stack.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrincipalActivity.this,PrincipalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        // Tapping the header area opens the profile fragment without an "option" argument, the
        // same steps as openPerfil.
        botonera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerfilUsuarioFragment fragment= new PerfilUsuarioFragment();
                FragmentManager fm=getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,fragment);
                ft.addToBackStack(null);
                ft.commit();

                drawerLayout.closeDrawer(sifl);

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ///opciones del navigation///
        final ArrayList<String> botonNavigationOptions=new ArrayList<String>();
        botonNavigationOptions.add(getString(R.string.sin_contenido_home));
        botonNavigationOptions.add(getString(R.string.noticias));
        botonNavigationOptions.add(getString(R.string.puntos_de_vista));
        botonNavigationOptions.add(getString(R.string.programa_marca));


        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);

        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("Home", R.drawable.ic_action_tab_home);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("Noticias", R.drawable.ic_action_tab_noticias);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("Pts de vista", R.drawable.ic_action_tab_pts_vista);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem("Prog marca", R.drawable.ic_action_tab_prog_marca);


        item1.setColor(ContextCompat.getColor(this,R.color.black));
        item2.setColor(ContextCompat.getColor(this,R.color.black));
        item3.setColor(ContextCompat.getColor(this,R.color.black));
        item4.setColor(ContextCompat.getColor(this,R.color.black));

               // Add items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);

        bottomNavigation.setColored(true);

               // Set current item programmatically
        bottomNavigation.setCurrentItem(0);

        // Tab 0 puts back the home fragment through setInicial, which adds no back stack entry.
        // Tabs 1 to 3 each open a SeccionFragment that gets its title and position as arguments,
        // and that entry can be undone with back.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                Fragment fragment=null;

                switch(position){

                    case 0:
                        setInicial();
                    break;
                    case 1:
                        fragment=new SeccionFragment();
                    break;
                    case 2:
                        fragment=new SeccionFragment();
                        break;
                    case 3:
                        fragment=new SeccionFragment();
                        break;
                }

                if(position!=0) {

                    Bundle args = new Bundle();
                    args.putString("title", botonNavigationOptions.get(position));
                    args.putInt("option", position);
                    fragment.setArguments(args);

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                // Returning true lets the bar mark the tapped tab as selected.
                return true;
            }
        });

        // The home fragment is shown directly because setCurrentItem(0) above runs before the tab
        // listener is attached. A recreated activity keeps the fragment it had, and the camera's file.
        if(savedInstanceState == null) {
            setInicial();
        } else {
            // The file name must be restored here because the camera app may run while this
            // activity is destroyed. onActivityResult then needs it to find the photo.
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }

        // The observer is added before the request so the "profile" notification reaches update.
        service=new ProfileService();
        service.addObserver(this);
        service.getProfile(this);

        ////analytics///
        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Pantalla
        mTracker.setScreenName("Home");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved alongside the fragment state so the restore branch in onCreate can read it back;
        // it may be null if no photo was requested.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the drawer toggle.
        return true;
    }

    /**
     * Replaces content_frame with the home fragment without adding to the back stack, so home
     * stays the root and back from it leaves the activity.
     */
    private void setInicial(){
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,new PrincipalFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes taps on the toolbar's home button to open or close the drawer.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Makes the toggle icon match the drawer's open or closed state after the view state has
        // been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        drawerToggle.onConfigurationChanged(config);
    }

    ///navdrawer////
    @Override
    public void resetLista() {
        adapterMenu.setSelected(-1);
        adapterMenu.notifyDataSetChanged();
    }

    @Override
    public void openActivity(Modelo data) {

        // Chooses the screen by content type: 0 opens a news item, 5 an opinion column, 7 loads
        // MarcaFragment into content_frame with back-stack support, 8 opens a program and 10 opens
        // a form. Any other type does nothing, and the item is passed on as the "data" extra or
        // argument.
        switch(data.getType()){
            case 0:
                Intent intent=new Intent(PrincipalActivity.this,NoticiaActivity.class);
                intent.putExtra("data",data);
                startActivity(intent);
            break;
            case 5:
                Intent cintent=new Intent(PrincipalActivity.this,ColumaOpinionActivity.class);
                cintent.putExtra("data",data);
                startActivity(cintent);
            break;
            case 7:

                Fragment fragment=new MarcaFragment();
                Bundle args=new Bundle();
                args.putSerializable("data",data);
                fragment.setArguments(args);
                FragmentManager fm=getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,fragment);
                ft.addToBackStack(null);
                ft.commit();
            break;

            case 8:
                startActivity(new Intent(this,ProgramaActivity.class).putExtra("data",data));
            break;
            case 10:
                startActivity(new Intent(this, FormularioActivity.class).putExtra("data",data) );
            break;

        }
    }

    @Override
    public void reloadData() {
        // Fetches the profile again; the result arrives through update, which redraws the header.
        service.getProfile(this);
    }

    @Override
    public void openPerfil() {
        PerfilUsuarioFragment fragment= new PerfilUsuarioFragment();
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.content_frame,fragment);
        ft.addToBackStack(null);
        ft.commit();

        drawerLayout.closeDrawer(sifl);
    }

    @Override
    public void changeEmail() {
        // Each change dialog is shown with its own tag. The dialog's accept callback returns
        // below, in the matching onAcceptChange method.
        final DialogFragment dialog = Dialog_email.newInstance();
        dialog.show(this.getSupportFragmentManager(), "email");
    }

    @Override
    public void changeGender() {
        final DialogFragment dialog = Dialog_gender.newInstance();
        dialog.show(this.getSupportFragmentManager(), "gender");
    }

    @Override
    public void changeAge() {
        // The "date" tag is how dateInfo later finds this dialog to give it the chosen date.
        DialogFragment newFragment = new Dialog_Age ();
        newFragment.show(getSupportFragmentManager(), "date");
    }

    @Override
    public void changeCouple() {
       final DialogFragment dialog = Dialog_couple.newInstance();
       dialog.show(this.getSupportFragmentManager(), "couple");
    }

    @Override
    public void changeChildren() {
        final DialogFragment dialog = Dialog_hijos.newInstance();
        dialog.show(this.getSupportFragmentManager(), "hijos");
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only goes back through fragments or leaves the
        // activity when the drawer is closed.
        if (drawerLayout.isDrawerOpen(sifl)) {
            drawerLayout.closeDrawer(sifl);
        }else{
            super.onBackPressed();
        }
    }


    @Override
    public void update(Observable observable, Object o) {

        // The notification argument is expected to be a String naming what changed. Only "profile"
        // is handled, and other names are ignored.
        String data = (String)o;

        if (data.equals("profile")) {

            Profile profile=((ProfileService)observable).getProfile();
            // Builds two header lines, for example "Ana Ruiz" then "120 Puntos", joined by the
            // platform line separator.
            String nombreCompleto = profile.getFirstName()+" "+profile.getLastName();
            String puntos = profile.getScore()+" Puntos";
            nombre.setText(nombreCompleto+System.getProperty("line.separator")+puntos);

            // An empty avatar address skips loading and keeps whatever the ImageView already
            // shows. Otherwise, Picasso shows the preloader image until the download finishes or
            // fails, then draws the picture cropped to a circle.
            if(!profile.getAvatar().isEmpty()) {
                Picasso.with(this)
                        .load(profile.getAvatar())
                        .placeholder(R.drawable.preloader_perfil)
                        .error(R.drawable.preloader_perfil)
                        .transform(new CircleTransform())
                        .into(perfil);
            }

        }

    }

    @Override
    public void onFromGallery() {
        // The gallery result comes back with RESULT_LOAD_IMG and is forwarded to the fragment in
        // content_frame by onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMG);
    }

    @Override
    public void onFromCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // The file is created first so its content URI can go into EXTRA_OUTPUT. The camera
            // app writes the full photo there, and the result intent does not carry it.
            photoFile=imageTools.createImageFile();

            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PrincipalActivity.this,"com.solbera.womantalk.provider", photoFile));
            startActivityForResult(intent,REQUEST_CAMERA);

        } catch (IOException e) {
            // If the file cannot be created, the stack trace is printed and the camera is not
            // started.
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent ){

        super.onActivityResult(requestCode, resultCode, intent);
        // A successful camera result loads the saved file into the profile fragment, but only when
        // that fragment fills content_frame; otherwise the photo is not used here.
        if(requestCode == REQUEST_CAMERA && resultCode == RESULT_OK){

            Fragment imageFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

            if (imageFragment instanceof PerfilUsuarioFragment) {
                ((PerfilUsuarioFragment) imageFragment).loadImage(Uri.fromFile(photoFile).toString());
            }

        }else {

            // Every other result, including gallery picks, a cancelled camera and other request
            // codes, goes to the fragment in content_frame. This is needed because the request was
            // started from the activity, so the fragment would not receive it otherwise.
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (frag != null) {
                frag.onActivityResult(requestCode, resultCode, intent);
            }

        }

    }

    /**
     * The lookup returns the profile fragment when it fills content_frame. The dialog callbacks
     * below show an error toast when it is null.
     */
    private PerfilUsuarioFragment getFragmentProfile(){
        Fragment frag =getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if(frag instanceof PerfilUsuarioFragment){
            return (PerfilUsuarioFragment)frag;
        }
        return  null;
    }

    @Override
    public void onAcceptChangeEmail(String nuevo) {
        // Each accept callback passes the new value to the profile fragment. If content_frame
        // holds another fragment, for example after the user navigated away, it shows an error
        // toast and drops the value.
        PerfilUsuarioFragment fragment=getFragmentProfile();
        if(fragment!=null){
            fragment.updateEmail(nuevo);
        }else{
            Util.createToast(this,getString(R.string.error));
        }

    }

    @Override
    public void onAcceptChangeChildren(String nuevo) {
        PerfilUsuarioFragment fragment=getFragmentProfile();
        if(fragment!=null){
            fragment.updateChildren(nuevo);
        }else{
            Util.createToast(this,getString(R.string.error));
        }
    }

    @Override
    public void onAcceptChangeGender(String nuevo) {
        PerfilUsuarioFragment fragment=getFragmentProfile();
        if(fragment!=null){
            fragment.updateGender(nuevo);
        }else{
            Util.createToast(this,getString(R.string.error));
        }
    }

    @Override
    public void onAcceptChangeCouple(String nuevo) {
        PerfilUsuarioFragment fragment=getFragmentProfile();
        if(fragment!=null){
            fragment.updateCouple(nuevo);
        }else{
            Util.createToast(this,getString(R.string.error));
        }
    }

    @Override
    public void dateInfo(int year, int month, int day) {
        //obtengo el fragment que lanzo el dialogo de fecha
        Dialog_Age df=(Dialog_Age) getSupportFragmentManager().findFragmentByTag("date");

        if(df!=null){
            String f_year= String.valueOf(year);
            String f_month= String.valueOf(month+1);
            String f_day= String.valueOf(day);

            // month 8 becomes "9", then "09". month 9 becomes "10" and needs no padding, which is
            // why the check is month<9 and not month<10.
            if(month<9){
                f_month="0"+f_month;
            }
            // A day of 7 becomes "07"; 10 and above stay as they are.
            if(day<10){
                f_day="0"+f_day;
            }

            df.setFecha(f_year+"-"+f_month+"-"+f_day);
        }
    }

    @Override
    public void onAcceptChangeAge(String nuevo) {
        PerfilUsuarioFragment fragment=getFragmentProfile();
        if(fragment!=null){
            fragment.updateAge(nuevo);
        }else{
            Util.createToast(this,getString(R.string.error));
        }
    }

    /**
     * Formats the current time as year-month-day hour:minute:second in the default locale, then
     * removes the space and colons but keeps the dashes. The result looks like yyyy-MM-ddHHmmss.
     */
    public String getCurrentTimeStamp() {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String currentTimeStamp = dateFormat.format(new Date());
        currentTimeStamp = currentTimeStamp.replace(" ", "").replace(":", "").trim();

        return currentTimeStamp;
    }

}
