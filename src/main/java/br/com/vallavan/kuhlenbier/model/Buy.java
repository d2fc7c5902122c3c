/*
 * Groups a purchase's Id, hash and partner_id with its list of TransactionProducts, all mapped by
 * Gson and exposed through getters and setters.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Buy {

    @SerializedName("Id")
    @Expose
    private long Id;

    @SerializedName("hash")
    @Expose
    private String hash;

    @SerializedName("partner_id")
    @Expose
    private long partner_id;

    /**
     * Null, not empty, when the key is absent; the getter returns the stored list itself.
     */
    @SerializedName("transaction_products")
    @Expose
    private ArrayList<TransactionProducts> transaction_products;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(long partner_id) {
        this.partner_id = partner_id;
    }

    public ArrayList<TransactionProducts> getTransaction_products() {
        return transaction_products;
    }

    public void setTransaction_products(ArrayList<TransactionProducts> transaction_products) {
        this.transaction_products = transaction_products;
    }
}
