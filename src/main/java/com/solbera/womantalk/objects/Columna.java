package com.solbera.womantalk.objects;

/**
 * Opinion column (blog entry), type 5.
 */
public class Columna extends Modelo {

    public Columna() {
        super(5);
    }

    /**
     * title is inherited from Modelo; this class only adds the getter.
     */
    public String getTitle() {
        return title;
    }
}
