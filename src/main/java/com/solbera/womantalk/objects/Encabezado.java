package com.solbera.womantalk.objects;

/**
 * Section header row; type 6. tipo chooses its color (and, in the interests list, its text).
 */
public class Encabezado extends Modelo {

    private String titulo;
    private int tipo;

    public Encabezado(String titulo, int tipo) {
        // Every header is type 6; tipo is kept separately and does not change it.
        super(6);
        this.titulo = titulo;
        this.tipo = tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getTipo() {
        return tipo;
    }
}
