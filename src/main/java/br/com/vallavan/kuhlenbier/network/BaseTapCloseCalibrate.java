/*
 * Ends calibration for the given tap id; the reply is Void, so handlers see only success or
 * failure.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

public class BaseTapCloseCalibrate
{
    public static abstract class List extends SuccessCallback<Void>
    {

        public List(Activity activity, String tapId)
        {
            super(activity, true);
            rest.closeCalibration(getToken(), tapId).enqueue(this);
        }
    }
}
