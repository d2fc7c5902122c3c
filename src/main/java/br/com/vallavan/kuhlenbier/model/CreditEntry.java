package br.com.vallavan.kuhlenbier.model;

/**
 * Request body for credit that an employee enters for a customer. No screen in the app builds
 * one, so its fields are not known here.
 */
public class CreditEntry {
}
