/*
 * A thread node holding body, advice flag, creation date and author, plus its replies as further
 * Comment objects, so a thread nests to any depth; its row type is 11.
 */
package com.solbera.womantalk.objects;

import java.util.ArrayList;
import java.util.Date;

/**
 * A comment or advice of an entry's thread with its direct replies; type 11.
 */
public class Comment extends Modelo {

    private String body;
    private boolean advice;
    private Date createdAt;
    private Autor author;
    /**
     * Stays null until setChildren is called, so code walking a thread should expect null as well
     * as an empty list.
     */
    private ArrayList<Comment> children;

    public Comment() {
        super(11);
    }

    /**
     * Returns the title field inherited from Modelo; this class has no setter for it.
     */
    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isAdvice() {
        return advice;
    }

    public void setAdvice(boolean advice) {
        this.advice = advice;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Autor getAuthor() {
        return author;
    }

    public void setAuthor(Autor author) {
        this.author = author;
    }

    public ArrayList<Comment> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Comment> children) {
        this.children = children;
    }
}
