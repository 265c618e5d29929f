/*
 * Passes both constructors straight to AppCompatTextView and adds no behaviour of its own.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view for list rows. */
public class TextViewPlus extends AppCompatTextView {
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
