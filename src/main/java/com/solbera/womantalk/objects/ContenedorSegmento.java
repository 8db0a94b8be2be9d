package com.solbera.womantalk.objects;

import java.util.ArrayList;

/**
 * One row of up to five segments in the interests list; type 2.
 */
public class ContenedorSegmento extends Modelo {

    private ArrayList<Segmento> categorias;

    public ContenedorSegmento(ArrayList<Segmento> categorias) {
        super(2);
        // Stored as given, not copied. The segments inside are the ones the fragment selects.
        this.categorias = categorias;
    }

    public ArrayList<Segmento> getCategorias() {
        return categorias;
    }
}
