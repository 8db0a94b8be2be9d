package com.solbera.womantalk.objects;

import java.util.ArrayList;

/**
 * The highlighted programs slider of the home list; type 8. Empty until the service fills it.
 */
public class ContenedorPrograma extends Modelo {

    /**
     * Starts empty, never null. addPrograma appends in call order.
     */
    private ArrayList<Programa> programas = new ArrayList<>();

    public ContenedorPrograma() {
        super(8);
    }

    public ArrayList<Programa> getProgramas() {
        return programas;
    }

    public void addPrograma(Programa programa) {
        programas.add(programa);
    }
}
