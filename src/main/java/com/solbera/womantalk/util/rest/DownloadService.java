/*
 * Downloads a file from any URL into a file supplied by the HTTP library for this context. It
 * keeps the file in imagen and tells observers "file" on success or "error" on failure; observers
 * then read it through getImagen.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Observable;

public class DownloadService extends Observable {

	private File imagen;
	
	public File getImagen() { return imagen; }
	public void setImagen(File imagen) { this.imagen = imagen; }

	private void notificar(String tipo){
		setChanged();
		notifyObservers(tipo);
	}
	
	public void downloadImagen(Context context,String url){
		WomanTalkRestClient.get(url,new FileAsyncHttpResponseHandler(context) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// A failed download leaves imagen untouched, so it keeps the previous file until a
				// later download succeeds.
				imagen = file;
				notificar("file");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// the temporary file of a failed download is never used
				file.delete();
				notificar("error");
			}
		});
	}
}
