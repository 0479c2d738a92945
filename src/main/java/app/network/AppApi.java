package app.network;

import com.quavinor.app.http.SimpleResponse;

import v2.b_2;

import x2.c_2;
import x2.e_2;
import x2.o_2;

public interface AppApi {
    @e_2
    @o_2("apps_service")
    b_2<SimpleResponse> login(@c_2("method") String method, @c_2("email") String email, @c_2("password") String password);

    @e_2
    @o_2("apps_service")
    b_2<SimpleResponse> register(@c_2("method") String method, @c_2("email") String email, @c_2("password") String password,
                                 @c_2("nombre") String name, @c_2("apellido1") String lastname,
                                 @c_2("tratamiento") String treatment, @c_2("mailing") String mailing, @c_2("fecha_nacimiento") String birthdate);

    @e_2
    @o_2("apps_service")
    b_2<SimpleResponse> registerWithConfirmation(@c_2("method") String method, @c_2("email") String email,
                                                 @c_2("password") String password, @c_2("confirmacion") String confirmation);

    @e_2
    @o_2("apps_service")
    b_2<SimpleResponse> socialLogin(@c_2("method") String method, @c_2("red_social") String redsocial, @c_2("email") String email, @c_2("nombre") String firebase_data);

    @e_2
    @o_2("set_usertoken")
    b_2<Void> setUserToken(@c_2("type") Integer type, @c_2("token") String token, @c_2("email") String email,  @c_2("firebase") Integer firebase);

    @e_2
    @o_2("set_gendertoken")
    b_2<Void> setGender(@c_2("token") String token, @c_2("gender") String gender);

    @e_2
    @o_2("push_received")
    b_2<Void> reportPushReceived(@c_2("message_id") String messageId, @c_2("token") String token, @c_2("type") String type);

    @e_2
    @o_2("push_clicked")
    b_2<Void> reportPushClicked(@c_2("message_id") String messageId, @c_2("token") String token, @c_2("type") String type);

}
