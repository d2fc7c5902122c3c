/*
 * Carries a Pix QR code payload mapped by Gson: getImage returns the qr_code field and getCode
 * returns the qr_code_text field. value has only a setter, and order_id has both a getter and a
 * setter.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PixQRCode {

  @Expose
  @SerializedName("value")
  private String value;

  @Expose
  @SerializedName("order_id")
  private String order_id;

  @Expose
  @SerializedName("qr_code")
  private String qr_code;

  @Expose
  @SerializedName("qr_code_text")
  private String qr_code_text;

  public String getImage() {
    return qr_code;
  }

  public String getCode() {
    return qr_code_text;
  }

  public String getOrderId() {
    return order_id;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setOrderId(String orderId) {
    this.order_id = orderId;
  }

}
