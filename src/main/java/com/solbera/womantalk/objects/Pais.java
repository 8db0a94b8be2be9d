package com.solbera.womantalk.objects;

/**
 * Country as Gson reads it from the countries list; field names are the JSON keys.
 */
public class Pais {

    /**
     * There are no setters: Gson fills these fields by reflection, so renaming a field stops its
     * JSON key from being read.
     */
    private int id;
    private String name;
    private String printableName;
    private int numcode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrintableName() {
        return printableName;
    }

    public int getNumcode() {
        return numcode;
    }
}
