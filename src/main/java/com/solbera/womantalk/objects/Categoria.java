/*
 * Interest area with a name, an image and two selection flags; the profile screen copies the flags
 * from the user's subscriptions and moves them none, single, double on each tap.
 */
package com.solbera.womantalk.objects;

/**
 * Interest area (category); type 1. A subscription is single or double ("double like") selected.
 */
public class Categoria extends Modelo {

    private String name;
    private String imagen;
    /**
     * The two flags are independent booleans; this class does not stop both from being true at
     * once.
     */
    private boolean singleSelected;
    private boolean doubleSelect;

    public Categoria() {
        super(1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public boolean isSingleSelected() {
        return singleSelected;
    }

    public void setSingleSelected(boolean singleSelected) {
        this.singleSelected = singleSelected;
    }

    public boolean isDoubleSelect() {
        return doubleSelect;
    }

    public void setDoubleSelect(boolean doubleSelect) {
        this.doubleSelect = doubleSelect;
    }
}
