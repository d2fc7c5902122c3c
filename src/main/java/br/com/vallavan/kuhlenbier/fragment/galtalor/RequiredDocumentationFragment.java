/*
 * Offers the user ways to validate their documentation. One button launches
 * UserAlternativeValidateDocActivity for a result, and the close and later buttons finish the
 * hosting activity. All four buttons share this fragment as their click listener, and onClick
 * routes them by view id.
 */
package br.com.vallavan.kuhlenbier.fragment.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.UserAlternativeValidateDocActivity;
import br.com.vallavan.kuhlenbier.fragment.CustomFragment;

public class RequiredDocumentationFragment extends CustomFragment implements View.OnClickListener {


    private UserAlternativeValidateDocActivity fragmentValidateDoc;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_required_documentation, container, false);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_validate_document).setOnClickListener(this);
        view.findViewById(R.id.btn_validate_partner).setOnClickListener(this);
        view.findViewById(R.id.btn_later).setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Ids not listed in the switch fall through with no action, so a new button wired to this
        // listener also needs a case here.
        switch (v.getId()) {
            case R.id.btn_validate_partner:
                validateFromPartner();
                break;
            case R.id.btn_validate_document:
                startGaltaLor();
                break;
            // Later and close behave the same way: requireActivity() throws instead of returning
            // null if the fragment is detached.
            case R.id.btn_later:
            case R.id.iv_close:
                requireActivity().finish();
                break;
        }
    }

    private void validateFromPartner() {
        // BACKABLE is passed as true to the alternative validation screen; the request code
        // identifies this launch if a result is ever handled.
        Intent intent = new Intent(getActivity(), UserAlternativeValidateDocActivity.class);
        intent.putExtra("BACKABLE", true);
        startActivityForResult(intent, UserAlternativeValidateDocActivity.RESULT_VALIDATE_DOC);
    }

    private void startGaltaLor() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
