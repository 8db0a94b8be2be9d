/*
 * Loads and edits the signed-in user's profile and the brand catalogue through the REST API,
 * reporting each outcome to java.util.Observable observers as a string message.
 * getProfile(Context) parses v1.0/users/me into a Profile with segments, category and brand
 * subscriptions, attribute values and social networks, then notifies "profile". obtenerMarcas
 * fills marcas and notifies "marcas". updateUserAttribute and updateUserProfile both PATCH the
 * same user resource and notify "update", while uploadImage posts a file and notifies "image" or
 * "imageError". Every request is asynchronous, so observers read getProfile() or getMarcas() only
 * after the matching message; other failures notify "error".
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Profile;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.objects.userAttribute;
import com.solbera.womantalk.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileService extends Observable {

    /**
     * Replaced by a new Profile at the start of each successful response parse, so after a parsing
     * "error" it may hold a partly filled profile.
     */
    private Profile profile;
    /**
     * Reset to an empty list at the start of every obtenerMarcas call, before the request is sent.
     */
    private ArrayList<Brand> marcas;

    public Profile getProfile() {
        return profile;
    }

    /**
     * Both steps are required: without setChanged, java.util.Observable skips the notification
     * entirely.
     */
    private  void notificar(String message){
        setChanged();
        notifyObservers(message);
    }

    public ArrayList<Brand> getMarcas() {
        return marcas;
    }

    /**
     * Simple fields use optString or optInt, which give an empty string or 0 when a key is
     * missing. The five arrays below use getJSONArray, so if any one is missing the whole load
     * fails with "error".
     */
    public  void getProfile(Context context){
        WomanTalkRestClient.get(context,"v1.0/users/me", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.print(response.toString());
                try {
                    profile = new Profile();
                    JSONObject user = response.getJSONObject("result");
                    profile.setUsername(user.optString("username"));
                    profile.setFirstName(user.optString("firstName"));
                    profile.setLastName(user.optString("lastName"));
                    profile.setGender(user.optString("gender"));
                    profile.setEmail(user.optString("email"));
                    profile.setBirthday(user.optString("birthday"));
                    profile.setBio(user.optString("bio"));
                    profile.setProfileImage(user.optString("profileImage"));
                    profile.setAvatar(user.optString("avatar", ""));
                    profile.setScore(user.optInt("score", 0));

                    JSONArray segmentos = user.getJSONArray("segments");

                    ArrayList<Segmento> segmentosModelo = new ArrayList<Segmento>();

                    for(int s = 0; s < segmentos.length(); s++){
                        JSONObject segmento = segmentos.getJSONObject(s);
                        Segmento segModelo = new Segmento();
                        segModelo.setId(segmento.getInt("id"));
                        segModelo.setName(segmento.getString("name"));
                        segModelo.setImagen(segmento.getString("image"));
                        segmentosModelo.add(segModelo);
                    }

                    profile.setSegments(segmentosModelo);

                    JSONArray categorySubscriptions = user.getJSONArray("categorySubscriptions");

                    ArrayList<Categoria> categoriasModelo = new ArrayList<Categoria>();

                    for(int s = 0; s < categorySubscriptions.length(); s++){
                        JSONObject catS = categorySubscriptions.getJSONObject(s);
                        // Each subscription wraps its category in a nested category object next to
                        // the doubleLike flag.
                        JSONObject categoria = catS.getJSONObject("category");
                        Categoria catModelo = new Categoria();
                        // The two flags are always set as opposites, so each category is either
                        // double-selected (doubleLike true) or single-selected.
                        if (catS.getBoolean("doubleLike")) {
                            catModelo.setDoubleSelect(true);
                            catModelo.setSingleSelected(false);
                        }
                        else {
                            catModelo.setDoubleSelect(false);
                            catModelo.setSingleSelected(true);
                        }
                        catModelo.setId(categoria.getInt("id"));
                        catModelo.setName(categoria.getString("name"));
                        catModelo.setImagen(categoria.getString("image"));
                        categoriasModelo.add(catModelo);
                    }

                    profile.setCategorySubscriptions(categoriasModelo);

                    JSONArray brands = user.getJSONArray("brandSubscriptions");

                    ArrayList<Brand> brandsModel = new ArrayList<Brand>();
                    for (int i = 0; i < brands.length(); i++) {
                        JSONObject brand = brands.getJSONObject(i);
                        Brand marca = new Brand();
                        marca.setId(brand.getInt("id"));
                        marca.setName(brand.getString("name"));
                        marca.setBrandLogo(brand.getString("brandLogo"));
                        marca.setDescription(brand.getString("description"));
                        brandsModel.add(marca);
                    }

                    profile.setBrandSubscriptions(brandsModel);

                    JSONArray userAttributeValues = user.getJSONArray("userAttributeValues");

                    ArrayList<userAttribute> userModel = new ArrayList<userAttribute>();

                    for(int u = 0; u < userAttributeValues.length(); u++){
                        JSONObject uA = userAttributeValues.getJSONObject(u);
                        userAttribute uModel = new userAttribute();
                        uModel.setValue(uA.getString("value"));
                        // From the nested userAttribute object only the id is kept, paired with
                        // the stored value.
                        uModel.setId(uA.getJSONObject("userAttribute").getInt("id"));
                        userModel.add(uModel);
                    }

                    profile.setUserAttributes(userModel);

                    JSONArray socialNetwors = user.getJSONArray("socialNetworks");

                    ArrayList<String> socialNetworksModel = new ArrayList<String>();

                    for (int s = 0; s < socialNetwors.length(); s++) {
                            socialNetworksModel.add(socialNetwors.getString(s));
                    }

                    profile.setSocialNetworks(socialNetworksModel);

                    // Sent only after every section has parsed, so "profile" always means a
                    // complete Profile.
                    notificar("profile");
                } catch (JSONException e) {
                    Log.e("ProfileService", e.getMessage());
                    notificar("error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("ProfileService", String.valueOf(statusCode));
                // errorResponse can be null here, so it is logged only when present.
                if (errorResponse != null) {
                    Log.e("ProfileService", errorResponse.toString());
                }
                notificar("error");
            }

            // A failure whose body is not JSON arrives here and is reported as "error" too.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("ProfileService", String.valueOf(statusCode));
                notificar("error");
            }
        });
    }


    /**
     * For value "x" and id 4 the body is
     * {"user":{"userAttributeValues":[{"value":"x","userAttribute":4}]}}. Each call sends a single
     * attribute.
     */
    public void updateUserAttribute(Context context, String value, int id){
        JSONObject user = new JSONObject();
        JSONObject userJson = new JSONObject();
        JSONArray userAtributeList = new JSONArray();
        StringEntity entity = null;
        try {
            JSONObject userAttribute = new JSONObject();
            userAttribute.put("value", value);
            userAttribute.put("userAttribute", id);
            userAtributeList.put(userAttribute);
            user.put("userAttributeValues", userAtributeList);
            userJson.put("user", user);
            // UTF-8 is given explicitly so that non-ASCII characters in value are encoded as UTF-8
            // bytes.
            entity = new StringEntity(userJson.toString(), "UTF-8");
        } catch (JSONException e) {

        }
        Log.d("Request", userJson.toString());
        try {
            Log.d("Entity", entity.getContent().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On success the returned user is only logged, so this call does not refresh profile; a
        // new getProfile is needed for that.
        WomanTalkRestClient.patch(context, "v1.0/users/me", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("Response", response.toString());
                notificar("update");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("Status", statusCode + "");
                if (errorResponse != null) {
                    Log.d("Response", errorResponse.toString());
                }
                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }
        });
    }

    /**
     * attribute becomes the JSON key, so any top-level user field can be set: attribute "bio" with
     * value "hola" gives {"user":{"bio":"hola"}}.
     */
    public void updateUserProfile(Context context, String attribute, String value) {
        JSONObject user = new JSONObject();
        JSONObject userJson = new JSONObject();
        StringEntity entity = null;
        try {

            user.put(attribute, value);
            userJson.put("user", user);
            entity = new StringEntity(userJson.toString(), "UTF-8");
        } catch (JSONException e) {

        }
        Log.d("Request", userJson.toString());
        try {
            Log.d("Entity", entity.getContent().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shares the endpoint and the "update"/"error" messages with updateUserAttribute, so an
        // observer cannot tell from the message alone which of the two calls finished.
        WomanTalkRestClient.patch(context, "v1.0/users/me", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("Response", response.toString());
                notificar("update");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("Status", statusCode + "");
                if (errorResponse != null) {
                    Log.d("Response", errorResponse.toString());
                }
                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }
        });
    }

    /**
     * image is a file path. The file is sent as a multipart part named file to
     * v1.0/users/<id>/image, where the id comes from Util.getUserIdentificator.
     */
    public void uploadImage(Context context, String image){
        File archivo = new File(image);
        RequestParams params = new RequestParams();
        try {
            params.put("file",archivo);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFound", e.getMessage());
        }
        final String userId = Util.getUserIdentificator(context);
        System.out.println("ID: " + userId);
        System.out.println("URL: " + "v1.0/users/" + userId + "/image");
        WomanTalkRestClient.post(context, "v1.0/users/" + userId + "/image",
                params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("ErrorImage", String.valueOf(statusCode));
                        notificar("imageError");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("SuccessImage", String.valueOf(statusCode));
                        notificar("image");
                    }
                });


    }

    /**
     * Because marcas is replaced before the asynchronous GET, getMarcas returns an empty list
     * until "marcas" arrives. A parse failure partway leaves the entries added so far.
     */
    public void obtenerMarcas(){
        marcas = new ArrayList<Brand>();
        WomanTalkRestClient.get(WomanTalkRestClient.getMarcas, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray marcaArray = response.getJSONArray("result");

                    // Each result object must carry id, description, name and brandLogo; if one is
                    // missing, the call throws and reports "error".
                    for(int i = 0; i < marcaArray.length(); i++){
                        Brand marca = new Brand();
                        JSONObject marcaObj = marcaArray.getJSONObject(i);
                        marca.setId(marcaObj.getInt("id"));
                        marca.setDescription(marcaObj.getString("description"));
                        marca.setName(marcaObj.getString("name"));
                        marca.setBrandLogo(marcaObj.getString("brandLogo"));
                        marcas.add(marca);
                    }

                    notificar("marcas");
                } catch (JSONException e) {
                    notificar("error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }
        });
    }


}
