package com.solbera.womantalk.objects;

import java.util.ArrayList;

/**
 * The brand logos slider of the home list; type 7. Empty until the service fills it.
 */
public class ContenedorMarcas extends Modelo {

    /**
     * Starts empty, never null. addMarca appends in call order.
     */
    private ArrayList<Marca> marcas = new ArrayList<>();

    public ContenedorMarcas() {
        super(7);
    }

    public ArrayList<Marca> getMarcas() {
        return marcas;
    }

    public void addMarca(Marca marca) {
        marcas.add(marca);
    }
}
