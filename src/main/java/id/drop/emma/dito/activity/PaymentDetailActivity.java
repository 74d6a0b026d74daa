/*
 * Shows the details of one inquired bill before payment and forwards it to the payment method
 * screen. init runs once the views are bound. It requires three intent extras (product, month,
 * bill) and otherwise shows a toast and closes. It then fills the shared amount fields and reveals
 * the one section that matches the product's group name. product, bill, title and month are kept
 * in fields so onPayClick can resend them to PaymentMethodTypeActivity_ under the same keys with
 * request code 113. When that screen answers with RESULT_OK or RESULT_FIRST_USER, onActivityResult
 * copies the code to this activity's result and finishes.
 */
package id.drop.emma.dito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.InquiryBillModel;
import id.drop.emma.dito.model.PaymentProductModel;
import id.drop.emma.dito.tools.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * PaymentDetailActivity_ sets the layout named here, and the fields below are filled from it by
 * id.
 */
@EActivity(R.layout.activity_payment_detail)
public class PaymentDetailActivity extends AppCompatActivity {

    @ViewById(R.id.tv_payment_detail_product_name)
    TextView tvProductName;

    @ViewById(R.id.tv_payment_detail_total_payment)
    TextView tvTotalPayment;

    @ViewById(R.id.tv_payment_detail_bill_title)
    TextView tvDetailBillTitle;

    @ViewById(R.id.tv_payment_detail_bill_content)
    TextView tvDetailBillContent;

    @ViewById(R.id.tv_payment_detail_fee)
    TextView tvDetailBillFee;

    /**
     * Each product group has its own LinearLayout section; init makes only the matching one
     * visible and leaves the rest as the layout defines them.
     */
    @ViewById(R.id.ll_payment_detail_bpjs)
    LinearLayout llBPJS;

    @ViewById(R.id.tv_payment_detail_bpjs_name)
    TextView tvBPJSName;

    @ViewById(R.id.tv_payment_detail_bpjs_id)
    TextView tvBPJSID;

    @ViewById(R.id.tv_payment_detail_bpjs_period)
    TextView tvBPJSPeriod;

    @ViewById(R.id.tv_payment_detail_bpjs_family_count)
    TextView tvBPJSFamilyCount;

    @ViewById(R.id.tv_payment_detail_bpjs_branch_name)
    TextView tvBPJSBrancName;

    @ViewById(R.id.ll_payment_detail_pln)
    LinearLayout llPLN;

    @ViewById(R.id.tv_payment_detail_pln_id)
    TextView tvPLNID;

    @ViewById(R.id.tv_payment_detail_pln_name)
    TextView tvPLNName;

    @ViewById(R.id.tv_payment_detail_pln_price)
    TextView tvPLNPrice;

    @ViewById(R.id.tv_payment_detail_pln_segment)
    TextView tvPLNSegment;

    @ViewById(R.id.tv_payment_detail_pln_power)
    TextView tvPLNPower;

    @ViewById(R.id.tv_payment_detail_pln_period)
    TextView tvPLNPeriod;

    @ViewById(R.id.ll_payment_detail_gas)
    LinearLayout llGas;

    @ViewById(R.id.tv_payment_detail_gas_id)
    TextView tvGasID;

    @ViewById(R.id.tv_payment_detail_gas_name)
    TextView tvGasName;

    @ViewById(R.id.tv_payment_detail_gas_period)
    TextView tvGasPeriod;

    @ViewById(R.id.tv_payment_detail_gas_usage)
    TextView tvGasUsage;

    @ViewById(R.id.ll_payment_detail_pdam)
    LinearLayout llPDAM;

    @ViewById(R.id.tv_payment_detail_pdam_branch_name)
    TextView tvPDAMBranchName;

    @ViewById(R.id.tv_payment_detail_pdam_id)
    TextView tvPDAMID;

    @ViewById(R.id.tv_payment_detail_pdam_name)
    TextView tvPDAMName;

    @ViewById(R.id.tv_payment_detail_pdam_period)
    TextView tvPDAMPeriod;

    @ViewById(R.id.tv_payment_detail_pdam_price)
    TextView tvPDAMPrice;

    @ViewById(R.id.tv_payment_detail_pdam_usage)
    TextView tvPDAMUsage;

    @ViewById(R.id.ll_payment_detail_telkom)
    LinearLayout llTelkom;

    @ViewById(R.id.tv_payment_detail_telkom_id)
    TextView tvTelkomID;

    @ViewById(R.id.tv_payment_detail_telkom_name)
    TextView tvTelkomName;

    @ViewById(R.id.tv_payment_detail_telkom_price)
    TextView tvTelkomPrice;

    /**
     * Read from the intent in init and reused unchanged by onPayClick.
     */
    PaymentProductModel product;
    InquiryBillModel bill;
    /**
     * Action bar title, or an empty string when the caller sent none.
     */
    String title;

