/*
 * Loads and saves the user's segmentation choices: the lifestyle segments and interest categories
 * offered by the server, the chosen lifestyle and the subscribed categories. Each method sends one
 * request through WomanTalkRestClient and reports to observers of this Observable with a string.
 * It sends "estilo" or "area" after a list loads, and "exito" after a save. Otherwise it sends
 * "error". Loaded lists stay null until the first success callback for them runs.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Segmento;
import com.solbera.womantalk.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentacionService extends Observable {

	/**
	 * Both lists are created anew inside each success callback, so an earlier result is discarded
	 * even when the new response is then rejected.
	 */
	private ArrayList<Segmento> segmentos;
	private ArrayList<Categoria> categorias;

	public ArrayList<Segmento> getSegmentos() {
		return segmentos;
	}

	public ArrayList<Categoria> getCategorias() {
		return categorias;
	}

	public void setSegmentos(ArrayList<Segmento> segmentos) {
		this.segmentos = segmentos;
	}

	private void notificar(String mensaje) {
		setChanged();
		notifyObservers(mensaje);
	}

	/**
	 * Fetches lifestyle segments; every entry needs id, name and image, or the whole load reports
	 * "error".
	 */
	public void getEstiloVida(Context context) {
		WomanTalkRestClient.get(context, WomanTalkRestClient.estiloVida,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("code", statusCode + "");
						// Created before the status check, so a non-200 success leaves an empty
						// list, and a JSONException midway leaves only the segments parsed so far.
						segmentos = new ArrayList<Segmento>();

						if (statusCode == 200) {
							JSONArray array;
							try {
								array = response.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									JSONObject segmento = array.getJSONObject(i);
									Segmento s = new Segmento();
									s.setId(segmento.getInt("id"));
									s.setName(segmento.getString("name"));
									s.setImagen(segmento.getString("image"));
									segmentos.add(s);
								}
								notificar("estilo");
							} catch (JSONException e) {
								notificar("error");
							}
						} else {
							notificar("error");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.d("code", statusCode + "");
						notificar("error");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						notificar("error");
					}
				});
	}

	/**
	 * Same flow as getEstiloVida but for interest categories, reporting "area"; each category
	 * needs id, name and image.
	 */
	public void getAreasInteres(Context context) {
		WomanTalkRestClient.get(context, WomanTalkRestClient.areaInteres,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("code", statusCode + "");
						categorias = new ArrayList<Categoria>();

						if (statusCode == 200) {
							JSONArray array;
							try {
								array = response.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									JSONObject categoria = array.getJSONObject(i);
									Categoria c = new Categoria();
									c.setId(categoria.getInt("id"));
									c.setName(categoria.getString("name"));
									c.setImagen(categoria.getString("image"));
									categorias.add(c);
								}
								notificar("area");
							} catch (JSONException e) {
								notificar("error");
							}
						} else {
							notificar("error");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.d("code", statusCode + "");
						notificar("error");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						notificar("error");
					}
				});
	}

	/**
	 * Saves the chosen lifestyle by appending its id to the putEstilo path, e.g. id 7 is sent to
	 * putEstilo followed by "7"; only status 204 in the success callback counts as "exito".
	 */
	public void putEstiloVida(Context context, int id) {
		WomanTalkRestClient.put(context, WomanTalkRestClient.putEstilo + id,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 204) {
							notificar("exito");
						} else {
							notificar("error");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						notificar("error");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						notificar("error");
					}

				});
	}

	/**
	 * Builds a body of the form {"user":{"categorySubscriptions":[...]}} and PATCHes it to the
	 * setAreas path followed by the user's identifier.
	 */
	public void putAreaInteres(Context context, ArrayList<Categoria> categorias,
			ArrayList<Categoria> categoriasDobles) {

		StringEntity jsoninit = null;
		JSONObject jsonobject = new JSONObject();
		JSONObject jsonobject1 = new JSONObject();
		JSONArray jsonarray = new JSONArray();

		try {
			// Plain picks come first with doubleLike false, then double picks with doubleLike
			// true; e.g. categorias [3] and categoriasDobles [5] give two entries, 3 with false
			// and 5 with true. A category in both lists is sent twice, and notifications are
			// enabled for every entry.
			for (Categoria categoria : categorias) {

				JSONObject jsoneach = new JSONObject();
				jsoneach.put("notificationEnabled", true);
				jsoneach.put("category", categoria.getId());
				jsoneach.put("doubleLike", false);
				jsonarray.put(jsoneach);
			}

			for (Categoria categoriaDoble : categoriasDobles) {

				JSONObject jsoneach = new JSONObject();
				jsoneach.put("notificationEnabled", true);
				jsoneach.put("category", categoriaDoble.getId());
				jsoneach.put("doubleLike", true);
				jsonarray.put(jsoneach);
			}

			jsonobject1.put("categorySubscriptions", jsonarray);
			jsonobject.put("user", jsonobject1);
			// The JSON text becomes the request entity; its content type is passed to patch
			// separately as application/json.
			jsoninit = new StringEntity(jsonobject.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(JSONException e){
			e.printStackTrace();
		}

		System.out.println(jsonobject.toString());
		WomanTalkRestClient.patch(context, WomanTalkRestClient.setAreas
				+ Util.getUserIdentificator(context), jsoninit,
				"application/json", new JsonHttpResponseHandler() {

					// Any success callback reports "exito", whatever the status code.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("Response", response.toString());
						notificar("exito");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						notificar("error");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						notificar("error");
					}

				});
	}
}
