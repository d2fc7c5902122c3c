package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * An establishment; in a search its distance from the user is given in kilometres.
 */
public class Partner implements IAdapter, Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * In kilometres. Stays 0 when the answer carries no distance, which shows as "0,0 km".
     */
    @Expose
    @SerializedName("distance")
    private double distance;

    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * The distance, e.g. 1.25 shows as "1,3 km".
     */
    @Override
    public String getDescription() {
        // The pt-BR locale gives the decimal comma, with one decimal place.
        return String.format(new Locale("pt", "BR"), "%.1f km", distance);
    }
}
