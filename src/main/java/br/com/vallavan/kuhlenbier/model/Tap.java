/*
 * Describes a tap as read from JSON, with its partner, orientation, manufacturer, capacity,
 * warning percentage and nested Beer. Only manufacturer and tap_status have setters; the other
 * fields are read-only from code. The inner TapAllowed wraps a single allow flag.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tap {

  @Expose
  @SerializedName("partner_id")
  private long partner_id;

  @Expose
  @SerializedName("status")
  private byte status;

  @Expose
  @SerializedName("orientation")
  private byte orientation;

  @Expose
  @SerializedName("manufacturer")
  private String manufacturer;

  @Expose
  @SerializedName("capacity")
  private float capacity;

  @Expose
  @SerializedName("warning_percent")
  private float warning_percent;

  @Expose
  @SerializedName("beer")
  private Beer beer;

  @SerializedName("tap_status")
  private byte tap_status;

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public float getCapacity() {
    return capacity;
  }

  public float getWarning_percent() {
    return warning_percent;
  }

  public byte getStatus() {
    return status;
  }

  public long getPartner_id() {
    return partner_id;
  }

  public byte getOrientation() {
    return orientation;
  }

  public Beer getBeer() {
    return beer;
  }

  public byte getTap_status() {
    return tap_status;
  }

  public void setTap_status(byte tap_status) {
    this.tap_status = tap_status;
  }

  /**
   * Non-static inner class: creating one in code needs an enclosing Tap instance.
   */
  public class TapAllowed {

    @SerializedName("allow")
    private boolean allow;

    public boolean isAllowed() {
      return allow;
    }

  }

}
