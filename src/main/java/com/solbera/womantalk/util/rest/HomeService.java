/*
 * Fetches four kinds of home-screen content from the REST backend: featured programs, columns,
 * news items and brands. Each fetch method builds query parameters and issues an asynchronous GET
 * through WomanTalkRestClient. The response handler turns the JSON "result" array into domain
 * objects and stores them in one field of the service. It then tells registered observers which
 * field is ready by passing an action string, and observers read that field through its getter.
 * Every HTTP failure and every parse failure is reported as the single action "error".
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbera.womantalk.objects.Autor;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Columna;
import com.solbera.womantalk.objects.ContenedorMarcas;
import com.solbera.womantalk.objects.ContenedorPrograma;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Marca;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.objects.Programa;
import com.solbera.womantalk.objects.Thread;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observers registered with addObserver receive the action string as the update argument. They
 * should read a getter only after the matching action arrives, because each field stays null until
 * its first successful response.
 */
public class HomeService extends Observable
{
    /**
     * Featured programs. A new container replaces this one on each successful response, so a
     * reference held by an observer from an earlier call keeps the old data.
     */
    private ContenedorPrograma contenedor;
    /**
     * Columns from the latest successful obtenerColumnas response. If parsing stops partway, the
     * entries added before the failure stay in this list.
     */
    private ArrayList<Columna> columnas;
    /**
     * News items from the latest obtenerNoticias response. Like the other fields, this is the live
     * list and not a copy.
     */
    private ArrayList<Noticia> noticias;
    /**
     * Brands from the latest obtenerMarcas response.
     */
    private ContenedorMarcas contenedorMarcas;

    /**
     * Observable.notifyObservers does nothing unless the changed flag is set, so setChanged must
     * run first. notifyObservers clears the flag again, so every call reaches observers exactly
     * once.
     */
    private void notificar(String accion)
    {
        this.setChanged();
        this.notifyObservers(accion);
    }

    public ContenedorPrograma getContenedor()
    {
        return contenedor;
    }

    public ArrayList<Columna> getColumnas()
    {
        return columnas;
    }

    public ContenedorMarcas getContenedorMarcas()
    {
        return contenedorMarcas;
    }

    public ArrayList<Noticia> getNoticias()
    {
        return noticias;
    }

