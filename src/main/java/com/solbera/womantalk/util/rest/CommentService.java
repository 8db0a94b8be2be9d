/*
 * Loads and posts the comments of a discussion thread and reports each outcome to observers with a
 * string tag. getComments(int) rebuilds the shared comentarios list from a JSON response of
 * top-level comments, each with one level of children, then notifies "comment" or "error"; readers
 * fetch the list through getComments() afterwards. addComment and addCommentReply send the same
 * fos_comment_comment JSON shape to the thread's comments endpoint and notify "exitoComment" or
 * "errorComment".
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solbera.womantalk.objects.Autor;
import com.solbera.womantalk.objects.Comment;
import com.solbera.womantalk.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentService extends Observable{
	
	/**
	 * Replaced by a new list at the start of each load, so it only ever holds comments parsed for
	 * the latest request.
	 */
	private ArrayList<Comment> comentarios;
	
	public ArrayList<Comment> getComments() { return comentarios; }
	public void setComments(ArrayList<Comment> comentarios) { this.comentarios = comentarios; }

	private void notificar(String tipo){
		setChanged();
		notifyObservers(tipo);
	}
	
	public void getComments(int thread){
		// A new empty list is installed before the request, so getComments() returns it empty
		// until onSuccess fills it.
		comentarios = new ArrayList<Comment>();
        Log.d("URL COMMENT",WomanTalkRestClient.comments+String.valueOf(thread));
		// For thread 42 the request path is WomanTalkRestClient.comments followed by
		// "42/comments.json".
		WomanTalkRestClient.get(WomanTalkRestClient.comments+String.valueOf(thread)+"/comments.json",new JsonHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject response) {
				Log.d("Status Code", String.valueOf(statusCode));
				notificar("error");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("Status Code", String.valueOf(statusCode));
				notificar("error");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				// Any missing key or unparsable date aborts the whole loop with "error"; comments
				// already added before the failure stay in the list.
				try {
					JSONArray comments = response.getJSONArray("comments");
					for(int i=0;i<comments.length();i++){
						Comment comentario = getComment(comments.getJSONObject(i));
						// Every top-level item needs a children array, even an empty one, or
						// getJSONArray throws; the children's own children are never read, so
						// nesting stops at one level.
						JSONArray hijos = comments.getJSONObject(i).getJSONArray("children");
						ArrayList<Comment> toAdd = new ArrayList<Comment>();
						for(int c=0;c<hijos.length();c++){
							toAdd.add(getComment(hijos.getJSONObject(c)));
						}
						comentario.setChildren(toAdd);
						comentarios.add(comentario);
					}
					notificar("comment");
				} catch (JSONException e) {
					Log.e("Error Programas", e.getMessage());
					notificar("error");
				} catch (ParseException e) {
					Log.e("Error Programas", e.getMessage());
					notificar("error");
				}
            }
		});
	}
	
	/**
	 * Reads the nested "comment" object. The id, body, advice and createdAt fields and the
	 * author's names are required. A missing title becomes an empty string through optString, and
	 * a missing avatar becomes one through the explicit default.
	 */
	private Comment getComment(JSONObject jsonComment) throws JSONException, ParseException{
		Comment comment = new Comment();
		JSONObject commentObject = jsonComment.getJSONObject("comment");
		comment.setId(commentObject.getInt("id"));
		comment.setBody(commentObject.getString("body"));
		comment.setAdvice(commentObject.getBoolean("advice"));
		comment.setTitle(commentObject.optString("title"));
		String createdAt = commentObject.getString("createdAt");
		// createdAt must match this pattern down to the seconds, or parse throws ParseException;
		// the text is read in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = formatter.parse(createdAt);
		comment.setCreatedAt(date);
		JSONObject authorObject = commentObject.getJSONObject("author");
		Autor author = new Autor();
		author.setFirstName(authorObject.getString("firstName"));
		author.setLastName(authorObject.getString("lastName"));
		author.setAvatar(authorObject.optString("avatar",""));
		comment.setAuthor(author);
		return comment;
	}
	
	/**
	 * Builds {"fos_comment_comment":{body, advice, title, ancestors, author}} with an empty
	 * ancestors array, unlike a reply, which lists its parent's id there; author comes from
	 * Util.getUserIdentificator for this context.
	 */
	public void addComment(Context context, int thread, String title, String body, boolean advice){
		JSONObject comment = new JSONObject();
		JSONObject fos_comment_comment = new JSONObject();
		
		StringEntity entity = null;
		try {
			fos_comment_comment.put("body", body); 
			fos_comment_comment.put("advice", advice);
			fos_comment_comment.put("title", title);
			fos_comment_comment.put("ancestors", new JSONArray());
			fos_comment_comment.put("author", Util.getUserIdentificator(context));
			comment.put("fos_comment_comment", fos_comment_comment);
			entity = new StringEntity(comment.toString(), ContentType.APPLICATION_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("Request", comment.toString());
		
		WomanTalkRestClient.post(context, WomanTalkRestClient.comments+thread+"/comments", entity, "application/json", new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("Status Code", String.valueOf(statusCode));
				// a redirect after posting counts as success
				if(statusCode==302){
					notificar("exitoComment");
				}else{
					notificar("errorComment");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only 200 and 302 count as success here; any other status that reaches onSuccess,
				// such as 201, is reported as "errorComment".
				if(statusCode==200 || statusCode==302){
					notificar("exitoComment");
				}else{
					notificar("errorComment");
				}
			}
		});
	}
	
	/**
	 * Posts a reply to the comment whose id is passed as comment: ancestors holds that single id,
	 * advice is false and title empty, and the result tags match addComment.
	 */
	public void addCommentReply(Context context, int thread, String body, int comment){
		JSONObject commentReply = new JSONObject();
		JSONObject fos_comment_comment = new JSONObject();
		JSONArray ancestors = new JSONArray();
		ancestors.put(comment);
		StringEntity entity = null;
		try {
			fos_comment_comment.put("body", body); 
			fos_comment_comment.put("advice", false);
			fos_comment_comment.put("title", "");
			fos_comment_comment.put("ancestors", ancestors);
			fos_comment_comment.put("author", Util.getUserIdentificator(context));
			commentReply.put("fos_comment_comment", fos_comment_comment);
			entity = new StringEntity(commentReply.toString(), ContentType.APPLICATION_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("Request", commentReply.toString());
		
		WomanTalkRestClient.post(context, WomanTalkRestClient.comments+thread+"/comments", entity, "application/json", new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("Status Code", String.valueOf(statusCode));
				Log.d("Status Code", String.valueOf(statusCode));
				if(statusCode==302){
					notificar("exitoComment");
				}else{
					notificar("errorComment");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(statusCode==200 || statusCode==302){
					notificar("exitoComment");
				}else{
					notificar("errorComment");
				}
			}
		});
	}
}
