package com.solbera.womantalk.objects;

import android.widget.EditText;

/**
 * The comment form of an entry (body, and title for opinion columns), handed to the screen on
 * "send"; type 12.
 */
public class Message extends Modelo {

    /**
     * Transient because EditText views are not Serializable. After the item is serialized and read
     * back, both views are null.
     */
    private transient EditText editText;
    private transient EditText title;

    public Message(EditText editText) {
        super(12);
        this.editText = editText;
    }

    public Message(EditText editText, EditText title) {
        this(editText);
        this.title = title;
    }

    public EditText getEditText() {
        return editText;
    }

    public EditText getTitle() {
        return title;
    }

    /**
     * editText must not be null. title is null when the one-argument constructor was used, hence
     * the check.
     */
    public void clean() {
        editText.setText("");
        if (title != null) {
            title.setText("");
        }
    }
}
