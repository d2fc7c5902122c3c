/*
 * Declares the Retrofit interface behind the server calls. Each method maps one HTTP verb and
 * relative path to a Call whose body Gson parses into the model class in its type. Path, query and
 * body parameters are filled from the arguments, and methods with no Authorization parameter send
 * no token. The endpoints cover accounts and login, partners with their taps and drinks,
 * categories and products, product charges shown as QR codes, credit, PIX charges and tap control.
 */
package br.com.vallavan.kuhlenbier.network;

import br.com.vallavan.kuhlenbier.model.Beer;
import br.com.vallavan.kuhlenbier.model.BeerTap;
import br.com.vallavan.kuhlenbier.model.Buy;
import br.com.vallavan.kuhlenbier.model.Category;
import br.com.vallavan.kuhlenbier.model.Cep;
import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.CreditEntry;
import br.com.vallavan.kuhlenbier.model.CreditTransaction;
import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.model.Historic;
import br.com.vallavan.kuhlenbier.model.IxrerexToken;
import br.com.vallavan.kuhlenbier.model.ListToQRCode;
import br.com.vallavan.kuhlenbier.model.Order;
import br.com.vallavan.kuhlenbier.model.Partner;
import br.com.vallavan.kuhlenbier.model.PartnerData;
import br.com.vallavan.kuhlenbier.model.PartnerTap;
import br.com.vallavan.kuhlenbier.model.PixQRCode;
import br.com.vallavan.kuhlenbier.model.Product;
import br.com.vallavan.kuhlenbier.model.Review;
import br.com.vallavan.kuhlenbier.model.Tap;
import br.com.vallavan.kuhlenbier.model.TapRes;
import br.com.vallavan.kuhlenbier.model.TokenSdk;
import br.com.vallavan.kuhlenbier.model.Transaction;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.model.VersionNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's REST endpoints, called through SuccessCallback.rest. The token argument is the
 * Authorization header that BaseCallBack.getToken builds.
 */
public interface RestApi
{
    /**
     * createUser, both logins and resetPassword send no Authorization header.
     */
    @POST("users")
    Call<User> createUser(@Body User user);

    @POST("login/facebook")
    Call<User> loginFacebook(@Body User user);

    @POST("login")
    Call<User> loginDefault(@Body User user);

    /**
     * users/me identifies the user from the token, so no id is passed.
     */
    @GET("users/me")
    Call<User> viewUser(@Header("Authorization") String token);

    @PUT("users/me")
    Call<User> udpateUser(@Header("Authorization") String token, @Body User user);

    @Multipart
    @POST("users/me/avatar")
    Call<User> uploadAvatar(@Header("Authorization") String token, @Part MultipartBody.Part avatar);

    /**
     * Void answers have no body to parse; only the status code decides which callback runs.
     */
    @POST("password/reset")
    Call<Void> resetPassword(@Body User user);

    @POST("logout")
    Call<Void> logout(@Header("Authorization") String token);

    /**
     * platform fills the {platform} segment, so "android" requests app-version/android.
     */
    @GET("app-version/{platform}")
    Call<VersionNumber> getAppVersion(@Header("Authorization") String token, @Path("platform") String platform);

    @POST("documents/galtalor")
    Call<Void> sendDocToGaltaLorAnalyze(@Header("Authorization") String token, @Body TokenSdk tokenSdk);

    @GET("users")
    Call<List<User>> checkUser(@Header("Authorization") String token, @Query("search") String search);

    @POST("users/validate-document")
    Call<Boolean> ValidateDoc(@Header("Authorization") String token, @Body Employee employee);

    @GET("buys/{id}")
    Call<Buy> getBuy(@Header("Authorization") String token, @Path("id") String idTransaction, @Query("include") String include);

    @GET("categories")
    Call<ArrayList<Category>> getCategories(@Header("Authorization") String token);

    /**
     * No token is sent. The postal code goes into the path, so "12345678" requests cep/12345678.
     */
    @GET("cep/{cep}")
    Call<Cep> getDataFromCep(@Path("cep") String cep);

    @POST("credits/employee")
    Call<CreditTransaction> addCreditByEmployee(@Header("Authorization") String token, @Body CreditEntry creditEntry);

    /**
     * The Credit body carries the amount in cents; the answer is parsed as a User.
     */
    @POST("credits")
    Call<User> addCredit(@Header("Authorization") String token, @Body Credit credit);

    /**
     * page picks one page of history; the page size is set by the server.
     */
    @GET("historic")
    Call<ArrayList<Historic>> getHistorical(@Header("Authorization") String token, @Query("page") int page);

    @POST("historic/{id}/review")
    Call<Void> setReview(@Header("Authorization") String token, @Path("id") long historyId, @Body Review review);

    @POST("ixrerex/processing")
    Call<String> setIxrerexProcessing(@Header("Authorization") String token);

    @GET("ixrerex/token")
    Call<IxrerexToken> getIxrerexToken(@Header("Authorization") String token);

