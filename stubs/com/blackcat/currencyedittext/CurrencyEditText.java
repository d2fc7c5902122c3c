package com.blackcat.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Stand-in for the CurrencyEditText library, which no registry here serves: an EditText that
 * keeps what is typed formatted as money in its locale and gives the amount back in cents.
 * Only the members the app calls are here.
 */
public class CurrencyEditText extends AppCompatEditText {

    private Locale locale = Locale.getDefault();
    private boolean formatting;

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                formatting = true;
                String formatted = format(rawOf(s.toString()));
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
                formatting = false;
            }
        });
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        String text = getText() == null ? "" : getText().toString();
        if (!text.isEmpty()) setText(format(rawOf(text)));
    }

    /** The amount in cents: the digits of the text, e.g. "R$ 12,50" gives 1250. */
    public long getRawValue() {
        return rawOf(getText() == null ? "" : getText().toString());
    }

    private static long rawOf(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return 0;
        if (digits.length() > 15) digits = digits.substring(0, 15);
        return Long.parseLong(digits);
    }

    private String format(long cents) {
        return NumberFormat.getCurrencyInstance(locale).format(cents / 100.0);
    }
}
