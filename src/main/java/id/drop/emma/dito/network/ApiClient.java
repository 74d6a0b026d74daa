/*
 * Hands out shared Retrofit instances: two with base URLs that can be set from outside and one
 * with a fixed URL. Each instance is built lazily on the first call of its getter, cached in a
 * static field and uses Gson to convert bodies. Each getter builds a new OkHttpClient on every
 * call, but only the client built while the cached field is still null is kept; later ones are
 * discarded.
 */
package id.drop.emma.dito.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static Retrofit retrofitDrop = null;

    private static Retrofit retrofitWrong = null;

    /**
     * Retrofit requires a base URL that ends with "/", so every base URL here keeps its trailing
     * slash; the relative paths in ApiInterface are resolved against it.
     */
    private static final String BASE_URL_WRONG = "http://abc.def.ghi/";

    /**
     * The system properties "dito.base_url" and "dito.base_url_drop", when set before the first call,
     * point the clients at another server (the stub server of runs and tests on this machine).
     */
    private static final String BASE_URL = "https://service-a.example/";
    private static final String BASE_URL_DROP = "https://service-b.example/";

    public static final String URL_REPORT = "reports/";
    public static final String URL_NEWS = "news/";

    public static Retrofit getClient(Context context) {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        // A null field means the instance is not yet built. Once set, it is never replaced in this
        // process, so the base URL is read only once.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("dito.base_url", BASE_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClientDrop(Context context) {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        if (retrofitDrop == null) {
            retrofitDrop = new Retrofit.Builder()
                    .baseUrl(System.getProperty("dito.base_url_drop", BASE_URL_DROP))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitDrop;
    }

    public static Retrofit getWrongClient() {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        if (retrofitWrong == null) {
            retrofitWrong = new Retrofit.Builder()
                    .baseUrl(BASE_URL_WRONG)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitWrong;
    }

}
