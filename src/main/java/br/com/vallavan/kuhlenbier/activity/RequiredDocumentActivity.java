/*
 * Offers identity verification through the Ixrerex SDK screen or through a partner screen, or lets
 * the user leave it for later. The Ixrerex path fetches a token and launches IxrerexActivity
 * through ixrerexLauncher. On a successful result it sends SetProcessing and opens the
 * documentation-under-review screen. The hasSignedUp extra decides whether leaving continues to
 * MainDataActivity, while isFromMainScreenAdvice only swaps the message text.
 * successOnSendingDocument, from the IDocumentView contract, opens the same review screen.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.fragment.galtalor.DocumentationUnderReviewFragment;
import br.com.vallavan.kuhlenbier.model.IxrerexToken;
import br.com.vallavan.kuhlenbier.mvp.ws.document.DocumentPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.document.IDocumentPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.document.IDocumentView;
import br.com.vallavan.kuhlenbier.network.BaseIxrerexSetProcessing;
import br.com.vallavan.kuhlenbier.network.BaseIxrerexTokenApi;

import com.ixrerex.defaultui.IxrerexActivity;
import com.ixrerex.sdk.result.IxrerexResult;

import retrofit2.Response;

/**
 * Asks the user to verify identity, either through the Ixrerex flow or through a partner, and can be
 * dismissed for later.
 */
public class RequiredDocumentActivity extends AppCompatActivity implements View.OnClickListener, IDocumentView {

    /**
     * From the HAS_SIGNED_UP extra; when true, closing or postponing opens MainDataActivity
     * instead of only finishing.
     */
    private boolean hasSignedUp = false;
    /**
     * From the IS_FROM_MAIN_SCREEN_ADVICE extra; when true, the instructions text is replaced with
     * the main-screen variant.
     */
    private boolean isFromMainScreenAdvice = false;
    /**
     * Guards against starting a second token request and Ixrerex session while one is in progress;
     * cleared when the Ixrerex result arrives.
     */
    private boolean doingVerification = false;

    /**
     * Created in onCreate with this activity as its view.
     */
    private IDocumentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_required_document);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Extras are read as Serializable and cast to Boolean; a missing key leaves the false
            // default in place.
            if(getIntent().getExtras().getSerializable("IS_FROM_MAIN_SCREEN_ADVICE") != null)
                isFromMainScreenAdvice = (Boolean) getIntent().getExtras().getSerializable("IS_FROM_MAIN_SCREEN_ADVICE");
            if(getIntent().getExtras().getSerializable("HAS_SIGNED_UP") != null)
                hasSignedUp = (Boolean) getIntent().getExtras().getSerializable("HAS_SIGNED_UP");
        }

        if(isFromMainScreenAdvice){
            TextView tvMessage = findViewById(R.id.tv_message);
            tvMessage.setText(getResources().getString(R.string.required_documentation_instructions_main_screen_advice));
        }

        presenter = new DocumentPresenter(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_validate_document).setOnClickListener(this);
        findViewById(R.id.btn_validate_partner).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);

    }

    /* Fazer uma autenticação ID WALL screen */
    private void startGaltaLor(){
        /* Ixrerex */
        if(doingVerification)
            return;
        doingVerification = true;
        // The Ixrerex screen is only opened after a token has been fetched for this session.
        new BaseIxrerexTokenApi.GetToken(getActivity()){
            @Override
            public void onSuccess(Response<IxrerexToken> response) {
                IxrerexToken ixrerexToken = response.body();
                Intent intent = new Intent (getActivity(), IxrerexActivity.class);
                // The token from the response, plus a fixed data center and theme, are passed to
                // the SDK screen under its own extra keys.
                intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN", ixrerexToken.getIxrerexToken());
                intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER", "US");

                intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_CUSTOM_THEME", R.style.AppThemeCustomIxrerex);
                // The launcher is registered in a field initializer because
                // registerForActivityResult must be called before the activity starts; launching
                // through it routes the outcome to its callback rather than to onActivityResult.
                ixrerexLauncher.launch(intent);
            }

            @Override
            protected void onFailed() {
                // A failed token request never launches Ixrerex, so the guard is cleared here;
                // otherwise the validate button would stay inert.
                doingVerification = false;
            }
        };
    }

    /* Validar documento por um conveniado */
    private void validateFromPartner(){
        Intent intent = new Intent (this, UserAlternativeValidateDocActivity.class);
        intent.putExtra("BACKABLE", true);
        // The request code is not handled in onActivityResult, so the result only reaches the
        // superclass.
        startActivityForResult(intent, UserAlternativeValidateDocActivity.RESULT_VALIDATE_DOC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_close:
            case R.id.btn_later:
                // Close and later behave alike: after sign-up they continue to MainDataActivity,
                // and otherwise they just finish back to the caller.
                if(hasSignedUp){
                    Intent intent = new Intent(getActivity(), MainDataActivity.class);
                    intent.putExtra("HAS_SIGNED_UP", true);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.btn_validate_document:
                startGaltaLor();
                break;
            case R.id.btn_validate_partner:
                validateFromPartner();
                break;
        }
    }

    // Resultado para o Ixrerex
    ActivityResultLauncher<Intent> ixrerexLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Reset on any result, so the user can try again after the Ixrerex screen is
                    // dismissed.
                    doingVerification = false;
                    // Only an OK result is examined; any other result code keeps this screen open
                    // for another try.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultData = result.getData();
                        //get result from intent
                        IxrerexResult ixrerexResult = (IxrerexResult) resultData.getSerializableExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT");
                        // The SDK result is read from its extra; only a successful verification
                        // sends SetProcessing and opens the review screen with HAS_SIGNED_UP set.
                        if(ixrerexResult.isSuccess()){
                            // The SetProcessing response is not used; the review screen opens
                            // right after the request object is created, without waiting for it.
                            new BaseIxrerexSetProcessing.SetProcessing(getActivity()){
                                @Override
                                public void onSuccess(Response<String> response) {
                                }
                            };
                            Intent intent = new Intent(getActivity(), EmptyActivity.class);
                            intent.putExtra("FRAGMENT", DocumentationUnderReviewFragment.class);
                            intent.putExtra("HAS_SIGNED_UP",true);
                            startActivity(intent);
                        }
                        // Any OK result closes this screen, whether or not the verification
                        // succeeded.
                        finish();
                    }
                }});

    @Override
    public void successOnSendingDocument() {
        Intent intent = new Intent(getActivity(), EmptyActivity.class);
        intent.putExtra("FRAGMENT", DocumentationUnderReviewFragment.class);
        if(hasSignedUp)
            intent.putExtra("HAS_SIGNED_UP",true);
        // Unlike the Ixrerex path, HAS_SIGNED_UP is passed only when this screen was opened after
        // sign-up.
        startActivity(intent);
        finish();
    }

    @Override
    public Activity getActivity() {
        // Returns this activity for the view contract and for the API helpers that take an
        // Activity.
        return this;
    }
}
