/*
 * Describes the comment thread of an entry: its id, its link, the number of comments, the time of
 * the last comment and whether commenting is open. It is Serializable because Modelo, which is
 * Serializable, holds one. Inside this package the simple name Thread means this class, so code
 * here that needs java.lang.Thread must write the full name.
 */
package com.solbera.womantalk.objects;

import java.io.Serializable;

/**
 * Comment thread of an entry.
 */
public class Thread implements Serializable {

    private int id;
    private String permalink;
    private int numComments;
    /**
     * Kept as the text it was given and never parsed here.
     */
    private String lastCommentAt;
    /**
     * The getter is isCommentable() but the setter is setIsCommentable, so the two names do not
     * match as a bean pair.
     */
    private boolean isCommentable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public String getLastCommentAt() {
        return lastCommentAt;
    }

    public void setLastCommentAt(String lastCommentAt) {
        this.lastCommentAt = lastCommentAt;
    }

    public boolean isCommentable() {
        return isCommentable;
    }

    public void setIsCommentable(boolean isCommentable) {
        this.isCommentable = isCommentable;
    }
}
