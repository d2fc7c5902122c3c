/*
 * Two credit requests, both carrying the stored token and started from the constructor: one posts
 * a CreditEntry and gets a CreditTransaction back, the other posts a Credit and gets a User back.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.CreditEntry;
import br.com.vallavan.kuhlenbier.model.CreditTransaction;
import br.com.vallavan.kuhlenbier.model.User;

public class BaseCreditApi
{
    public static abstract class AddCreditByEmployee extends SuccessCallback<CreditTransaction>
    {
        public AddCreditByEmployee(Activity activity, CreditEntry creditEntry)
        {
            super(activity, true);
            // The request goes out right after the parent constructor, so each instance posts the
            // entry once; passing the same entry to a second instance posts it again.
            rest.addCreditByEmployee(getToken(), creditEntry).enqueue(this);
        }
    }

    public static abstract class AddCredit extends SuccessCallback<User>
    {
        public AddCredit(Activity activity, Credit credit)
        {
            super(activity, true);
            rest.addCredit(getToken(), credit).enqueue(this);
        }
    }
}
