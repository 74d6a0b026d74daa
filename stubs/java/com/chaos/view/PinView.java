// Stand-in for PinView (com.chaos.view, no registry serves a usable build): a plain numeric
// EditText for the PIN, 6 digits at most unless the layout gives android:maxLength, as wide as its
// digits so the underline shows where to type.
package com.chaos.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setEms(length);
        setGravity(Gravity.CENTER);
    }
}
