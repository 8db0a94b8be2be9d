/*
 * News entry that exposes the title Modelo stores and adds a single category of its own; it does
 * not expose Modelo's category list.
 */
package com.solbera.womantalk.objects;

/**
 * News entry, type 0.
 */
public class Noticia extends Modelo {

    private Categoria categoria;

    public Noticia() {
        super(0);
    }

    public String getTitle() {
        return title;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }
}
