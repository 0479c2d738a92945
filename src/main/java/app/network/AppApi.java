/*
 * Retrofit interface declaring the form-encoded POST requests the app sends; each parameter
 * becomes a form field named by its @Field key. The four account calls share the apps_service
 * path, are told apart by the method field and return a SimpleResponse. The token, gender and
 * push-report calls return Call<Void>, so any body those calls receive is discarded.
 */
package app.network;

import com.quavinor.app.http.SimpleResponse;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppApi {
    /**
     * The caller supplies the method value; AuthManager passes "login" here.
     */
    @FormUrlEncoded
    @POST("apps_service")
    Call<SimpleResponse> login(@Field("method") String method, @Field("email") String email, @Field("password") String password);

    /**
     * Several Java parameters map to differently named form keys, e.g. name is sent as nombre and
     * birthdate as fecha_nacimiento, so callers must follow this declared argument order.
     */
    @FormUrlEncoded
    @POST("apps_service")
    Call<SimpleResponse> register(@Field("method") String method, @Field("email") String email, @Field("password") String password,
                                 @Field("nombre") String name, @Field("apellido1") String lastname,
                                 @Field("tratamiento") String treatment, @Field("mailing") String mailing, @Field("fecha_nacimiento") String birthdate);

    @FormUrlEncoded
    @POST("apps_service")
    Call<SimpleResponse> recoverPassword(@Field("method") String method, @Field("email") String email,
                                         @Field("password") String password, @Field("confirmacion") String confirmation);

    @FormUrlEncoded
    @POST("apps_service")
    Call<SimpleResponse> socialLogin(@Field("method") String method, @Field("red_social") String redsocial, @Field("email") String email, @Field("nombre") String name);

    /**
     * type and firebase are boxed Integers; AuthManager sends 1 for both.
     */
    @FormUrlEncoded
    @POST("set_usertoken")
    Call<Void> setUserToken(@Field("type") Integer type, @Field("token") String token, @Field("email") String email,  @Field("firebase") Integer firebase);

    @FormUrlEncoded
    @POST("set_gendertoken")
    Call<Void> setGender(@Field("token") String token, @Field("gender") String gender);

    @FormUrlEncoded
    @POST("push_received")
    Call<Void> reportPushReceived(@Field("message_id") String messageId, @Field("token") String token, @Field("type") String type);

    @FormUrlEncoded
    @POST("push_clicked")
    Call<Void> reportPushClicked(@Field("message_id") String messageId, @Field("token") String token, @Field("type") String type);

}
