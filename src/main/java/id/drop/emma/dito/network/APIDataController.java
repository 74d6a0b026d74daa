/*
 * Turns the arguments of each API action into a request body. Every method makes a new Body, puts
 * its values under fixed key strings and returns body.getRequestBody(), the okhttp RequestBody
 * that ApiInterface's @Body parameters take. The class has no fields, so no call depends on an
 * earlier one and each result stands alone. Key names are not uniform across methods: a phone
 * number goes under "nohp" in two methods and under "phone" in another. Each key therefore has to
 * be kept exactly as written.
 */
package id.drop.emma.dito.network;

import android.util.Log;

import okhttp3.RequestBody;

public class APIDataController {

    /**
     * Values go in unchanged, with no trimming or checks. An empty or null argument is passed to
     * Body.put as it is, and what Body does with it decides what is sent.
     */
    public static RequestBody loginData(String email, String password, String fcmToken) {
        Body body = new Body();
        body.put("email", email);
        body.put("password", password);
        body.put("fcm_token", fcmToken);

        return body.getRequestBody();
    }

    /**
     * Takes the phone number first and the email second, whereas registerData takes the email
     * first; mixing them up would swap the two values in the body without any error.
     */
    public static RequestBody forgotPasswordData(String noHp, String email) {
        Body body = new Body();
        body.put("nohp", noHp);
        body.put("email", email);

        return body.getRequestBody();
    }

    /**
     * Puts seven keys in one body. fb_id and gplus_id go under "id_fb" and "id_gplus", the same
     * keys that loginFbData, loginGplusData and the change methods use, and the phone goes under
     * "nohp".
     */
    public static RequestBody registerData(String email, String password, String fb_id, String gplus_id, String noHP, String name, String fcm_token) {
        Body body = new Body();
        body.put("email", email);
        body.put("password", password);
        body.put("id_fb", fb_id);
        body.put("id_gplus", gplus_id);
        body.put("nohp", noHP);
        body.put("name", name);
        body.put("fcm_token", fcm_token);

        return body.getRequestBody();
    }

    public static RequestBody loginFbData(String email, String id, String fcmToken) {
        Body body = new Body();
        body.put("email", email);
        body.put("id_fb", id);
        body.put("fcm_token", fcmToken);

        return body.getRequestBody();
    }

    public static RequestBody loginGplusData(String email, String id, String fcmToken) {
        Body body = new Body();
        body.put("email", email);
        body.put("id_gplus", id);
        body.put("fcm_token", fcmToken);

        return body.getRequestBody();
    }

    /**
     * User ids reach Body.put as int and report ids as long, while most other values are Strings,
     * so Body.put is called with int, long and String values alike.
     */
    public static RequestBody changeFbData(int userId, String id) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("id_fb", id);

