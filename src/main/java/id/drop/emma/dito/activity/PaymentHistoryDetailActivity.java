/*
 * Shows one payment-history entry that arrives as a Serializable extra under
 * "dito.extra.topup.detail". init checks the extra, maps the status string to a label and a
 * colour, fills the product name and the total, and then switches on the product group name. Each
 * of the five known groups sets the title and, if a bill header is present, shows its own section
 * filled from the header and bill details; an unknown group shows a toast and finishes. Back and
 * Up both just finish.
 */
package id.drop.emma.dito.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.BillDetailModel;
import id.drop.emma.dito.model.TransactionModel;
import id.drop.emma.dito.tools.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_payment_history_detail)
public class PaymentHistoryDetailActivity extends AppCompatActivity {
    /**
     * Shared fields are filled for every group; the group sections below are made visible only for
     * their own group.
     */
    @ViewById(R.id.tv_payment_history_detail_status) TextView tvStatus;
    @ViewById(R.id.tv_payment_history_detail_product_name) TextView tvProductName;
    @ViewById(R.id.tv_payment_history_detail_total_payment) TextView tvTotalPayment;

    /**
     * Each group's container is made visible only when that group matches and the transaction has
     * a bill header.
     */
    @ViewById(R.id.ll_payment_history_detail_telkom) LinearLayout llTelkom;
    @ViewById(R.id.tv_payment_history_detail_telkom_id) TextView tvTelkomID;
    @ViewById(R.id.tv_payment_history_detail_telkom_name) TextView tvTelkomName;
    @ViewById(R.id.tv_payment_history_detail_telkom_price) TextView tvTelkomPrice;

    @ViewById(R.id.ll_payment_history_detail_pln) LinearLayout llPLN;
    @ViewById(R.id.tv_payment_history_detail_pln_id) TextView tvPLNID;
    @ViewById(R.id.tv_payment_history_detail_pln_name) TextView tvPLNName;
    @ViewById(R.id.tv_payment_detail_pln_segment) TextView tvPLNSegment;
    @ViewById(R.id.tv_payment_history_detail_pln_power) TextView tvPLNPower;
    @ViewById(R.id.tv_payment_history_detail_pln_period) TextView tvPLNPeriod;
    @ViewById(R.id.tv_payment_history_detail_pln_stand_meter) TextView tvPLNStandMeter;
    @ViewById(R.id.tv_payment_history_detail_pln_price) TextView tvPLNPrice;
    @ViewById(R.id.tv_payment_history_detail_pln_fee) TextView tvPLNFee;

    @ViewById(R.id.ll_payment_history_detail_pdam) LinearLayout llPDAM;
    @ViewById(R.id.tv_payment_history_detail_pdam_branch_name) TextView tvPDAMBranchName;
    @ViewById(R.id.tv_payment_history_detail_pdam_id) TextView tvPDAMID;
    @ViewById(R.id.tv_payment_history_detail_pdam_name) TextView tvPDAMName;
    @ViewById(R.id.tv_payment_history_detail_pdam_period) TextView tvPDAMPeriod;
    @ViewById(R.id.tv_payment_history_detail_pdam_usage) TextView tvPDAMUsage;
    @ViewById(R.id.tv_payment_history_detail_pdam_price) TextView tvPDAMPrice;

    @ViewById(R.id.ll_payment_history_detail_gas) LinearLayout llGas;
    @ViewById(R.id.tv_payment_history_detail_gas_id) TextView tvGasID;
    @ViewById(R.id.tv_payment_history_detail_gas_name) TextView tvGasName;
    @ViewById(R.id.tv_payment_history_detail_gas_usage) TextView tvGasUsage;
    @ViewById(R.id.tv_payment_history_detail_gas_period) TextView tvGasPeriod;

    @ViewById(R.id.ll_payment_history_detail_bpjs) LinearLayout llBPJS;
    @ViewById(R.id.tv_payment_history_detail_bpjs_name) TextView tvBPJSName;
    @ViewById(R.id.tv_payment_history_detail_bpjs_id) TextView tvBPJSID;
    @ViewById(R.id.tv_payment_history_detail_bpjs_period) TextView tvBPJSPeriod;
    @ViewById(R.id.tv_payment_history_detail_bpjs_family_count) TextView tvBPJSFamilyCount;
    @ViewById(R.id.tv_payment_history_detail_bpjs_branch_name) TextView tvBPJSBrancName;

