/*
 * Models one tap as Gson reads it from JSON, with identifiers, capacity and remaining readings,
 * status values and a nested Beer under the beer key. Nearly every field is a String, including
 * ones named like counts or ids, and each has a plain getter and setter with no validation or
 * conversion.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeerTap {

    /**
     * Kept as a String although Beer.id is a long, so matching a tap to its beer means parsing or
     * converting one side.
     */
    @SerializedName("beer_id")
    @Expose
    private String beer_id;

    @SerializedName("orientation")
    @Expose
    private String orientation;

    @SerializedName("mac")
    @Expose
    private String mac;

    @SerializedName("partner_id")
    @Expose
    private String partner_id;

    /**
     * An int read from tap_status, separate from the String status field filled from the status
     * key; neither is derived from the other.
     */
    @SerializedName("tap_status")
    @Expose
    private int tap_status;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    /**
     * capacity and remaining are Strings, so comparing or subtracting them needs parsing first,
     * and an unparseable value only fails at that point.
     */
    @SerializedName("capacity")
    @Expose
    private String capacity;

    @SerializedName("order")
    @Expose
    private String order;

    @SerializedName("manufacturers")
    @Expose
    private String manufacturers;

    @SerializedName("remaining")
    @Expose
    private String remaining;

    @SerializedName("warning")
    @Expose
    private String warning;

    @SerializedName("updated_at")
    @Expose
    private String updated_at;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Filled from the JSON key name; the Java field is nameTap, so renaming the field keeps
     * parsing intact but changing the annotation breaks it.
     */
    @SerializedName("name")
    @Expose
    private String nameTap;

    @SerializedName("tap_id")
    @Expose
    private String tap_id;

    /**
     * Gson builds this as a full Beer from the beer key; it stays null when the key is absent, so
     * getBeer callers must check before dereferencing.
     */
    @SerializedName("beer")
    @Expose
    private Beer beer;

    public String getBeer_id() {
        return beer_id;
    }

    public void setBeer_id(String beer_id) {
        this.beer_id = beer_id;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public int getTap_status() {
        return tap_status;
    }

    public void setTap_status(int tap_status) {
        this.tap_status = tap_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNameTap() {
        return nameTap;
    }

    public void setNameTap(String nameTap) {
        this.nameTap = nameTap;
    }

    public Beer getBeer() {
        return beer;
    }

    public void setBeer(Beer beer) {
        this.beer = beer;
    }

    public String getTap_id() {
        return tap_id;
    }

    public void setTap_id(String tap_id) {
        this.tap_id = tap_id;
    }

    public String getManufacturers() {
        return manufacturers;
    }

    public void setManufacturers(String manufacturers) {
        this.manufacturers = manufacturers;
    }
}
