/*
 * Product and QR-code requests: listing products, fetching one by id, generating a transaction QR
 * code from a product list, and reading or paying a code as admin or as user. All attach the
 * stored token and send from the constructor; AdminGetQRCode alone passes false as the parent's
 * second argument.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.ListToQRCode;
import br.com.vallavan.kuhlenbier.model.Product;
import br.com.vallavan.kuhlenbier.model.Transaction;

import java.util.ArrayList;

public class BaseProdApi
{
    public static abstract class List extends SuccessCallback<ArrayList<Product>>
    {

        public List(Activity activity)
        {
            super(activity, true);
            // The fixed "category" argument is always sent; callers cannot change it.
            rest.getProducts(getToken(), "category").enqueue(this);
        }
    }

    public static abstract class Single extends SuccessCallback<ArrayList<Product>> {

        public Single(Activity activity, int id)
        {
            super(activity, true);
            // Even for a single id the result type is a product list, so handlers must read the
            // list.
            rest.getProduct(getToken(), id).enqueue(this);
        }
    }

    public static abstract class GenerateQrCode extends SuccessCallback<Transaction>
    {
        public GenerateQrCode(Activity activity, ListToQRCode listToQRCode)
        {
            super(activity, true);
            rest.adminGenerateQRCode(getToken(), listToQRCode).enqueue(this);
        }
    }

    public static abstract class AdminGetQRCode extends SuccessCallback<Transaction> {

        public AdminGetQRCode(Activity activity, int codeId) {
            super(activity, false);
            rest.adminGetQRCode(getToken(), codeId).enqueue(this);
        }
    }

    public static abstract class UserGetQrCode extends SuccessCallback<Transaction>
    {

        public UserGetQrCode(Activity activity, String codeId)
        {
            super(activity, true);
            // Unlike AdminGetQRCode, this takes the code as a String and always adds 1 and a fixed
            // string argument.
            rest.userGetQRCode(getToken(), codeId, 1, "partner,transaction_products,transaction_products.product").enqueue(this);

        }
    }

    public static abstract class UserPayQrCode extends SuccessCallback<Transaction> {

        public UserPayQrCode(Activity activity, int codeId) {
            super(activity, true);
            rest.userPayQRCode(getToken(), codeId, "partner,product").enqueue(this);
        }
    }

}
