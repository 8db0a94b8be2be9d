package com.solbera.womantalk.objects;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The reply box of a comment, handed to the screen on "reply"; type 13.
 */
public class Respuesta extends Modelo {

    /**
     * The views are transient, so they are null after a round trip through serialization. comment
     * is serialized, so Comment must be Serializable.
     */
    private transient LinearLayout layout;
    private Comment comment;
    private transient EditText editText;

    public Respuesta(LinearLayout layout, Comment comment, EditText editText) {
        super(13);
        this.layout = layout;
        this.comment = comment;
        this.editText = editText;
    }

    public Comment getComment() {
        return comment;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Empties the text and closes the reply box.
     */
    public void clean() {
        // Clears the text before hiding the box, so reopening it shows an empty field.
        editText.setText("");
        layout.setVisibility(View.GONE);
    }
}
