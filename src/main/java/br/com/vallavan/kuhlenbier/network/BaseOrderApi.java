/*
 * Sends an Order through updateRvOrder with the stored token and reports a Boolean result; it uses
 * the one-argument parent constructor.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Order;

public class BaseOrderApi
{

    public static abstract class UpdateRvOrder extends SuccessCallback<Boolean>
    {

        protected UpdateRvOrder(Activity activity, Order order)
        {
            super(activity);
            rest.updateRvOrder(getToken(), order).enqueue(this);
        }
    }
}