    /**
     * Read once in init from the intent extra; every field shown on this screen comes from it.
     */
    TransactionModel transaction;
    /**
     * Starts empty, is set by the matching group case and is applied to the action bar at the end
     * of init.
     */
    String title;

    @AfterViews
    void init(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = "";

        // Both checks are needed: getExtras is null when the intent has no extras at all, and
        // hasExtra checks for this particular key.
        if(getIntent().getExtras() != null && getIntent().hasExtra("dito.extra.topup.detail")) {
            transaction = (TransactionModel) getIntent().getSerializableExtra("dito.extra.topup.detail");
            // Sets the empty title for now; the real title is set after the group switch.
            getSupportActionBar().setTitle(title);
        }else{
            Toast.makeText(this, "Terjadi Kesalahan", Toast.LENGTH_SHORT).show();
            // finish does not stop this method, so the return is needed; without it the code below
            // would run with no transaction.
            finish();
            return;
        }

        // The colour defaults to report_verif, which stays for CANCELED, FAILED and any unlisted
        // status. The String switch is case-sensitive, so "paid" falls to the default and shows
        // the expired text.
        int statusColor = R.color.report_verif;
        int statusText;
        switch(transaction.getStatus()){
            case "PAID":
                statusText = R.string.text_payment_status_succcess;
                statusColor = R.color.report_done;
                break;
            case "PENDING":
                statusText = R.string.text_payment_status_pending;
                statusColor = R.color.report_process;
                break;
            case "CANCELED":
                statusText = R.string.text_payment_status_cancelled;
                break;
            case "FAILED":
                statusText = R.string.text_payment_status_failed;
                break;
            default:
                statusText = R.string.text_payment_status_expired;
                break;
        }
        tvStatus.setText(statusText);
        tvStatus.setTextColor(ContextCompat.getColor(this, statusColor));

        tvProductName.setText(transaction.getProduct().getProductName());
        // The total is the whole transaction amount; the group sections below may show the bill
        // part of it on its own.
        tvTotalPayment.setText(Utils.getRpFormat(transaction.getAmount()));


        // An exact, case-sensitive match on the group name; any other value goes to the default
        // case.
        switch (transaction.getProduct().getGroupName()) {
            case "Telkom":
                title = getString(R.string.title_bar_payment_telkom);

                // Without a bill header the section stays as laid out, but the title is still set.
                if(transaction.getBillHeader() != null) {
                    llTelkom.setVisibility(View.VISIBLE);

                    tvTelkomID.setText(transaction.getDestinationNumber());
                    tvTelkomName.setText(transaction.getBillHeader().getName());

                    // The price is the sum of the bill detail amounts, for example 50000 and 25000
                    // give 75000; with no bill details it falls back to the transaction amount.
                    int amount = 0;
                    if (transaction.getBillDetails() != null && transaction.getBillDetails().size() > 0) {
                        for (BillDetailModel billFazz : transaction.getBillDetails()) {
                            amount += billFazz.getAmount();
                        }
                    } else {
                        amount = transaction.getAmount();
                    }
                    tvTelkomPrice.setText(Utils.getRpFormat(amount));
                }
                break;

            case "PLN":
                title = getString(R.string.title_bar_payment_pln);

                if(transaction.getBillHeader() != null) {
                    llPLN.setVisibility(View.VISIBLE);

                    tvPLNID.setText(transaction.getDestinationNumber());
                    tvPLNName.setText(transaction.getBillHeader().getName());

                    int amount;
                    if (transaction.getBillDetails() != null && transaction.getBillDetails().size() > 0) {
                        amount = 0;
                        for (BillDetailModel billFazz : transaction.getBillDetails()) {
                            amount += billFazz.getAmount();
                        }
                    } else {
                        amount = transaction.getAmount();
                    }
                    tvPLNPrice.setText(Utils.getRpFormat(amount));

                    tvPLNSegment.setText(transaction.getBillHeader().getSegment());
                    tvPLNPower.setText(transaction.getBillHeader().getPower());

                    tvPLNPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(transaction.getBillHeader().getPeriod()));

                    if (transaction.getBillHeader().getFirstMeter() != null && transaction.getBillHeader().getLastMeter() != null) {
                        // Formats text_dash with the first and last meter readings; both must be
                        // non-null, otherwise "-" is shown.
                        tvPLNStandMeter.setText(getString(R.string.text_dash, transaction.getBillHeader().getFirstMeter(), transaction.getBillHeader().getLastMeter()));
                    } else {
                        tvPLNStandMeter.setText("-");
                    }

                    // The fee is the transaction amount minus the bill sum, for example 152500
                    // minus 150000 gives 2500. It is never negative, and it is 0 when there are no
                    // bill details, because the amount was then copied from the transaction.
                    int fee = 0;
                    if (transaction.getAmount() > amount) {
                        fee = transaction.getAmount() - amount;
                    }
                    tvPLNFee.setText(Utils.getRpFormat(fee));
                }

                break;

            case "PDAM":
                title = getString(R.string.title_bar_payment_pdam);

                if(transaction.getBillHeader() != null) {
                    llPDAM.setVisibility(View.VISIBLE);

                    // The PDAM price below uses the same sum-or-fallback rule as Telkom and PLN,
                    // but no fee is shown for PDAM.
                    tvPDAMBranchName.setText(transaction.getBillHeader().getBranchName());
                    tvPDAMID.setText(transaction.getDestinationNumber());
                    tvPDAMName.setText(transaction.getBillHeader().getName());

                    tvPDAMPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(transaction.getBillHeader().getPeriod()));

                    int amount;
                    if(transaction.getBillDetails() != null && transaction.getBillDetails().size() > 0){
                        amount = 0;
                        for(BillDetailModel billFazz : transaction.getBillDetails()){
                            amount += billFazz.getAmount();
                        }
                    }else{
                        amount = transaction.getAmount();
                    }
                    tvPDAMPrice.setText(Utils.getRpFormat(amount));

                    // Usage is the first bill detail's last meter minus its first meter, for
                    // example 1250 minus 1230 gives 20; both meters must parse as integers.
                    // Without a bill detail it shows "-".
                    if(transaction.getBillDetails() != null && transaction.getBillDetails().size() > 0){
                        tvPDAMUsage.setText(getString(R.string.text_cubic_mater_count,
                                Integer.parseInt(transaction.getBillDetails().get(0).getLastMeter())
                                - Integer.parseInt(transaction.getBillDetails().get(0).getFirstMeter())));
                    }else{
                        tvPDAMUsage.setText("-");
                    }
                }

