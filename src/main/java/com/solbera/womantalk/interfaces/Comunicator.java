package com.solbera.womantalk.interfaces;

import com.solbera.womantalk.objects.Modelo;

/**
 * What the fragments ask of their host activity (PrincipalActivity).
 */
public interface Comunicator {

    void resetLista();

    void openActivity(Modelo data);

    /**
     * PerfilUsuarioFragment calls this after each saved profile change or avatar upload.
     */
    void reloadData();

    void openPerfil();

    void changeEmail();

    void changeGender();

    void changeAge();

    void changeCouple();

    void changeChildren();
}
