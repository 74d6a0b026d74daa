/*
 * Shows one bill-payment transaction passed in through the launching Intent, and lets the user
 * copy the payment code, cancel the payment, contact help, or upload a photo as transfer proof.
 * init reads the extras and sets the title from the payment group, then setData fills the views,
 * branching between manual transfer and automatic (virtual account) payments. Proof upload goes
 * from a chooser dialog through a permission check, a camera or gallery result in
 * onActivityResult, and compression, to doUploadProof, which redraws the proof section through
 * setProof on success. The transaction, group, image base URL, preferences and API service are set
 * once in init and read by every later handler, while imageFile and finalFile carry the chosen
 * photo between the steps.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.PaymentMethodGuideAdapter;
import id.drop.emma.dito.fragment.ChooserDialogFragment_;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment_;
import id.drop.emma.dito.model.ImageUrlModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.TransactionModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.FileUtil;
import id.drop.emma.dito.tools.Utils;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_transaction_detail)
public class TransactionDetailActivity extends AppCompatActivity {
    /**
     * Holds the auth token that the cancel and upload requests send; an empty string is sent when
     * no token is stored.
     */
    SharedPreferences prefs_user;
    /**
     * Retrofit service built in init and shared by doCancelTransaction and doUploadProof.
     */
    ApiInterface apiInterface;
    /**
     * Prefix joined with the relative image paths of the transaction, both for the payment method
     * icon and for the proof image.
     */
    String imgBaseUrl;
    /**
     * The transaction on screen; a successful upload overwrites its image path in place so
     * setProof can redraw from it.
     */
    TransactionModel transaction;
    /**
     * Payment group, which picks both the action bar title and the labels of the name, ID and
     * period rows.
     */
    String group;
    @ViewById(R.id.cv_transaction_proof_container)
    CardView cvTransProofContainer;
    @ViewById(R.id.iv_payment_method_icon)
    ImageView ivBankIcon;
    @ViewById(R.id.ll_transaction_detail_id)
    LinearLayout llID;
    @ViewById(R.id.ll_transaction_detail_name)
    LinearLayout llName;
    @ViewById(R.id.ll_transaction_detail_period)
    LinearLayout llPeriod;
    @ViewById(R.id.ll_transaction_loading)
    LinearLayout llLoading;
    @ViewById(R.id.ll_transaction_proof)
    LinearLayout llProof;
    @ViewById(R.id.ll_manual_trans_info)
    LinearLayout llManualTransInfo;
    @ViewById(R.id.rl_trans_detail_root)
    RelativeLayout rlRoot;
    @ViewById(R.id.rv_payment_method_guide)
    RecyclerView rvPaymentMethodGuide;
    @ViewById(R.id.tv_transaction_detail_id_content)
    TextView tvIDContent;
    @ViewById(R.id.tv_transaction_detail_id_title)
    TextView tvIDTitle;
    @ViewById(R.id.tv_transaction_detail_name_content)
    TextView tvNameContent;
    @ViewById(R.id.tv_transaction_detail_name_title)
    TextView tvNameTitle;
    @ViewById(R.id.tv_transaction_detail_period_content)
    TextView tvPeriodContent;
    @ViewById(R.id.tv_transaction_detail_period_title)
    TextView tvPeriodTitle;
    @ViewById(R.id.tv_transaction_detail_title)
    TextView tvType;
    @ViewById(R.id.tv_transaction_proof_filename)
    TextView tvProofName;
    @ViewById(R.id.tv_transaction_no_proof)
    TextView tvNoProof;
    @ViewById(R.id.iv_transaction_proof)
    ImageView ivProof;
    @ViewById(R.id.tv_account_number_copy)
    TextView tvCopy;
    @ViewById(R.id.tv_account_number_content)
    TextView tvAccountNumContent;
    @ViewById(R.id.tv_account_number_title)
    TextView tvAccountNumTitle;
    @ViewById(R.id.tv_account_name)
    TextView tvBankAccountName;
    @ViewById(R.id.tv_payment_method_name)
    TextView tvBankName;
    @ViewById(R.id.tv_payment_method_receive)
    TextView tvBankReceive;
    @ViewById(R.id.tv_cancel_transaction)
    TextView tvCancel;
    @ViewById(R.id.tv_transaction_detail_total)
    TextView tvTotal;
    @ViewById(R.id.tv_transaction_amount_content)
    TextView tvTransAmount;
    @ViewById(R.id.tv_transaction_method_content)
    TextView tvTransMethod;
    @ViewById(R.id.tv_transaction_status_content)
    TextView tvTransStatus;
    @ViewById(R.id.tv_transfer_info)
    TextView tvTransferInfo;
    @ViewById(R.id.btn_transaction_proof_upload)
    Button btnUpload;
    @ViewById(R.id.tv_transaction_amount)
    TextView tvManualTransAmount;
    @AfterViews
    void init(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // All three extras must be present; if any is missing, a toast is shown and the method
        // returns before preferences or the API service are set up.
        if (getIntent().getExtras()!=null&&getIntent().hasExtra("dito.extra.topup.detail")&&getIntent().hasExtra("dito.extra.base_url.image")&&getIntent().hasExtra("dito.extra.payment_group")){
            transaction= (TransactionModel) getIntent().getSerializableExtra("dito.extra.topup.detail");
            imgBaseUrl=getIntent().getStringExtra("dito.extra.base_url.image");
            group=getIntent().getStringExtra("dito.extra.payment_group");

        }else{
            Toast.makeText(this, "Detail transaksi tidak tersedia", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        prefs_user = this.getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        // Matching is exact and case-sensitive against five values. Any other value shows a toast
        // and calls finish(), which does not end this method, so setData still runs afterwards.
        switch (group) {
            case "PLN":

                setTitle(R.string.title_bar_payment_pln);
                break;
            case "BPJS":

                setTitle(R.string.title_bar_payment_bpjs);
                break;
            case "PDAM":

                setTitle(R.string.title_bar_payment_pdam);
                break;
            case "Gas":

                setTitle(R.string.title_bar_payment_gas);
                break;
            case "Telkom":

                setTitle(R.string.title_bar_payment_telkom);
                break;
            default:
                Toast.makeText(this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                finish();
        }
        setData();
    }

    /**
     * Fills every detail view from the transaction and returns at once when it is null.
     */
    private void setData(){
        if (transaction==null){
            return;
        }
        // With a bill header the name, ID and period rows get group-specific labels and values;
        // without one those three rows are hidden.
        if (transaction.getBillHeader()!=null) {
            switch (group) {
                case "PLN":
                    tvNameTitle.setText(R.string.text_account_name);
                    tvIDTitle.setText(R.string.text_payment_form_title_meter_number);
                    tvPeriodTitle.setText(R.string.text_period);
                    break;
                case "BPJS":
                    tvNameTitle.setText(R.string.text_account_name);
                    tvIDTitle.setText(R.string.text_payment_form_title_bpjs_number);
                    tvPeriodTitle.setText(R.string.text_period);
                    break;
                case "PDAM":
                    tvNameTitle.setText(R.string.text_customer_name);
                    tvIDTitle.setText(R.string.text_payment_form_title_meter_number);
                    tvPeriodTitle.setText(R.string.text_period);
                    break;
                case "Gas":
                    tvNameTitle.setText(R.string.text_customer_name);
                    tvIDTitle.setText(R.string.text_payment_form_title_pgn_id);
                    tvPeriodTitle.setText(R.string.text_period);
                    break;
                case "Telkom":
                    tvNameTitle.setText(R.string.text_name);
                    tvIDTitle.setText(R.string.text_payment_form_title_phone_number);
                    tvPeriodTitle.setText(R.string.text_period);
                    break;
                default:
                    Toast.makeText(this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                    finish();
            }
            tvNameContent.setText(transaction.getBillHeader().getName());
            // The ID row shows the destination number of the transaction, not a field of the bill
            // header.
            tvIDContent.setText(transaction.getDestinationNumber());
            // The raw period string from the header is converted by Utils into a month-and-year
            // text.
            tvPeriodContent.setText(Utils.getMonthAndYearFromBillFazzFormat(transaction.getBillHeader().getPeriod()));
        }else{
            llName.setVisibility(View.GONE);
            llID.setVisibility(View.GONE);
            llPeriod.setVisibility(View.GONE);
        }
        tvType.setText(transaction.getProduct().getProductName());
        tvTotal.setText(Utils.getRpFormat(transaction.getAmount()));
        tvTransAmount.setText(Utils.getRpFormat(transaction.getAmount()));
        String paymentMethodStatus = null;
        // Type comparison ignores case: "Otomatis" gets the short virtual account label, "Manual"
        // the transfer label, and any other type the generic label.
        if (transaction.getPaymentMethod().getType().equalsIgnoreCase("Otomatis")) {
            paymentMethodStatus = getString(R.string.text_payment_method_va_short);
        } else if (transaction.getPaymentMethod().getType().equalsIgnoreCase("Manual")) {
            paymentMethodStatus = getString(R.string.text_payment_method_transfer_short);
        }else{
            paymentMethodStatus = getString(R.string.text_payment_method_other);
        }
        tvTransMethod.setText(paymentMethodStatus);
        tvTransStatus.setText(Utils.capitalizeFirstLetters(transaction.getStatus()));

        // Only manual transfers show the transfer amount, the deadline text and the proof card;
        // other types hide them and word the receiver and account rows for a virtual account.
        if (transaction.getPaymentMethod().getType().equalsIgnoreCase("Manual")){
            llManualTransInfo.setVisibility(View.VISIBLE);
            tvManualTransAmount.setText(Utils.getRpFormat(transaction.getAmount()));
            tvBankReceive.setText(getString(R.string.text_payment_method_receive_any));
            tvAccountNumTitle.setText(getString(R.string.text_bank_account_num));
            tvBankAccountName.setText(getString(R.string.text_bank_account_name, transaction.getPaymentMethod().getPersonInCharge()));
            tvTransferInfo.setVisibility(View.VISIBLE);
            // The deadline is the creation time plus 24 hours, parsed with a zone-offset pattern
            // and shown as "HH:mm dd/MM/yyyy"; a creation time of 09:30 gives 09:30 on the
            // following day.
            Calendar cal = Utils.convertStringToCalendar(transaction.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            cal.add(Calendar.HOUR_OF_DAY, 24);
            tvTransferInfo.setText(getString(R.string.text_transfer_info_manual,Utils.convertCalendarToString(cal,"HH:mm dd/MM/yyyy")));
            cvTransProofContainer.setVisibility(View.VISIBLE);
            // setProof is only called here because the proof card is only visible for manual
            // transfers.
            setProof();
        }else{
            llManualTransInfo.setVisibility(View.GONE);
            // Only the text before the first "(" of the bank name is kept, so "Bank X (VA)"
            // becomes "Bank X ".
            tvBankReceive.setText(getString(R.string.text_payment_method_receive_from, transaction.getPaymentMethod().getBankName().split("\\(")[0]));
            tvAccountNumTitle.setText(getString(R.string.text_va_num));
            tvBankAccountName.setText(getString(R.string.text_payment_method_va_condition));
            tvTransferInfo.setVisibility(View.GONE);
            cvTransProofContainer.setVisibility(View.GONE);
        }

        Log.d("Icon",imgBaseUrl+transaction.getPaymentMethod().getImgUrl());
        // Picasso fills the icon asynchronously and shows the grey placeholder drawable when the
        // load fails.
        Picasso.get().load(imgBaseUrl+ transaction.getPaymentMethod().getImgUrl()).error(R.drawable.bg_light_grey_rounded_small).into(ivBankIcon);
        tvBankName.setText(transaction.getPaymentMethod().getBankName());
        // The transaction code is shown as the account or virtual account number, and copyNumber
        // puts the same value on the clipboard.
        tvAccountNumContent.setText(transaction.getCode());
        // OR-ing in the underline flag keeps the flags the view already has.
        tvCopy.setPaintFlags(tvCopy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The guide steps of the payment method are listed vertically through
        // PaymentMethodGuideAdapter.
        PaymentMethodGuideAdapter guideAdapter = new PaymentMethodGuideAdapter(this,transaction.getPaymentMethod().getGuides());
        rvPaymentMethodGuide.setLayoutManager(new LinearLayoutManager(this));
        rvPaymentMethodGuide.setAdapter(guideAdapter);
        tvCancel.setPaintFlags(tvCopy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * A non-empty image path shows the preview and file name and turns the button into a
     * re-upload; an empty path shows the no-proof text and the plain upload label.
     */
    private void setProof() {
        if (transaction.getImage().length() > 0) {
            tvNoProof.setVisibility(View.GONE);
            llProof.setVisibility(View.VISIBLE);
            // The file name shown is the last path segment, so "a/b/proof.jpg" displays
            // "proof.jpg".
            String[] fileUrlSplit = transaction.getImage().split("/");

            // The default image is set first so it shows while Picasso loads and stays if the load
            // fails.
            ivProof.setImageResource(R.drawable.ic_transaction_proof_default);
            Log.d("TopupImgUrl", imgBaseUrl+transaction.getImage());
            Picasso.get().load(imgBaseUrl+transaction.getImage()).error(R.drawable.ic_transaction_proof_default).into(ivProof);
            tvProofName.setText(fileUrlSplit[fileUrlSplit.length - 1]);
            btnUpload.setText(R.string.text_reupload);
        }else{
            tvNoProof.setVisibility(View.VISIBLE);
            llProof.setVisibility(View.GONE);
            btnUpload.setText(R.string.text_upload);
        }
    }

    /**
     * Target file for the camera capture, kept so onActivityResult can find and compress it after
     * the camera returns.
     */
    private File imageFile;
    /**
     * Compressed image produced in onActivityResult and sent by doUploadProof; it must be set
     * before that upload runs.
     */
    private File finalFile;

    /**
     * Builds a unique name from the app name and the current milliseconds in the first external
     * cache directory, and hands the camera a content URI for it through FileProvider with the
     * "package.provider" authority. Request code 101 is what onActivityResult matches.
     */
    private void photoFromCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFile = new File(ContextCompat.getExternalCacheDirs(this)[0] + File.separator + getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");
        i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
        startActivityForResult(i, 101);
    }
    /**
     * Opens a chooser for JPEG images only; request code 104 is what onActivityResult matches.
     */
    private void photoFromGallery(){
        Intent intent = new Intent();
        intent.setType("image/jpeg");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih Gambar"), 104);
    }
    /**
     * Asks the server to cancel this transaction, showing the loading overlay until a response or
     * failure arrives.
     */
    private void doCancelTransaction(){
        if (transaction==null){
            return;
        }
        llLoading.setVisibility(View.VISIBLE);
        apiInterface.cancelPayment(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), APIDataController.cancelPaymentData(transaction.getId())).enqueue(new Callback<MainModel<TransactionModel>>() {
            @Override
            public void onResponse(Call<MainModel<TransactionModel>> call, Response<MainModel<TransactionModel>> response) {
                // Callbacks can arrive after the activity is gone, so views are only touched while
                // it is not destroyed.
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // A status of 0 counts as success and closes the screen; any other status
                        // shows the server's message.
                        if (response.body().getStatus() == 0) {
                            Toast.makeText(TransactionDetailActivity.this, "Pembayaran Dibatalkan", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Snackbar.make(rlRoot, response.body().getMsg(),Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-2xx HTTP reply is logged and a generic server-error snackbar is
                        // shown.
                        Log.d("TransactionDetail", "cancelTopup:" + response.message());
                        Snackbar.make(rlRoot, "Gagal terhubung dengan server, silakan coba beberapa saat lagi", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<TransactionModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    t.printStackTrace();
                    // A network failure hides the overlay and shows a connection-error snackbar.
                    Snackbar.make(rlRoot, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends the transaction id as a form text part and the compressed photo as the multipart
     * "file" part, together with the auth token.
     */
    private void doUploadProof() {
        if (transaction==null){
            return;
        }
        llLoading.setVisibility(View.VISIBLE);
        RequestBody paymentId =
                RequestBody.create(
                        MultipartBody.FORM, transaction.getId() + "");
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), finalFile);
        MultipartBody.Part photoMBody = MultipartBody.Part.createFormData("file", finalFile.getName(), photo);
        Log.d("Request body", photo.toString());
        apiInterface.uploadPaymentImage(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), paymentId, photoMBody).enqueue(new Callback<MainModel<ImageUrlModel>>() {
            @Override
            public void onResponse(Call<MainModel<ImageUrlModel>> call, Response<MainModel<ImageUrlModel>> response) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // On status 0 the URL of the first returned image becomes the
                        // transaction's image and setProof redraws the proof section; other
                        // statuses show the server's message.
                        if (response.body().getStatus()==0){
                            transaction.setImage(response.body().getData().get(0).getFileUrl());
                            setProof();
                        }else{
                            Snackbar.make(rlRoot,response.body().getMsg(),Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        // For a non-2xx reply the HTTP status message itself is shown.
                        Snackbar.make(rlRoot, response.message(), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<ImageUrlModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    t.printStackTrace();
                    Snackbar.make(rlRoot, "Gagal terhubung dengan server", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the payment code with the bank name as the clip label; the snackbar says virtual
     * account for type "Otomatis" (case-insensitive) and bank account for any other type.
     */
    @Click(R.id.tv_account_number_copy)
    void copyNumber(){
        if(transaction ==null){
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(transaction.getPaymentMethod().getBankName(), transaction.getCode());
        clipboard.setPrimaryClip(clip);
        if (transaction.getPaymentMethod().getType().equalsIgnoreCase("Otomatis")) {
            Snackbar.make(rlRoot, "Nomor VA Berhasil disalin", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(rlRoot, "Nomor Rekening Berhasil disalin", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls doCancelTransaction, and both
     * buttons dismiss the dialog.
     */
    @Click(R.id.tv_cancel_transaction)
    void cancelClick(){
        ConfirmationDialogFragment cdf=new ConfirmationDialogFragment_();
        cdf.setData(0,getText(R.string.text_dialog_transaction_cancel_title),getText(R.string.text_dialog_transaction_cancel_content));
        cdf.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), view -> {
           doCancelTransaction();
            cdf.dismiss();
        });
        cdf.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL,getString(R.string.text_dialog_no), view -> cdf.dismiss());
        cdf.show(getSupportFragmentManager(),"Cancel Transaction");
    }

    /**
     * Offers camera or gallery as the photo source. Each choice dismisses the dialog and then
     * either starts the picker at once or requests the missing permissions, after which
     * onRequestPermissionsResult starts the picker if they are granted.
     */
    @Click(R.id.btn_transaction_proof_upload)
    void btnUploadClick(){
        ChooserDialogFragment_ cdf=new ChooserDialogFragment_();
        cdf.setData(0,getText(R.string.text_change_photo),getText(R.string.text_choose_image_source));
        cdf.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL,getString(R.string.text_dialog_cancel), view -> cdf.dismiss());
        cdf.setLeftBtn(getString(R.string.text_camera), view -> {
            cdf.dismiss();
            // The camera path needs both the camera and the write-storage permission.
            if(checkPermission()) {
                photoFromCamera();
            } else {
                requestPermission();
            }
        });
        cdf.setRightBtn(getString(R.string.text_gallery),view -> {
            cdf.dismiss();
            // The gallery path needs only the read-storage permission.
            if (checkStoragePermission()) {
                photoFromGallery();
            } else {
                requestStoragePermission();
            }
        });
        cdf.show(getSupportFragmentManager(),"UploadPaymentProof");
    }
    /**
     * Opens a WhatsApp send link for the configured help number through ACTION_VIEW. If starting
     * it throws, for example when no app handles the link, the number is copied to the clipboard
     * instead and a snackbar confirms it.
     */
    @Click(R.id.btn_contact_whatsapp)
    void onWhatsAppClick(){
        String whatsAppName=getString(R.string.text_help_whatsapp_name);
        String whatsAppContent=getString(R.string.text_help_whatsapp_content);
        try {
            String url = "send?phone="+whatsAppContent;
            url = "http://api.whatsapp.com/" + url;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        }catch (Exception e){
            e.printStackTrace();
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(whatsAppName, whatsAppContent);
                clipboard.setPrimaryClip(clip);
                Snackbar.make(rlRoot,whatsAppContent+" disalin", Snackbar.LENGTH_SHORT).show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }




    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 101 is the camera capture started by photoFromCamera, whose photo is already
        // written to imageFile.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // imageFile is null when the activity was recreated after photoFromCamera ran, and
                // then the result is ignored.
                if (imageFile != null) {
                    if (FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile) != null) {
                        try {
                            // The captured file is compressed before upload; any failure in
                            // compressing it shows a toast and skips the upload.
                            finalFile = new Compressor(this).compressToFile(imageFile);
                            doUploadProof();
                        } catch (Exception e) {
                            Toast.makeText(this, getString(R.string.edit_profile_activity_toast_failed_get_image_from_gallery), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if(requestCode==104){
            if(resultCode == Activity.RESULT_OK){
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        // The picked URI is turned into a file path by FileUtil and then
                        // compressed; a bad path or a failed compression lands in the catch and
                        // shows a toast.
                        finalFile=new Compressor(this).compressToFile(new File(FileUtil.getFilePath(this.getApplicationContext(), uri)));
                        doUploadProof();
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.edit_profile_activity_toast_failed_get_image_from_gallery), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * True only when both the camera and the write-storage permission are granted, matching what
     * requestPermission asks for.
     */
    public boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when read-storage access is granted, which the gallery path needs.
     */
    public boolean checkStoragePermission() {
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 500 is handled in onRequestPermissionsResult by opening the camera.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
    }

    /**
     * Request code 502 is handled in onRequestPermissionsResult by opening the gallery.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 502);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Results arrive in request order, so index 0 is the camera and index 1 is write
            // storage; the picker opens only when both are granted.
            case 500:
                // An empty result array, which Android returns when the request is interrupted,
                // does nothing.
                if (grantResults.length > 0) {
                    boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (cameraGranted && storageGranted) {
                        Toast.makeText(this, "Izin Diberikan", Toast.LENGTH_LONG).show();
                        photoFromCamera();
                    } else {
                        Toast.makeText(this, "Izin Ditolak", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // A granted read permission opens the gallery at once so the user need not tap again.
            case 502:
                if (grantResults.length > 0) {
                    boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (readGranted) {
                        Toast.makeText(this, "Izin Diberikan", Toast.LENGTH_LONG).show();
                        photoFromGallery();
                    } else {
                        Toast.makeText(this, "Izin Ditolak", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The action bar Up button is routed to onBackPressed so it closes the screen just like the
     * system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