                break;

            case "Gas":
                title = getString(R.string.title_bar_payment_gas);

                if(transaction.getBillHeader() != null) {
                    llGas.setVisibility(View.VISIBLE);

                    tvGasID.setText(transaction.getDestinationNumber());
                    tvGasName.setText(transaction.getBillHeader().getName());

                    tvGasPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(transaction.getBillHeader().getPeriod()));

                    // Gas usage is taken from the first bill detail; without one it shows "-".
                    if(transaction.getBillDetails() != null && transaction.getBillDetails().size() > 0){
                        tvGasUsage.setText(getString(R.string.text_cubic_mater_count, transaction.getBillDetails().get(0).getUsage()));
                    }else{
                        tvGasUsage.setText("-");
                    }
                }

                break;

            case "BPJS":
                title = getString(R.string.title_bar_payment_bpjs);

                if(transaction.getBillHeader() != null) {
                    llBPJS.setVisibility(View.VISIBLE);

                    tvBPJSName.setText(transaction.getBillHeader().getName());
                    tvBPJSID.setText(transaction.getDestinationNumber());

                    tvBPJSPeriod.setText(Utils.getMonthAndYearFromBillFazzFormat(transaction.getBillHeader().getPeriod()));

                    // Adding "" turns the count into a String, so the CharSequence overload of
                    // setText is used and not the int overload, which treats its argument as a
                    // resource id.
                    tvBPJSFamilyCount.setText(transaction.getBillHeader().getTotalParticipant() + "");

                    tvBPJSBrancName.setText(transaction.getBillHeader().getBranchName());
                }

                break;

            default:
                // For an unknown group the screen shows a toast and finishes, but the lines after
                // the switch still run and set the still-empty title.
                Toast.makeText(this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Applies the title chosen by the matching group case, or leaves it empty for an unknown
        // group.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Back always just finishes, without the lone-task check that the history list screen
        // makes.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it also simply finishes this screen.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
