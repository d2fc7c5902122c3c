/*
 * Holds a value and an amount as floats that Gson fills from JSON, with read-only getters.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Invoice implements Serializable {

    @SerializedName("value")
    @Expose
    private float value;

    @SerializedName("amount")
    @Expose
    private float amount;


    public float getValue() {
        return value;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Prints both numbers with Java's float formatting, for example Invoice{value=12.5,
     * amount=500.0}.
     */
    @Override
    public String toString() {
        return "Invoice{" +
                "value=" + value +
                ", amount=" + amount +
                '}';
    }
}
