/*
 * Wraps the app's account calls to the REST server: social and e-mail login, password reset,
 * manual and social sign-up, profile update and linking a social account, plus the comuna and
 * country lookups. Each public method builds a JSON body, passes it to WomanTalkRestClient with an
 * anonymous JsonHttpResponseHandler, and returns at once. The outcome arrives later in a callback,
 * which stores any data in this object's fields and then sends one result string through
 * notificar. Observers should read getToken, getUserIdentificator, getComunas or getListCountries
 * only after the matching success string, because each later response overwrites those fields.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbera.womantalk.activities.SingupActivity;
import com.solbera.womantalk.objects.Comuna;
import com.solbera.womantalk.objects.Pais;
import com.solbera.womantalk.objects.Token;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observers receive a single result string per request: "exito", "error", "login-automatico",
 * "update", "exitoComunas", "errorComunas", "exitoPaises" or "errorPaises". Listeners must switch
 * on these exact strings, so renaming one breaks every observer.
 */
public class LoginService extends Observable {

    /**
     * Set by obtenerComunas or setComunas, and null until one of them runs.
     */
    private ArrayList<Comuna> arrayComunas;
    /**
     * Written only by the getCountries success callback, so it is null before that callback runs.
     */
    private List<Pais> listPaises;
    /**
     * Server-issued id from the last successful login, e-mail sign-up or social link response;
     * each of these overwrites it.
     */
    private String userIdentificator;
    /**
     * The simpleToken from the same responses, which replaces the previous value even when a
     * different account logs in.
     */
    private String token;

    public String getUserIdentificator() {
        return userIdentificator;
    }

    public void setUserIdentificator(String userIdentificator) {
        this.userIdentificator = userIdentificator;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * setChanged must come first because java.util.Observable's notifyObservers does nothing
     * unless the changed flag is set, and it clears the flag after notifying. Each call therefore
     * delivers exactly one string to every registered observer.
     */
    private void notificar(String resultado) {
        setChanged();
        notifyObservers(resultado);
    }

    public ArrayList<Comuna> getComunas() {
        return arrayComunas;
    }

    public void setComunas(ArrayList<Comuna> comunas) {
        this.arrayComunas = comunas;
    }

    /**
     * Logs in with a token from a social provider. socialType is dereferenced directly, so it must
     * not be null, and it is appended to the social_login path, so each provider gets its own
     * endpoint.
     */
    public void executeSocialLogin(Context context, Token socialToken, String socialType) {
        JSONObject credentials = new JSONObject();
        JSONObject userCredentials = new JSONObject();

        StringEntity entity = null;
        try {

            userCredentials.put("accessToken", socialToken.getToken());

            // Only twitter supplies a secret. Every other provider gets an empty
            // accessTokenSecret, so the key is always present, as in
            // {"credentials":{"accessToken":"abc","accessTokenSecret":""}}.
            if (socialType.equals("twitter"))
                userCredentials.put("accessTokenSecret", socialToken.getSecret());
            else
                userCredentials.put("accessTokenSecret", "");

            credentials.put("credentials", userCredentials);

            // No charset is passed here, so the entity uses the library default rather than the
            // UTF-8 that the e-mail login sets.
            entity = new StringEntity(credentials.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("LoginServiceE", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("LoginServiceE", e.getMessage());
        }

        WomanTalkRestClient.post(context, WomanTalkRestClient.social_login + socialType, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                // Only status 200 counts as success; any other code that reaches onSuccess, such
                // as 201, is reported as "error".
                if (codeStatus == 200) {
                    try {
                        // Both reads come from the nested authorization object and happen before
                        // either setter. A missing object or key therefore throws JSONException
                        // and leaves the previous token and id unchanged.
                        String simpleToken = response.getJSONObject("authorization").getString("simpleToken");
                        String userIdentificator = response.getJSONObject("authorization").getString("userIdentificator");
                        setUserIdentificator(userIdentificator);
                        setToken(simpleToken);

                        notificar("exito");
                    } catch (JSONException e) {
                        notificar("error");
                    }
                } else
                    notificar("error");
            }

            // Called when the error body parsed as a JSON object. errorResponse can still be null,
            // hence the check before logging it.
            @Override
            public void onFailure(int codeError, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("code", codeError + " " + throwable.getMessage());
                if (errorResponse != null)
                    Log.d("codeError", errorResponse.toString());
                notificar("error");
            }

            // Called when the failure body is not JSON. It reports the same "error", so observers
            // cannot tell the two kinds of failure apart.
            @Override
            public void onFailure(int codeError, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }

        });
    }

    /**
     * context is final because the callback tests its type to choose between "login-automatico"
     * and "exito".
     */
    public void executeNormalLogin(final Context context, String email, String password) {
        JSONObject credencialesJson = new JSONObject();
        JSONObject emailJson = new JSONObject();
        StringEntity entity = null;

        try {
            // The e-mail is sent in the username field, the same key that resetPassword uses.
            emailJson.put("username", email);
            emailJson.put("password", password);

            credencialesJson.put("credentials", emailJson);

            entity = new StringEntity(credencialesJson.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WomanTalkRestClient.post(context, WomanTalkRestClient.normal_login, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                Log.d("code", codeStatus + "");
                if (codeStatus == 200) {
                    try {
                        String simpleToken = response.getJSONObject("authorization").getString("simpleToken");
                        String userIdentificator = response.getJSONObject("authorization").getString("userIdentificator");
                        setUserIdentificator(userIdentificator);
                        setToken(simpleToken);

                        // the signup screen logs in right after registering
                        if (context instanceof SingupActivity) {
                            notificar("login-automatico");
                        } else {
                            notificar("exito");
                        }

                    } catch (JSONException e) {
                        notificar("error");
                    }
                } else
                    notificar("error");
            }

            @Override
            public void onFailure(int codeError, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("code", codeError + "");
                if (errorResponse != null)
                    Log.e("LoginServiceE", errorResponse.toString());
                notificar("error");
            }

            @Override
            public void onFailure(int codeError, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }

        });
    }

    /**
     * Sends {"username": email} to the reset endpoint. Any response that reaches onSuccess is
     * reported as "exito", without a check of the status code or body.
     */
    public void resetPassword(Context context, String email) {
        JSONObject emailJson = new JSONObject();
        StringEntity entity = null;

        try {
            emailJson.put("username", email);
            entity = new StringEntity(emailJson.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(emailJson.toString());
        WomanTalkRestClient.post(context, WomanTalkRestClient.resetPassword, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                Log.d("Response", response.toString());
                notificar("exito");
            }


            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("Error", throwable.getMessage());
                notificar("error");
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }
        });
    }

