package app.network;

import app.res.Strings;

import ui.ProgressDialogs;

import util.Hashing;
import util.Prefs;

import android.content.Context;
import android.widget.Toast;

import com.quavinor.app.http.SimpleResponse;

import java.util.Objects;

import v2.F_2;
import v2.G_2;
import v2.b_2;
import v2.d_2;

public class AuthManager {

    private AuthListener listener;
    public Context context;

    public interface AuthListener {
        void onSuccess();
    }

    public AuthManager(Context context) {
        this.context = context;
    }

    public AuthManager(Context context, AuthListener listener) {
        this.listener = listener;
        this.context = context;
    }

    private G_2 createService(String apiUrl) {
        return new G_2.b_2()
                .b(apiUrl)
                .a(w2.a_2.f())
                .d();
    }

    public void login(String email, String password) {
        G_2 retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.b(AppApi.class);
        b_2<SimpleResponse> call = apiServices.login("login", email, password);

        call.p(new d_2<SimpleResponse>()
        {
            @Override
            public void b(b_2<SimpleResponse> call, F_2<SimpleResponse> response) {
                if(!Objects.equals(response.a().getResponse(), "KO"))  {

                    Prefs.save("mail_key", email, context);
                    Prefs.save("unique_id_key", response.a().getMailing_key(), context);

                    listener.onSuccess();
                } else {

                    // Here we are informing the user that the login was rejected
                    Toast.makeText(context, context.getResources().getString(Strings.stringEighth), Toast.LENGTH_LONG).show();
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void a(b_2<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }
        });
    }

    public void register(String email, String password, String name, String lastname, String treatment, String mailing, String birthdate) {
        G_2 retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.b(AppApi.class);
        b_2<SimpleResponse> call = apiServices.register("registro", email, password, name, lastname, treatment, mailing, birthdate);

        call.p(new d_2<SimpleResponse>() {
            @Override
            public void b(b_2<SimpleResponse>
                                  call, F_2<SimpleResponse> response) {
                if(Objects.equals(response.a().getResponse(), "OK"))  {

                    Prefs.save("mail_key", email, context);
                    Prefs.save("unique_id_key", response.a().getMailing_key(), context);

                    listener.onSuccess();
                } else {

                    if (response.a().getResponse().equals("Este email ya existe, haz click en Accede a tu cuenta.")) {
                        Toast.makeText(context, context.getResources().getString(Strings.stringSeventh), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
                    }
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void a(b_2<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
            }

        });
    }

    public void socialLogin(String method, String redSocial, String email, String name) {
        G_2 retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.b(AppApi.class);
        b_2<SimpleResponse> call = apiServices.socialLogin(method, redSocial, email, name);

        call.p(new d_2<SimpleResponse>()
        {
            @Override
            public void b(b_2<SimpleResponse> call, F_2<SimpleResponse> response) {
                if(!Objects.equals(response.a().getResponse(), "KO"))  {

                    Prefs.save("mail_key", email, context);
                    Prefs.save("unique_id_key", response.a().getMailing_key(), context);

                    listener.onSuccess();
                } else {

                    Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void a(b_2<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }
        });
    }

    public void recoverPassword (String email, String password, String confirmacion) {
        G_2 retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.b(AppApi.class);
        b_2<SimpleResponse> call = apiServices.registerWithConfirmation("recordar_pass", email, password, confirmacion);

        call.p(new d_2<SimpleResponse>() {
            @Override
            public void b(b_2<SimpleResponse>
                                  call, F_2<SimpleResponse> response) {
                if(Objects.equals(response.a().getResponse(), "OK"))  {
                    listener.onSuccess();
                } else {
                    Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void a(b_2<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.stringTenth), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }

        });
    }

    public void uploadUserToken(String token) {
        String oldMailKey = Prefs.read("mail_key", context);
        String mailKey = Hashing.hash(oldMailKey);

        G_2 api = createService("https://push.brand.example/newsletters/pushs/ws/");

        b_2<Void> call = api.b(AppApi.class).setUserToken(1, token, mailKey, 1);

        call.p(new d_2<Void>() {
            @Override
            public void a(b_2<Void> call, Throwable t) {}

            @Override
            public void b(b_2<Void> call, F_2<Void> response) {}
        });
    }

    public void updateGender() {
        String token = Prefs.read("token", context);
        String gender = Prefs.read("user_gender", context);

        if (!token.isEmpty() && !gender.isEmpty()) {
            G_2 api = createService("https://push.brand.example/newsletters/pushs/ws/");

            b_2<Void> call = api.b(AppApi.class).setGender(token, gender);

            call.p(new d_2<Void>() {
                @Override
                public void a(b_2<Void> call, Throwable t) {}

                @Override
                public void b(b_2<Void> call, F_2<Void> response) {}
            });
        }
    }

    public void sendPushReceived(String messageId, String type) {
        String token = Prefs.read("token", context);

        if (!Objects.equals(token, "")) {
            G_2 api = createService("https://push.brand.example/newsletters/pushs/ws/");

            b_2<Void> call = api.b(AppApi.class).reportPushReceived(messageId, token, type);

            call.p(new d_2<Void>() {
                @Override
                public void a(b_2<Void> call, Throwable t) {}

                @Override
                public void b(b_2<Void> call, F_2<Void> response) {}
            });
        }
    }

    public void sendPushClicked(String messageId, String type) {
        String token = Prefs.read("token", context);

        if (!Objects.equals(token, "")) {
            G_2 api = createService("https://push.brand.example/newsletters/pushs/ws/");

            b_2<Void> call = api.b(AppApi.class).reportPushClicked(messageId, token, type);

            call.p(new d_2<Void>() {
                @Override
                public void a(b_2<Void> call, Throwable t) {}

                @Override
                public void b(b_2<Void> call, F_2<Void> response) {}
            });
        }
    }
}
