/*
 * Holds one tap record for a partner as Gson maps it from the JSON keys named in @SerializedName,
 * including the Beer currently nested under "beer". Through IAdapter it shows that beer's name as
 * the title and its type as the description, so the beer must be set before either is asked for.
 * Apart from those two methods, each accessor just reads or writes one field with no checks.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerTap implements IAdapter {

  @Expose
  @SerializedName("id")
  private long id;

  @Expose
  @SerializedName("partner_id")
  private long partner_id;

  @Expose
  @SerializedName("beer_id")
  private long beer_id;

  /**
   * status (a byte) and tap_status (a long, key "tap_status") are separate fields filled from
   * separate JSON keys; setting one never changes the other.
   */
  @Expose
  @SerializedName("status")
  private byte status;

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("order")
  private long order;

  /**
   * capacity, warning and remaining are independent floats; nothing here keeps remaining within
   * capacity or compares it with warning.
   */
  @Expose
  @SerializedName("capacity")
  private float capacity;

  @Expose
  @SerializedName("warning")
  private float warning;

  @Expose
  @SerializedName("remaining")
  private float remaining;

  @Expose
  @SerializedName("mac")
  private String mac;

  @Expose
  @SerializedName("orientation")
  private int orientation;

  @Expose
  @SerializedName("tap_status")
  private long tap_status;

  @Expose
  @SerializedName("created_at")
  private long created_at;

  @Expose
  @SerializedName("updated_at")
  private long updated_at;

  /**
   * Nested object that stays null when the JSON has no "beer" key, and both IAdapter methods
   * depend on it.
   */
  @Expose
  @SerializedName("beer")
  private Beer beer;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getTap_status() {
    return tap_status;
  }

  public void setTap_status(long tap_status) {
    this.tap_status = tap_status;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getPartner_id() {
    return partner_id;
  }

  public void setPartner_id(long partner_id) {
    this.partner_id = partner_id;
  }

  public long getBeer_id() {
    return beer_id;
  }

  public void setBeer_id(long beer_id) {
    this.beer_id = beer_id;
  }

  public byte getStatus() {
    return status;
  }

  public void setStatus(byte status) {
    this.status = status;
  }

  public long getOrder() {
    return order;
  }

  public void setOrder(long order) {
    this.order = order;
  }

  public float getCapacity() {
    return capacity;
  }

  public void setCapacity(float capacity) {
    this.capacity = capacity;
  }

  public float getWarning() {
    return warning;
  }

  public void setWarning(float warning) {
    this.warning = warning;
  }

  public float getRemaining() {
    return remaining;
  }

  public void setRemaining(float remaining) {
    this.remaining = remaining;
  }

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public long getCreated_at() {
    return created_at;
  }

  public void setCreated_at(long created_at) {
    this.created_at = created_at;
  }

  public long getUpdated_at() {
    return updated_at;
  }

  public void setUpdated_at(long updated_at) {
    this.updated_at = updated_at;
  }

  public Beer getBeer() {
    return beer;
  }

  public void setBeer(Beer beer) {
    this.beer = beer;
  }

  @Override
  public String getTitle() {
    // Dereferences beer directly, so a tap without a beer throws NullPointerException here.
    return this.beer.getName();
  }

  @Override
  public String getDescription() {
    // Same rule as getTitle: beer must be non-null.
    return this.beer.getType();
  }

}
