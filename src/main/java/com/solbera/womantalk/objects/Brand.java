package com.solbera.womantalk.objects;

/**
 * Brand as a program's sponsor or a user's subscription; type 3, like the ContenedorBrands row
 * that shows it.
 */
public class Brand extends Modelo {

    private String name;
    private String brandLogo;
    private String description;
    private boolean selected;

    public Brand() {
        super(3);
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