        return body.getRequestBody();
    }

    public static RequestBody changeGplusData(int userId, String id) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("id_gplus", id);

        return body.getRequestBody();
    }

    public static RequestBody changeFcmTokenData(int userId, String fcmToken) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("fcm_token", fcmToken);

        return body.getRequestBody();
    }

    public static RequestBody viewUserData(int userId) {
        Body body = new Body();
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    /**
     * Uses the key "nama" for the name, while registerData uses "name". It also writes
     * body.toString() to the debug log under the tag "Json" before returning.
     */
    public static RequestBody updateUserData(int userId, String name) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("nama", name);
        Log.d("Json", body.toString());

        return body.getRequestBody();
    }

    public static RequestBody updateEmailData(int userId, String email) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("email", email);

        return body.getRequestBody();
    }

    /**
     * The coordinates are Strings and go under "lat" and "long", not under the "latitude" and
     * "longitude" keys that getAddressData uses.
     */
    public static RequestBody updateLocationData(int userId, String lat, String lng) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("lat", lat);
        body.put("long", lng);

        return body.getRequestBody();
    }

    /**
     * Builds the same keys and values as cancelUpvoteData, so only the endpoint the body is sent
     * to tells the two apart. For example, upvoteData(42L, 7) gives report_id 42 and user_id 7.
     */
    public static RequestBody upvoteData(long repID, int userId) {
        Body body = new Body();
        body.put("report_id", repID);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    public static RequestBody cancelUpvoteData(long repID, int userId) {
        Body body = new Body();
        body.put("report_id", repID);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    /**
     * The old password goes under "password_lama" and the new one under "password_baru". Both are
     * Strings taken in that order, so swapping the arguments silently swaps the values.
     */
    public static RequestBody changePasswordData(int userId, String passLama, String passBaru) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("password_lama", passLama);
        body.put("password_baru", passBaru);

        return body.getRequestBody();
    }

    /**
     * Builds the largest body, with ten keys. is_hidden and file arrive as Strings and pass
     * through without conversion, and the city name goes under "city_nama".
     */
    public static RequestBody createReportData(int userId,
                                               String lat,
                                               String lng,
                                               String title,
                                               String description,
                                               String cityname,
                                               String alamat,
                                               String notes,
                                               String is_hidden,
                                               String file) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("lat", lat);
        body.put("long", lng);
        body.put("title", title);
        body.put("description", description);
        body.put("city_nama", cityname);
        body.put("alamat", alamat);
        body.put("notes", notes);
        body.put("is_hidden", is_hidden);
        body.put("file", file);

        return body.getRequestBody();
    }

    /**
     * limit and offset are Strings, not numbers, and are sent as given. For example, limit "10"
     * with offset "20" puts those two strings in the body beside user_id.
     */
    public static RequestBody getLatestReportData(String limit, String offset, int userId) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    /**
     * Builds the same three keys as getLatestReportData, getAssignedReportData,
     * getMyDepartmentReportData and getUserReportData; only the endpoint the body is posted to
     * differs.
     */
    public static RequestBody getPopularReportData(String limit, String offset, int userId) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    public static RequestBody getAssignedReportData(String limit, String offset, int userId) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    public static RequestBody getMyDepartmentReportData(String limit, String offset, int userId) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    /**
     * Adds the caller's position under "lat" and "long" to the usual paging keys, for five keys in
     * all.
     */
    public static RequestBody getNearbyReportData(String limit, String offset, int userId, String lat, String lng) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);
        body.put("user_id", userId);
        body.put("lat", lat);
        body.put("long", lng);

        return body.getRequestBody();
    }

    public static RequestBody getUserReportData(String limit, String offset, int userId) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    /**
     * report_id is a long and user_id is an int, the same split used in the upvote and comment
     * bodies.
     */
    public static RequestBody getDetailReportData(long reportId, int userId) {
        Body body = new Body();
        body.put("report_id", reportId);
        body.put("user_id", userId);

        return body.getRequestBody();
    }

    public static RequestBody getAddressData(String lat, String lng) {
        Body body = new Body();
        body.put("latitude", lat);
        body.put("longitude", lng);

        return body.getRequestBody();
    }

    /**
     * Matches createCommentinData except that it first logs body.toString() under the tag "Json".
     * photo is a String passed through as it is.
     */
    public static RequestBody createCommentData(int userId, long reportId, String desc, String photo) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("report_id", reportId);
        body.put("description", desc);
        body.put("photo", photo);
        Log.d("Json", body.toString());

        return body.getRequestBody();
    }

    public static RequestBody createCommentinData(int userId, long reportId, String desc, String photo) {
        Body body = new Body();
        body.put("user_id", userId);
        body.put("report_id", reportId);
        body.put("description", desc);
        body.put("photo", photo);

        return body.getRequestBody();
    }

    /**
     * viewCommentData and viewCommentinData build the same single-key body.
     */
    public static RequestBody viewCommentData(long reportId) {
        Body body = new Body();
        body.put("report_id", reportId);

        return body.getRequestBody();
    }

    public static RequestBody viewCommentinData(long reportId) {
        Body body = new Body();
        body.put("report_id", reportId);

        return body.getRequestBody();
    }

    /**
     * Sends only paging values, with no user_id, unlike the report list bodies.
     */
    public static RequestBody getNewsData(String limit, String offset) {
        Body body = new Body();
        body.put("limit", limit);
        body.put("offset", offset);

        return body.getRequestBody();
    }

    public static RequestBody getDetailNewsData(String news_id) {
        Body body = new Body();
        body.put("news_id", news_id);

        return body.getRequestBody();
    }

    /**
     * The argument goes under the key "platform", which is the same key announcementData uses.
     */
    public static RequestBody getVersionData(String platform) {
        Body body = new Body();
        body.put("platform", platform);

        return body.getRequestBody();
    }

    /**
     * The hash goes under "hash_key" and the number under "phone", not under the "nohp" key used
     * by forgotPasswordData and registerData.
     */
    public static RequestBody sendOTPData(String phone, String hash) {
        Body body = new Body();
        body.put("phone", phone);
        body.put("hash_key", hash);

        return body.getRequestBody();
    }

    /**
     * Carries only the code, with no user id or phone number.
     */
    public static RequestBody validateOTPData(String code) {
        Body body = new Body();
        body.put("otp", code);

        return body.getRequestBody();
    }

    public static RequestBody announcementData(String platform) {
        Body body = new Body();
        body.put("platform", platform);

        return body.getRequestBody();
    }

    /**
     * paymentProductData and activePaymentData both send only "group_name".
     */
    public static RequestBody paymentProductData(String group) {
        Body body = new Body();
        body.put("group_name", group);

        return body.getRequestBody();
    }

    /**
     * productId and month are ints. makeBillingData sends these same three keys and adds
     * payment_method_id.
     */
    public static RequestBody billingDetailData(String no, int productId, int month) {
        Body body = new Body();
        body.put("destination_no", no);
        body.put("product_id", productId);
        body.put("month", month);

        return body.getRequestBody();
    }

    /**
     * payment_method_id is the only long here; for the same arguments, the other three values
     * match those of billingDetailData.
     */
    public static RequestBody makeBillingData(String no, int productId, int month, long paymentMethodId) {
        Body body = new Body();
        body.put("destination_no", no);
        body.put("product_id", productId);
        body.put("month", month);
        body.put("payment_method_id", paymentMethodId);

        return body.getRequestBody();
    }

    public static RequestBody activePaymentData(String group) {
        Body body = new Body();
        body.put("group_name", group);

        return body.getRequestBody();
    }

    /**
     * The key is the bare "id", not a prefixed name like the other ids in this class.
     */
    public static RequestBody cancelPaymentData(long id) {
        Body body = new Body();
        body.put("id", id);

        return body.getRequestBody();
    }

}