    /**
     * Registers an e-mail account. A comuna of -1 means none was chosen and the key is left out.
     * currentCountry is sent as a string, so 56 becomes "56".
     */
    public void registerNormal(Context context, String username, String email, String name, String lastName, String password, String birthday, String gender, int currentCountry, int comuna) {

        JSONObject userJson = new JSONObject();
        JSONObject registerJson = new JSONObject();
        JSONObject passwordJson = new JSONObject();
        StringEntity entity = null;

        try {

            userJson.put("username", username);
            userJson.put("email", email);
            userJson.put("name", name);
            userJson.put("lastName", lastName);
            // The same password goes into both first and second, so the pair always matches.
            passwordJson.put("first", password);
            passwordJson.put("second", password);


            userJson.put("plainPassword", passwordJson);
            userJson.put("birthday", birthday);
            userJson.put("gender", gender);
            userJson.put("country", String.valueOf(currentCountry));
            // Marks the account as created through the app's own form.
            userJson.put("origin", "app_manual");
            if (comuna != -1)
                userJson.put("comuna", comuna);

            registerJson.put("user", userJson);

            // UTF-8 is given explicitly here, as in the e-mail login above, so accented names are
            // encoded correctly.
            entity = new StringEntity(registerJson.toString(), "UTF-8");

        } catch (JSONException e) {
            Log.i("LoginServiceE", e.getMessage());
        }

        try {
            Log.d("Entity", (entity != null ? entity.getContent() : null).toString());
        } catch (IOException e) {
            Log.i("LoginServiceE", e.getMessage());
        }


        WomanTalkRestClient.post(context, WomanTalkRestClient.registerNormal, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {

                // Same rule as the logins: only 200 stores the returned token and id.
                if (codeStatus == 200) {
                    try {

                        String simpleToken = response.getJSONObject("authorization").getString("simpleToken");
                        String userIdentificator = response.getJSONObject("authorization").getString("userIdentificator");
                        setUserIdentificator(userIdentificator);
                        setToken(simpleToken);

                        // ESTADO : EXITO
                        notificar("exito");

                    } catch (JSONException e) {
                        notificar("error");
                    }
                } else {
                    notificar("error");
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                if (jsonObject != null)
                    Log.d("Error", jsonObject.toString());
                notificar("error");
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }
        });

    }

