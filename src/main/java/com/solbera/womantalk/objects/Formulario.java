package com.solbera.womantalk.objects;

/**
 * Application form of a program, known by its id; type 10.
 */
public class Formulario extends Modelo {

    public Formulario(int id) {
        // Every form is type 10; only the id differs, and it is set once here.
        super(10);
        setId(id);
    }
}
