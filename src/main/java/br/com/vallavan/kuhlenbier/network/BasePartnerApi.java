/*
 * Partner requests: a filtered list around a point, the tap record for one partner and beer pair,
 * posting that record, partner data and details, drinks and manufacturers. Every wrapper attaches
 * the token from getToken, passes true to the parent constructor and enqueues in its own
 * constructor, so creating an instance is what sends the request. Results reach the handlers of
 * the caller's subclass.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Beer;
import br.com.vallavan.kuhlenbier.model.BeerTap;
import br.com.vallavan.kuhlenbier.model.Partner;
import br.com.vallavan.kuhlenbier.model.PartnerData;

import java.util.ArrayList;
import java.util.Map;

public class BasePartnerApi
{
    public static abstract class List extends SuccessCallback<ArrayList<Partner>>
    {
        public List(Activity activity, double latitude, double longitude, String orderBy, String order, String search, double radius)
        {
            super(activity, true);
            // Coordinates, sort field, direction, search text and radius go out unchanged; no
            // defaults or range checks are applied here.
            rest.getPartners(getToken(), latitude, longitude, orderBy, order, search, radius).enqueue(this);
        }
    }

    public static abstract class GetBeertap extends SuccessCallback<BeerTap>
    {
        public GetBeertap(Activity activity, long partnerId, long beerId)
        {
            super(activity, true);
            rest.getBeertap(getToken(), partnerId, beerId).enqueue(this);
        }
    }

    public static abstract class PostBeertap extends SuccessCallback<Map<String, String>>
    {

        public PostBeertap(Activity activity, BeerTap beerTap, long partnerId, long beerId)
        {
            super(activity, true);
            // The BeerTap body is posted for the given partner and beer ids, and the reply is read
            // as a string-to-string map.
            rest.postBeerTap(getToken(), beerTap, partnerId, beerId).enqueue(this);
        }
    }

    public static abstract class GetPartnerData extends SuccessCallback<PartnerData>
    {
        public GetPartnerData(Activity activity, long partnerId)
        {
            super(activity, true);
            // Same PartnerData result type as GetPartnerDetails, but obtained from the
            // getPartnerData endpoint.
            rest.getPartnerData(getToken(), partnerId).enqueue(this);
        }
    }


    public static abstract class GetPartnerDetails extends SuccessCallback<PartnerData>
    {
        public GetPartnerDetails(Activity activity, long partnerId)
        {
            super(activity, true);
            rest.getPartnerDetails(getToken(), partnerId).enqueue(this);
        }
    }


    public static abstract class GetDrinks extends SuccessCallback<ArrayList<Beer>>
    {
        public GetDrinks(Activity activity, long partnerId, long id)
        {
            super(activity, true);
            // Both ids are passed as given; the reply is a list of Beer.
            rest.getDrinks(getToken(), partnerId, id).enqueue(this);
        }
    }

    public static abstract class GetManufacturers extends SuccessCallback<Map<String, String>>
    {
        public GetManufacturers(Activity activity, long id)
        {
            super(activity, true);
            rest.getManufacturers(getToken(), id).enqueue(this);
        }
    }

}
