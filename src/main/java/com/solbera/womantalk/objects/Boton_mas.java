package com.solbera.womantalk.objects;

/**
 * "More" row at the end of a paged section list; type 20.
 */
public class Boton_mas extends Modelo {

    public Boton_mas() {
        // Carries no data; its type alone marks the row.
        super(20);
    }
}
