/*
 * Declares the server endpoints as a Retrofit service. Retrofit.create turns the interface into an
 * implementation whose methods each return an unstarted Call, which does nothing until execute or
 * enqueue runs it and can run only once. Every method POSTs to a path relative to the base URL of
 * the Retrofit instance that created it. Most methods take a RequestBody like those
 * APIDataController builds, plus the caller's token as the Authorization header. The Gson
 * converter decodes each response into a MainModel around the payload type.
 */
package id.drop.emma.dito.network;

import id.drop.emma.dito.model.AddressModel;
import id.drop.emma.dito.model.AnnouncementModel;
import id.drop.emma.dito.model.CallCenterModel;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.ImageUrlModel;
import id.drop.emma.dito.model.InquiryBillModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.MakeBillModel;
import id.drop.emma.dito.model.NewsModel;
import id.drop.emma.dito.model.PaymentMethodTypeModel;
import id.drop.emma.dito.model.PaymentProductModel;
import id.drop.emma.dito.model.PostModel;
import id.drop.emma.dito.model.TransactionModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.model.VerifyPhoneModel;
import id.drop.emma.dito.model.VersionModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    /**
     * Paths have no leading "/", so Retrofit appends them to the base URL's own path; a leading
     * slash would make them start at the host root. The login, register and password-reset calls,
     * together with getVersion and getAnnouncement, are the only seven methods that send no
     * Authorization header.
     */
    @POST("api/v1/users/login")
    Call<MainModel<UserModel>> login(@retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/loginFB")
    Call<MainModel<UserModel>> loginFB(@retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/loginGplus")
    Call<MainModel<UserModel>> loginGplus(@retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/register")
    Call<MainModel<UserModel>> register(@retrofit2.http.Body RequestBody body);

    /**
     * Declares the raw MainModel, so no payload type is given here; the same holds for
     * updateUserNew, logout, updateUserLoc, changePassword, upvote and cancelUpvote.
     */
    @POST("api/v1/users/forgotPassword")
    Call<MainModel> forgotPassword(@retrofit2.http.Body RequestBody body);

    /**
     * The token string is sent as the header value exactly as passed; nothing here adds a prefix
     * to it.
     */
    @POST("api/v1/users/changeFbId")
    Call<MainModel<UserModel>> changeFbId(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/changeGplusId")
    Call<MainModel<UserModel>> changeGplusId(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/changeFcmToken")
    Call<MainModel<UserModel>> changeFcmToken(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/view")
    Call<MainModel<UserModel>> viewUser(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/update")
    Call<MainModel> updateUserNew(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    /**
     * Takes a header but no body parameter, as do getCall, getUnverifiedPhone, getPaymentMethods
     * and getHistoryPayment; Retrofit POSTs these with an empty body.
     */
    @POST("api/v1/users/logout")
    Call<MainModel> logout(@Header("Authorization") String authToken);

    @POST("api/v1/users/updateLocation")
    Call<MainModel> updateUserLoc(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/changePassword")
    Call<MainModel> changePassword(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/contactperson/getall")
    Call<MainModel<CallCenterModel>> getCall(@Header("Authorization") String authToken);

    @POST("api/v1/reports/upvote")
    Call<MainModel> upvote(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/cancelUpvote")
    Call<MainModel> cancelUpvote(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/create")
    Call<MainModel<PostModel>> createReport(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/latest")
    Call<MainModel<PostModel>> reportLatest(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/populars")
    Call<MainModel<PostModel>> reportPopular(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/assigned")
    Call<MainModel<PostModel>> reportAssigned(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/userOpd")
    Call<MainModel<PostModel>> reportMyDepartment(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/nearby")
    Call<MainModel<PostModel>> reportNearby(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    /**
     * reportView posts to "reports/view/userid" and viewReport posts to "reports/view". The names
     * are close, so check the path before swapping one for the other.
     */
    @POST("api/v1/reports/view/userid")
    Call<MainModel<PostModel>> reportView(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/view")
    Call<MainModel<PostModel>> viewReport(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/reports/getAddressName")
    Call<MainModel<AddressModel>> getAddress(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/comment/create")
    Call<MainModel<CommentModel>> createComment(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/commentin/create")
    Call<MainModel<CommentModel>> createCommentin(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/comment/view/reportid")
    Call<MainModel<CommentModel>> viewComment(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/commentin/view/reportid")
    Call<MainModel<CommentModel>> viewCommentin(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/news/latest")
    Call<MainModel<NewsModel>> getNewsAll(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/news/view")
    Call<MainModel<NewsModel>> getNewsDetail(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    /**
     * This is the only path without the "api/" prefix; it still resolves against whichever base
     * URL the service was created with.
     */
    @POST("versions/userApps")
    Call<MainModel<VersionModel>> getVersion(@retrofit2.http.Body RequestBody body);

    @POST("api/v1/users/unverified/phone")
    Call<MainModel<VerifyPhoneModel>> getUnverifiedPhone(@Header("Authorization") String authToken);

    @POST("api/v1/otp/send")
    Call<MainModel<VerifyPhoneModel>> sendOTP(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/otp/validate")
    Call<MainModel<UserModel>> validateOTP(@Header("Authorization") String authToken, @retrofit2.http.Body RequestBody body);

    @POST("api/v1/announcements/getActiveAnnouncement")
    Call<MainModel<AnnouncementModel>> getAnnouncement(@retrofit2.http.Body RequestBody body);

    /**
     * Interface fields are implicitly public static final, so these are plain string constants
     * shared with callers, not endpoints.
     */
    String TABLE_NAME_USER = "users";
    String TABLE_NAME_REPORT = "reports";
    String TABLE_NAME_COMMENT_INTERNAL = "int_comments";
    String TABLE_NAME_COMMENT_EXTERNAL = "ext_comments";
    String PARAM_FILE = "file";

    @Multipart
    @POST("api/v1/file/upload")
    Call<MainModel<ImageUrlModel>> uploadPhoto(@Header("Authorization") String Auth, @Part("table") RequestBody table,
                                               @Part("table_id") RequestBody table_id, @Part MultipartBody.Part image);

    /**
     * The v2 payment endpoints follow. Like the v1 ones, they all POST, and the header parameter
     * is named Auth here but is sent the same way.
     */
    @POST("api/v2/payment_methods")
    Call<MainModel<PaymentMethodTypeModel>> getPaymentMethods(@Header("Authorization") String Auth);

    @POST("api/v2/products")
    Call<MainModel<PaymentProductModel>> getPaymentProducts(@Header("Authorization") String Auth, @retrofit2.http.Body RequestBody body);

    /**
     * getBillingDetail and makeBilling take bodies with the destination_no, product_id and month
     * keys, and makeBilling adds payment_method_id, as billingDetailData and makeBillingData build
     * them.
     */
    @POST("api/v2/billing/inquire")
    Call<MainModel<InquiryBillModel>> getBillingDetail(@Header("Authorization") String Auth, @retrofit2.http.Body RequestBody body);

    @POST("api/v2/billing/make")
    Call<MainModel<MakeBillModel>> makeBilling(@Header("Authorization") String Auth, @retrofit2.http.Body RequestBody body);

    @POST("api/v2/billing/getActive")
    Call<MainModel<TransactionModel>> getActivePayment(@Header("Authorization") String Auth, @retrofit2.http.Body RequestBody body);

    @POST("api/v2/billing/history")
    Call<MainModel<TransactionModel>> getHistoryPayment(@Header("Authorization") String Auth);

    @POST("api/v2/billing/cancel")
    Call<MainModel<TransactionModel>> cancelPayment(@Header("Authorization") String Auth, @retrofit2.http.Body RequestBody body);

    /**
     * Multipart like uploadPhoto, but with a single named "id" part before the image part.
     */
    @Multipart
    @POST("api/v2/file/uploadInvoice")
    Call<MainModel<ImageUrlModel>> uploadPaymentImage(@Header("Authorization") String Auth, @Part("id") RequestBody id, @Part MultipartBody.Part image);

}
