/*
 * Contract for starting the version check; it returns nothing, so the outcome arrives later by
 * callback.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.custom;

public interface ICustomModel
{
    void getAppVersion();
}
