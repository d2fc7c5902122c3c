/*
 * Holds one private command string with no constructor, accessors or JSON annotations.
 */
package br.com.vallavan.kuhlenbier.model;

public class Command {

    private String command;

}
