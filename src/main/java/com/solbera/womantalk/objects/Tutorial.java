/*
 * One tutorial page: a background drawable, an icon drawable and a caption. All three are set once
 * in the constructor, and no setters exist.
 */
package com.solbera.womantalk.objects;

import android.graphics.drawable.Drawable;

/**
 * One page of the tutorial pager: background, icon and caption.
 */
public class Tutorial {

    private Drawable fondo;
    private Drawable icono;
    private String texto;

    public Tutorial(Drawable fondo, Drawable icono, String texto) {
        this.fondo = fondo;
        this.icono = icono;
        this.texto = texto;
    }

    public Drawable getFondo() {
        return fondo;
    }

    public Drawable getIcono() {
        return icono;
    }

    public String getTexto() {
        return texto;
    }
}
