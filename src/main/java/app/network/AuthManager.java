/*
 * Sends account and push-notification requests to two remote services and reacts to the answers in
 * the app. Each public method builds a fresh Retrofit client through createService, creates an
 * AppApi proxy and enqueues one asynchronous call. The account calls follow one pattern: a missing
 * body counts as a failure, and success stores the e-mail and the server's mailing key in Prefs
 * (except for password recovery) and then notifies listener. Any rejection or error shows a toast
 * and dismisses the shared progress dialog. The token, gender and push-report calls read their
 * inputs from Prefs and ignore the outcome.
 */
package app.network;

import app.res.Strings;

import app.dialog.ProgressDialogs;

import app.util.Hashing;
import app.util.Prefs;

import android.content.Context;
import android.widget.Toast;

import com.quavinor.app.http.SimpleResponse;

import java.util.Objects;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthManager {

    /**
     * Only the two-argument constructor sets this field; login, register, socialLogin and
     * recoverPassword call it on success and so need that constructor, while the token and push
     * methods never read it.
     */
    private AuthListener listener;
    /**
     * Used for Prefs access and toast text, and reached from every callback until its request
     * finishes.
     */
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

    /**
     * Returns a Retrofit instance for the given base URL with Gson conversion; Retrofit requires a
     * base URL ending in a slash, which both URLs passed in this class have.
     */
    private Retrofit createService(String apiUrl) {
        // The api.host property (scheme and host, e.g. http://127.0.0.1:8123) points both services elsewhere.
        String host = System.getProperty("api.host");
        if (host != null) {
            // The pattern only matches a leading https scheme and host, so the path that follows
            // is kept after the new host; a URL that does not start with https is left unchanged.
            apiUrl = apiUrl.replaceFirst("^https://[^/]+", host);
        }

        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public void login(String email, String password) {
        Retrofit retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.create(AppApi.class);
        // The method field "login" selects the operation on the shared apps_service endpoint.
        Call<SimpleResponse> call = apiServices.login("login", email, password);

        call.enqueue(new Callback<SimpleResponse>()
        {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // A response without a parsed body, such as one with an HTTP error status, is sent
                // into this callback's own onFailure, so it gets the same toast and dialog
                // dismissal.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Any response value other than "KO", null included, counts as success here,
                // whereas register and recoverPassword need exactly "OK".
                if(!Objects.equals(response.body().getResponse(), "KO"))  {

                    // Both keys are written before listener.onSuccess runs; mail_key is the value
                    // uploadUserToken later reads and hashes.
                    Prefs.save("mail_key", email, context);
                    Prefs.save("unique_id_key", response.body().getMailing_key(), context);

                    // The progress dialog is not dismissed on this path; only the rejection and
                    // failure paths call ProgressDialogs.dismiss.
                    listener.onSuccess();
                } else {

                    // Here we are informing the user that the login was rejected
                    Toast.makeText(context, context.getResources().getString(Strings.loginRefused), Toast.LENGTH_LONG).show();
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }
        });
    }

    public void register(String email, String password, String name, String lastname, String treatment, String mailing, String birthdate) {
        Retrofit retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.create(AppApi.class);
        Call<SimpleResponse> call = apiServices.register("registro", email, password, name, lastname, treatment, mailing, birthdate);

        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse>
                                  call, Response<SimpleResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Registration is accepted only on an exact "OK"; a null response value fails this
                // test and falls to the else branch.
                if(Objects.equals(response.body().getResponse(), "OK"))  {

                    Prefs.save("mail_key", email, context);
                    Prefs.save("unique_id_key", response.body().getMailing_key(), context);

                    listener.onSuccess();
                } else {

                    // One specific server message is mapped to the emailExists string; every other
                    // rejection shows the generic error.
                    if (response.body().getResponse().equals("Este email ya existe, haz click en Accede a tu cuenta.")) {
                        Toast.makeText(context, context.getResources().getString(Strings.emailExists), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                    }
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }

        });
    }

    /**
     * Unlike the other account calls, the caller chooses the method value, which is passed
     * straight through, and the network name is sent as the red_social field.
     */
    public void socialLogin(String method, String redSocial, String email, String name) {
        Retrofit retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.create(AppApi.class);
        Call<SimpleResponse> call = apiServices.socialLogin(method, redSocial, email, name);

        call.enqueue(new Callback<SimpleResponse>()
        {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Same success rule as login: anything but "KO" is accepted, and the same two
                // Prefs keys are stored.
                if(!Objects.equals(response.body().getResponse(), "KO"))  {

                    Prefs.save("mail_key", email, context);
                    Prefs.save("unique_id_key", response.body().getMailing_key(), context);

                    listener.onSuccess();
                } else {

                    Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }
        });
    }

    /**
     * Sends the new password and its confirmation with method "recordar_pass"; on success nothing
     * is stored and only the listener is called.
     */
    public void recoverPassword (String email, String password, String confirmacion) {
        Retrofit retrofit = createService("https://www.brand.example/outside/");
        AppApi apiServices = retrofit.create(AppApi.class);
        Call<SimpleResponse> call = apiServices.recoverPassword("recordar_pass", email, password, confirmacion);

        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse>
                                  call, Response<SimpleResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(Objects.equals(response.body().getResponse(), "OK"))  {
                    listener.onSuccess();
                } else {
                    Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                    ProgressDialogs.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(Strings.somethingWentWrong), Toast.LENGTH_LONG).show();
                ProgressDialogs.dismiss();
            }

        });
    }

    /**
     * Sends the push token together with the value Hashing.hash returns for the stored mail_key;
     * success and failure are both ignored.
     */
    public void uploadUserToken(String token) {
        String oldMailKey = Prefs.read("mail_key", context);
        String mailKey = Hashing.hash(oldMailKey);

        Retrofit api = createService("https://push.brand.example/newsletters/pushs/ws/");

        // The email form field carries the hashed mailKey, and type and firebase are both fixed at
        // 1.
        Call<Void> call = api.create(AppApi.class).setUserToken(1, token, mailKey, 1);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {}

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {}
        });
    }

    public void updateGender() {
        String token = Prefs.read("token", context);
        String gender = Prefs.read("user_gender", context);

        // Nothing is sent unless both stored values are non-empty; because isEmpty is called
        // directly, both Prefs reads must return non-null strings.
        if (!token.isEmpty() && !gender.isEmpty()) {
            Retrofit api = createService("https://push.brand.example/newsletters/pushs/ws/");

            Call<Void> call = api.create(AppApi.class).setGender(token, gender);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable t) {}

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {}
            });
        }
    }

    public void sendPushReceived(String messageId, String type) {
        String token = Prefs.read("token", context);

        // Only an empty token skips the request; Objects.equals itself tolerates a null token.
        if (!Objects.equals(token, "")) {
            Retrofit api = createService("https://push.brand.example/newsletters/pushs/ws/");

            Call<Void> call = api.create(AppApi.class).reportPushReceived(messageId, token, type);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable t) {}

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {}
            });
        }
    }

    public void sendPushClicked(String messageId, String type) {
        String token = Prefs.read("token", context);

        // Uses the same guard and fire-and-forget pattern as sendPushReceived, but reports to
        // push_clicked.
        if (!Objects.equals(token, "")) {
            Retrofit api = createService("https://push.brand.example/newsletters/pushs/ws/");

            Call<Void> call = api.create(AppApi.class).reportPushClicked(messageId, token, type);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable t) {}

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {}
            });
        }
    }
}
