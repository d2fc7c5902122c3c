/*
 * Carries a partner's full profile as Gson reads it: contact and address text, ids, status,
 * coordinates, timestamps, three permission values, a list of type strings and a list of
 * PartnerBeer entries. The permission fields are the only ones with setters; everything else is
 * read-only after construction or deserialization. No field carries @Expose, so a Gson instance
 * that requires it leaves every field unset.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartnerData {

    /**
     * allow_beertap, allow_payment and allow_checkout are boxed Longs, null when their keys are
     * absent; unboxing one, as in comparing it with == 1, then throws NullPointerException.
     */
    @SerializedName("allow_beertap")
    private Long allow_beertap;

    @SerializedName("allow_payment")
    private Long allow_payment;

    @SerializedName("allow_checkout")
    private Long allow_checkout;

    public Long getAllow_beertap() {
        return allow_beertap;
    }

    public void setAllow_beertap(Long allow_beertap) {
        this.allow_beertap = allow_beertap;
    }

    public Long getAllow_payment() {
        return allow_payment;
    }

    public void setAllow_payment(Long allow_payment) {
        this.allow_payment = allow_payment;
    }

    public Long getAllow_checkout() {
        return allow_checkout;
    }

    public void setAllow_checkout(Long allow_checkout) {
        this.allow_checkout = allow_checkout;
    }

    /**
     * id, stateId and cityId are primitive longs, so absence shows as 0 rather than null.
     */
    @SerializedName("id")
    private long id;

    /**
     * A byte holds only -128 to 127.
     */
    @SerializedName("status")
    private byte status;

    @SerializedName("email")
    private String email;

    @SerializedName("document")
    private String document;

    @SerializedName("state_id")
    private long stateId;

    @SerializedName("city_id")
    private long cityId;

    @SerializedName("district")
    private String district;

    @SerializedName("address")
    private String address;

    @SerializedName("postal_code")
    private String postalCode;

    /**
     * number is an int, so a street number such as 12A makes Gson fail to parse, and a leading
     * zero is lost.
     */
    @SerializedName("number")
    private int number;

    @SerializedName("complement")
    private String complement;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("name")
    private String name;

    @SerializedName("cell")
    private String cell;

    @SerializedName("phone")
    private String phone;

    @SerializedName("contact_name")
    private String contactName;

    @SerializedName("contact_name_2")
    private String contactName2;

    @SerializedName("logo")
    private String logo;

    /**
     * lat and lng are Strings, so numeric use needs parsing to double first.
     */
    @SerializedName("lat")
    private String lat;

    @SerializedName("lng")
    private String lng;

    /**
     * createdAt is a double while updatedAt is a String, so the two timestamps need different
     * handling when compared or shown.
     */
    @SerializedName("created_at")
    private double createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("cell2")
    private String cell2;

    @SerializedName("business_name")
    private String businessName;

    /**
     * Filled from the JSON key object; the field is named objectP.
     */
    @SerializedName("object")
    private String objectP;

    /**
     * Both lists are null when their keys are absent; Gson builds each beers element as a
     * PartnerBeer.
     */
    @SerializedName("types")
    private List<String> typeList;

    @SerializedName("beers")
    private List<PartnerBeer> beerList;

    /**
     * Copies 27 of its 28 arguments into fields; the trailing Long extra is not stored, and
     * allow_beertap, allow_payment and allow_checkout stay null until their setters run.
     */
    public PartnerData(long id, byte status, String email, String document, long stateId, long cityId, String district, String address, String postalCode, int number, String complement, String accessToken, String name, String cell, String phone, String contactName, String contactName2, String logo, String lat, String lng, double createdAt, String updatedAt, String cell2, String businessName, String objectP, List<String> typeList, List<PartnerBeer> beerList, Long extra) {
        this.id = id;
        this.status = status;
        this.email = email;
        this.document = document;
        this.stateId = stateId;
        this.cityId = cityId;
        this.district = district;
        this.address = address;
        this.postalCode = postalCode;
        this.number = number;
        this.complement = complement;
        this.accessToken = accessToken;
        this.name = name;
        this.cell = cell;
        this.phone = phone;
        this.contactName = contactName;
        this.contactName2 = contactName2;
        this.logo = logo;
        this.lat = lat;
        this.lng = lng;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.cell2 = cell2;
        this.businessName = businessName;
        this.objectP = objectP;
        this.typeList = typeList;
        this.beerList = beerList;
    }

    public long getId() {
        return id;
    }

    public byte getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public String getDocument() {
        return document;
    }

    public long getStateId() {
        return stateId;
    }

    public long getCityId() {
        return cityId;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public int getNumber() {
        return number;
    }

    public String getComplement() {
        return complement;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getCell() {
        return cell;
    }

    public String getPhone() {
        return phone;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactName2() {
        return contactName2;
    }

    public String getLogo() {
        return logo;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCell2() {
        return cell2;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getObjectP() {
        return objectP;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object.
     */
    public List<String> getTypeList() {
        return typeList;
    }

    public List<PartnerBeer> getBeerList() {
        return beerList;
    }
}
