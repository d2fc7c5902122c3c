/*
 * Requires implementers to supply a title and a description as strings.
 */
package br.com.vallavan.kuhlenbier.model;

public interface IAdapter {

    public String getTitle();
    public String getDescription();

}
