/*
 * Serializable holder of an author's first and last name and two image strings, with a toString
 * used as the display name.
 */
package com.solbera.womantalk.objects;

import java.io.Serializable;

/**
 * Author of an entry or a comment.
 */
public class Autor implements Serializable {

    private String firstName;
    private String lastName;
    private String imagen;
    private String avatar;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Joins the names with one space; a missing name prints as "null", e.g. first name "A"
        // with no last name gives "A null".
        return firstName + " " + lastName;
    }
}
