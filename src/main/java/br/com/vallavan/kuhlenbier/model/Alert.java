/*
 * Carries a flag and a text message that Gson maps to and from the JSON keys active and message;
 * both are fixed by the constructor and only read afterwards through the getters.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Alert implements Serializable {

    @SerializedName("active")
    @Expose
    private Boolean haveSeveralCredits;

    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getHaveSeveralCredits() {
        return haveSeveralCredits;
    }

    public String getMessage() {
        return message;
    }



    public Alert(Boolean haveSeveralCredits, String message) {
        this.haveSeveralCredits = haveSeveralCredits;
        this.message = message;
    }
}
