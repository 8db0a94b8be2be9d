/*
 * Sends asynchronous HTTP requests to the app's REST API through static helpers, each of which
 * builds a fresh AsyncHttpClient per call, so no headers carry over between requests. The helpers
 * differ in two ways: whether they add an Authorization header from Util.getToken(context), and
 * whether getAbsoluteUrl prefixes the path with BASE_URL. The string constants are the paths
 * callers pass in. Most are relative to BASE_URL, while getPaises and getComunas are already
 * absolute. Results reach the caller only through the supplied AsyncHttpResponseHandler.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbera.womantalk.util.Util;

import cz.msebera.android.httpclient.HttpEntity;

public class WomanTalkRestClient {
	 // The system property "womantalk.server" (e.g. http://127.0.0.1:8080) points every URL at another server
	 public static final String base_imagen = servidor("http://api.service.example");
	 /**
	  * The trailing slash lets the relative paths below start without one. For example,
	  * get(context, entryLike, handler) requests the server root followed by "/v1.0/entryLikes".
	  */
	 private static final String BASE_URL = servidor("http://api.service.example") + "/";
	 public static final String base_assets = servidor("https://assets.example");
	 public static final String base_url_formulario = "http://www.service.example/";
	 public static final String social_login = "login/";
	 public static final String normal_login = "login";
	 public static final String registerNormal="register";
	 public static final String registerSocial = "v1.0/users/me";
	 public static final String baseContent = "v1.0/visibleEntries";
	 public static final String getNoticias = "v1.0/visibleEntries/me/news";
	 public static final String getProgramas = "v1.0/visibleEntries/me/program";
	 public static final String getColumnas = "v1.0/visibleEntries/me/blog";
	 public static final String entryLike = "v1.0/entryLikes";
	 public static final String entryRating = "v1.0/entryRatings";
	 /**
	  * Ends in a slash, like comments, setAreas and putEstilo, so any text appended to it becomes
	  * its own path segment.
	  */
	 public static final String isLike = "v1.0/entryLikes/me/";
	 public static final String isRating = "v1.0/entryRatings/me/";
	 public static final String logros_locked = "v1.0/achievements/me/locked";
	 public static final String logros_unlocked = "v1.0/achievements/me/unlocked";
	 public static final String comments = "v1.0/threads/";
	 public static final String getProgramasBrand="v1.0/visibleEntries";
	 public static final String getMarcas = "v1.0/brands?limit=1000";
	 public static final String areaInteres = "v1.0/categories";
	 public static final String setAreas = "v1.0/users/";
	 public static final String estiloVida = "v1.0/segments";
	 /**
	  * base_imagen has no trailing slash, hence the leading one here. The result is already
	  * absolute, so a method that calls getAbsoluteUrl would prefix the base a second time.
	  */
	 public static final String getPaises = base_imagen + "/v1.0/countries?limit=1000";
	 public static final String getComunas = base_imagen + "/v1.0/comunas";
	 public static final String putEstilo = "v1.0/users/segment/";
	 public static final String resetPassword = "reset/send-email";


	 /**
	  * Authenticated GET: the token becomes the Authorization header of a request to BASE_URL plus
	  * url.
	  */
	 public static void get(Context context,String url, AsyncHttpResponseHandler responseHandler) {
		   Log.i("WomanClientUrl",url);
	        AsyncHttpClient client = new AsyncHttpClient();
	       client.addHeader("Authorization", Util.getToken(context));
	       client.get(getAbsoluteUrl(url), responseHandler);
	    }
	 // url is used as given (absolute), without the base URL prefix
	 public static void getAlone(String url, AsyncHttpResponseHandler responseHandler) {
		 Log.i("WomanClientUrl",url);
		   AsyncHttpClient client = new AsyncHttpClient();
		  client.removeAllHeaders();
		  Log.i("AbsoluteUrl",getAbsoluteUrl(url));
		  client.get(url, responseHandler);
		}
	 /**
	  * Unauthenticated GET with query parameters, since this client is given no Authorization
	  * header.
	  */
	 public static void get(String url,RequestParams params ,AsyncHttpResponseHandler responseHandler) {
		 Log.i("WomanClientUrl",url);
		   AsyncHttpClient client = new AsyncHttpClient();
		  client.removeAllHeaders();
		  Log.i("AbsoluteUrl",getAbsoluteUrl(url));
		  client.get(getAbsoluteUrl(url), params,responseHandler);
		}
	 public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		 Log.i("WomanClientUrl",url);
		   AsyncHttpClient client = new AsyncHttpClient();
		 client.removeAllHeaders();
		 Log.i("AbsoluteUrl",getAbsoluteUrl(url));
		 client.get(getAbsoluteUrl(url), responseHandler);
		}
	 /**
	  * Authenticated GET with parameters; unlike the other GET overloads, it logs nothing.
	  */
	 public static void get(Context context,String url,RequestParams params ,AsyncHttpResponseHandler responseHandler) {
		   AsyncHttpClient client = new AsyncHttpClient();
		  client.addHeader("Authorization", Util.getToken(context));
		  client.get(getAbsoluteUrl(url), params,responseHandler);
		}
	 public static void post(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	    AsyncHttpClient client = new AsyncHttpClient();
		 client.addHeader("Authorization", Util.getToken(context));
	       client.post(getAbsoluteUrl(url), params, responseHandler);
	    }
	 
	 /**
	  * Posts a raw entity with no Authorization header. postAction sends the same request but with
	  * the token.
	  */
	 public static void post(Context context,String url, HttpEntity entity,String contentType, AsyncHttpResponseHandler responseHandler) {
		    AsyncHttpClient client = new AsyncHttpClient();
		    client.removeAllHeaders();
		    Log.i("AbsoluteUrl",getAbsoluteUrl(url));
		    client.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
		}
	 
	 public static void postAction(Context context,String url, HttpEntity entity,String contentType, AsyncHttpResponseHandler responseHandler) {
		    AsyncHttpClient client = new AsyncHttpClient();
		    client.removeAllHeaders();
		    client.addHeader("Authorization", Util.getToken(context));
		    client.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
		}
	 /**
	  * Behaves like postAction, except that removeAllHeaders is not called before the token is
	  * added.
	  */
	 public static void postAddSocial(Context context,String url, HttpEntity entity,String contentType, AsyncHttpResponseHandler responseHandler) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", Util.getToken(context));
			client.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
		}
	 /**
	  * Authenticated PUT with no body, so any data must be carried in url.
	  */
	 public static void put(Context context,String url, AsyncHttpResponseHandler responseHandler) {
		    AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", Util.getToken(context));
			client.put(getAbsoluteUrl(url),responseHandler);
		}
	 public static void patch(Context context,String url, HttpEntity entity,String contentType, AsyncHttpResponseHandler responseHandler) {
		    AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", Util.getToken(context));
			client.patch(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
		}
	 // url is used as given (absolute), without the base URL prefix
	 public static void patchAreas(Context context,String url, HttpEntity entity,String contentType, AsyncHttpResponseHandler responseHandler) {
		  AsyncHttpClient client = new AsyncHttpClient();
		 client.addHeader("Authorization", Util.getToken(context));
			client.patch(context, url, entity, contentType, responseHandler);
		}
	 
	 /**
	  * Returns the womantalk.server property as-is when it is set, otherwise original. All three
	  * base constants then resolve to the same server.
	  */
	 public static String servidor(String original) {
		 return System.getProperty("womantalk.server", original);
	 }

	 /**
	  * Plain concatenation that neither adds nor removes a slash. A url starting with "/" yields a
	  * double slash, and an absolute url still gets BASE_URL in front.
	  */
	 private static String getAbsoluteUrl(String relativeUrl) {
	        return BASE_URL + relativeUrl;
	    }
}
