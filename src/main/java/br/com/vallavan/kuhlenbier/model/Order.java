/*
 * Wraps an array of long ids that Gson reads and writes as a JSON array under the key items.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("items")
    private long[] idOrderList;

    /**
     * Stores the caller's array itself, not a copy, so later changes to it show here.
     */
    public Order(long[] idOrderList) {
        this.idOrderList = idOrderList;
    }

    public long[] getIdOrderList() {
        return idOrderList;
    }

    public void setIdOrderList(long[] idOrderList) {
        this.idOrderList = idOrderList;
    }
}
