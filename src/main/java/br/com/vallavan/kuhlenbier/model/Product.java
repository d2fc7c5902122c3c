/*
 * Gson model of a product. Its server fields are read-only, while value, quantity and discount
 * also hold the partner's choices as a charge is built.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product a partner sells. Variable products (is_variable 1) take their value when charged;
 * quantity and discount are what the partner picks for a charge.
 */
public class Product implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("brand")
    private String brand;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * category is the nested object when the server includes it; categoryId is the field
     * ProductsFragment filters on.
     */
    @Expose
    @SerializedName("category")
    private Category category;

    @Expose
    @SerializedName("category_id")
    private long categoryId;

    @Expose
    @SerializedName("is_variable")
    private int isVariable;

    /**
     * A null value means no price is known yet; ProductsFragment leaves such products out of both
     * the total and the charge.
     */
    @Expose
    @SerializedName("value")
    private Float value;

    /**
     * No JSON key is declared for quantity or discount; both start at 0 and are set on the device.
     */
    private int quantity;

    private float discount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Category getCategory() {
        return category;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getIsVariable() {
        return isVariable;
    }

    public Float getValue() {
        return value;
    }

    /**
     * Takes a primitive, so once a value is set it can no longer be null.
     */
    public void setValue(float value) {
        this.value = value;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
