/*
 * Holds one review as Gson maps it: a numeric rating, four yes/no taste flags, scores for savor,
 * aroma, aftertaste and tenacity, and a color byte. Each accessor reads or writes one field
 * without checks.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

  /**
   * The numeric scores use boxed Float, so a key missing from the JSON stays null rather than
   * becoming zero; callers that unbox them must handle null.
   */
  @Expose
  @SerializedName("rating")
  private Float rating;

  /**
   * The four flags are primitive booleans, so a missing key reads as false, not as unknown.
   */
  @Expose
  @SerializedName("sour")
  private boolean sour;

  @Expose
  @SerializedName("acid")
  private boolean acid;

  @Expose
  @SerializedName("sweet")
  private boolean sweet;

  @Expose
  @SerializedName("alcoholic")
  private boolean alcoholic;

  @Expose
  @SerializedName("savor")
  private Float savor;

  @Expose
  @SerializedName("aroma")
  private Float aroma;

  @Expose
  @SerializedName("aftertaste")
  private Float aftertaste;

  @Expose
  @SerializedName("tenacity")
  private Float tenacity;

  /**
   * Boxed Byte like the scores, so it is null when the key is absent.
   */
  @Expose
  @SerializedName("color")
  private Byte color;

  public Float getRating() {
    return rating;
  }

  public void setRating(Float rating) {
    this.rating = rating;
  }

  public boolean isSour() {
    return sour;
  }

  public void setSour(boolean sour) {
    this.sour = sour;
  }

  public boolean isAcid() {
    return acid;
  }

  public void setAcid(boolean acid) {
    this.acid = acid;
  }

  public boolean isSweet() {
    return sweet;
  }

  public void setSweet(boolean sweet) {
    this.sweet = sweet;
  }

  public boolean isAlcoholic() {
    return alcoholic;
  }

  public void setAlcoholic(boolean alcoholic) {
    this.alcoholic = alcoholic;
  }

  public Float getSavor() {
    return savor;
  }

  public void setSavor(Float savor) {
    this.savor = savor;
  }

  public Float getAroma() {
    return aroma;
  }

  public void setAroma(Float aroma) {
    this.aroma = aroma;
  }

  public Float getAftertaste() {
    return aftertaste;
  }

  public void setAftertaste(Float aftertaste) {
    this.aftertaste = aftertaste;
  }

  public Float getTenacity() {
    return tenacity;
  }

  public void setTenacity(Float tenacity) {
    this.tenacity = tenacity;
  }

  public Byte getColor() {
    return color;
  }

  public void setColor(Byte color) {
    this.color = color;
  }

}
