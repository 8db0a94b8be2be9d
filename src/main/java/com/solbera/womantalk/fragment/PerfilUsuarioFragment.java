/*
 * Builds one of three profile screens chosen by the "option" argument and listens, as an Observer,
 * to the REST services that load and save its data. onActivityCreated shows a progress dialog and
 * starts the loads; each service answers through update with a String message, and count tracks
 * how many answers have arrived before the screen is drawn. The edit methods, called by the host
 * activity after its dialogs, send one change to ProfileService, and its "update" or "image"
 * answer triggers a fresh profile load that redraws the account. On the interests screen the save
 * button turns count into a countdown of pending saves, each "exito" answer taking one off.
 */
package com.solbera.womantalk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.InteresesReciclerViewAdapter;
import com.solbera.womantalk.adapter.LogroReciclerViewAdapter;
import com.solbera.womantalk.application.Application;
import com.solbera.womantalk.dialog.Dialog_foto;
import com.solbera.womantalk.interfaces.Comunicator;
import com.solbera.womantalk.objects.Boton;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.ContenedorBrands;
import com.solbera.womantalk.objects.ContenedorSegmento;
import com.solbera.womantalk.objects.Encabezado;
import com.solbera.womantalk.objects.Logro;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.objects.userAttribute;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.rest.LogrosService;
import com.solbera.womantalk.util.rest.MarcaService;
import com.solbera.womantalk.util.rest.ProfileService;
import com.solbera.womantalk.util.rest.SegmentacionService;
import com.solbera.womantalk.util.transforms.CircleTransform;
import com.solbera.womantalk.viewHolder.BaseViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * User profile: "option" 0 (or no arguments) the account data, 1 the interests, 2 the achievements.
 */
public class PerfilUsuarioFragment extends Fragment implements Observer {

    /**
     * Only results carrying this request code are handled in onActivityResult, so the activity
     * that forwards the gallery pick has to use the same value.
     */
    private static final int RESULT_LOAD_IMG = 1;

