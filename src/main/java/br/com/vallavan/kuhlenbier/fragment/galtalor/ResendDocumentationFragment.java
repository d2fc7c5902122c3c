/*
 * Drives identity verification through IxrerexActivity. The Understood button runs startGaltaLor,
 * which requests a token and then launches the verification activity through ixrerexLauncher. A
 * successful verification sends a processing request and opens the under-review screen with
 * HAS_SIGNED_UP set. doingVerification is shared by the token callbacks and the launcher callback
 * so that only one verification runs at a time. The Problems button opens the alternative
 * validation activity instead.
 */
package br.com.vallavan.kuhlenbier.fragment.galtalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.EmptyActivity;
import br.com.vallavan.kuhlenbier.activity.UserAlternativeValidateDocActivity;
import br.com.vallavan.kuhlenbier.fragment.CustomFragment;
import br.com.vallavan.kuhlenbier.model.IxrerexToken;
import br.com.vallavan.kuhlenbier.mvp.ws.document.DocumentPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.document.IDocumentPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.document.IDocumentView;
import br.com.vallavan.kuhlenbier.network.BaseIxrerexSetProcessing;
import br.com.vallavan.kuhlenbier.network.BaseIxrerexTokenApi;

import com.ixrerex.defaultui.IxrerexActivity;
import com.ixrerex.sdk.result.IxrerexResult;

import retrofit2.Response;

public class ResendDocumentationFragment extends CustomFragment implements View.OnClickListener, IDocumentView {

    private IDocumentPresenter presenter;
    private boolean hasSignedUp = false;
    private boolean isFromMainScreenAdvice = false;
    private boolean doingVerification = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resend_documentation, container, false);
        // The presenter is given this fragment as its IDocumentView, so it reports a successful
        // send through successOnSendingDocument.
        presenter = new DocumentPresenter(this);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_understood).setOnClickListener(this);
        view.findViewById(R.id.btn_problems).setOnClickListener(this);

        return view;
    }

    private void startGaltaLor() {

        // Guards against a second token request and Ixrerex launch while one is already in flight;
        // the flag is cleared when the token request fails or in the launcher callback.
        if (doingVerification) return;
        doingVerification = true;

        // The token request is sent by constructing this object; onSuccess builds the Ixrerex intent
        // from the returned token with the US datacenter and the app's custom theme.
        new BaseIxrerexTokenApi.GetToken(getActivity()) {

            @Override
            public void onSuccess(Response<IxrerexToken> response) {

                // token is dereferenced without a null check, so an empty response body would
                // throw here.
                IxrerexToken token = response.body();
                Intent intent = new Intent(ResendDocumentationFragment.this.getActivity(), IxrerexActivity.class);
                intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN", token.getIxrerexToken());
                intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER", "US");
                intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_CUSTOM_THEME", R.style.AppThemeCustomIxrerex);
                ixrerexLauncher.launch(intent);
            }

            @Override
            protected void onFailed() {
                doingVerification = false;
            }
        };

    }

    /**
     * Registering as a field initializer runs the call during construction, before the fragment is
     * created. This meets the rule that registerForActivityResult must be called before the
     * fragment reaches STARTED.
     */
    ActivityResultLauncher<Intent> ixrerexLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            // The flag is cleared for every result, including cancelled ones, so the user can try
            // again after backing out.
            doingVerification = false;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                // data and the EXTRA_RESULT extra are used without null checks; on RESULT_OK both
                // must be present.
                IxrerexResult ixrerexResult = (IxrerexResult) data.getSerializableExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT");
                if (ixrerexResult.isSuccess()) {

                    // The processing request is sent by constructing this object, and nothing is
                    // done with its response.
                    new BaseIxrerexSetProcessing.SetProcessing(getActivity()) {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    };

                    Intent intent = new Intent(getActivity(), EmptyActivity.class);
                    intent.putExtra("FRAGMENT", DocumentationUnderReviewFragment.class);
                    // HAS_SIGNED_UP true makes DocumentationUnderReviewFragment open
                    // MainDataActivity when its button is pressed.
                    intent.putExtra("HAS_SIGNED_UP", true);
                    startActivity(intent);
                }
                // Any OK result closes this activity, whether or not Ixrerex reported success.
                getActivity().finish();

            }
        }
    });


    private void openAlternativeValidate() {
        // The activity is started without a result, so this fragment is not told how the
        // alternative validation ended.
        startActivity(new Intent(getActivity(), UserAlternativeValidateDocActivity.class).putExtra("BACKABLE", true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.btn_understood:
                startGaltaLor();
                break;
            case R.id.btn_problems:
                openAlternativeValidate();
                break;
        }
    }


    @Override
    public void successOnSendingDocument() {
        // No HAS_SIGNED_UP extra is passed here, so the under-review screen's button only finishes
        // its activity.
        Intent intent = new Intent(getActivity(), EmptyActivity.class);
        intent.putExtra("FRAGMENT", DocumentationUnderReviewFragment.class);
        startActivity(intent);
        getActivity().finish();
    }
}
