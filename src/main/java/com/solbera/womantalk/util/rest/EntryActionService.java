/*
 * Sends and queries a user's like and rating for an entry. setLike and setRating post JSON bodies
 * and only log the outcome, so they notify no observers. isLike and isRating perform GETs and
 * notify "like"/"nolike" or "rating"/"norating". The rating field is written only by isRating, so
 * getRating reflects the server after the "rating" tag arrives.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solbera.womantalk.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActionService extends Observable {
	
	/**
	 * Holds the last value read by isRating; it is left unchanged when a query fails or returns no
	 * value.
	 */
	private int rating;
	public int getRating() { return rating; }

	private void notificar(String tipo){
		setChanged();
		notifyObservers(tipo);
	}
	
	/**
	 * Posts {"entryLike":{"entry":idEntry,"user":...}}, where the user comes from
	 * Util.getUserIdentificator; both handlers only log the status and body.
	 */
	public void setLike(Context context,int idEntry){
		JSONObject entryLike = new JSONObject();
		JSONObject like = new JSONObject();
		StringEntity requestLike = null;
		try {
			like.put("entry",idEntry);
			like.put("user", Util.getUserIdentificator(context));
			entryLike.put("entryLike",like);
			requestLike = new StringEntity(entryLike.toString());
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("Like request", entryLike.toString());
		Log.d("Like url", WomanTalkRestClient.entryLike);
		WomanTalkRestClient.postAction(context,WomanTalkRestClient.entryLike, requestLike, "application/json", new TextHttpResponseHandler() {
			
			@Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.d("S Status", String.valueOf(statusCode));
				System.out.println(response);
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
				Log.d("F Status", String.valueOf(statusCode));
				System.out.println(errorResponse);
			}
		});
	}
	
	/**
	 * Posts {"entryRating":{"value","entry","user"}}; value is sent as a float, such as 3.5,
	 * whereas isRating reads it back as an int.
	 */
	public void setRating(Context context, float value, int entry){
		JSONObject entryRating = new JSONObject();
		JSONObject rating = new JSONObject();
		StringEntity requestRating = null;
		try {
			rating.put("value", value);
			rating.put("entry",entry);
			rating.put("user", Util.getUserIdentificator(context));
			entryRating.put("entryRating",rating);
			requestRating = new StringEntity(entryRating.toString());
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("Rating request", entryRating.toString());
		Log.d("Rating url", WomanTalkRestClient.entryRating);
		WomanTalkRestClient.postAction(context,WomanTalkRestClient.entryRating, requestRating, "application/json", new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d("F Status", String.valueOf(statusCode));
				System.out.println(responseString);
			}

			@Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.d("S Status", String.valueOf(statusCode));
				System.out.println(response);
            }
		});
	}
	
	public void isLike(Context context,int idEntry){
		
		System.out.println("IsLike: v1.0/entryLikes/me/"+idEntry);
		
		// The entry id is appended directly to the isLike base path, so entry 7 queries isLike
		// followed by "7".
		WomanTalkRestClient.get(context,WomanTalkRestClient.isLike+idEntry, new JsonHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject response) {
				Log.d("FAILURE", String.valueOf(statusCode));
				notificar("nolike");
			}

			// A failure with a plain-text or empty body arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				notificar("nolike");
			}
			
			// Any JSON object returned with a success status counts as a like; its contents are
			// not checked.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("SUCCESS", String.valueOf(statusCode));
				System.out.println(response);
				notificar("like");
			}
		});
	}
	
	public void isRating(Context context,int idEntry){
		System.out.println("IsRating: v1.0/entryRatings/me/"+idEntry);
		WomanTalkRestClient.get(context,WomanTalkRestClient.isRating+idEntry, new JsonHttpResponseHandler(){

			// Both failure overloads report "norating" whatever the status code, for example 404
			// or 500.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject response) {
				Log.d("FAILURE", String.valueOf(statusCode));
				notificar("norating");
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				notificar("norating");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("SUCCESS", String.valueOf(statusCode));
				System.out.println(response);
				try {
					// getInt truncates a fractional number, so a stored value of 3.5 is read as 3;
					// a missing result object or value key sends "norating" instead.
					rating = response.getJSONObject("result").getInt("value");
				} catch (JSONException e) {
					notificar("norating");
					// Returning here keeps the "rating" tag from following the "norating" one.
					return;
				}
				notificar("rating");
			}
		});
	}
}
