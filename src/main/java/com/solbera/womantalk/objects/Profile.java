/*
 * Holds the signed-in user's profile as plain mutable fields, including the segment, category and
 * brand subscriptions and the generic attributes. It is Serializable, and the sign-in screens pass
 * it between activities as the "profile" extra, as AccesoTest reads with getSerializableExtra. The
 * list getters return the stored lists themselves, so any change made through a returned list
 * changes the profile. Setters store what they are given and do no checks.
 */
package com.solbera.womantalk.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user's profile as ProfileService reads it.
 */
public class Profile implements Serializable {

    /**
     * For e-mail accounts the username is the address itself. AccesoTest expects this after
     * registration, and updateProfile can change it later.
     */
    private String username;
    private String firstName;
    private String lastName;
    /**
     * AccesoTest expects "F" after the first gender option is chosen in the sign-up forms.
     */
    private String gender;
    private String email;
    /**
     * Kept as text in year-month-day form. A date picked as month 2, day 15 (months count from
     * zero) comes back as "1991-03-15".
     */
    private String birthday;
    private String bio;
    private String profileImage;
    private String avatar;
    /**
     * An int copied as given, with no range check.
     */
    private int score;
    private ArrayList<Segmento> segments;
    private ArrayList<Categoria> categorySubscriptions;
    private ArrayList<Brand> brandSubscriptions;
    /**
     * Each entry pairs an attribute id with a text value. After social sign-up, AccesoTest expects
     * id 7 to hold the couple answer and id 8 the number of children.
     */
    private ArrayList<userAttribute> userAttributes;
    /**
     * Names of the linked networks, such as "facebook", "twitter" or "google", as the sign-in
     * tests read them.
     */
    private ArrayList<String> socialNetworks;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<Segmento> getSegments() {
        return segments;
    }

    public void setSegments(ArrayList<Segmento> segments) {
        this.segments = segments;
    }

    public ArrayList<Categoria> getCategorySubscriptions() {
        return categorySubscriptions;
    }

    public void setCategorySubscriptions(ArrayList<Categoria> categorySubscriptions) {
        this.categorySubscriptions = categorySubscriptions;
    }

    public ArrayList<Brand> getBrandSubscriptions() {
        return brandSubscriptions;
    }

    public void setBrandSubscriptions(ArrayList<Brand> brandSubscriptions) {
        this.brandSubscriptions = brandSubscriptions;
    }

    public ArrayList<userAttribute> getUserAttributes() {
        return userAttributes;
    }

    public void setUserAttributes(ArrayList<userAttribute> userAttributes) {
        this.userAttributes = userAttributes;
    }

    public ArrayList<String> getSocialNetworks() {
        return socialNetworks;
    }

    public void setSocialNetworks(ArrayList<String> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }
}