    /**
     * Set in onCreateView; besides choosing the screen, it decides in update what an otherwise
     * unrecognized message means, so it must be set before any service answers.
     */
    private int option;
    // loads answered so far, or saves still pending after the interests button
    private int count;
    /**
     * Each operation replaces this field with a new progress dialog, and cerrarDialogo only
     * dismisses the one held here at that moment.
     */
    private ProgressDialog dialog;
    private RecyclerView rView;
    private ImageButton fotoPerfil;
    private TextView nombre, email, genero, edad, pareja, hijos;
    private ProfileService profileService;
    private SegmentacionService segmentacionService;
    private MarcaService marcaService;
    private LogrosService logrosService;
    /**
     * These three lists are shared by mostrarIntereses, the click handler and guardarIntereses;
     * the selection flags set on their elements are what guardarIntereses reads back.
     */
    private ArrayList<Segmento> segmentos;
    private ArrayList<Categoria> categorias;
    private ArrayList<Brand> marcas;
    /**
     * Stays null when the host does not implement Comunicator; the account row clicks and update's
     * reload would then throw NullPointerException.
     */
    private Comunicator mListener;
    private Tracker mTracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Comunicator) {
            mListener = (Comunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's Application object must be the app's own Application subclass, or this
        // cast fails.
        Application application = (Application) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments the account screen is shown; a bundle without the "option" key also
        // yields 0 from getInt.
        option = getArguments() != null ? getArguments().getInt("option") : 0;
        return inflater.inflate(R.layout.fragment_perfil_usuario, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the view returned by onCreateView, which is why the setup runs here rather than in
        // onCreate.
        rView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Created for every option: update calls it after edits, and the interests screen reads
        // the profile and brands from it.
        profileService = new ProfileService();
        profileService.addObserver(this);
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        // Reset so the answers of the loads below are counted from zero.
        count = 0;

        // Four requests, each answered by one message that raises count in update; the screen is
        // drawn only after the fourth.
        if (option == 1) {
            segmentacionService = new SegmentacionService();
            segmentacionService.addObserver(this);
            marcaService = new MarcaService();
            marcaService.addObserver(this);
            profileService.getProfile(getActivity());
            profileService.obtenerMarcas();
            segmentacionService.getEstiloVida(getActivity());
            segmentacionService.getAreasInteres(getActivity());
        } else if (option == 2) {
            // Two requests, unlocked and locked achievements; the screen is drawn after both have
            // answered.
            logrosService = new LogrosService();
            logrosService.addObserver(this);
            logrosService.getUnLocked(getActivity());
            logrosService.getLocked(getActivity());
        } else {
            // The account screen uses the fixed layout_cuenta instead of the list.
            rView.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_cuenta).setVisibility(View.VISIBLE);
            fotoPerfil = (ImageButton) getView().findViewById(R.id.imageButton_foto);
            nombre = (TextView) getView().findViewById(R.id.textView_nombre);
            email = (TextView) getView().findViewById(R.id.textView_email);
            genero = (TextView) getView().findViewById(R.id.textView_genero);
            edad = (TextView) getView().findViewById(R.id.textView_edad);
            pareja = (TextView) getView().findViewById(R.id.textView_pareja);
            hijos = (TextView) getView().findViewById(R.id.textView_hijos);
            Util.setFuenteBold(getActivity(), nombre);
            // Every row except the name gets the regular font; the name gets the bold one above.
            for (TextView fila : new TextView[]{email, genero, edad, pareja, hijos}) {
                Util.setFuenteRegular(getActivity(), fila);
            }

            // The photo dialog's choice comes back through loadImage or, for a gallery pick,
            // through onActivityResult.
            fotoPerfil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog_foto.newInstance().show(getFragmentManager(), "foto");
                }
            });
            // Each row only asks the host to show its edit dialog; the host then calls the
            // matching update method here.
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.changeEmail();
                }
            });
            genero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.changeGender();
                }
            });
            edad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.changeAge();
                }
            });
            pareja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.changeCouple();
                }
            });
            hijos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.changeChildren();
                }
            });
            // Its answer arrives in update as a message the option 0 branch treats as the loaded
            // profile.
            profileService.getProfile(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any option other than 1 or 2 is reported as the account screen, matching the layout
        // chosen in onActivityCreated.
        mTracker.setScreenName(option == 1 ? "Mis intereses" : option == 2 ? "Mis logros" : "Mi cuenta");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void updateEmail(String nuevo) {
        // The dialog stays up across the reload: update answers "update" by fetching the profile
        // again, and only that answer closes it.
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        profileService.updateUserProfile(getActivity(), "email", nuevo);
    }

    /**
     * Takes the gender code, "F", "M" or "O".
     */
    public void updateGender(String nuevo) {
        // The code sent is the one Dialog_gender maps from the tapped row.
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        profileService.updateUserProfile(getActivity(), "gender", nuevo);
    }

    /**
     * Takes the birthday as "yyyy-MM-dd".
     */
    public void updateAge(String nuevo) {
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        profileService.updateUserProfile(getActivity(), "birthday", nuevo);
    }

    /**
     * Couple and children are the user attributes 7 and 8, as the social sign-up sends them.
     */
    public void updateCouple(String nuevo) {
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        profileService.updateUserAttribute(getActivity(), nuevo, 7);
    }

    public void updateChildren(String nuevo) {
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        profileService.updateUserAttribute(getActivity(), nuevo, 8);
    }

    /**
     * Uploads the image at the given file URI (or plain path) as the user's avatar.
     */
    public void loadImage(String uri) {
        dialog = Util.showDialog(getActivity(), getString(R.string.cargando));
        profileService.uploadImage(getActivity(), Uri.parse(uri).getPath());
    }

    /**
     * The gallery pick, forwarded by the activity, is copied into the cache to get a file to upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives with a result other than RESULT_OK and is ignored.
        if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK) {
            // A fixed name, so each pick overwrites the previous copy in the cache.
            File archivo = new File(getActivity().getCacheDir(), "perfil.jpg");
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(archivo)) {
                byte[] buffer = new byte[8192];
                int leidos;
                // read returns -1 at the end of the stream, which ends the loop; a 20000-byte
                // image is copied in reads of 8192, 8192 and 3616 bytes.
                while ((leidos = in.read(buffer)) > 0) {
                    out.write(buffer, 0, leidos);
                }
            } catch (IOException e) {
                // On a failed copy nothing is uploaded; the return skips loadImage.
                Util.createToast(getActivity(), getString(R.string.error));
                return;
            }
            // Turned back into a file URI so loadImage can parse it the same way as a URI from the
            // photo dialog.
            loadImage(Uri.fromFile(archivo).toString());
        }
    }

    private void mostrarCuenta(Profile profile) {
        nombre.setText(profile.getFirstName() + " " + profile.getLastName());
        email.setText(getString(R.string.correo) + ": " + profile.getEmail());
        String sexo = profile.getGender();
        // Same three codes that Dialog_gender sends; any other value is shown as it comes.
        if (sexo.equals("F")) {
            sexo = getString(R.string.femenino);
        } else if (sexo.equals("M")) {
            sexo = getString(R.string.masculino);
        } else if (sexo.equals("O")) {
            sexo = getString(R.string.otro);
        }
        genero.setText(getString(R.string.sexo) + ": " + sexo);
        edad.setText(getString(R.string.fecha_nacimiento) + ": " + profile.getBirthday());
        // Start empty so a profile lacking attribute 7 or 8 shows just the label and ": ".
        String sPareja = "", sHijos = "";
        // Attribute 7 fills the couple row and 8 the children row; if an id repeats, the last
        // value wins.
        for (userAttribute atributo : profile.getUserAttributes()) {
            if (atributo.getId() == 7) {
                sPareja = atributo.getValue();
            } else if (atributo.getId() == 8) {
                sHijos = atributo.getValue();
            }
        }
        pareja.setText(getString(R.string.pareja) + ": " + sPareja);
        hijos.setText(getString(R.string.numero_hijos) + ": " + sHijos);
        // With an empty avatar no request is made and the button keeps the image it already has.
        if (!profile.getAvatar().isEmpty()) {
            Picasso.with(getActivity()).load(profile.getAvatar()).placeholder(R.drawable.preloader_perfil).error(R.drawable.preloader_perfil).transform(new CircleTransform()).into(fotoPerfil);
        }
    }

    /**
     * Segments, categories and brands with the profile's choices marked, then the save button.
     * Segments and brands go five to a row.
     */
    private void mostrarIntereses() {
        Profile profile = profileService.getProfile();
        segmentos = segmentacionService.getSegmentos();
        categorias = segmentacionService.getCategorias();
        marcas = profileService.getMarcas();
        // Selection is matched by id, not by object, because the profile's segments and the
        // service's segments are separate lists.
        for (Segmento segmento : segmentos) {
            for (Segmento mio : profile.getSegments()) {
                if (mio.getId() == segmento.getId()) segmento.setSelected(true);
            }
        }
        for (Categoria categoria : categorias) {
            for (Categoria mia : profile.getCategorySubscriptions()) {
                if (mia.getId() == categoria.getId()) {
                    // Both flags are copied from the subscription, so a category can arrive single
                    // or double selected.
                    categoria.setSingleSelected(mia.isSingleSelected());
                    categoria.setDoubleSelect(mia.isDoubleSelect());
                }
            }
        }
        for (Brand marca : marcas) {
            for (Brand mia : profile.getBrandSubscriptions()) {
                if (mia.getId() == marca.getId()) marca.setSelected(true);
            }
        }

        // Row order: segments header, segment rows, areas header, one row per category, brands
        // header, brand rows, and the save button last.
        ArrayList<Modelo> lista = new ArrayList<>();
        lista.add(new Encabezado(getString(R.string.estilo), 1));
        for (ArrayList<Segmento> fila : Util.chopped(segmentos, 5)) {
            lista.add(new ContenedorSegmento(fila));
        }
        lista.add(new Encabezado(getString(R.string.areas), 2));
        lista.addAll(categorias);
        lista.add(new Encabezado(getString(R.string.marcas), 0));
        for (ArrayList<Brand> fila : Util.chopped(marcas, 5)) {
            lista.add(new ContenedorBrands(fila));
        }
        // tipo 1 marks the button as an update rather than an add; a tap on it reaches the Boton
        // branch of the click handler.
        lista.add(new Boton(1));

        // Final so the click handler can refresh this same adapter after changing a flag.
        final InteresesReciclerViewAdapter adapter = new InteresesReciclerViewAdapter(getActivity(), lista);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Modelo modelo) {
                // One segment at a time; categories cycle none, single, double; brands toggle.
                if (modelo instanceof Segmento) {
                    for (Segmento segmento : segmentos) {
                        // Compared by reference, so only the tapped object stays selected and
                        // every other segment is cleared.
                        segmento.setSelected(segmento == modelo);
                    }
                } else if (modelo instanceof Categoria) {
                    Categoria categoria = (Categoria) modelo;
                    // Each tap moves one step: none becomes single, single becomes double, double
                    // becomes none again.
                    if (categoria.isDoubleSelect()) {
                        categoria.setDoubleSelect(false);
                    } else if (categoria.isSingleSelected()) {
                        categoria.setSingleSelected(false);
                        categoria.setDoubleSelect(true);
                    } else {
                        categoria.setSingleSelected(true);
                    }
                } else if (modelo instanceof Brand) {
                    ((Brand) modelo).setSelected(!((Brand) modelo).isSelected());
                } else if (modelo instanceof Boton) {
                    guardarIntereses();
                }
                // Redraws the whole list after every tap, including the save button tap.
                adapter.notifyDataSetChanged();
            }
        });
        rView.setAdapter(adapter);
    }

    /**
     * Sends three kinds of save at once; count becomes the number of "exito" answers still
     * expected, 2 for areas and brands plus one per selected segment, e.g. one selected segment
     * gives 3.
     */
    private void guardarIntereses() {
        ArrayList<Categoria> simples = new ArrayList<>();
        ArrayList<Categoria> dobles = new ArrayList<>();
        for (Categoria categoria : categorias) {
            // The two flags are tested separately, so a category with both set goes in both lists.
            if (categoria.isSingleSelected()) simples.add(categoria);
            if (categoria.isDoubleSelect()) dobles.add(categoria);
        }
        ArrayList<Brand> elegidas = new ArrayList<>();
        for (Brand marca : marcas) {
            if (marca.isSelected()) elegidas.add(marca);
        }
        dialog = Util.showDialog(getActivity(), getString(R.string.guardando_areas));
        // Set before any save is sent, so no answer can be counted against a stale value.
        count = 2;
        for (Segmento segmento : segmentos) {
            if (segmento.isSelected()) {
                count++;
                segmentacionService.putEstiloVida(getActivity(), segmento.getId());
            }
        }
        segmentacionService.putAreaInteres(getActivity(), simples, dobles);
        marcaService.setBrand(getActivity(), elegidas);
    }

    /**
     * Unlocked achievements first, with the "no achievements" card when there are none, then the
     * locked ones.
     */
    private void mostrarLogros() {
        ArrayList<Modelo> lista = new ArrayList<>();
        lista.add(new Encabezado(getString(R.string.logros_desbloqueados), 1));
        // With nothing unlocked, a new Logro marked locked is added under the unlocked header to
        // stand for the empty case.
        if (logrosService.getUnlocked().isEmpty()) {
            Logro vacio = new Logro();
            vacio.setLocked(true);
            lista.add(vacio);
        }
        lista.addAll(logrosService.getUnlocked());
        lista.add(new Encabezado(getString(R.string.logros_bloqueados), 0));
        lista.addAll(logrosService.getLocked());
        rView.setAdapter(new LogroReciclerViewAdapter(getActivity(), lista));
    }

    private void cerrarDialogo() {
        // Skips a dialog that is already closed, e.g. one already closed by an earlier error
        // answer.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every service sends a String; any other data type would fail this cast.
        String mensaje = (String) data;
        // "update" answers an edit and "image" an avatar upload; both reload the profile here and
        // ask the host to reload its own data.
        if (mensaje.equals("update") || mensaje.equals("image")) {
            // The dialog stays up until the reloaded profile arrives.
            profileService.getProfile(getActivity());
            mListener.reloadData();
        } else if (mensaje.equals("exito")) {
            // Counts down the saves set up in guardarIntereses; the dialog and the toast wait for
            // the last one.
            count--;
            if (count == 0) {
                cerrarDialogo();
                Util.createToast(getActivity(), getString(R.string.intereses_guardados));
            }
        } else if (mensaje.equals("error") || mensaje.equals("imageError")) {
            // An error closes the dialog at once and leaves count as it is.
            cerrarDialogo();
            Util.createToast(getActivity(), getString(R.string.error));
        } else if (option == 0) {
            cerrarDialogo();
            mostrarCuenta(((ProfileService) observable).getProfile());
        } else {
            // Interests wait for "profile", "marcas", "estilo" and "area"; achievements for
            // "unlocked" and "locked".
            count++;
            // E.g. achievements: "unlocked" brings count to 1, "locked" to 2, and the list is
            // drawn; interests need 4 answers before drawing.
            if (count == (option == 1 ? 4 : 2)) {
                cerrarDialogo();
                if (option == 1) {
                    mostrarIntereses();
                } else {
                    mostrarLogros();
                }
            }
        }
    }
}
