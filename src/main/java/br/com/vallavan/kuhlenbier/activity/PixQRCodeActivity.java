/*
 * Shows the QR code and the copyable code for a Pix deposit of the amount passed in QRVALUE.
 * onCreate passes the amount to GeneratePix; on success it decodes the image into the ImageView
 * and keeps the order id and the code in fields. The copy buttons put that code on the clipboard.
 * Cancel asks for confirmation, then sends the order id through CancelPix and closes the screen on
 * success.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.PixQRCode;
import br.com.vallavan.kuhlenbier.network.BasePixQRCodeApi;

import retrofit2.Response;

public class PixQRCodeActivity extends ActivityToolbared implements View.OnClickListener {

    public static final String BACKABLE = "BACKABLE";
    public static final String QRVALUE = "QRVALUE";
    /**
     * Order id from the generation response; null until generation succeeds, and read when the
     * cancel request is built.
     */
    private String order_id;
    /**
     * Full code from the generation response, which is what gets copied; the button shows only a
     * shortened form.
     */
    private String pixCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        boolean backable = true;
        float value = 0f;
        if(extras.containsKey(BACKABLE)){
            backable = extras.getBoolean(BACKABLE);
        }
        if(extras.containsKey(QRVALUE)){
            value = extras.getFloat(QRVALUE);
        }
        super.onCreate(savedInstanceState, R.layout.activity_pix_qrcode, backable);

        //gerar QRCODE
        PixQRCode pixQRCode = new PixQRCode();
        // The float becomes text by concatenation, so 50f is sent as "50.0".
        pixQRCode.setValue(value + "");
        new BasePixQRCodeApi.GeneratePix(this, pixQRCode) {
            @Override
            public void onSuccess(retrofit2.Response<PixQRCode> response) {
                PixQRCode pixQRCode = response.body();
                order_id = pixQRCode.getOrderId();
                // receber a chave b64
                String chave = pixQRCode.getImage().substring(22);
                // The first 22 characters of the image string are dropped, and the rest is decoded
                // as Base64 into the bytes that BitmapFactory turns into the bitmap.
                byte[] decodedString = Base64.decode(chave, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                // caregar o bitmap direto no imageview
                ImageView imageView = findViewById(R.id.image_pix_qrcode);
                imageView.setImageBitmap(decodedByte);

                // carregar o codigo do pix para copia
                pixCode = pixQRCode.getCode();
                // The button shows the first 16 characters plus an ellipsis, so the code must be
                // at least 16 characters long for substring to succeed.
                String botaoCodigo = pixQRCode.getCode().substring(0,16) + "...";
                Button botaoCodigoCopy = findViewById(R.id.bt_pix_code);
                botaoCodigoCopy.setText(botaoCodigo);
            }
        };

        //valor
        String valorText = String.format("%.2f",value).replace(".",",");
        // The amount is formatted with two decimals and any dot becomes a comma, so 50f becomes
        // "50,00" and is shown as "R$ 50,00".
        TextView textView = findViewById(R.id.text_pix_value);
        textView.setText("R$ " + valorText);

        //copiar
        findViewById(R.id.bt_pix_copy).setOnClickListener(this);
        findViewById(R.id.bt_pix_code).setOnClickListener(this);

        //cancelar
        findViewById(R.id.bt_pix_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(pixCode != null && (v.getId() == R.id.bt_pix_copy || v.getId() == R.id.bt_pix_code)){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is used as both label and text; nothing is copied until generation succeeds.
            ClipData clip = ClipData.newPlainText(pixCode, pixCode);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(v.getContext(), "Código copiado.", Toast.LENGTH_SHORT).show();
        }

        if(v.getId() == R.id.bt_pix_cancel){
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setMessage("Tem certeza que deseja cancelar o depósito?")
                    .setTitle("Cancelar depósito");

            // Only a confirmed cancel sends CancelPix; the screen finishes in its onSuccess, so it
            // stays open if the request does not succeed.
            builder.setPositiveButton("Confirmar", (dialog, id) -> {
                PixQRCode pixQRCode = new PixQRCode();
                pixQRCode.setOrderId(order_id);

                new BasePixQRCodeApi.CancelPix(this,pixQRCode){
                    @Override
                    public void onSuccess(Response<PixQRCode> response) {
                        finish();
                    }
                };
            });
            builder.setNegativeButton("Voltar", (dialog, id) -> {
                //nothing happens
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
