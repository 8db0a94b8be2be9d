package com.solbera.womantalk.objects;

import android.widget.LinearLayout;

import java.io.File;

/**
 * A share button of an entry; tipo 0 Google+, 1 Pinterest, 2 WhatsApp, 3 Facebook, 4 Twitter
 * (shares the downloaded image), 5 LinkedIn, 6 mail. Type 15.
 */
public class BotonCompartir extends Modelo {

    /**
     * Transient, so the layout is dropped if the model is serialized.
     */
    private transient LinearLayout layout;
    private int tipo;
    /**
     * Null until setImage is called.
     */
    private File imagen;

    public BotonCompartir(LinearLayout layout, int tipo) {
        // Every share button is type 15; tipo alone tells them apart.
        super(15);
        this.layout = layout;
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }

    // getImage() is Modelo's text path, so the file is read back as getImagen()
    public File getImagen() {
        return imagen;
    }

    public void setImage(File imagen) {
        this.imagen = imagen;
    }
}
