/*
 * Describes one product line in a transaction as mapped by Gson: quantity, unit value, unit
 * discount and the nested Product.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization also writes product; Product must therefore be
 * Serializable whenever product is non-null.
 */
public class TransactionProducts implements Serializable {

  /**
   * The Java field partner_id holds the JSON key product_id, so getPartner_id and setPartner_id
   * read and write the product id.
   */
  @Expose
  @SerializedName("product_id")
  private long partner_id;

  @Expose
  @SerializedName("amount")
  private long amount;

  /**
   * The unit value is kept as a String while discount_unit is a float, so any arithmetic on it
   * needs parsing first.
   */
  @Expose
  @SerializedName("value_unit")
  private String value_unit;

  @Expose
  @SerializedName("discount_unit")
  private float discount_unit;

  @Expose
  @SerializedName("product")
  private Product product;

  public long getAmount() {
    return amount;
  }

  public void setAmount(long amount) {
    this.amount = amount;
  }

  public String getValue_unit() {
    return value_unit;
  }

  public void setValue_unit(String value_unit) {
    this.value_unit = value_unit;
  }

  public long getPartner_id() {
    return partner_id;
  }

  public void setPartner_id(long partner_id) {
    this.partner_id = partner_id;
  }

  public Product getProduct() {
    return product;
  }

  public void setProduct(Product product) {
    this.product = product;
  }

  public float getDiscount_unit() {
    return discount_unit;
  }

  public void setDiscount_unit(float discount_unit) {
    this.discount_unit = discount_unit;
  }

}
