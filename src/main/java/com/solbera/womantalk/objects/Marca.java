/*
 * Brand entry that adds a name, a logo and a description to the Modelo fields, all plain mutable
 * values with no checks.
 */
package com.solbera.womantalk.objects;

/**
 * Brand of the home slider; type 7 opens its programs (MarcaFragment).
 */
public class Marca extends Modelo {

    private String name;
    private String brandLogo;
    private String description;

    public Marca() {
        super(7);
    }

    /**
     * Lets a subclass reuse these brand fields under its own type number, since Modelo's type is
     * final and can be set only through its constructor.
     */
    protected Marca(int type) {
        super(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
