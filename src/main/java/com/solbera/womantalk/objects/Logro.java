/*
 * Holds one achievement's display data and state in plain mutable fields behind getters and
 * setters, with no checks. The constructor fixes its Modelo type, so the adapters choose the
 * achievement view for it.
 */
package com.solbera.womantalk.objects;

import java.util.Date;

/**
 * Achievement, locked or unlocked; type 3.
 */
public class Logro extends Modelo {

    private boolean locked;
    private int score;
    private String name;
    private String description;
    private String color;
    private String imageUrl;
    /**
     * This field is independent of locked: setting either one does not change the other, so
     * callers keep the two consistent themselves.
     */
    private Date unlockedDate;

    public Logro() {
        super(3);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getUnlockedDate() {
        return unlockedDate;
    }

    public void setUnlockedDate(Date unlockedDate) {
        this.unlockedDate = unlockedDate;
    }
}
