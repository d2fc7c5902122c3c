package br.com.jansenfelipe.androidmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Stand-in for androidmask's listener, which no registry here serves: keeps an EditText's
 * letters and digits laid out in a mask, one '#' for each, e.g. "##/##/####" turns "31051990"
 * into "31/05/1990". Only the constructor the app calls is here.
 */
public class MaskEditTextChangedListener implements TextWatcher {

    private final String mask;
    private final EditText editText;
    private boolean updating;

    public MaskEditTextChangedListener(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (updating) return;
        String plain = s.toString().replaceAll("[^0-9A-Za-z]", "");
        StringBuilder masked = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i >= plain.length()) break;
            masked.append(m == '#' ? plain.charAt(i++) : m);
        }
        updating = true;
        editText.setText(masked.toString());
        editText.setSelection(masked.length());
        updating = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
