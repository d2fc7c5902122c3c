/*
 * Lets the user pick a Pix amount and hands it to PixQRCodeActivity. Three preset buttons store
 * 20, 50 or 100 in value_selected and highlight the chosen one by background alpha, and confirm
 * forwards that value. The other-amount button opens PixValorFragment inside a BaseDialogFragment,
 * and a custom amount comes back through receiveValuePix rather than through value_selected. Both
 * forwarding paths finish this screen, so it is not left on the back stack.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.fragment.BaseDialogFragment;
import br.com.vallavan.kuhlenbier.fragment.PixValorFragment;

public class PixActivity extends ActivityToolbared implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate; when the extra is absent, the screen stays backable.
     */
    public static final String BACKABLE = "BACKABLE";

    private Button button_pix_20;
    private Button button_pix_50;
    private Button button_pix_100;
    private Button button_pix_outro;
    private Button button_pix_confirm;

    /**
     * Amount chosen with a preset button; 0 means none yet, and then confirm does nothing.
     */
    private float value_selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        boolean backable = true;
        if(extras.containsKey(BACKABLE)){
            backable = extras.getBoolean(BACKABLE);
        }
        super.onCreate(savedInstanceState, R.layout.activity_pix_value, backable);

        button_pix_20 = findViewById(R.id.bt_pix_20);
        button_pix_50 = findViewById(R.id.bt_pix_50);
        button_pix_100 = findViewById(R.id.bt_pix_100);
        button_pix_outro = findViewById(R.id.bt_pix_outro);
        button_pix_confirm = findViewById(R.id.bt_pix_confirm);
        // Confirm starts half transparent (127 of 255) so it looks disabled until a value is
        // picked; each amount button sets it back to 255.
        button_pix_confirm.getBackground().setAlpha(127);

        //cancelar pix
        findViewById(R.id.bt_pix_cancel).setOnClickListener(this);
        //valores
        button_pix_20.setOnClickListener(this);
        button_pix_50.setOnClickListener(this);
        button_pix_100.setOnClickListener(this);
        button_pix_outro.setOnClickListener(this);
        button_pix_confirm.setOnClickListener(this);
    }

    /**
     * Forwards a custom amount to the QR screen; a value of zero or below is ignored, so 0 leaves
     * this screen open.
     */
    public void receiveValuePix(Float value){
        if(value > 0){
            Intent goingTo = new Intent(getApplicationContext(), PixQRCodeActivity.class);
            goingTo.putExtra(PixQRCodeActivity.BACKABLE, true);
            goingTo.putExtra(PixQRCodeActivity.QRVALUE, value);
            startActivity(goingTo);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.bt_pix_100:
                // Each preset makes confirm opaque, stores its amount and dims the other amount
                // buttons to 127, so only the pick is highlighted.
                button_pix_confirm.getBackground().setAlpha(255);
                value_selected = 100f;
                button_pix_20.getBackground().setAlpha(127);
                button_pix_50.getBackground().setAlpha(127);
                button_pix_100.getBackground().setAlpha(255);
                button_pix_outro.getBackground().setAlpha(127);
                break;

            case R.id.bt_pix_20:
                button_pix_confirm.getBackground().setAlpha(255);
                value_selected = 20f;
                button_pix_20.getBackground().setAlpha(255);
                button_pix_50.getBackground().setAlpha(127);
                button_pix_100.getBackground().setAlpha(127);
                button_pix_outro.getBackground().setAlpha(127);
                break;

            case R.id.bt_pix_50:
                button_pix_confirm.getBackground().setAlpha(255);
                value_selected = 50f;
                button_pix_20.getBackground().setAlpha(127);
                button_pix_50.getBackground().setAlpha(255);
                button_pix_100.getBackground().setAlpha(127);
                button_pix_outro.getBackground().setAlpha(127);
                break;

            case R.id.bt_pix_cancel:
                finish();
                break;

            case R.id.bt_pix_confirm:
                // Guards against confirming before any preset is chosen; while value_selected is
                // still 0 the tap is ignored.
                if(value_selected > 0){
                    Intent goingTo = new Intent(v.getContext(), PixQRCodeActivity.class);
                    goingTo.putExtra(PixQRCodeActivity.BACKABLE, true);
                    goingTo.putExtra(PixQRCodeActivity.QRVALUE, value_selected);
                    startActivity(goingTo);
                    finish();
                }
                break;

            case R.id.bt_pix_outro:
                // This highlights the other-amount button but leaves value_selected as it was, so
                // confirm still sends an earlier preset, or nothing if there was none; the typed
                // amount arrives through receiveValuePix.
                button_pix_confirm.getBackground().setAlpha(255);
                button_pix_20.getBackground().setAlpha(127);
                button_pix_50.getBackground().setAlpha(127);
                button_pix_100.getBackground().setAlpha(127);
                button_pix_outro.getBackground().setAlpha(255);
                FragmentManager fm = getSupportFragmentManager();
                BaseDialogFragment dialogSignUp = new BaseDialogFragment();
                dialogSignUp.setFragment(new PixValorFragment());
                dialogSignUp.setTitulo("SELECIONAR VALOR");
                dialogSignUp.show(fm, "CHOOSE_DEVICE");
                break;

            default:
                break;
        }

    }
}
