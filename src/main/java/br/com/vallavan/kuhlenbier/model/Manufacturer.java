/*
 * Pairs a manufacturer identifier with a name, both Strings mapped by Gson and changeable through
 * setters.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Manufacturer {

    /**
     * The JSON key must be spelled manufaturerId exactly as written, since Gson matches keys
     * literally.
     */
    @SerializedName("manufaturerId")
    @Expose
    private String manufaturerId;

    @SerializedName("name")
    @Expose
    private String name;


    public String getManufaturerId() {
        return manufaturerId;
    }

    public void setManufaturerId(String manufaturerId) {
        this.manufaturerId = manufaturerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
