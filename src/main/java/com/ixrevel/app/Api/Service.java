/*
 * Retrofit declaration of the server calls: each method becomes a POST to an index.php route
 * picked by the "p" query value. Arguments go into the query string, a form-encoded body or
 * multipart parts, as the annotations say. Each method returns a Call that sends nothing until the
 * caller runs enqueue or execute, as HomeFragment does for getOffers. The response body is turned
 * into the declared model type, or into a Boolean for withdraw and changeData.
 */
package com.ixrevel.app.Api;

import com.ixrevel.app.AllModels.EarnModel.ModelEarnHistory;
import com.ixrevel.app.AllModels.LoginModel.LoginModell;
import com.ixrevel.app.AllModels.ModelDataList.DataListModel;
import com.ixrevel.app.AllModels.ModelDataList.DataModel;
import com.ixrevel.app.AllModels.OffersModel.ModelOffers;
import com.ixrevel.app.AllModels.PaymentsModel.ModelPaymentMethod;
import com.ixrevel.app.AllModels.ProfileModel.ProfileClientModel;
import com.ixrevel.app.AllModels.RegisterMode.ChangePasswordClient;
import com.ixrevel.app.AllModels.RegisterMode.ResetPasswordClient;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime. In getRegister the password, picture and user_id
 * travel as multipart parts, while the other fields stay in the URL query.
 */
public interface Service {

    //contanier or template for methods to call server

    @POST("index.php?p=reg")
    @Multipart
    Call<LoginModell> getRegister(

            @Query("username") String username,
            @Query("email") String email,
            @Part MultipartBody.Part password,
            @Query("phone") String phone,
            @Query("lat") String lat,
            @Query("lng") String lng,
            @Query("device") String device,
            @Query("device_id") String device_id,
            @Part MultipartBody.Part user_pic_id,
            @Part MultipartBody.Part user_id
    );

    @POST("index.php?p=login")
    @FormUrlEncoded
    Call<LoginModell> getLogin(

            @Query("email") String email,
            @Field("password") String password

    );

    @POST("index.php?p=get_user_data")
    Call<ProfileClientModel> getProfileClient(
            @Query("id") String id

    );

    @POST("index.php?p=rest_password")
    Call<ResetPasswordClient> resetPassword(
            @Query("email") String email

    );

    /**
     * Area search that takes a query, a distance and a centre point, all as strings.
     */
    @POST("index.php?p=search_data")
    Call<DataListModel> getMainList(
            @Query("q") String q,
            @Query("distance") String distance,
            @Query("lat") String lat,
            @Query("lng") String lng
    );

    /**
     * Overload of getMainList with one argument. Its relative path "?p=fs" has no index.php, and
     * it returns DataModel rather than DataListModel.
     */
    @POST("?p=fs")
    Call<DataModel> getMainList(
            @Query("q") String q
    );


    /**
     * The new password is sent as a form field and the user id in the query.
     */
    @POST("index.php?p=change_password")
    @FormUrlEncoded
    Call<ChangePasswordClient> getChangePassword(
            @Query("id") String id,
            @Field("password") String password
    );


    /**
     * The body must parse as a bare boolean for the Call to deliver a value.
     */
    @POST("index.php?p=withdraw")
    Call<Boolean> withdraw(
            @Query("id") String id,
            @Query("method") String method,
            @Query("info") String info
    );

    @POST("index.php?p=get_billing_methods")
    Call<ModelPaymentMethod> getBillingMethods();


    /**
     * All profile fields go in the query string, and the reply is read as a boolean.
     */
    @POST("index.php?p=update_user_data")
    Call<Boolean> changeData(
            @Query("id") String id,
            @Query("email") String email,
            @Query("username") String username,
            @Query("phone") String phone,
            @Query("lat") String lat,
            @Query("lng") String lng
    );

    /**
     * HomeFragment calls this with the device's latitude and longitude, passed as strings.
     */
    @POST("index.php?p=get_offers")
    Call<ModelOffers> getOffers(
            @Query("lat") String lat,
            @Query("lng") String lng
    );
    @POST("index.php?p=get_earning_history")
    Call<ModelEarnHistory> getEarningHistory(
            @Query("id") String id

    );
    /**
     * Uploads a new profile picture as a multipart part, keyed by the user id in the query.
     */
    @Multipart
    @POST("index.php?p=change_image")
    Call<DataListModel>getEditProfilePict(
            @Query("id") String id,
            @Part MultipartBody.Part user_pic_id
    );
}
