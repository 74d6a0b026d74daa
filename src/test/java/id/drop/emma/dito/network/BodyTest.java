/*
 * Plain JUnit tests of Body, which builds the JSON for API requests. put keeps each value's Java
 * type in the JSON text, and getRequestBody sends exactly that text as UTF-8 JSON.
 */
package id.drop.emma.dito.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BodyTest {

    @Test
    public void keepsStringsAsStringsAndNumbersAsNumbers() {
        Body body = new Body();
        body.put("limit", "5");
        body.put("user_id", 7);
        // 12345678901 is above Integer.MAX_VALUE, so reading it back with getAsLong shows it was
        // not narrowed to an int.
        body.put("report_id", 12345678901L);
        body.put("photo", (String) null);

        JsonObject json = new JsonParser().parse(body.toString()).getAsJsonObject();
        assertTrue(json.get("limit").getAsJsonPrimitive().isString());
        assertEquals("5", json.get("limit").getAsString());
        assertTrue(json.get("user_id").getAsJsonPrimitive().isNumber());
        assertEquals(7, json.get("user_id").getAsInt());
        assertTrue(json.get("report_id").getAsJsonPrimitive().isNumber());
        assertEquals(12345678901L, json.get("report_id").getAsLong());
        JsonElement photo = json.get("photo");
        // A null value may be left out or written as JSON null; the test accepts both.
        assertTrue(photo == null || photo.isJsonNull());
    }

    @Test
    public void requestBodyIsTheJsonText() throws Exception {
        Body body = new Body();
        body.put("email", "a@b.c");
        RequestBody requestBody = body.getRequestBody();

        assertEquals("application/json; charset=utf-8", requestBody.contentType().toString());
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        String sent = buffer.readUtf8();
        // The bytes sent must equal toString exactly, so the typed text checked above is what goes
        // over the wire.
        assertEquals(body.toString(), sent);
        assertEquals("a@b.c", new JsonParser().parse(sent).getAsJsonObject().get("email").getAsString());
    }
}
