/*
 * Fetches the partner tap list; the no-date constructor calls getTapList, while the date
 * constructor calls getTapListDates with the date text.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.PartnerTap;

import java.util.ArrayList;

public class BaseTapApi
{
    public static abstract class List extends SuccessCallback<ArrayList<PartnerTap>>
    {
        public List(Activity activity)
        {
            super(activity, true);
            rest.getTapList(getToken()).enqueue(this);
        }

        public List(Activity activity, String date)
        {
            super(activity, true);
            // No format check is made on the date here; it is sent as given.
            rest.getTapListDates(getToken(), date).enqueue(this);
        }
    }
}
