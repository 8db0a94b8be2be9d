/*
 * Fetches branded program entries from the REST API and subscribes the current user to brands,
 * reporting each outcome to java.util.Observable observers as a string message. getProgramas(int)
 * sends an asynchronous GET and turns each JSON result into a Programa, stored as a Modelo in the
 * programas list. Once the whole list is built it notifies "programa", and observers then read the
 * list through getProgramas(). setBrand sends the chosen brand ids in a PATCH to the user's own
 * record and notifies "exito". Any HTTP failure, or any JSON or date parse failure, notifies
 * "error", so observers check the message before reading the list.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Programa;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarcaService  extends Observable {

    private  final static String TAG = "MarcaService";
    /**
     * Replaced with a fresh list as soon as a response's result array is read. If parsing fails
     * partway, it keeps the entries added so far while observers receive "error".
     */
    private ArrayList<Modelo> programas;

    public ArrayList<Modelo> getProgramas() {
        return programas;
    }

    public void setProgramas(ArrayList<Modelo> programas) {
        this.programas = programas;
    }

    /**
     * setChanged must come first: java.util.Observable's notifyObservers does nothing unless the
     * changed flag is set, and it clears the flag after notifying, so every message needs both
     * calls.
     */
    private  void notificar(String message){
        setChanged();
        notifyObservers(message);
    }

    /**
     * The response arrives asynchronously, so this method returns before programas is filled;
     * callers wait for the "programa" notification before reading it.
     */
    public void getProgramas(int marca){
        RequestParams requestParams = new RequestParams();
        // Filter clauses are joined by a pipe. For marca 7 the value is
        // entryType.name:program|brand.id:7, so only program entries of that brand come back,
        // newest first and at most ten.
        requestParams.put("filterBy","entryType.name:program|brand.id:" + marca);
        requestParams.put("orderBy","publishedDate:desc");
        requestParams.put("limit",10);
        WomanTalkRestClient.get(WomanTalkRestClient.getProgramasBrand,
                requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("Response",response.toString());
                        JSONArray modeloArray = null;
                        try {
                            // A missing result array throws JSONException, which ends in "error"
                            // before any list is built.
                            modeloArray = response.getJSONArray("result");
                            Log.i(TAG, "onSuccess: "+ modeloArray.toString());
                            programas = new ArrayList<Modelo>();
                            for(int i = 0; i < modeloArray.length(); i++){
                                Modelo modelo = new Programa();
                                modelo.setId(modeloArray.getJSONObject(i).getInt("id"));
                                modelo.setTitle(modeloArray.getJSONObject(i).getString("title"));
                                modelo.setContent(modeloArray.getJSONObject(i).getString("content"));
                                modelo.setExtract(modeloArray.getJSONObject(i).getString("extract"));
                                modelo.setImage(modeloArray.getJSONObject(i).getString("image"));
                                // Likes are counted rather than read from a number: an entryLike
                                // array holding three objects gives 3.
                                modelo.setLikes(modeloArray.getJSONObject(i).getJSONArray("entryLike").length());
                                // Rating falls back to 0.0 when it is absent or not numeric. Most
                                // other fields use throwing getters, and a single missing one
                                // aborts the whole list.
                                modelo.setRating(modeloArray.getJSONObject(i).optDouble("rating", 0.0));
                                modelo.setCommentsAllowed(modeloArray.getJSONObject(i).getBoolean("commentsAllowed"));
                                modelo.setEndDate(modeloArray.getJSONObject(i).getString("endDate"));
                                // The raw endDate string is stored first and then replaced by the
                                // parsed Date. Parsing needs the text to begin with this pattern,
                                // so an endDate lacking its time part throws ParseException and
                                // the whole response reports "error".
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String fecha = modeloArray.getJSONObject(i).getString("endDate");
                                modelo.setEndDate(simpleDateFormat.parse(fecha));
                                // Without formPostulation the form is set explicitly to null, so
                                // callers test for null to know whether the entry takes
                                // applications.
                                if (modeloArray.getJSONObject(i).has("formPostulation")) {
                                    Formulario form = new Formulario(modeloArray.getJSONObject(i).getJSONObject("formPostulation").getInt("id"));
                                    modelo.setForm(form);
                                }
                                else {
                                    modelo.setForm(null);
                                }

                                modelo.setPermalink(modeloArray.getJSONObject(i).getString("permalink"));
                                // When brand is absent, only hasBrand is set to false and no Brand
                                // object is attached, so callers check hasBrand before using the
                                // brand.
                                if (modeloArray.getJSONObject(i).has("brand")) {
                                    JSONObject brand = modeloArray.getJSONObject(i).getJSONObject("brand");

                                    Brand marca = new Brand();
                                    marca.setId(brand.getInt("id"));
                                    marca.setName(brand.getString("name"));
                                    marca.setBrandLogo(brand.getString("brandLogo"));
                                    marca.setDescription(brand.getString("description"));
                                    modelo.setBrand(marca);
                                    modelo.setHasBrand(true);
                                }
                                else {
                                    modelo.setHasBrand(false);
                                }

                                // thread is required: an entry without it throws, and the whole
                                // response is reported as "error".
                                JSONObject thread = modeloArray.getJSONObject(i).getJSONObject("thread");
                                com.solbera.womantalk.objects.Thread threadB = new com.solbera.womantalk.objects.Thread();
                                threadB.setId(thread.getInt("id"));
                                threadB.setIsCommentable(thread.getBoolean("isCommentable"));
                                // optString yields an empty string when lastCommentAt is missing.
                                // numComments keeps the Thread default unless the key is present.
                                threadB.setLastCommentAt(thread.optString("lastCommentAt"));
                                if (thread.has("numComments")) {
                                    threadB.setNumComments(thread.getInt("numComments"));
                                }
                                threadB.setPermalink(thread.getString("permalink"));
                                modelo.setThread(threadB);
                                JSONArray categorias = modeloArray.getJSONObject(i).getJSONArray("categories");

                                ArrayList<Categoria> categoriasModelo = new ArrayList<Categoria>();

                                for(int s = 0; s < categorias.length(); s++){
                                    JSONObject categoria = categorias.getJSONObject(s);
                                    Categoria catModelo = new Categoria();
                                    catModelo.setId(categoria.getInt("id"));
                                    catModelo.setName(categoria.getString("name"));
                                    catModelo.setImagen(categoria.getString("image"));
                                    categoriasModelo.add(catModelo);
                                }

                                modelo.setCategorias(categoriasModelo);
                                programas.add(modelo);


                            }
                            // Sent only after every entry has parsed, so a "programa" message
                            // always comes with the complete list.
                            notificar("programa");
                        } catch (JSONException e) {
                            Log.e("Error Programas",e.getMessage());
                            notificar("error");
                        } catch (ParseException e) {
                            Log.e("Error Programas",e.getMessage());
                            notificar("error");
                        }
                    }

                    // The handler calls one of the two onFailure overloads depending on whether
                    // the error body parsed as JSON; both map to "error".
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

    /**
     * Only the brand ids are sent. For brands with ids 3 and 5 the body is
     * {"user":{"brandSubscriptions":[3,5]}}, and an empty list sends an empty array.
     */
    public void setBrand(Context context, ArrayList<Brand> brands) {
        JSONObject marcaJson = new JSONObject();
        JSONObject brand = new JSONObject();
        JSONArray brandList = new JSONArray();
        for (Brand marca : brands)
            brandList.put(marca.getId());
        StringEntity entity = null;
        try {
            brand.put("brandSubscriptions", brandList);
            marcaJson.put("user", brand);
            entity = new StringEntity(marcaJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Request", marcaJson.toString());
        // The content type is passed separately so the server reads the body as JSON. On success
        // the response is only logged and "exito" is notified.
        WomanTalkRestClient.patch(context, "v1.0/users/me", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("Respose", response.toString());
                notificar("exito");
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
