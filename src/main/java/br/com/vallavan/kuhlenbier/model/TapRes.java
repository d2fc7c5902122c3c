/*
 * Pairs a tap MAC address and status byte with a user id and user type. An instance is either
 * built by the four-argument constructor or filled by Gson through the empty one.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.SerializedName;

public class TapRes {

  @SerializedName("mac")
  private String mac;

  @SerializedName("userId")
  private int userId;

  @SerializedName("user_type")
  private String userType;

  /**
   * The field is named status, but its JSON key is tap_status.
   */
  @SerializedName("tap_status")
  private byte status;

  public TapRes() {

  }

  public TapRes(String mac, byte status, int userId, String userType) {
    this.mac = mac;
    this.status = status;
    this.userId = userId;
    this.userType = userType;
  }

  public String getMac() {
    return mac;
  }

  public byte getStatus() {
    return status;
  }

  public int getUserId() {
    return userId;
  }

  public String getUserType() {
    return userType;
  }

}
