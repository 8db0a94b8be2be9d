package com.solbera.womantalk.objects;

/**
 * Action button row of the interests list; type 0. tipo 0 reads "agregar", any other "actualizar".
 */
public class Boton extends Modelo {

    private int tipo;

    public Boton(int tipo) {
        // Always type 0 whatever tipo is; tipo only picks the label.
        super(0);
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }
}
