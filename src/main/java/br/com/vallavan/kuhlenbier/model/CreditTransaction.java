/*
 * Records one credit transaction as exchanged with Gson: value, status, type, user and partner
 * ids, payment ids and an optional nested Alert. It has getters only, so values come from Gson or
 * the full constructor and are not changed afterwards.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditTransaction implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Boxed Long, so a missing user_id stays null while the primitive id and status fields default
     * to 0; unboxing a null here throws NullPointerException.
     */
    @Expose
    @SerializedName("user_id")
    private Long userId;

    @Expose
    @SerializedName("value")
    private Double value;

    /**
     * A byte holds only -128 to 127, so status codes must fit that range.
     */
    @Expose
    @SerializedName("status")
    private byte status;

    @Expose
    @SerializedName("pagarme_transaction_id")
    private String pagarmeTransactionId;

    @SerializedName("created_at")
    private Long createdAt;

    @SerializedName("updated_at")
    private Long updatedAt;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("partner_id")
    private Long partnerId;

    @Expose
    @SerializedName("cielo_payment_id")
    private Long cieloPaymentId;

    @Expose
    @SerializedName("alert")
    private Alert alert;

    public int getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public Double getValue() {
        return value;
    }

    public byte getStatus() {
        return status;
    }

    public String getPagarmeTransactionId() {
        return pagarmeTransactionId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Integer getType() {
        return type;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public Long getCieloPaymentId() {
        return cieloPaymentId;
    }

    public Alert getAlert() {
        return alert;
    }

    /**
     * Leaves every field at its default: 0 for id and status, null for all the rest.
     */
    public CreditTransaction(){}


    public CreditTransaction(int id, Long userId, Double value, byte status, String pagarmeTransactionId, Long createdAt, Long updatedAt, Integer type, Long partnerId, Long cieloPaymentId, Alert alert) {
        this.id = id;
        this.userId = userId;
        this.value = value;
        this.status = status;
        this.pagarmeTransactionId = pagarmeTransactionId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
        this.partnerId = partnerId;
        this.cieloPaymentId = cieloPaymentId;
        this.alert = alert;
    }
}
