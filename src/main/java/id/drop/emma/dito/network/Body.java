package id.drop.emma.dito.network;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A JSON request body. Strings stay JSON strings (null becomes JSON null); int and long values
 * become JSON numbers.
 */
public class Body {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final JsonObject json = new JsonObject();

    public void put(String key, String value) {
        json.addProperty(key, value);
    }

    public void put(String key, int value) {
        json.addProperty(key, value);
    }

    public void put(String key, long value) {
        json.addProperty(key, value);
    }

    public RequestBody getRequestBody() {
        return RequestBody.create(JSON, json.toString());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