    /**
     * Requests at most five highlighted programs, newest first. On success, observers get
     * "programadestacado" and the result is in getContenedor().
     */
    public void obtenerProgramasDestacados(Context c)
    {
        RequestParams params = new RequestParams();
        String url = WomanTalkRestClient.getProgramas;
        params.put("filterBy","highlighted:1");
        params.put("orderBy", "publishedDate:desc");
        params.put("limit", 5);
        // The call returns at once. All parsing and notification happen later, inside the handler
        // callbacks.
        WomanTalkRestClient.get(c, url, params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // The container is created and marked non-empty before parsing starts. If an entry
                // fails to parse, the container holds only the programs that came before it, and
                // observers receive "error" instead of "programadestacado".
                contenedor = new ContenedorPrograma();
                contenedor.setEmpty(false);
                try
                {
                    JSONArray list = response.getJSONArray("result");
                    for (int i = 0; i < list.length(); i++)
                    {
                        Programa pre = new Programa();
                        pre.setId(list.getJSONObject(i).getInt("id"));
                        pre.setTitle(list.getJSONObject(i).getString("title"));
                        pre.setContent(list.getJSONObject(i).getString("content"));
                        pre.setExtract(list.getJSONObject(i).getString("extract"));
                        pre.setImage(list.getJSONObject(i).getString("image"));
                        // The like count is the size of the entryLike array, not a numeric field.
                        // For example, an array with 3 entries gives 3 likes.
                        pre.setLikes(list.getJSONObject(i).getJSONArray("entryLike").length());
                        // A missing or non-numeric rating becomes 0.0 instead of throwing.
                        pre.setRating(list.getJSONObject(i).optDouble("rating", 0.0));
                        pre.setCommentsAllowed(list.getJSONObject(i).getBoolean("commentsAllowed"));
                        // setEndDate first receives the raw string. The parsed Date from the next
                        // lines is then passed to setEndDate as well.
                        pre.setEndDate(list.getJSONObject(i).getString("endDate"));
                        //Conversion de la fecha
                        String cs = list.getJSONObject(i).getString("endDate");
                        // The pattern needs the date and the time of day. A value with only the
                        // date part makes parse throw ParseException, which is handled by the
                        // second catch block below.
                        DateFormat cdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date cd = cdf.parse(cs);
                        pre.setEndDate(cd);
                        // The postulation form is optional. Only its id is read, and a program
                        // without one gets a null form.
                        if (list.getJSONObject(i).has("formPostulation")) {
                            Formulario form = new Formulario(list.getJSONObject(i).getJSONObject("formPostulation").getInt("id"));
                            pre.setForm(form);
                        }
                        else
                        {
                            pre.setForm(null);
                        }
                        pre.setPermalink(list.getJSONObject(i).getString("permalink"));
                        //Datos de la marca
                        if (list.getJSONObject(i).has("brand"))
                        {
                            // When the brand is present, all four of its fields are required. A
                            // brand missing any of them makes getInt or getString throw
                            // JSONException, and the whole response is reported as "error".
                            JSONObject jbrand = list.getJSONObject(i).getJSONObject("brand");
                            Brand brand = new Brand();
                            brand.setId(jbrand.getInt("id"));
                            brand.setName(jbrand.getString("name"));
                            brand.setBrandLogo(jbrand.getString("brandLogo"));
                            brand.setDescription(jbrand.getString("description"));
                            pre.setBrand(brand);
                            pre.setHasBrand(true);
                        }
                        else
                        {
                            pre.setHasBrand(false);
                        }
                        //Thread Data
                        JSONObject jTh = list.getJSONObject(i).getJSONObject("thread");
                        // The thread object itself is required, because getJSONObject throws when
                        // it is absent. Inside it, only id and isCommentable are mandatory.
                        Thread th = new Thread();
                        th.setId(jTh.getInt("id"));
                        th.setIsCommentable(jTh.getBoolean("isCommentable"));
                        // optString returns an empty string when lastCommentAt is missing, so the
                        // setter never gets null from here.
                        th.setLastCommentAt(jTh.optString("lastCommentAt"));
                        // numComments and permalink are read only when present. Otherwise the
                        // Thread keeps whatever default its fields have.
                        if(jTh.has("numComments"))
                            th.setNumComments(jTh.getInt("numComments"));
                        if(jTh.has("permalink"))
                            th.setPermalink(jTh.getString("permalink"));
                        pre.setThread(th);
                        //Categorias
                        JSONArray catlist = list.getJSONObject(i).getJSONArray("categories");
                        // The "categories" array is required, but it may be empty. An empty array
                        // gives an empty list, and each category's image is optional.
                        ArrayList<Categoria>catListaReal = new ArrayList<>();
                        for(int j=0;j<catlist.length();j++)
                        {
                            JSONObject cat = catlist.getJSONObject(j);
                            Categoria realcat = new Categoria();
                            realcat.setId(cat.getInt("id"));
                            realcat.setName(cat.getString("name"));
                            if(cat.has("image")) {
                                realcat.setImagen(cat.getString("image"));
                            }
                            catListaReal.add(realcat);
                        }
                        pre.setCategorias(catListaReal);
                        contenedor.addPrograma(pre);
                    }
                    // This notification is sent only after every entry has parsed. Observers
                    // therefore never get "programadestacado" for a partial list.
                    notificar("programadestacado");
                }
                catch (JSONException e1)
                {
                    // Both exception types share one outcome: the message is logged and observers
                    // get the shared "error" action. An observer cannot tell from that action
                    // which of the four requests failed.
                    Log.e("Error Programas", e1.getMessage());
                    notificar("error");
                }
                catch (ParseException e2)
                {
                    Log.e("Error Programas", e2.getMessage());
                    notificar("error");
                }
            }

            // Called when the error body could not be read as JSON.
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable)
            {
                Log.e("Error Programas", String.valueOf(statusCode));
                notificar("error");
            }

