/*
 * Starts calibration for the given tap id with the stored token; the Void reply carries no body,
 * so handlers see only the outcome.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

public class BaseTapOpenCalibrate {

    public static abstract class List extends SuccessCallback<Void>
    {
        public List(Activity activity, String tapId)
        {
            super(activity, true);
            rest.openCalibration(getToken(), tapId).enqueue(this);
        }
    }
}
