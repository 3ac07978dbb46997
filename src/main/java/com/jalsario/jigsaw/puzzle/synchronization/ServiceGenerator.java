/*
 * Builds Retrofit service implementations that share one JSON setup, with a new OkHttp client for
 * each call to createService. Every request gets an Accept header and, when a key was given, an
 * X-Auth-Token header from TokenInterceptor. When OkHttp asks for credentials after a response,
 * TokenAuthenticator runs a blocking login through SyncDataAsyncTask. Dates in responses are read
 * as epoch milliseconds.
 */
package com.jalsario.jigsaw.puzzle.synchronization;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceGenerator {

    private static final String TOKEN_HEADER = "X-Auth-Token";

    /**
     * Read once, when the class first loads, so the App instance must already exist; Retrofit
     * rejects a base URL whose path does not end with a slash.
     */
    private static final String API_URL = App.getInstance().getString(R.string.sync_host);

    /**
     * The key is fixed into the client built here, so sending a different token needs a new
     * service from this method.
     */
    public static <S> S createService(Class<S> serviceClass, final String apiKey) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(createGsonConverterFactory())
                .client(createHttpClient(apiKey))
                .build();
        return retrofit.create(serviceClass);
    }

    private static GsonConverterFactory createGsonConverterFactory() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Dates arrive as epoch milliseconds
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                // A JSON number 0 becomes the epoch start; a non-primitive element makes
                // getAsJsonPrimitive throw instead of returning a date.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        return GsonConverterFactory.create(gsonBuilder.create());
    }

    private static OkHttpClient createHttpClient(final String apiKey) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Application interceptors run in the order they are added, so the token headers are set
        // before the logging interceptor sees the request.
        return httpClient
                .authenticator(new TokenAuthenticator())
                .addInterceptor(new TokenInterceptor(apiKey))
                .addInterceptor(logging)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    private static class TokenAuthenticator implements Authenticator {
        @Override
        public Request authenticate(Route route, @NonNull Response response) {
            // The registration call runs synchronously on the OkHttp thread that got the
            // challenge; returning null tells OkHttp not to retry, so the original response goes
            // back to the caller.
            SyncDataAsyncTask.login();

            return null;
        }
    }

    private static final class TokenInterceptor implements Interceptor {
        private String token;

        TokenInterceptor(final String token) {
            this.token = token;
        }

        @Override
        public Response intercept(final Chain chain) throws IOException {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .header("Accept", "application/json")
                    .method(original.method(), original.body());

            // A null or empty key leaves the header off and the request goes out without it.
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.header(TOKEN_HEADER, token);
            }

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

}