            // Called when the server sent an error with a JSON object body. Only the status code
            // is logged, and the body is not read.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                Log.e("Error programas", String.valueOf(statusCode));
                notificar("error");
            }
        });
    }

    /**
     * Requests the five newest columns, with no filter. On success, observers get "columnas" and
     * the result is in getColumnas().
     */
    public void obtenerColumnas(Context c)
    {
        RequestParams params = new RequestParams();
        String url = WomanTalkRestClient.getColumnas;
        params.put("orderBy", "publishedDate:desc");
        params.put("limit", 5);
        WomanTalkRestClient.get(c, url, params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // The list is replaced before the loop runs. A parse error partway through leaves
                // the earlier columns in it.
                columnas = new ArrayList<>();
                try
                {
                    JSONArray list = response.getJSONArray("result");
                    for (int i = 0; i < list.length(); i++)
                    {
                        Columna col = new Columna();
                        // Here the empty flag is set on each column. For programs and brands it is
                        // set on the container instead.
                        col.setEmpty(false);
                        col.setId(list.getJSONObject(i).getInt("id"));
                        col.setTitle(list.getJSONObject(i).getString("title"));
                        col.setContent(list.getJSONObject(i).getString("content"));
                        col.setExtract(list.getJSONObject(i).getString("extract"));
                        // An image is optional for columns and defaults to an empty string. For
                        // programs and news items, a missing image throws.
                        col.setImage(list.getJSONObject(i).optString("image", ""));
                        col.setLikes(list.getJSONObject(i).getJSONArray("entryLike").length());
                        col.setCommentsAllowed(list.getJSONObject(i).getBoolean("commentsAllowed"));
                        // Columns and news items carry publishedDate, which is stored as the
                        // creation date. Programs use endDate instead.
                        String cs = list.getJSONObject(i).getString("publishedDate");
                        DateFormat cdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date cd = cdf.parse(cs);
                        col.setCreated(cd);
                        col.setPermalink(list.getJSONObject(i).getString("permalink"));
                        //Thread Data
                        JSONObject jTh = list.getJSONObject(i).getJSONObject("thread");
                        Thread th = new Thread();
                        th.setId(jTh.getInt("id"));
                        th.setIsCommentable(jTh.getBoolean("isCommentable"));
                        th.setLastCommentAt(jTh.optString("lastCommentAt"));
                        if(jTh.has("numComments"))
                            th.setNumComments(jTh.getInt("numComments"));
                        if(jTh.has("permalink"))
                            th.setPermalink(jTh.getString("permalink"));
                        col.setThread(th);
                        //Datos del Autor
                        JSONObject jAutor = list.getJSONObject(i).getJSONObject("author");
                        // For columns, all four author fields are required, including
                        // profileImage. News items treat profileImage as optional.
                        Autor au = new Autor();
                        au.setFirstName(jAutor.getString("firstName"));
                        au.setLastName(jAutor.getString("lastName"));
                        au.setImagen(jAutor.getString("profileImage"));
                        au.setAvatar(jAutor.getString("avatar"));
                        col.setAutor(au);
                        columnas.add(col);
                    }
                    // Sent only after every column has parsed successfully.
                    notificar("columnas");
                }
                catch (JSONException e1)
                {
                    Log.e("Error-columnas", e1.getMessage());
                    notificar("error");
                }
                catch (ParseException e2)
                {
                    Log.e("Error-columnas", e2.getMessage());
                    notificar("error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable)
            {
                Log.e("Error columnas", String.valueOf(statusCode));
                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                Log.e("Error columnas", String.valueOf(statusCode));
                notificar("error");
            }
        });
    }

    /**
     * Requests the five newest news items. On success, observers get "noticias" and the result is
     * in getNoticias().
     */
    public void obtenerNoticias(Context c)
    {
        RequestParams params = new RequestParams();
        String url = WomanTalkRestClient.getNoticias;
        params.put("orderBy", "publishedDate:desc");
        params.put("limit", 5);
        WomanTalkRestClient.get(c, url, params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // As with the other fields, the list is replaced at the start. Items parsed before
                // a failure stay visible through getNoticias().
                noticias = new ArrayList<>();
                try
                {
                    JSONArray list = response.getJSONArray("result");
                    // The array length is read once before the loop. The loop does not add to the
                    // array, so the count is the same as calling length() on each pass.
                    int lengc = list.length();
                    //Elementos a cargar
                    for (int i = 0; i < lengc;i++)
                    {
                        Noticia not = new Noticia();
                        not.setEmpty(false);
                        not.setId(list.getJSONObject(i).getInt("id"));
                        not.setTitle(list.getJSONObject(i).getString("title"));
                        not.setContent(list.getJSONObject(i).getString("content"));
                        not.setExtract(list.getJSONObject(i).getString("extract"));
                        not.setImage(list.getJSONObject(i).getString("image"));
                        not.setLikes(list.getJSONObject(i).getJSONArray("entryLike").length());
                        not.setCommentsAllowed(list.getJSONObject(i).getBoolean("commentsAllowed"));
                        String cs = list.getJSONObject(i).getString("publishedDate");
                        DateFormat cdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date cd = cdf.parse(cs);
                        not.setCreated(cd);
                        not.setPermalink(list.getJSONObject(i).getString("permalink"));
                        //Datos del Autor
                        JSONObject jAutor = list.getJSONObject(i).getJSONObject("author");
                        Autor au = new Autor();
                        au.setFirstName(jAutor.getString("firstName"));
                        au.setLastName(jAutor.getString("lastName"));
                        // A missing profileImage leaves the author's image unset. A missing
                        // avatar, first name or last name still throws JSONException.
                        if(jAutor.has("profileImage"))
                            au.setImagen(jAutor.getString("profileImage"));
                        au.setAvatar(jAutor.getString("avatar"));
                        not.setAutor(au);
                        //Datos de la categoría
                        JSONArray jCat = list.getJSONObject(i).getJSONArray("categories");
                        Categoria cat = new Categoria();
                        // Only the first category of each news entry is read, and only its image.
                        // An empty "categories" array leaves the category without an image.
                        if(jCat.length() > 0 && jCat.getJSONObject(0).has("image"))
                            cat.setImagen(jCat.getJSONObject(0).getString("image"));
                        not.setCategoria(cat);
                        //Thread Data
                        JSONObject jTh = list.getJSONObject(i).getJSONObject("thread");
                        Thread th = new Thread();
                        th.setId(jTh.getInt("id"));
                        th.setIsCommentable(jTh.getBoolean("isCommentable"));
                        th.setLastCommentAt(jTh.optString("lastCommentAt"));
                        if(jTh.has("numComments"))
                            th.setNumComments(jTh.getInt("numComments"));
                        if(jTh.has("permalink"))
                            th.setPermalink(jTh.getString("permalink"));
                        not.setThread(th);
                        noticias.add(not);
                    }
                    // Sent only when all items, including each author, category and thread, have
                    // parsed successfully.
                    notificar("noticias");
                }
                catch (JSONException e1)
                {
                    Log.e("Error noticia", e1.getMessage());
                    notificar("error");
                }
                catch (ParseException e2)
                {
                    Log.e("Error noticia", e2.getMessage());
                    notificar("error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable)
            {
                Log.e("Error noticias",String.valueOf(statusCode));
                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                Log.e("Error noticias",String.valueOf(statusCode));
                notificar("error");
            }
        });
    }

    /**
     * Unlike the other three fetch methods, this one takes no Context and calls the context-free
     * overload of WomanTalkRestClient.get. It asks for up to 1000 brands in one page.
     */
    public void obtenerMarcas()
    {
        RequestParams params = new RequestParams();
        String url = WomanTalkRestClient.getMarcas;
        params.put("limit", 1000);
        // No order is requested, so brands keep the order the server returns them in.
        WomanTalkRestClient.get(url, params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // The container is replaced and marked non-empty before the loop. A parse failure
                // leaves the brands read so far in it.
                contenedorMarcas = new ContenedorMarcas();
                contenedorMarcas.setEmpty(false);
                try
                {
                    JSONArray list = response.getJSONArray("result");
                    for (int i = 0; i < list.length(); i++)
                    {
                        Marca mar = new Marca();
                        // Every brand needs all four fields: id, description, name and brandLogo.
                        // Any one missing throws JSONException.
                        mar.setId(list.getJSONObject(i).getInt("id"));
                        mar.setDescription(list.getJSONObject(i).getString("description"));
                        mar.setName(list.getJSONObject(i).getString("name"));
                        mar.setBrandLogo(list.getJSONObject(i).getString("brandLogo"));
                        contenedorMarcas.addMarca(mar);
                    }
                    // On success, observers get "marcas" and the result is in
                    // getContenedorMarcas().
                    notificar("marcas");
                }
                catch (JSONException e1)
                {
                    // Only JSONException is caught here, because no dates are parsed for brands.
                    // Nothing is logged, so the only sign of failure is the "error" action.
                    notificar("error");
                }
            }

            // Neither failure callback in this method logs anything. Both only notify "error".
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                notificar("error");
            }
        });
    }
}
