package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A charge for products that a partner creates and a user pays by scanning its hash as a QR
 * code; it travels between screens as the OBJECT extra.
 */
public class Transaction implements Serializable {

    /**
     * The int used in the qrcodes/{id} and qrcodes/{id}/pay paths.
     */
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Encoded as the QR code and looked up with qrcodes/hash/{hash}.
     */
    @Expose
    @SerializedName("hash")
    private String hash;

    /**
     * In the same unit as the charge total, shown with Utils.getMoneyText.
     */
    @Expose
    @SerializedName("value")
    private float value;

    /**
     * 1 when the charge holds products sold to adults only.
     */
    @Expose
    @SerializedName("forbidden")
    private Integer forbidden;

    /**
     * 1 once the user has paid it.
     */
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("partner")
    private Partner partner;

    @Expose
    @SerializedName("transaction_products")
    private ArrayList<TransactionProducts> transactionProducts;

    public int getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public float getValue() {
        return value;
    }

    public Integer getForbidden() {
        return forbidden;
    }

    public int getStatus() {
        return status;
    }

    public Partner getPartner() {
        return partner;
    }

    public ArrayList<TransactionProducts> getTransactionProducts() {
        return transactionProducts;
    }
}
