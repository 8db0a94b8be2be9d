/*
 * Builds a full-screen, untitled dialog with a star bar, in one of two modes picked by whether
 * arguments were set. Created by newInstance() with no rating, it asks the user: it cannot be
 * cancelled, and the first change to the stars closes it and passes the value to the host activity
 * through DialogRatingListener. Created by newInstance(rating), it only shows a stored rating: the
 * bar becomes an indicator, the title text changes and the dialog can be cancelled. onAttach must
 * have bound the host as listener before any rating can be reported.
 */
package com.solbera.womantalk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solbera.womantalk.R;

public class Dialog_rating extends DialogFragment{

    private RatingBar ratingBar;
    private Dialog dialog;

    public static final Dialog_rating newInstance(){
        return new Dialog_rating();
    }

    /**
     * Show-only mode depends only on whether an arguments Bundle is present, so a rating of 0
     * passed here is still shown read-only.
     */
    public static final Dialog_rating newInstance(int rating){
        Dialog_rating f  = new Dialog_rating();
        Bundle b = new Bundle(2);
        b.putInt("rating", rating);
        f.setArguments(b);
        return f;
    }

    public Dialog_rating() {}

    public interface DialogRatingListener {
        void  onDialogRatingclick(float rating);
    }

    // Use this instance of the interface to deliver action events
    private DialogRatingListener mListener;

    // Override the Fragment.onAttach() method to instantiate the DialogRatingListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogRatingListener so we can send events to the host
            mListener = (DialogRatingListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogRatingListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        boolean isRating = false;
        int rating = 0;

        if(b != null){
            rating = b.getInt("rating");
            isRating = true;
        }

        dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, which is why this comes first
        // and the content is only set near the end.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_dialog_ranking, null);
        TextView titulo = (TextView) view.findViewById(R.id.textView_titulo);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        // setRating runs before the change listener is attached below, so showing a stored value
        // neither dismisses the dialog nor reports anything to the host.
        if(isRating) {
            ratingBar.setClickable(false);
            ratingBar.setSelected(false);
            ratingBar.setIsIndicator(true);
            ratingBar.setRating(rating);
            titulo.setText(getString(R.string.isRating));
        }

        // The bar's progress drawable is a layer list: layers 0 and 1 (background and secondary
        // progress) are tinted grey, and layer 2 (the filled stars) pink.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(getActivity(), R.color.pink), PorterDuff.Mode.SRC_ATOP);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any change to the stars fires this, including the first touch; the dialog closes
                // first and then the host receives the float the bar reports.
                dialog.dismiss();
                mListener.onDialogRatingclick(rating);
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // While asking, not cancelable, so the dialog closes only through a rating change; the
        // fragment's own flag is set, as the fragment applies it to the dialog when shown.
        setCancelable(isRating);
        return dialog;
    }
}
