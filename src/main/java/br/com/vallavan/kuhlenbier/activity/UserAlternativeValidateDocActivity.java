/*
 * Validates a user's identity document by scanning a QR code with the ZXing scanner and sending
 * the scanned text to the server as an Employee, then shows the outcome in a dialog. A successful
 * validation returns RESULT_OK with a "success" extra to the caller. A failed one just finishes,
 * leaving Android's default canceled result. Whether the screen offers a back action comes from
 * the BACKABLE extra.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import retrofit2.Response;

public class UserAlternativeValidateDocActivity extends ActivityToolbared implements View.OnClickListener {

    public static final String BACKABLE = "BACKABLE";
    public static final int RESULT_VALIDATE_DOC = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras; BACKABLE is optional and defaults to true when
        // absent.
        Bundle extras = getIntent().getExtras();
        boolean backable = true;


        if (extras.containsKey(BACKABLE))
            backable = extras.getBoolean(BACKABLE);

        super.onCreate(extras, R.layout.activity_user_alternative_validate_doc, backable);

        findViewById(R.id.btn_read_qrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_read_qrcode:
                scanQRCode();
        }
    }

    /**
     * Starts the scanner limited to QR codes, on camera 0 and without a beep; the result arrives
     * in onActivityResult.
     */
    private void scanQRCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Aponte para o QRCODE");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan yields null contents, in which case nothing is sent and the screen
        // stays open.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result.getContents() != null) {
            // The whole scanned text is used as the document value of the Employee sent for
            // validation.
            String cnh_rg = result.getContents();
            Employee employee = new Employee(cnh_rg);

            new BaseUserApi.ValidateDoc(this, employee) {
                @Override
                public void onSuccess(Response<Boolean> response) {
                    // Validated only when the server answers true.
                    alert(Boolean.TRUE.equals(response.body()));
                }

                // An error answer counts as a failed validation and shows the failure dialog.
                @Override
                public void onFailure(Response<Boolean> response) {
                    alert(false);
                }
            };
        }
    }

    /**
     * Only the success branch sets a result before finishing; both branches close the screen once
     * OK is pressed.
     */
    public void alert(final Boolean success) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        if (success) {
            alertDialog.setMessage("Identidade do usuário validada com sucesso!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, close
                    // current activity
                    Intent data = new Intent();
                    data.putExtra("success", success);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else {
            alertDialog.setMessage("Não foi possível validar a identidade do usuário. Por favor, tente novamente mais tarde.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, close
                    // current activity
                    finish();
                }
            });
        }
        alertDialog.create().show();
    }

}
