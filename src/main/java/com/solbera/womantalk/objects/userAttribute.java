package com.solbera.womantalk.objects;

import java.io.Serializable;

/**
 * A value of one of the user's generic attributes, by attribute id.
 */
public class userAttribute implements Serializable {

    /**
     * id names the attribute and value holds the answer as text. In the social form, 8 holds the
     * children count, for example "2".
     */
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
