package com.solbera.womantalk.objects;

/**
 * Brand as a program's sponsor or a user's subscription; type 3, like the ContenedorBrands row
 * that shows it.
 */
public class Brand extends Marca {

    /**
     * False by default. It is set from the profile or toggled by a click.
     */
    private boolean selected;

    public Brand() {
        // Passes 3, the same type as ContenedorBrands.
        super(3);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