    /**
     * The username and comuna are sent as the user fields of those names, as registerNormal sends
     * them; attributes 7 and 8 hold other data (see registerSocial) and are left as they are.
     */
    public void updateProfile(Context context, String username, int comuna) {

        JSONObject userJson = new JSONObject();
        JSONObject registerJson = new JSONObject();

        StringEntity entity = null;

        try {
            userJson.put("username", username);
            // comuna is always sent here, even when it is -1, whereas the sign-up methods drop -1.
            userJson.put("comuna", comuna);
            registerJson.put("user", userJson);
            entity = new StringEntity(registerJson.toString(), "UTF-8");
        } catch (JSONException ignored) {
        }

        Log.d("Request", registerJson.toString());

        try {
            Log.d("Entity", (entity != null ? entity.getContent() : null).toString());
        } catch (IOException e) {
            Log.i("LoginServiceE", e.getMessage());
        }

        // Uses PATCH on a path written inline rather than taken from a WomanTalkRestClient
        // constant.
        WomanTalkRestClient.patch(context, "v1.0/users/me", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                Log.d("Response", response.toString());
                // Reports "update" rather than "exito", so a screen observing this service can
                // tell a profile save from a login. No status check is made.
                notificar("update");
            }

            @Override
            public void onFailure(int codeStatus, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }

            @Override
            public void onFailure(int codeStatus, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("Status", codeStatus + "");
                if (jsonObject != null)
                    Log.d("LoginServiceE", jsonObject.toString());
                notificar("error");
            }
        });

    }

    /**
     * Completes a social sign-up. The Facebook id becomes the username and fullName is sent as
     * name. The response is not read for a token, so getToken keeps whatever an earlier login
     * stored.
     */
    public void registerSocial(Context context, String idFacebook, String email, String fullName, String lastName, String gender, int originOption,
                               String publicLink, String birthday, int currentCountry, int comuna) {

        JSONObject userJson = new JSONObject();
        JSONObject registerJson = new JSONObject();
        JSONArray userAttributeJsonArray = new JSONArray();

        StringEntity entity = null;

        try {

            userJson.put("username", idFacebook);
            userJson.put("email", email);
            userJson.put("name", fullName);
            userJson.put("lastName", lastName);
            userJson.put("birthday", birthday);
            userJson.put("gender", gender);


            // -1 again means no comuna, and the key is then omitted.
            if (comuna != -1)
                userJson.put("comuna", comuna);

            JSONObject fromFacebook = new JSONObject();
            JSONObject origin = new JSONObject();

            // Attribute 7 carries the public profile link and attribute 8 carries originOption.
            fromFacebook.put("value", publicLink);
            fromFacebook.put("userAttribute", 7);
            origin.put("value", originOption);
            origin.put("userAttribute", 8);
            userJson.put("country", String.valueOf(currentCountry));

            userAttributeJsonArray.put(fromFacebook);
            userAttributeJsonArray.put(origin);

            userJson.put("userAttributeValues", userAttributeJsonArray);

            registerJson.put("user", userJson);

            entity = new StringEntity(registerJson.toString(), "UTF-8");
        } catch (JSONException e) {
            Log.e("LoginServiceE", e.getMessage());
        }

        Log.d("Request", registerJson.toString());

        try {
            Log.d("Entity", (entity != null ? entity.getContent() : null).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Social sign-up is sent as a PATCH, while registerNormal uses POST.
        WomanTalkRestClient.patch(context, WomanTalkRestClient.registerSocial, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                Log.d("Response", response.toString());
                // Any response that reaches onSuccess counts as success here, with no status
                // check.
                notificar("exito");
            }

            @Override
            public void onFailure(int codeStatus, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }


            @Override
            public void onFailure(int codeStatus, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("Status", codeStatus + "");
                if (jsonObject != null) {
                    Log.e("LoginServiceE", jsonObject.toString());
                }
                notificar("error");
            }
        });

    }

    /**
     * Links another social account. It sends the same body as executeSocialLogin to the same path,
     * but through postAddSocial, and on success the returned token and id overwrite the stored
     * ones.
     */
    public void addSocialLogin(Context context, Token socialToken, String socialType) {
        JSONObject credentials = new JSONObject();
        JSONObject userCredentials = new JSONObject();
        StringEntity entity = null;

        try {
            userCredentials.put("accessToken", socialToken.getToken());

            if (socialType.equals("twitter"))
                userCredentials.put("accessTokenSecret", socialToken.getSecret());
            else
                userCredentials.put("accessTokenSecret", "");

            credentials.put("credentials", userCredentials);

            entity = new StringEntity(credentials.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        WomanTalkRestClient.postAddSocial(context, WomanTalkRestClient.social_login + socialType, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                if (codeStatus == 200) {
                    try {
                        String simpleToken = response.getJSONObject("authorization").getString("simpleToken");
                        String userIdentificator = response.getJSONObject("authorization").getString("userIdentificator");
                        setUserIdentificator(userIdentificator);
                        setToken(simpleToken);
                        notificar("exito");
                    } catch (JSONException e) {
                        notificar("error");
                    }
                } else
                    notificar("error");
            }

            @Override
            public void onFailure(int codeError, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only the status and the throwable message are logged here; errorResponse is
                // ignored.
                Log.d("code", codeError + " " + throwable.getMessage());
                notificar("error");
            }

            @Override
            public void onFailure(int codeError, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }

        });
    }

    /**
     * Loads the comuna list and reports "exitoComunas" or "errorComunas". The concatenated strings
     * must equal those exact values for observers to match them.
     */
    public void obtenerComunas() {
        WomanTalkRestClient.getAlone(WomanTalkRestClient.getComunas, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int codeStatus, Header[] headers, JSONObject response) {
                // The list is replaced before parsing. If a JSONException occurs part-way,
                // getComunas returns only the items read so far; for example, if the third of five
                // items lacks a name, only the first two remain.
                arrayComunas = new ArrayList<Comuna>();
                Comuna comuna = null;
                JSONArray jsonArray = null;
                int longitud;
                try {
                    jsonArray = response.getJSONArray("result");
                    longitud = jsonArray.length();
                    for (int i = 0; i < longitud; i++) {
                        comuna = new Comuna();
                        // Each item needs an int id and a string name. Any item without them
                        // throws and ends the loop.
                        comuna.setId(jsonArray.getJSONObject(i).getInt("id"));
                        comuna.setName(jsonArray.getJSONObject(i).getString("name"));
                        arrayComunas.add(comuna);
                    }
                    notificar("exito" + "Comunas");
                } catch (JSONException e) {
                    notificar("error" + "Comunas");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                notificar("error" + "Comunas");
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                notificar("error" + "Comunas");
            }
        });
    }

    /**
     * Loads the countries with Gson rather than by reading each field by hand. Observers read the
     * result through getListCountries after "exitoPaises".
     */
    public void getCountries() {
        WomanTalkRestClient.getAlone(WomanTalkRestClient.getPaises, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The list is cleared before parsing. If parsing fails, it stays null and observers
                // get "errorPaises", as they do when the request fails.
                listPaises = null;
                try {
                    // The anonymous TypeToken subclass keeps the generic List<Pais> type, which
                    // erasure would otherwise lose, so Gson builds Pais objects instead of maps.
                    Type tipo = new TypeToken<List<Pais>>() {
                    }.getType();
                    final GsonBuilder builder = new GsonBuilder();
                    // This format must match the date strings in the server's country objects, or
                    // Gson parsing fails.
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    final Gson gson = builder.create();
                    // The result array is turned back into text because Gson parses a string here,
                    // not org.json objects.
                    listPaises = gson.fromJson(response.getJSONArray("result").toString(), tipo);

                    notificar("exito" + "Paises");
                } catch (Exception e) {
                    Log.i("Exception", e.getMessage());
                    notificar("error" + "Paises");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                notificar("error" + "Paises");
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                notificar("error" + "Paises");
            }
        });
    }

    /**
     * Returns null until getCountries has succeeded.
     */
    public List<Pais> getListCountries() {
        return listPaises;
    }

}
