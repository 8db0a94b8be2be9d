package com.solbera.womantalk.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import com.solbera.womantalk.R;
import com.solbera.womantalk.objects.BotonCompartir;

import java.util.ArrayList;
import java.util.List;

/**
 * Session values, fonts, dialogs and small helpers shared by the screens.
 */
public class Util {

    // Same file as LinkedinSession, whose access token already takes the key "token"
    private static final String SHARED = "WomanTalk";
    private static final String TOKEN = "simpleToken";
    /**
     * Empty string when no user is stored, the same as the token.
     */
    private static final String USER = "userIdentificator";
    private static final String FUENTE_REGULAR = "fonts/Regular.ttf";
    private static final String FUENTE_BOLD = "fonts/Bold.ttf";
    private static final String AUTORIDAD = "com.solbera.womantalk.provider";

    /**
     * App of each share button tipo (see BotonCompartir); mail (6) goes to any mail app.
     */
    private static final String[] APPS_COMPARTIR = {"com.google.android.apps.plus", "com.pinterest",
            "com.whatsapp", "com.facebook.katana", "com.twitter.android", "com.linkedin.android", null};

    private static SharedPreferences preferencias(Context context) {
        return context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
    }

    /**
     * The session token sent as Authorization, or "" when signed out.
     */
    public static String getToken(Context context) {
        return preferencias(context).getString(TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        preferencias(context).edit().putString(TOKEN, token).apply();
    }

    public static String getUserIdentificator(Context context) {
        return preferencias(context).getString(USER, "");
    }

    public static void setUserIdentificator(Context context, String userIdentificator) {
        preferencias(context).edit().putString(USER, userIdentificator).apply();
    }

    /**
     * Removes only these two keys. The LinkedIn token and flags such as "UserVerified" stay;
     * SharedPrefStorageManager.removeAll clears everything.
     */
    public static void deleteCredenciales(Context context) {
        preferencias(context).edit().remove(TOKEN).remove(USER).apply();
    }

    public static void setFuenteRegular(Context context, TextView view) {
        // Reads the font asset on every call. A missing asset throws a RuntimeException.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), FUENTE_REGULAR));
    }

    public static void setFuenteBold(Context context, TextView view) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), FUENTE_BOLD));
    }

    public static void createToast(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal loading dialog with the message; the caller dismisses it.
     */
    public static ProgressDialog showDialog(Context context, String mensaje) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(mensaje);
        dialog.setIndeterminate(true);
        // Back cannot dismiss the dialog, so the caller must dismiss it on success and on every
        // error, or the screen stays blocked.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Whether the text is an e-mail address; social sign-ups get another kind of username.
     */
    public static boolean verificarMail(String mail) {
        // Null or "" returns false before the pattern runs.
        return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    /**
     * Name of month 1 to 12.
     */
    public static String obtenerNombreMes(Context context, int mes) {
        // mes is 1-based: 1 reads index 0. 0 or 13 throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.meses)[mes - 1];
    }

    /**
     * Splits the list in consecutive groups of size L, the last one shorter: 7 items by 3 give
     * 3, 3 and 1.
     */
    public static <T> ArrayList<ArrayList<T>> chopped(List<T> list, int L) {
        ArrayList<ArrayList<T>> partes = new ArrayList<>();
        // L must be positive: with 0, i never advances and the loop never ends. An empty list
        // gives an empty result.
        for (int i = 0; i < list.size(); i += L) {
            // Each group is copied, so later changes to the source list leave the groups as they
            // are.
            partes.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + L))));
        }
        return partes;
    }

    /**
     * Shares the entry's link with the button's app, with the button's downloaded image when it
     * has one. Without that app installed, the system chooser is offered.
     */
    public static void compartir(Context context, String permalink, BotonCompartir boton) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, permalink);
        // An image is sent as a stream. The read grant lets the receiving app open the content
        // URI. The file must lie inside the provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        if (boton.getImagen() != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AUTORIDAD, boton.getImagen()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // message/rfc822 narrows the targets to mail apps.
            intent.setType(boton.getTipo() == 6 ? "message/rfc822" : "text/plain");
        }
        // tipo indexes APPS_COMPARTIR, so it must be 0 to 6. For 6 the package is null and any app
        // may answer.
        intent.setPackage(APPS_COMPARTIR[boton.getTipo()]);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets the chooser list every app that accepts this type.
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Wraps an entry's HTML body in a page that fits the screen width, escaped for
     * WebView.loadData (a raw '#' or '%' would cut or break the page).
     */
    public static String generateMediaHtml(String content) {
        String html = "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img,iframe,video{max-width:100%;height:auto;}</style></head><body>"
                + content + "</body></html>";
        // Uri.encode escapes everything except unreserved characters. For example, "50% off"
        // becomes "50%25%20off" and "#" becomes "%23".
        return Uri.encode(html);
    }
}
