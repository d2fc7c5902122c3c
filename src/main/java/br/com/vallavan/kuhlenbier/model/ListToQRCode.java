package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body for a new charge: the product lines the partner picked.
 */
public class ListToQRCode {

    @Expose
    @SerializedName("transaction_products")
    private ArrayList<TransactionProducts> transactionProducts;

    /**
     * Sent as transaction_products. ProductsFragment never builds one with an empty list.
     */
    public ListToQRCode(ArrayList<TransactionProducts> transactionProducts) {
        this.transactionProducts = transactionProducts;
    }
}
