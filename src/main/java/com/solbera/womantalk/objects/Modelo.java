/*
 * Holds the state every list item shares: a type number fixed at construction, an id, the
 * placeholder and share flags, and the fields of a full entry. All of these are plain mutable
 * fields with no validation. Subclasses pass their type to the protected constructor and add their
 * own title or category getters, and services fill each instance through the setters. Modelo is
 * Serializable, so any non-transient field that holds a non-serializable object makes
 * serialization fail at runtime.
 */
package com.solbera.womantalk.objects;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Base of every list item. getType() picks the view holder in the adapters and the screen in
 * PrincipalActivity.openActivity; the entry fields (news, columns, programs) live here because the
 * services fill them through a Modelo reference. getTitle() and getCategorias() are left to
 * the subclasses, since Message and ContenedorSegmento give those names other types.
 */
public abstract class Modelo implements Serializable {

    /**
     * This is final and set only in the constructor, so an item's view type never changes. For
     * example, Noticia uses 0, Segmento 2 and Logro 3.
     */
    private final int type;
    private int id;
    // true until a service fills the item, so a placeholder shows as loading
    private boolean empty = true;
    private boolean compartir;

    /**
     * Protected and without a getter here, so only subclasses that add getTitle, such as Noticia
     * and Programa, expose the title. setTitle is public on every item.
     */
    protected String title;
    private String content;
    private String extract;
    private String image;
    private String permalink;
    private int likes;
    private double rating;
    private boolean commentsAllowed;
    private Date created;
    private Date endDate;
    private Formulario form;
    private Brand brand;
    /**
     * Kept apart from brand, so setting or clearing brand leaves this flag as it was.
     */
    private boolean hasBrand;
    /**
     * This is the comment thread class of this package, not java.lang.Thread, because a type in
     * the same package shadows the implicit java.lang import.
     */
    private Thread thread;
    /**
     * Protected so Programa can return it. setCategorias stores the caller's own list, not a copy.
     */
    protected ArrayList<Categoria> categorias;
    private Autor autor;

    protected Modelo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isCompartir() {
        return compartir;
    }

    public void setCompartir(boolean compartir) {
        this.compartir = compartir;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtract() {
        return extract;
    }

    public void setExtract(String extract) {
        this.extract = extract;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Counts the like on this object only and checks no bound, so past Integer.MAX_VALUE the count
     * wraps to a negative number.
     */
    public void addLike() {
        likes++;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public boolean isCommentsAllowed() {
        return commentsAllowed;
    }

    public void setCommentsAllowed(boolean commentsAllowed) {
        this.commentsAllowed = commentsAllowed;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Takes the server text, "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public void setEndDate(String endDate) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Text
        // that fails to parse throws ParseException before the assignment, so endDate keeps its
        // old value. The default formatter is lenient, and parse ignores any text after the date.
        this.endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate);
    }

    public Formulario getForm() {
        return form;
    }

    public void setForm(Formulario form) {
        this.form = form;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public boolean isHasBrand() {
        return hasBrand;
    }

    public void setHasBrand(boolean hasBrand) {
        this.hasBrand = hasBrand;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void setCategorias(ArrayList<Categoria> categorias) {
        this.categorias = categorias;
    }

    public Autor getAutor() {
        return autor;
    }

    public void setAutor(Autor autor) {
        this.autor = autor;
    }
}