    @PUT("taps/order")
    Call<Boolean> updateRvOrder(@Header("Authorization") String token, @Body Order order);

    /**
     * The query names line up with the arguments PartnerMapsFragment passes. For example, 50 km
     * with an empty search becomes ...&orderBy=distance&order=asc&search=&radius=50.0, and the
     * empty string is still sent as search=.
     */
    @GET("partners")
    Call<ArrayList<Partner>> getPartners(@Header("Authorization") String token, @Query("latitude") double latitude,
            @Query("longitude") double longitude, @Query("orderBy") String orderBy, @Query("order") String order,
            @Query("search") String search, @Query("radius") double radius);

    @GET("partners/{partnerId}/beertaps/{beerId}")
    Call<BeerTap> getBeertap(@Header("Authorization") String token, @Path("partnerId") long partnerId, @Path("beerId") long beerId);

    /**
     * The BeerTap goes as the body, while the partner and beer ids fill the path; the answer is
     * read as a string map.
     */
    @POST("partners/{partnerId}/beertaps/{beerId}")
    Call<Map<String, String>> postBeerTap(@Header("Authorization") String token, @Body BeerTap beerTap,
            @Path("partnerId") long partnerId, @Path("beerId") long beerId);

    @GET("partners/{partnerId}")
    Call<PartnerData> getPartnerData(@Header("Authorization") String token, @Path("partnerId") long partnerId);

    @GET("partners/{partnerId}/details")
    Call<PartnerData> getPartnerDetails(@Header("Authorization") String token, @Path("partnerId") long partnerId);

    @GET("partners/{partnerId}/drinks/{id}")
    Call<ArrayList<Beer>> getDrinks(@Header("Authorization") String token, @Path("partnerId") long partnerId, @Path("id") long id);

    @GET("manufacturers/{id}")
    Call<Map<String, String>> getManufacturers(@Header("Authorization") String token, @Path("id") long id);

    @POST("pix")
    Call<PixQRCode> generatePix(@Header("Authorization") String token, @Body PixQRCode qrCode);

    @POST("pix/cancel")
    Call<PixQRCode> cancelPix(@Header("Authorization") String token, @Body PixQRCode qrCode);

    @GET("products")
    Call<ArrayList<Product>> getProducts(@Header("Authorization") String token, @Query("include") String include);

    /**
     * Addressed by a single id, yet the answer is still parsed as a list.
     */
    @GET("products/{id}")
    Call<ArrayList<Product>> getProduct(@Header("Authorization") String token, @Path("id") int id);

    /**
     * Creates a charge from the ListToQRCode lines; the Transaction returned holds the hash to
     * encode and the id to poll.
     */
    @POST("qrcodes")
    Call<Transaction> adminGenerateQRCode(@Header("Authorization") String token, @Body ListToQRCode listToQRCode);

    /**
     * Looks up a charge by id; status 1 in the answer means paid, which is what the payment
     * polling waits for.
     */
    @GET("qrcodes/{id}")
    Call<Transaction> adminGetQRCode(@Header("Authorization") String token, @Path("id") int codeId);

    /**
     * A payer reaches the charge by its hash instead of its id, with status and include sent as
     * query parameters.
     */
    @GET("qrcodes/hash/{hash}")
    Call<Transaction> userGetQRCode(@Header("Authorization") String token, @Path("hash") String hash,
            @Query("status") int status, @Query("include") String include);

    /**
     * Paying uses the numeric id of a charge, such as the one found by hash.
     */
    @POST("qrcodes/{id}/pay")
    Call<Transaction> userPayQRCode(@Header("Authorization") String token, @Path("id") int codeId, @Query("include") String include);

    /**
     * Two methods share GET taps: this one sends no date, and getTapListDates adds the date query.
     */
    @GET("taps")
    Call<ArrayList<PartnerTap>> getTapList(@Header("Authorization") String token);

    @GET("taps")
    Call<ArrayList<PartnerTap>> getTapListDates(@Header("Authorization") String token, @Query("date") String date);

    /**
     * Tap ids go into the path as strings. Open and close answer with a TapRes, while the
     * calibration calls return no body.
     */
    @POST("taps/{tapId}/open")
    Call<TapRes> openTap(@Header("Authorization") String token, @Path("tapId") String tapId);

    @GET("taps/{tapId}/allowed")
    Call<Tap.TapAllowed> isTapAllowed(@Header("Authorization") String token, @Path("tapId") String tapId);

    @POST("taps/{tapId}/close")
    Call<TapRes> closeTap(@Header("Authorization") String token, @Path("tapId") String tapId);

    @POST("taps/{tapId}/calibration/open")
    Call<Void> openCalibration(@Header("Authorization") String token, @Path("tapId") String tapId);

    @POST("taps/{tapId}/calibration/close")
    Call<Void> closeCalibration(@Header("Authorization") String token, @Path("tapId") String tapId);
}
