/*
 * Gson model of a product category as the server sends it; it has no setters, so it is read-only
 * once parsed.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A partner's product category; forbidden 1 marks it as 18+ only.
 */
public class Category implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Kept as Integer so a missing forbidden key stays null instead of 0; a caller that unboxes it
     * must handle null.
     */
    @Expose
    @SerializedName("forbidden")
    private Integer forbidden;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getForbidden() {
        return forbidden;
    }
}
