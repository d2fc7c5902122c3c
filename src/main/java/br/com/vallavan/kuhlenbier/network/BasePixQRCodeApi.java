/*
 * Generates or cancels a Pix QR code by sending a PixQRCode with the stored token; both wrappers
 * use the one-argument parent constructor and get a PixQRCode back.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.PixQRCode;

public class BasePixQRCodeApi {

    public static abstract class GeneratePix extends SuccessCallback<PixQRCode>
    {
        protected GeneratePix(Activity activity, PixQRCode qrCode)
        {
            super(activity);
            // The code passed in is the request body; the handlers receive the object parsed from
            // the reply.
            rest.generatePix(getToken(), qrCode).enqueue(this);
        }
    }

    public static abstract class CancelPix extends SuccessCallback<PixQRCode>
    {
        protected CancelPix(Activity activity, PixQRCode qrCode)
        {
            super(activity);
            rest.cancelPix(getToken(), qrCode).enqueue(this);
        }
    }

}
