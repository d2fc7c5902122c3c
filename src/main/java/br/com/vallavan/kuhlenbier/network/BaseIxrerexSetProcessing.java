/*
 * Sends the processing request with the stored token on construction, using the one-argument
 * parent constructor rather than the two-argument form most wrappers call.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

public class BaseIxrerexSetProcessing
{
    public static abstract class SetProcessing extends SuccessCallback<String>
    {
        protected SetProcessing(Activity activity)
        {
            super(activity);
            rest.setIxrerexProcessing(getToken()).enqueue(this);
        }
    }
}
