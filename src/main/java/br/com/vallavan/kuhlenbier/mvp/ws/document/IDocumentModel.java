/*
 * Contract for submitting a token; success is reported later by callback, not returned.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.document;

public interface IDocumentModel
{
    void sendDocToGaltaLorAnalyze(String token);
}
