package com.ixrerex.defaultui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrerex.sdk.result.IxrerexResult;

/**
 * Plain stand-in for the identity-check SDK's screen, which cannot be had here (it captures and
 * checks documents with the SDK's own service). It shows that a check runs for the token it was
 * given, in the theme it was given, and answers RESULT_OK with an IxrerexResult telling whether
 * the document was accepted or refused, or RESULT_CANCELED.
 */
public class IxrerexActivity extends Activity {

    public static final String EXTRA_TOKEN = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN";
    public static final String EXTRA_DATACENTER = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER";
    public static final String EXTRA_CUSTOM_THEME = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_CUSTOM_THEME";
    public static final String EXTRA_RESULT = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_CUSTOM_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("Verificação de identidade (" + getIntent().getStringExtra(EXTRA_DATACENTER)
                + ")\nToken: " + getIntent().getStringExtra(EXTRA_TOKEN));
        layout.addView(message);
        layout.addView(button("Documento aceito", () -> finishWith(true)));
        layout.addView(button("Documento recusado", () -> finishWith(false)));
        layout.addView(button("Cancelar", () -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        setContentView(layout);
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void finishWith(boolean success) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, new IxrerexResult(success)));
        finish();
    }
}
