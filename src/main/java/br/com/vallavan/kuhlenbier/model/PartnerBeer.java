/*
 * Describes a beer inside a partner's data with name, bitterness, strength, color, logo, origin,
 * manufacturer and type, set by the constructor or Gson and read only through getters.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.SerializedName;

public class PartnerBeer {

    @SerializedName("name")
    private String name;

    /**
     * ibu is an int here, so Gson rejects a fractional ibu rather than truncating it;
     * alcoholic_strength is a String and needs parsing before any arithmetic.
     */
    @SerializedName("ibu")
    private int ibu;

    @SerializedName("alcoholic_strength")
    private String alcoholicStrength;

    @SerializedName("color")
    private String color;

    @SerializedName("logo")
    private String logo;

    @SerializedName("origin")
    private String origin;

    @SerializedName("manufacturer")
    private String manufacturer;

    @SerializedName("type")
    private String type;

    /**
     * Arguments are stored as given; nothing is validated or copied.
     */
    public PartnerBeer(String name, int ibu, String alcoholicStrength, String color, String logo, String origin, String manufacturer, String type) {
        this.name = name;
        this.ibu = ibu;
        this.alcoholicStrength = alcoholicStrength;
        this.color = color;
        this.logo = logo;
        this.origin = origin;
        this.manufacturer = manufacturer;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIbu() {
        return ibu;
    }

    public String getAlcoholicStrength() {
        return alcoholicStrength;
    }

    public String getColor() {
        return color;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrigin() {
        return origin;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getType() {
        return type;
    }
}
