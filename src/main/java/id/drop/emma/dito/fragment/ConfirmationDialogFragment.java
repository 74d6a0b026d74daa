/*
 * Shows a configurable confirmation dialog. Callers record an icon, title and content with
 * setData, optional buttons with setPositiveBtn, setNegativeBtn and setCancelButton, and cancel
 * behaviour with setCancelable; these setters only store state. Once views are bound, init applies
 * that state: rounded window background, outside-touch and back-key handling, a size capped
 * against the screen, hiding empty parts and showing only the requested buttons. Values changed
 * after init are not pushed to views already on screen.
 */
package id.drop.emma.dito.fragment;

import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import id.drop.emma.dito.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_confirmation_dialog)
public class ConfirmationDialogFragment extends DialogFragment {


    @ViewById(R.id.iv_dialog_icon)
    ImageView ivDialog;
    @ViewById(R.id.tv_dialog_content)
    TextView tvContent;
    @ViewById(R.id.ll_btn_positive)
    LinearLayout positiveButton;
    @ViewById(R.id.ll_btn_negative)
    LinearLayout negativeButton;
    @ViewById(R.id.iv_cancel)
    ImageView ivCancel;
    @ViewById(R.id.rl_confirmation_root)
    RelativeLayout rlRoot;
    @ViewById(R.id.tv_dialog_title)
    TextView tvTitle;
    @ViewById(R.id.tv_btn_positive)
    TextView tvPositive;
    @ViewById(R.id.tv_btn_negative)
    TextView tvNegative;

    /**
     * Colour mode for a button's text: COLORMODE_MAIN gives green, and any other value, including
     * COLORMODE_CANCEL, gives bright red.
     */
    public static int COLORMODE_MAIN = 1;
    public static int COLORMODE_CANCEL = 2;


    CharSequence title, content;
    int imageResource;
    /**
     * Read once in init for both outside-touch cancelling and the back key.
     */
    boolean cancelable = true;
    boolean showLeftButton = false;
    boolean showRightButton = false;
    boolean showCancelButton = false;

    View.OnClickListener leftClickListener, rightClickListener, cancelClickListener;
    String leftText, rightText;
    int leftColorMode, rightColorMode;


    /**
     * An imageResource of 0 hides the icon, and an empty title or content hides that text view.
     */
    public void setData(int imageResource, CharSequence title, CharSequence content){
        this.imageResource = imageResource;
        this.title = title;
        this.content = content;
    }

    @AfterViews
    public void init(){
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_white_rounded);
        getDialog().setCanceledOnTouchOutside(cancelable);
        // For the back key's ACTION_UP the event is always consumed, so a non-cancelable dialog
        // stays open while a cancelable one is dismissed here; other keys and other actions return
        // false and keep default handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (cancelable){
                    dialog.dismiss();
                }
                return true;
            }
            return false;
        });

        // set width and height
        rlRoot.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
            int layoutHeight = getDialog().getWindow().getDecorView().getHeight();

            // Height is the decor height capped at 70% of the screen, and width is always 90%.
            // Example: screen 1080x2000 gives a cap of 1400, so a 1600-high decor becomes 1400 and
            // a 900-high one stays 900, with width 972.
            int dialogHeight = (layoutHeight <= (int) (screenHeight * 0.7)) ? layoutHeight : (int) (screenHeight * 0.7);
            int dialogWidth = (int) (screenWidth * 0.9);

            getDialog().getWindow().setLayout(dialogWidth,dialogHeight);
            getDialog().getWindow().setGravity(Gravity.CENTER);
        });


        if (imageResource != 0){
            ivDialog.setImageResource(imageResource);
        } else {
            ivDialog.setVisibility(View.GONE);
        }

        if (title.length()>0){
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (content.length() > 0){
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // Left maps to the positive views and right to the negative ones; a button that was never
        // requested keeps the layout's own visibility.
        if (showLeftButton){
            positiveButton.setVisibility(View.VISIBLE);
            tvPositive.setTextColor(ContextCompat.getColor(getContext(),
                    (leftColorMode==COLORMODE_MAIN)? R.color.colorGreen : R.color.colorRedCancelBright));
            positiveButton.setOnClickListener(leftClickListener);
            tvPositive.setText(leftText);
        }

        if (showRightButton){
            negativeButton.setVisibility(View.VISIBLE);
            tvNegative.setTextColor(ContextCompat.getColor(getContext(),
                    (rightColorMode==COLORMODE_MAIN)? R.color.colorGreen : R.color.colorRedCancelBright));
            negativeButton.setOnClickListener(rightClickListener);
            tvNegative.setText(rightText);
        }

        if (showCancelButton){
            ivCancel.setVisibility(View.VISIBLE);
            ivCancel.setOnClickListener(cancelClickListener);
        }
    }

    /**
     * Only records the settings; they take effect when init runs.
     */
    public void setPositiveBtn(int colorMode, String text, View.OnClickListener listener){
        showLeftButton = true;
        leftColorMode = colorMode;
        leftText = text;
        leftClickListener = listener;
    }

    public void setNegativeBtn(int colorMode, String text, View.OnClickListener listener){
        showRightButton = true;
        rightColorMode = colorMode;
        rightText = text;
        rightClickListener = listener;
    }

    public void setCancelButton(View.OnClickListener listener){
        showCancelButton = true;
        cancelClickListener = listener;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Kept locally for init's outside-touch and back-key logic and also passed to
        // DialogFragment.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
