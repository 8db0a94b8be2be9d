/*
 * Fetches the user's locked and unlocked achievements from two endpoints and keeps each set in its
 * own list. Each fetch runs asynchronously. Its callback turns the result array into Logro objects
 * through getLogros, replaces the matching list, and notifies observers with "locked", "unlocked"
 * or "error". The lists start empty, and a failed fetch keeps the previous list.
 */
package com.solbera.womantalk.util.rest;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbera.womantalk.objects.Logro;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogrosService extends Observable {


    /**
     * Initialised empty so the getters return a list before any fetch. Each success replaces the
     * list rather than appending to it.
     */
    private ArrayList<Logro> unlocked = new ArrayList<>();
    private ArrayList<Logro> locked = new ArrayList<>();

    public ArrayList<Logro> getUnlocked() {
        return unlocked;
    }

    public ArrayList<Logro> getLocked() {
        return locked;
    }

    /**
     * setChanged is needed before notifyObservers, or Observable delivers nothing.
     */
    private void notificar(String resultado) {
        setChanged();
        notifyObservers(resultado);
    }

    /**
     * Overloads the no-argument getter: this one starts the request, and the list is read with
     * getLocked() once "locked" arrives.
     */
    public void getLocked(Context context) {
        WomanTalkRestClient.get(context, WomanTalkRestClient.logros_locked, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                System.out.print(response.toString());

                try {
                    // getLogros builds a new list, so the field is assigned only if the whole
                    // array parsed. Any exception keeps the old list.
                    locked = getLogros(response, true);
                    notificar("locked");
                } catch (JSONException e) {
                    Log.e("Response", e.getMessage());
                    notificar("error");
                } catch (ParseException e) {
                    Log.e("Response", e.getMessage());
                    notificar("error");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("Response", statusCode + "");
                if (jsonObject != null)
                    Log.e("Response", jsonObject.toString());

                notificar("error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }

        });
    }

    public void getUnLocked(Context context) {

        WomanTalkRestClient.get(context, WomanTalkRestClient.logros_unlocked, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                System.out.print(response.toString());
                try {
                    // false marks these items as unlocked, the opposite of the flag passed by the
                    // locked fetch.
                    unlocked = getLogros(response, false);
                    notificar("unlocked");

                } catch (JSONException e) {
                    Log.e("Response", e.getMessage());
                    notificar("error");
                } catch (ParseException e) {
                    Log.e("Response", e.getMessage());
                    notificar("error");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("Response", statusCode + "");
                if (jsonObject != null)
                    Log.e("Response", jsonObject.toString());

                notificar("error");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notificar("error");
            }
        });
    }

    /**
     * Converts each element of result into a Logro tagged with isLocked. A missing required key or
     * an unparseable date throws, which aborts the whole conversion.
     */
    private ArrayList<Logro> getLogros(JSONObject response, boolean isLocked) throws JSONException, ParseException {

        ArrayList<Logro> array = new ArrayList<>();
        JSONArray jsonArray = response.getJSONArray("result");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonLogro = jsonArray.getJSONObject(i);
            Logro logro = new Logro();
            logro.setLocked(isLocked);
            logro.setEmpty(false);
            logro.setId(jsonLogro.getInt("id"));
            logro.setScore(jsonLogro.getInt("score"));
            logro.setName(jsonLogro.getString("name"));
            logro.setDescription(jsonLogro.getString("description"));
            logro.setColor(jsonLogro.getString("color"));
            logro.setImageUrl(jsonLogro.getString("imageUrl"));

            // unlockedDate is optional; a missing, null or empty value leaves the date unset, as
            // expected for locked items.
            String date = jsonLogro.optString("unlockedDate", "");

            // isNull is checked because optString turns a JSON null into the text "null", which
            // would otherwise reach the date parser.
            if (!jsonLogro.isNull("unlockedDate") && !date.equals(""))
                logro.setUnlockedDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));

            array.add(logro);
        }
        return array;
    }

}
