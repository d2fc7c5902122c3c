/*
 * Mutable Gson body for a credit purchase. The form fills the card data, billing address, phone
 * and amount through the setters, and each field is sent under the JSON key in its annotation.
 * Only name has a setter but no getter, so once set it is read only when the object is serialized.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's credit card with its billing address, kept in Hawk under "USER_CREDIT_CARD" and sent
 * with the amount in cents when credit is bought.
 */
public class Credit {

    @Expose
    @SerializedName("cc_name")
    private String ccName;

    /**
     * The card number is a string, so leading zeros and any separators stay exactly as set.
     */
    @Expose
    @SerializedName("cc_number")
    private String ccNumber;

    /**
     * "MM/YY" as typed; the purchase sends "MM/YYYY".
     */
    @Expose
    @SerializedName("cc_expiration")
    private String ccExpiration;

    /**
     * The card's security code.
     */
    @Expose
    @SerializedName("cc_validation")
    private String ccValidation;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("document")
    private String document;

    @Expose
    @SerializedName("postalCode")
    private String postalCode;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * House number as a long; if it is never set, it is sent as 0.
     */
    @Expose
    @SerializedName("number")
    private long number;

    /**
     * The JSON key is city, so whatever is set as the district is sent as the city.
     */
    @Expose
    @SerializedName("city")
    private String district;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * The phone prefix is sent apart from the number, under its own key.
     */
    @Expose
    @SerializedName("phonePrefix")
    private String phonePrefix;

    /**
     * Amount to buy, in cents.
     */
    @Expose
    @SerializedName("value")
    private long value;

    public String getCcName() {
        return ccName;
    }

    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public String getCcExpiration() {
        return ccExpiration;
    }

    public void setCcExpiration(String ccExpiration) {
        this.ccExpiration = ccExpiration;
    }

    public String getCcValidation() {
        return ccValidation;
    }

    public void setCcValidation(String ccValidation) {
        this.ccValidation = ccValidation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    /**
     * Amount in cents, so 2500 stands for 25,00; being a long, it holds no fraction of a cent.
     */
    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
