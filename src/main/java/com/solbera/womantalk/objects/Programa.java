/*
 * Brand program entry that publicly exposes the title and the category list that Modelo stores.
 */
package com.solbera.womantalk.objects;

import java.util.ArrayList;

/**
 * Brand program entry, type 8.
 */
public class Programa extends Modelo {

    public Programa() {
        super(8);
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Categoria> getCategorias() {
        return categorias;
    }
}
