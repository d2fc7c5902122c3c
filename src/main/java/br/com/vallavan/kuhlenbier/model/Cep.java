/*
 * Gson model of a postal-code lookup answer; only the street, city and state keys are read, and
 * any other key is ignored.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Address found for a postal code (CEP): street, city and state.
 */
public class Cep {

    /**
     * Field names match the Portuguese JSON keys as they stand.
     */
    @Expose
    @SerializedName("logradouro")
    private String logradouro;

    @Expose
    @SerializedName("localidade")
    private String localidade;

    @Expose
    @SerializedName("uf")
    private String uf;

    public String getLogradouro() {
        return logradouro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }
}
