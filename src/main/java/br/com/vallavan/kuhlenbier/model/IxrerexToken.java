package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a token from the "token" key; accessors are named after Ixrerex.
 */
public class IxrerexToken {

    @SerializedName("token")
    @Expose
    private String token;


    public String getIxrerexToken() {
        return token;
    }

    public void setIxrerexToken(String token) {
        this.token = token;
    }
}
