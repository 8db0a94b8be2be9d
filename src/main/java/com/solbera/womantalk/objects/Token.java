package com.solbera.womantalk.objects;

/**
 * Access token of a social network; the secret is only sent for Twitter.
 */
public class Token {

    private String token;
    /**
     * Null for every network except Twitter, whose sign-in is accepted only with it.
     */
    private String secret;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
