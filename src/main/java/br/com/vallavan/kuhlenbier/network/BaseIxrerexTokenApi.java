package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.IxrerexToken;

/**
 * Gets a Ixrerex token with the one-argument super constructor.
 */
public class BaseIxrerexTokenApi
{
    public static abstract class GetToken extends SuccessCallback<IxrerexToken>
    {
        protected GetToken(Activity activity)
        {
            super(activity);
            rest.getIxrerexToken(getToken()).enqueue(this);
        }
    }
}
