/*
 * Describes one beer as read from JSON by Gson, with numeric id, price, bitterness and strength
 * values and text for names, logos and origin. Only manufacturer, logo_thumb and manufacturer_name
 * have setters, so every other field keeps whatever Gson deserialized.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beer {

    /**
     * Primitive long, so a missing id key leaves it at 0 rather than null, and callers cannot tell
     * an absent id from a zero one.
     */
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;

    /**
     * Stored as a float, so a price like 0.1 is held as the nearest binary value; round when
     * displaying or summing.
     */
    @SerializedName("price")
    @Expose
    private float price;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("partner_name")
    @Expose
    private String partnerName;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("logo")
    @Expose
    private String logo;

    @SerializedName("origin")
    @Expose
    private String origin;

    /**
     * Both ibu and alcoholic_strength are floats that default to 0 when absent, whereas
     * PartnerBeer keeps ibu as an int and strength as a String.
     */
    @SerializedName("ibu")
    @Expose
    private float ibu;

    @SerializedName("alcoholic_strength")
    @Expose
    private float alcoholic_strength;

    @SerializedName("logo_thumb")
    @Expose
    private String logo_thumb;

    /**
     * Separate from manufacturer: the two keys are filled independently and neither getter falls
     * back to the other.
     */
    @SerializedName("manufacturer_name")
    @Expose
    private String manufacturer_name;

    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

    public long getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrigin() {
        return origin;
    }

    public float getIbu() {
        return ibu;
    }

    public float getAlcoholic_strength() {
        return alcoholic_strength;
    }

    public String getLogo_thumb() {
        return logo_thumb;
    }

    public void setLogo_thumb(String logo_thumb) {
        this.logo_thumb = logo_thumb;
    }

    public String getManufacturer_name() {
        return manufacturer_name;
    }

    public void setManufacturer_name(String manufacturer_name) {
        this.manufacturer_name = manufacturer_name;
    }
}
