/*
 * A configurable dialog. Callers record the icon, title and content with setData, enable buttons
 * with the set…Btn methods, and set setCancelable before the views exist. init runs after the
 * views are bound and applies that stored state once. The setters only write fields, so changes
 * made after init do not reach the screen. The dialog window is resized on each layout change to
 * 90% of the screen width and at most 70% of its height.
 */
package id.drop.emma.dito.fragment;

import android.graphics.Point;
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

@EFragment(R.layout.fragment_chooser_dialog)
public class ChooserDialogFragment extends DialogFragment {
    @ViewById(R.id.iv_chooser_dialog_icon)ImageView ivDialog;
    @ViewById(R.id.tv_chooser_dialog_title) TextView tvTitle;
    @ViewById(R.id.tv_chooser_dialog_content) TextView tvContent;
    @ViewById(R.id.ll_chooser_btn_positive) LinearLayout positiveButton;
    @ViewById(R.id.ll_chooser_btn_negative) LinearLayout negativeButton;
    @ViewById(R.id.iv_chooser_cancel) ImageView ivCancel;
    @ViewById(R.id.rl_chooser_root) RelativeLayout rlRoot;

    @ViewById(R.id.tv_chooser_btn_positive) TextView tvPositive;
    @ViewById(R.id.tv_chooser_btn_negative) TextView tvNegative;

    @ViewById(R.id.btn_chooser_left) TextView tvLeft;
    @ViewById(R.id.btn_chooser_right) TextView tvRight;

    /**
     * Zero means no icon, and init then hides the image view.
     */
    int imageResource;
    CharSequence title;
    CharSequence content;

    /**
     * Read by init both for touches outside the dialog and for the back key.
     */
    boolean cancelable = true;

    boolean showPositiveButton = false;
    boolean showNegativeButton = false;
    boolean showCancelButton = false;

    boolean showLeftButton = false;
    boolean showRightButton = false;

    String positiveText;
    String negativeText;

    String leftText;
    String rightText;

    int positiveColorMode;
    int negativeColorMode;

    View.OnClickListener positiveClickListener;
    View.OnClickListener negativeClickListener;
    View.OnClickListener cancelClickListener;

    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;

    /**
     * init compares only against COLORMODE_MAIN, so COLORMODE_CANCEL and any other value give the
     * red text colour.
     */
    public static int COLORMODE_MAIN = 1;
    public static int COLORMODE_CANCEL = 2;

    /**
     * Must be called before init, because init reads title.length() and content.length().
     */
    public void setData(int imageResource, CharSequence title, CharSequence content){
        this.imageResource = imageResource;
        this.title = title;
        this.content = content;
    }

    /**
     * Relies on setData having supplied non-null title and content, since their lengths decide
     * whether those views are hidden.
     */
    @AfterViews
    public void init(){
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_white_rounded);
        getDialog().setCanceledOnTouchOutside(cancelable);

        // Consuming the back key-up keeps the dialog's default back handling from closing it, so a
        // non-cancelable dialog stays open. Every other key event returns false.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if(cancelable){
                    dialog.dismiss();
                }
                return true;
            }
            return false; // pass on to be processed as normal
        });

        // Example: on a 1080×1920 display the cap is 1344. A decor height of 1500 becomes 1344,
        // while 900 stays 900, and the width is set to 972.
        rlRoot.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            int  width = size.x;
            int  height = size.y;

            int heightView = getDialog().getWindow().getDecorView().getHeight();
            int fixedHeight = (int)(height * 0.7d);
            int dialogHeight = (heightView <= fixedHeight) ? heightView : fixedHeight;

            getDialog().getWindow().setLayout((int)(width * 0.9d), dialogHeight);
            getDialog().getWindow().setGravity(Gravity.CENTER);
        });

        if(imageResource != 0){
            ivDialog.setImageResource(imageResource);
        }else{
            ivDialog.setVisibility(View.GONE);
        }

        if(title.length() > 0){
            tvTitle.setText(title);
        }else {
            tvTitle.setVisibility(View.GONE);
        }

        if(content.length() > 0){
            tvContent.setText(content);
        }else{
            tvContent.setVisibility(View.GONE);
        }

        // Buttons are only made visible here; any button not enabled through a setter keeps the
        // visibility from the layout.
        if(showPositiveButton){
            positiveButton.setVisibility(View.VISIBLE);
            tvPositive.setTextColor(ContextCompat.getColor(getContext(), (positiveColorMode == COLORMODE_MAIN) ? R.color.colorGreen : R.color.colorRedCancelBright));
            positiveButton.setOnClickListener(positiveClickListener);
            tvPositive.setText(positiveText);
        }

        if(showNegativeButton){
            negativeButton.setVisibility(View.VISIBLE);
            tvNegative.setTextColor(ContextCompat.getColor(getContext(), (negativeColorMode == COLORMODE_MAIN) ? R.color.colorGreen : R.color.colorRedCancelBright));
            negativeButton.setOnClickListener(negativeClickListener);
            tvNegative.setText(negativeText);
        }

        if(showLeftButton){
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftText);
            tvLeft.setOnClickListener(leftClickListener);
        }

        if(showRightButton){
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
            tvRight.setOnClickListener(rightClickListener);
        }

        if(showCancelButton){
            ivCancel.setVisibility(View.VISIBLE);
            ivCancel.setOnClickListener(cancelClickListener);
        }

    }

    /**
     * Takes effect only if called before init runs, because init reads these fields once.
     */
    public void setPositiveBtn(int colorMode, String text, View.OnClickListener listener){
        showPositiveButton = true;
        positiveColorMode = colorMode;
        positiveText = text;
        positiveClickListener = listener;
    }

    public void setNegativeBtn(int colorMode, String text, View.OnClickListener listener){
        showNegativeButton = true;
        negativeColorMode = colorMode;
        negativeText = text;
        negativeClickListener = listener;
    }

    public void setLeftBtn(String text, View.OnClickListener listener){
        showLeftButton = true;
        leftText = text;
        leftClickListener = listener;
    }

    public void setRightBtn(String text, View.OnClickListener listener){
        showRightButton = true;
        rightText = text;
        rightClickListener = listener;
    }

    public void setCancelButton(View.OnClickListener listener){
        showCancelButton = true;
        cancelClickListener = listener;
    }


    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
