package com.solbera.womantalk.objects;

import java.util.ArrayList;

/**
 * One row of up to five brands in the interests list; type 3.
 */
public class ContenedorBrands extends Modelo {

    private ArrayList<Brand> brands;

    public ContenedorBrands(ArrayList<Brand> brands) {
        // Stored as given, not copied, so the Brand objects inside are the ones the fragment
        // toggles.
        super(3);
        this.brands = brands;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }
}
