/*
 * Holds two strings plus a redirection flag and parent string, filled by constructors or setters
 * and read by getters; fields default to empty strings and false.
 */
package com.dalsalia.verbum.model;

public class Word {
    /**
     * No access modifier, so same-package classes can change these fields without going through
     * the setters.
     */
    String word_a = "";
    String word_b = "";
    Boolean is_redirection = false;
    String redirection_parent = "";

    public Word() {}

    /**
     * Leaves redirection_parent at its empty default.
     */
    public Word(String word_a,
                String word_b)
    {
        this.word_a = word_a;
        this.word_b = word_b;
        this.is_redirection = false;
    }

    /**
     * The parent string comes before the flag here.
     */
    public Word(String word_a,
                String word_b,
                String redirection_parent,
                Boolean is_redirection)
    {
        this.word_a = word_a;
        this.word_b = word_b;
        this.redirection_parent = redirection_parent;
        this.is_redirection = is_redirection;
    }

    public void setWordA(String word_a) {
        this.word_a = word_a;
    }

    public void setWordB(String word_b) {
        this.word_b = word_b;
    }

    public void setIsRedirection(Boolean is_redirection) {
        this.is_redirection = is_redirection;
    }

    public void setRedirectionParent(String redirection_parent) {
        this.redirection_parent = redirection_parent;
    }

    public String getWordA() {
        return this.word_a;
    }

    public String getWordB() {
        return this.word_b;
    }

    /**
     * Boxed value; it is null if a null was set, so unboxing would then throw.
     */
    public Boolean getIsRedirection() {
        return this.is_redirection;
    }

    public String getRedirectionParent() {
        return this.redirection_parent;
    }
}
