/*
 * After every edit, rebuilds the field's text from its digits alone. It groups the whole part with
 * the "#,###" pattern and the locale's separator, adds the fraction part if a decimal separator
 * was typed, and writes the result back only when it differs from what is shown. While it writes,
 * it detaches itself, so its own setText does not run it again.
 */
package com.sytelor.app.charsoogh.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Regroups the digits of a number field with the locale's grouping separator after each edit,
 * keeping at most maxPrecision digits after the locale's decimal separator.
 */
public class NumericFormatWatcher implements TextWatcher {
    protected EditText editText;
    private final DecimalFormatSymbols symbols;
    private final int maxPrecision;

    public NumericFormatWatcher(EditText editText, Locale locale, int maxPrecision) {
        this.editText = editText;
        this.symbols = DecimalFormatSymbols.getInstance(locale);
        this.maxPrecision = maxPrecision;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        StringBuilder whole = new StringBuilder(), fraction = new StringBuilder();
        boolean inFraction = false;
        for (char c : text.toCharArray()) {
            // Character.digit accepts any Unicode decimal digit, so a Persian ۵ is stored as ASCII
            // 5. Every other character except the decimal separator is dropped, old grouping
            // commas included, and a second separator only keeps inFraction set, so "1.2.3"
            // becomes whole "1" and fraction "23".
            if (Character.isDigit(c)) {
                (inFraction ? fraction : whole).append(Character.forDigit(Character.digit(c, 10), 10));
            } else if (c == symbols.getDecimalSeparator() && maxPrecision > 0) {
                inFraction = true;
            }
        }
        String formatted = "";
        if (whole.length() > 0) {
            DecimalFormat grouping = new DecimalFormat("#,###", symbols);
            // BigInteger avoids overflow on long digit strings and drops leading zeros, so "007"
            // becomes "7".
            formatted = grouping.format(new BigInteger(whole.toString()));
        }
        if (inFraction) {
            // For example, with US symbols and maxPrecision 2, "1234.567" becomes "1,234.56". A
            // lone "." stays "." because the whole part is empty. With maxPrecision 0 the
            // separator is never accepted, so any later digits join the whole part.
            formatted += symbols.getDecimalSeparator() + fraction.substring(0, Math.min(maxPrecision, fraction.length()));
        }
        if (!formatted.equals(text)) {
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // The caret goes to the end, because the old position may no longer match after
            // separators are added or removed.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