    @AfterViews
    void init(){
        // Shows the up arrow; its clicks reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = "";
        // An intent with no extras at all and an intent missing any one of the three required keys
        // both end in a toast and finish().
        if(getIntent().getExtras() != null){
            if(!getIntent().hasExtra("dito.extra.payment.product") || !getIntent().hasExtra("dito.extra.payment.month") || !getIntent().hasExtra("dito.extra.bill")){
                Toast.makeText(this, "Terjadi Kesalahan", Toast.LENGTH_SHORT).show();
                finish();
                // finish() only schedules the close, so this return is what keeps the code below
                // from reading an unset product or bill.
                return;
            }else {
                product = (PaymentProductModel) getIntent().getSerializableExtra("dito.extra.payment.product");
                bill = (InquiryBillModel) getIntent().getSerializableExtra("dito.extra.bill");
                // The fallback of -1 applies only if the key holds no int; the key's presence was
                // already checked above.
                month = getIntent().getIntExtra("dito.extra.payment.month", -1);
                if(getIntent().hasExtra("dito.extra.title")){
                    title = getIntent().getStringExtra("dito.extra.title");
                }
                getSupportActionBar().setTitle(title);
            }
        }else {
            Toast.makeText(this, "Terjadi Kesalahan", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The total is the bill fee plus the admin fee, each formatted by Utils.getRpFormat; for
        // example, a fee of 150000 and an admin fee of 2500 show 152500 as the total.
        tvProductName.setText(product.getProductName());
        tvDetailBillContent.setText(Utils.getRpFormat(bill.getFee()));
        tvDetailBillFee.setText(Utils.getRpFormat(bill.getAdminFee()));
        tvTotalPayment.setText(Utils.getRpFormat(bill.getAdminFee() + bill.getFee()));

        // The group name must match exactly, case included; each case fills only its own section
        // and the bill title text.
        switch (product.getGroupName()){
            case "BPJS":
                llBPJS.setVisibility(View.VISIBLE);
                tvDetailBillTitle.setText(R.string.text_premi);
                tvBPJSName.setText(bill.getBillHeader().getName());
                tvBPJSID.setText(bill.getDeviceNumber());
                tvBPJSPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(bill.getBillHeader().getPeriod()));
                // Appending an empty string turns the count into text; if the count is an int,
                // passing it alone would select the setText(int) overload, which expects a string
                // resource id.
                tvBPJSFamilyCount.setText(bill.getBillHeader().getTotalParticipant()+"");
                tvBPJSBrancName.setText(bill.getBillHeader().getBranchName());
                break;
            case "PLN":
                llPLN.setVisibility(View.VISIBLE);
                tvDetailBillTitle.setText(R.string.text_electricity_bill);
                tvPLNID.setText(bill.getDeviceNumber());
                tvPLNName.setText(bill.getBillHeader().getName());
                tvPLNPrice.setText(Utils.getRpFormat(bill.getFee()));
                tvPLNSegment.setText(bill.getBillHeader().getSegment());
                tvPLNPower.setText(bill.getBillHeader().getPower());
                tvPLNPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(bill.getBillHeader().getPeriod()));
                break;
            case "Gas":
                llGas.setVisibility(View.VISIBLE);
                tvDetailBillTitle.setText(R.string.text_gas_bill);
                tvGasID.setText(bill.getDeviceNumber());
                tvGasName.setText(bill.getBillHeader().getName());
                tvGasPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(bill.getBillHeader().getPeriod()));
                // Reads only the first bill detail, so the list must hold at least one entry or
                // get(0) throws.
                tvGasUsage.setText(getString(R.string.text_cubic_mater_count, bill.getBillDetails().get(0).getUsage()));
                break;
            case "PDAM":
                llPDAM.setVisibility(View.VISIBLE);
                tvDetailBillTitle.setText(R.string.text_pdam_bill);
                tvPDAMBranchName.setText(bill.getBillHeader().getBranchName());
                tvPDAMID.setText(bill.getDeviceNumber());
                tvPDAMName.setText(bill.getBillHeader().getName());
                tvPDAMPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(bill.getBillHeader().getPeriod()));
                tvPDAMPrice.setText(Utils.getRpFormat(bill.getFee()));
                // Usage is the last meter minus the first meter, both parsed as decimal ints; for
                // example, "1250" and "1220" give 30. A non-numeric reading throws
                // NumberFormatException.
                tvPDAMUsage.setText(getString(R.string.text_cubic_mater_count, Integer.parseInt(bill.getBillDetails().get(0).getLastMeter()) - Integer.parseInt(bill.getBillDetails().get(0).getFirstMeter())));
                break;
            case "Telkom":
                llTelkom.setVisibility(View.VISIBLE);
                tvDetailBillTitle.setText(R.string.text_telkom_bill);
                tvTelkomID.setText(bill.getDeviceNumber());
                tvTelkomName.setText(bill.getBillHeader().getName());
                tvTelkomPrice.setText(Utils.getRpFormat(bill.getFee()));
                break;
            default:
                // An unknown group closes the screen, although the shared amount fields above have
                // already been filled.
                Toast.makeText(this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Click(R.id.btn_payment_detail_check)
    void onPayClick(){
        // Passes on the same extras that init read, so the next screen receives the same product,
        // title, bill and month.
        PaymentMethodTypeActivity_.intent(this)
                .extra("dito.extra.payment.product", product)
                .extra("dito.extra.title", title)
                .extra("dito.extra.bill", bill)
                .extra("dito.extra.payment.month", month)
                .startForResult(113);
    }

    /**
     * Month value from the intent, or -1 when absent, forwarded unchanged by onPayClick.
     */
    int month;

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller gets the default cancelled result.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; other items get the default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 113 from onPayClick counts; RESULT_CANCELED or any other code leaves this
        // screen open.
        if(requestCode == 113 && (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER)){
            // Copies the child's result code without data, so the caller learns the outcome and
            // this screen leaves the stack.
            setResult(resultCode);
            finish();
        }
    }
}
