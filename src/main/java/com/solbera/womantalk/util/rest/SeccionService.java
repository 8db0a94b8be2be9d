/*
 * Fetches paged lists of three entry types (programs, news and blog columns) from the content
 * endpoint and turns each JSON result into model objects. Each get*Service call replaces its list
 * with an empty one and sends a GET with a type filter, newest-first order, a page size of 12 and
 * the caller's offset. The list is then filled asynchronously in the response handler. Observers
 * of this Observable learn the outcome through a string message: "programas", "noticias" or
 * "columnas" when a page is parsed, or "error" on HTTP failure or a malformed entry. A list and
 * its total should be read only after that message arrives.
 */
package com.solbera.womantalk.util.rest;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbera.womantalk.objects.Autor;
import com.solbera.womantalk.objects.Brand;
import com.solbera.womantalk.objects.Categoria;
import com.solbera.womantalk.objects.Columna;
import com.solbera.womantalk.objects.Formulario;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Noticia;
import com.solbera.womantalk.objects.Programa;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeccionService extends Observable {

	private final static String TAG = "SeccionService";

	/**
	 * Each list holds only the latest requested page for its type; every service call replaces it
	 * rather than appending to it.
	 */
	private ArrayList<Modelo> noticias;
	private ArrayList<Modelo> programas;
	private ArrayList<Modelo> columnas;

	public ArrayList<Modelo> getNoticias() {
		return noticias;
	}

	/**
	 * A list set here is discarded by the next getNoticiasService call, which assigns a new one.
	 */
	public void setNoticias(ArrayList<Modelo> noticias) {
		this.noticias = noticias;
	}

	public ArrayList<Modelo> getProgramas() {
		return programas;
	}

	public void setProgramas(ArrayList<Modelo> programas) {
		this.programas = programas;
	}

	public ArrayList<Modelo> getColumnas() {
		return columnas;
	}

	public void setColumnas(ArrayList<Modelo> columnas) {
		this.columnas = columnas;
	}

	/**
	 * Server-reported counts of all entries of each type, taken from the response's total field;
	 * they are 0 until the first successful response and are not reset by a failed request.
	 */
	private int totalNoticias;
	private int totalProgramas;
	private int totalColumnas;

	public int getTotalNoticias() {
		return totalNoticias;
	}

	public int getTotalProgramas() {
		return totalProgramas;
	}

	public int getTotalColumnas() {
		return totalColumnas;
	}

	/**
	 * Observable delivers nothing unless setChanged was called first, so both calls are needed;
	 * observers run on whatever thread executes the response callback.
	 */
	private void notificar(String mensaje) {
		setChanged();
		notifyObservers(mensaje);
	}

	/**
	 * Requests 12 program entries starting at offset, newest published first. totalProgramas holds
	 * the server's full count, so a caller can stop paging once offset reaches it, e.g. offset 24
	 * with total 27 gives the last 3.
	 */
	public void getProgramasService(int offset) {

		// Replaced before the request goes out, so getProgramas returns an empty list until the
		// "programas" or "error" message arrives.
		programas = new ArrayList<Modelo>();
		RequestParams params = new RequestParams();
		params.put("filterBy", "entryType.name:program");
		params.put("orderBy", "publishedDate:desc");
		params.put("limit", 12);
		params.put("offset", offset);
		WomanTalkRestClient.get(WomanTalkRestClient.baseContent, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Stored before any entry is parsed, so it is updated even if a later
							// entry throws and observers get "error".
							totalProgramas = response.getInt("total");

							JSONArray array = response.getJSONArray("result");
							// A JSONException or ParseException on any entry ends the loop, leaves
							// the entries parsed so far in the list and sends "error" instead of
							// "programas".
							for (int j = 0; j < array.length(); j++) {
								Programa programa = new Programa();
								programa.setId(array.getJSONObject(j).getInt(
										"id"));
								programa.setTitle(array.getJSONObject(j)
										.getString("title"));
								programa.setContent(array.getJSONObject(j)
										.getString("content"));
								programa.setExtract(array.getJSONObject(j)
										.getString("extract"));
								programa.setImage(array.getJSONObject(j)
										.getString("image"));
								// The like count is the length of the entryLike array, e.g. an
								// array with 4 elements gives 4 likes; a missing array fails the
								// page.
								programa.setLikes(array.getJSONObject(j)
										.getJSONArray("entryLike").length());
								// Rating is optional: a missing or non-numeric value becomes 0.
								programa.setRating(array.getJSONObject(j)
										.optDouble("rating", 0));
								programa.setCommentsAllowed(array
										.getJSONObject(j).getBoolean(
												"commentsAllowed"));
								// Programs are dated by endDate rather than publishedDate; a
								// string that does not match the pattern makes parse throw
								// ParseException and the page is reported as "error".
								String fecha = array.getJSONObject(j)
										.getString("endDate");
								// A new formatter per entry, parsing in the device's default time
								// zone and locale.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								programa.setEndDate(sdf.parse(fecha));
								programa.setPermalink(array.getJSONObject(j)
										.getString("permalink"));
								// Only the form's id is kept; entries without formPostulation get
								// a null form.
								if (array.getJSONObject(j).has("formPostulation")) {
									programa.setForm(new Formulario(array
											.getJSONObject(j)
											.getJSONObject("formPostulation")
											.getInt("id")));
								} else {
									programa.setForm(null);
								}

								// thread is required, because getJSONObject throws when it is
								// missing; lastCommentAt falls back to an empty string, and
								// numComments and permalink are set only when present.
								JSONObject thread = array.getJSONObject(j)
										.getJSONObject("thread");
								com.solbera.womantalk.objects.Thread t = new com.solbera.womantalk.objects.Thread();
								t.setId(thread.getInt("id"));
								t.setIsCommentable(thread
										.getBoolean("isCommentable"));
								t.setLastCommentAt(thread
										.optString("lastCommentAt"));
								if (thread.has("numComments")) {
									t.setNumComments(thread
											.getInt("numComments"));
								}

								if (thread.has("permalink")) {
									t.setPermalink(thread.getString("permalink"));
								}
								programa.setThread(t);

								// Brand is optional, and hasBrand records whether one was set;
								// when a brand is present, all four of its fields are required.
								if (array.getJSONObject(j).has("brand")) {
									JSONObject brand = array.getJSONObject(j)
											.getJSONObject("brand");
									Brand b = new Brand();
									b.setId(brand.getInt("id"));
									b.setName(brand.getString("name"));
									b.setBrandLogo(brand.getString("brandLogo"));
									b.setDescription(brand.getString("description"));

									programa.setBrand(b);
									programa.setHasBrand(true);
								} else {
									programa.setHasBrand(false);
								}

								// Unlike news, every category is kept, each needing id and name,
								// with image optional.
								JSONArray cats = array.getJSONObject(j)
										.getJSONArray("categories");
								ArrayList<Categoria> categorias = new ArrayList<Categoria>();
								for (int i = 0; i < cats.length(); i++) {
									JSONObject cat = cats.getJSONObject(i);
									Categoria c = new Categoria();
									c.setId(cat.getInt("id"));
									c.setName(cat.getString("name"));
									if (cat.has("image")) {
										c.setImagen(cat.getString("image"));
									}
									categorias.add(c);
								}
								programa.setCategorias(categorias);

								programas.add(programa);
							}
							// Sent only once every entry in result has parsed.
							notificar("programas");
						} catch (JSONException e) {
							Log.e("Error Programas", e.getMessage());
							notificar("error");
						} catch (ParseException e) {
							Log.e("Error Programas", e.getMessage());
							notificar("error");
						}

					}

					// Both failure overloads report "error" without touching the list, which stays
					// empty from the start of the call.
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
	 * Same paging as getProgramasService but for news entries, dated by publishedDate and carrying
	 * an author and a single category; no rating, brand or form is read.
	 */
	public void getNoticiasService(int offset) {
		noticias = new ArrayList<Modelo>();
		RequestParams params = new RequestParams();
		params.put("filterBy", "entryType.name:news");
		params.put("orderBy", "publishedDate:desc");
		params.put("limit", 12);
		params.put("offset", offset);
		WomanTalkRestClient.get(WomanTalkRestClient.baseContent, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							totalNoticias = response.getInt("total");

							JSONArray array = response.getJSONArray("result");
							for (int j = 0; j < array.length(); j++) {
								Noticia n = new Noticia();
								// News and columns are marked non-empty explicitly; programs are
								// not.
								n.setEmpty(false);
								n.setId(array.getJSONObject(j).getInt("id"));
								n.setTitle(array.getJSONObject(j).getString(
										"title"));
								n.setContent(array.getJSONObject(j).getString(
										"content"));
								n.setExtract(array.getJSONObject(j).getString(
										"extract"));
								n.setImage(array.getJSONObject(j).getString(
										"image"));
								n.setLikes(array.getJSONObject(j)
										.getJSONArray("entryLike").length());
								n.setCommentsAllowed(array.getJSONObject(j)
										.getBoolean("commentsAllowed"));
								String fecha = array.getJSONObject(j).getString(
										"publishedDate");
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								n.setCreated(sdf.parse(fecha));
								n.setPermalink(array.getJSONObject(j)
										.getString("permalink"));

								// author is required with firstName, lastName and avatar;
								// profileImage is the only optional author field.
								JSONObject au = array.getJSONObject(j)
										.getJSONObject("author");
								Autor autor = new Autor();
								autor.setFirstName(au.getString("firstName"));
								autor.setLastName(au.getString("lastName"));
								if (au.has("profileImage")) {
									autor.setImagen(au
											.getString("profileImage"));
								}
								autor.setAvatar(au.getString("avatar"));
								n.setAutor(autor);

								// Only the first category is read; with an empty categories array the
								// category is left without an image.
								JSONArray categories = array.getJSONObject(j)
										.getJSONArray("categories");
								Categoria c = new Categoria();
								if (categories.length() > 0 && categories.getJSONObject(0).has("image")) {
									c.setImagen(categories.getJSONObject(0)
											.getString("image"));
								}
								n.setCategoria(c);

								JSONObject thread = array.getJSONObject(j)
										.getJSONObject("thread");
								com.solbera.womantalk.objects.Thread t = new com.solbera.womantalk.objects.Thread();
								t.setId(thread.getInt("id"));
								t.setIsCommentable(thread
										.getBoolean("isCommentable"));
								t.setLastCommentAt(thread
										.optString("lastCommentAt"));
								if (thread.has("numComments")) {
									t.setNumComments(thread
											.getInt("numComments"));
								}

								if (thread.has("permalink")) {
									t.setPermalink(thread.getString("permalink"));
								}
								n.setThread(t);

								noticias.add(n);
							}
							notificar("noticias");
						} catch (JSONException e) {
							// Both catch paths still notify "error", so observers hear the outcome
							// whichever exception occurred.
							Log.e(TAG, e.toString());
							notificar("error");
						} catch (ParseException e) {
							e.printStackTrace();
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
	 * Same paging for blog entries, with the same author and thread handling as news but no
	 * category.
	 */
	public void getColumnasService(int offset) {
		columnas = new ArrayList<Modelo>();
		RequestParams params = new RequestParams();
		params.put("filterBy", "entryType.name:blog");
		params.put("orderBy", "publishedDate:desc");
		params.put("limit", 12);
		params.put("offset", offset);
		WomanTalkRestClient.get(WomanTalkRestClient.baseContent, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							totalColumnas = response.getInt("total");

							JSONArray array = response.getJSONArray("result");
							for (int j = 0; j < array.length(); j++) {
								Columna c = new Columna();
								c.setEmpty(false);
								c.setId(array.getJSONObject(j).getInt("id"));
								c.setTitle(array.getJSONObject(j).getString(
										"title"));
								c.setContent(array.getJSONObject(j).getString(
										"content"));
								c.setExtract(array.getJSONObject(j).getString(
										"extract"));
								// Image is optional here and defaults to an empty string, whereas
								// in programs and news a missing image fails the page.
								c.setImage(array.getJSONObject(j).optString(
										"image", ""));
								c.setLikes(array.getJSONObject(j)
										.getJSONArray("entryLike").length());

								String fecha = array.getJSONObject(j).getString(
										"publishedDate");
								c.setCommentsAllowed(array.getJSONObject(j)
										.getBoolean("commentsAllowed"));
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								c.setCreated(sdf.parse(fecha));
								c.setPermalink(array.getJSONObject(j)
										.getString("permalink"));

								JSONObject au = array.getJSONObject(j)
										.getJSONObject("author");
								Autor autor = new Autor();
								autor.setFirstName(au.getString("firstName"));
								autor.setLastName(au.getString("lastName"));
								// Unlike news, profileImage is required for a column's author; a
								// missing one raises JSONException and the page becomes "error".
								autor.setImagen(au.getString("profileImage"));
								autor.setAvatar(au.getString("avatar"));
								c.setAutor(autor);

								JSONObject thread = array.getJSONObject(j)
										.getJSONObject("thread");
								com.solbera.womantalk.objects.Thread t = new com.solbera.womantalk.objects.Thread();
								t.setId(thread.getInt("id"));
								t.setIsCommentable(thread
										.getBoolean("isCommentable"));
								t.setLastCommentAt(thread
										.optString("lastCommentAt"));
								if (thread.has("numComments")) {
									t.setNumComments(thread
											.getInt("numComments"));
								}

								if (thread.has("permalink")) {
									t.setPermalink(thread.getString("permalink"));
								}
								c.setThread(t);

								columnas.add(c);
							}
							notificar("columnas");
						} catch (JSONException e) {
							// This path reports "error" without logging the exception.
							notificar("error");
						} catch (ParseException e) {
							e.printStackTrace();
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
}
