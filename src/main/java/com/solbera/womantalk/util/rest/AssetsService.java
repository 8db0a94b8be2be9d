/*
 * Fetches the app's CSS and JavaScript assets over HTTP and reports the results to observers.
 * getCSS and getJS each clear their field, start an asynchronous GET and, when it completes, store
 * the body and notify with the tag "css" or "js". Both requests report failure with the same
 * "error" tag. Observers read the text through getCss and getJs once the tag arrives.
 */
package com.solbera.womantalk.util.rest;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Observable;

public class AssetsService extends Observable {
	
	private String css;
	private String js;
	
	public String getCss() {
		return css;
	}

	public String getJs() {
		return js;
	}

	private void notificar(String tipo){
		setChanged();
		notifyObservers(tipo);
	}

	public void getCSS(){
		// Cleared first, so getCss returns an empty string while the request is pending or after
		// it fails.
		css ="";
		WomanTalkRestClient.getAlone(WomanTalkRestClient.base_assets + "/wt/wt_android.css", new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Log.e("CSS", String.valueOf(statusCode));
				notificar("error");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.print("CSS "+responseString);
				css = responseString;
				notificar("css");
			}
		});
	}
	
	public void getJS(){
		js="";
		WomanTalkRestClient.getAlone(WomanTalkRestClient.base_assets + "/wt/wt_android.js", new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Log.e("JS", String.valueOf(statusCode));
				notificar("error");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.print("JS "+responseString);
				js = responseString;
				notificar("js");
			}
		});
	}
}
