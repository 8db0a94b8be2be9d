/*
 * Lifestyle segment with a name, its own image field separate from Modelo's image, and a selection
 * flag. All are plain mutable values.
 */
package com.solbera.womantalk.objects;

/**
 * Lifestyle segment; type 2, like the ContenedorSegmento row that shows it.
 */
public class Segmento extends Modelo {

    private String name;
    private String imagen;
    /**
     * False until a caller sets it. Nothing here ties it to any other segment's flag.
     */
    private boolean selected;

    public Segmento() {
        super(2);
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
