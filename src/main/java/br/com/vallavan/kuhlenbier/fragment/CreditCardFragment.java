/*
 * Collects card, phone, document and address data, prefills it from a saved Credit in Hawk or else
 * from the stored USER_HAWK user, and on save validates it and stores both records. Fields can be
 * typed, filled by a card.io scan that returns through onActivityResult, or completed by a
 * postal-code lookup when etCEP loses focus. Save first checks the loaded user's document, then
 * runs Saripaar validation in burst mode. onValidationSucceeded adds expiry and card-number
 * checks, writes the Credit and the updated User back to Hawk, and moves on to
 * RequiredDocumentActivity.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;
import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.RequiredDocumentActivity;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.Cep;
import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.network.BaseCepApi;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.orhanobut.hawk.Hawk;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Response;

public class CreditCardFragment extends CustomFragment implements Validator.ValidationListener, View.OnClickListener {

    /**
     * Hawk key for the last saved Credit; whether it exists decides which prefill branch
     * onCreateView takes.
     */
    public static final String USER_CREDIT_CARD = "USER_CREDIT_CARD";
    /**
     * Passed to startActivityForResult in onScanPress and matched in onActivityResult, so results
     * carrying other request codes are ignored.
     */
    public static final int MY_SCAN_REQUEST_CODE = 7777;
    /**
     * Hawk key written only with a scanned CVV; nothing in this class reads it back.
     */
    public static final String USER_CREDIT_CARD_CVV = "USER_CREDIT_CARD_CVV";

    @NotEmpty(message = "Campo obrigatório")
    @Order(1)
    protected EditText etName;

    @NotEmpty(message = "Campo obrigatório")
    @Order(2)
    protected EditText etNumberCC;

    @NotEmpty(message = "Campo obrigatório")
    @Order(3)
    protected EditText etValidade;

    @NotEmpty(message = "Campo obrigatório")
    @Order(4)
    protected EditText etCVV;

    @NotEmpty(message = "Campo obrigatório")
    @Order(5)
    protected EditText etPhone;

    @NotEmpty(message = "Campo obrigatório")
    @Order(6)
    protected EditText etDocument;

    @NotEmpty(message = "Campo obrigatório")
    @Order(7)
    protected EditText etCEP;

    @NotEmpty(message = "Campo obrigatório")
    @Order(8)
    protected EditText etAddress;

    @NotEmpty(message = "Campo obrigatório")
    @Order(9)
    protected EditText etNumber;

    @NotEmpty(message = "Campo obrigatório")
    @Order(10)
    protected EditText etCity;

    @NotEmpty(message = "Campo obrigatório")
    @Order(11)
    protected EditText etState;
    private ImageView ivSecureData;
    protected TextView tvSecureData;
    /**
     * Built in onCreateView with this fragment as its listener; validate() is only called from the
     * save click.
     */
    protected Validator validator;

    /**
     * Assigned only in the no-saved-card branch of onCreateView and again on successful
     * validation; while it is null, the save click skips the document check.
     */
    private User user;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_new_credit_card, null);

        //Dados pessoais
        this.etName = view.findViewById(R.id.et_name);
        this.etNumberCC = view.findViewById(R.id.et_card_number);
        this.etValidade = view.findViewById(R.id.et_validate);
        this.etCVV = view.findViewById(R.id.et_cvv);
        this.etPhone = view.findViewById(R.id.et_telephone);
        this.etDocument = view.findViewById(R.id.et_document);

        //Dados de endereço
        this.etCEP = view.findViewById(R.id.et_cep);
        this.etAddress = view.findViewById(R.id.et_address);
        this.etNumber = view.findViewById(R.id.et_number);
        this.etCity = view.findViewById(R.id.et_city);
        this.etState = view.findViewById(R.id.et_state);

        // The masks insert separators as the user types; the expiry mask yields MM/YY, which
        // onValidationSucceeded slices by character position.
        this.etValidade.addTextChangedListener(new MaskEditTextChangedListener("##/##", this.etValidade));
        this.etCVV.addTextChangedListener(new MaskEditTextChangedListener("####", this.etCVV));
        // The phone mask has exactly one space, after the area code, and the save path splits the
        // phone on that space.
        this.etPhone.addTextChangedListener(new MaskEditTextChangedListener("(##) #####-####", this.etPhone));
        this.etDocument.addTextChangedListener(new MaskEditTextChangedListener("###.###.###-##", this.etDocument));

        this.etCEP.addTextChangedListener(new MaskEditTextChangedListener("#####-###", this.etCEP));
        // When the field loses focus with text in it, a BaseCepApi.Get is built with the digits
        // only. Its onSuccess fills street, city and state from the reply and moves focus to the
        // house number.
        this.etCEP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String cep = CreditCardFragment.this.etCEP.getText().toString();
                if (!hasFocus && !"".equals(cep)) {
                    // Mask characters are stripped before the lookup, e.g. "12345-678" becomes
                    // "12345678".
                    new BaseCepApi.Get(CreditCardFragment.this.getActivity(), cep.replaceAll("[^0-9]", "")) {

                        @Override
                        public void onSuccess(Response<Cep> response) {
                            Cep cep = response.body();
                            etAddress.setText(cep.getLogradouro());
                            etCity.setText(cep.getLocalidade());
                            etState.setText(cep.getUf());

                            etNumber.requestFocus();
                        }
                    };
                }
            }
        });

        view.findViewById(R.id.bt_save).setOnClickListener(this);
        view.findViewById(R.id.bt_scan).setOnClickListener(this::onScanPress);

        // BURST mode checks every rule in one pass, so onValidationFailed receives the full list
        // of errors.
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);
        this.validator.setValidationMode(Validator.Mode.BURST);

        // A saved Credit takes precedence over the user profile: every field is overwritten from
        // it, and user stays null.
        if (Hawk.contains(USER_CREDIT_CARD)) {

            Credit credit = Hawk.get(USER_CREDIT_CARD);

            etName.setText(credit.getCcName());
            etNumberCC.setText(credit.getCcNumber());
            etCVV.setText(credit.getCcValidation());
            etValidade.setText(credit.getCcExpiration());

            etCVV.setText(credit.getCcValidation());

            if (credit.getPhonePrefix() != null && credit.getPhone() != null) {
                // Prefix and number are joined with one space so the save path can split them
                // apart again.
                etPhone.setText(String.format("%s %s", credit.getPhonePrefix(), credit.getPhone()));
            }

            if (credit.getDocument() != null) {
                etDocument.setText(credit.getDocument());
            }
            etCEP.setText(credit.getPostalCode());

            //Dados de endereço
            etAddress.setText(credit.getAddress());
            // String.valueOf shows a stored zero as "0" here, whereas the user branch below leaves
            // the field blank for zero.
            etNumber.setText(String.valueOf(credit.getNumber()));
            etCity.setText(credit.getDistrict());
            etState.setText(credit.getState());

        } else {


            // Expects a User stored under USER_HAWK; each field is copied only when present, and a
            // house number of 0 counts as absent.
            user = Hawk.get("USER_HAWK");

            if (user.getPhonePrefix() != null && user.getPhone() != null) {
                etPhone.setText(String.format("%s %s", user.getPhonePrefix(), user.getPhone()));
            }
            if (user.getDocument() != null) {
                etDocument.setText(user.getDocument());
            }
            if (user.getPostalCode() != null) {
                etCEP.setText(user.getPostalCode());
            }

            if (user.getAddress() != null) {
                etAddress.setText(user.getAddress());
            }
            if (user.getNumber() != 0) {
                etNumber.setText(String.valueOf(user.getNumber()));
            }

            if (user.getDistrict() != null) {
                etCity.setText(user.getDistrict());
            }
            if (user.getState() != null) {
                etState.setText(user.getState());
            }

        }
        // The icon and the label both route to onClick, which opens the same security dialog.
        ivSecureData = view.findViewById(R.id.iv_secure_data);
        tvSecureData = view.findViewById(R.id.tv_secure_data);
        ivSecureData.setOnClickListener(this);
        tvSecureData.setOnClickListener(this);

        return view;

    }


    /**
     * Launches card.io, requiring expiry and CVV but not a postal code; the result arrives in
     * onActivityResult under MY_SCAN_REQUEST_CODE.
     */
    public void onScanPress(View v) {
        Intent scanIntent = new Intent(getContext(), CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A null intent or one without the scan-result extra is treated as a cancelled scan and
        // reported in a dialog.
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            String resultDisplayStr;
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                if (scanResult.cardholderName != null) {
                    etName.setText(scanResult.cardholderName);
                }

                if (scanResult.cardNumber != null) {

                    // Numbers of 14, 15 or 16 digits are split into three groups of four plus the
                    // rest, e.g. "4111111111111111" becomes "4111 1111 1111 1111", and 15 digits
                    // end with a group of three; other lengths are shown unchanged.
                    String cardNumberStr = scanResult.cardNumber;
                    if (cardNumberStr.length() == 14) {
                        cardNumberStr = String.format("%s %s %s %s", scanResult.cardNumber.substring(0, 4), scanResult.cardNumber.substring(4, 8), scanResult.cardNumber.substring(8, 12), scanResult.cardNumber.substring(12, 14));
                    } else if (cardNumberStr.length() == 15) {
                        cardNumberStr = String.format("%s %s %s %s", scanResult.cardNumber.substring(0, 4), scanResult.cardNumber.substring(4, 8), scanResult.cardNumber.substring(8, 12), scanResult.cardNumber.substring(12, 15));
                    } else if (cardNumberStr.length() == 16) {
                        cardNumberStr = String.format("%s %s %s %s", scanResult.cardNumber.substring(0, 4), scanResult.cardNumber.substring(4, 8), scanResult.cardNumber.substring(8, 12), scanResult.cardNumber.substring(12, 16));
                    }
                    etNumberCC.setText(cardNumberStr);
                }

                // Expiry is written as MM/YY, e.g. month 3 and year 2027 become "03/27", the
                // layout onValidationSucceeded slices.
                if (scanResult.isExpiryValid() && scanResult.expiryMonth > 0 && scanResult.expiryYear > 0) {

                    String monthStr = String.valueOf(scanResult.expiryMonth);
                    if (scanResult.expiryMonth > 0 && scanResult.expiryMonth < 10) {
                        monthStr = "0" + monthStr;
                    }
                    String yearStr = String.valueOf(scanResult.expiryYear);
                    if (yearStr.length() == 4) {
                        yearStr = yearStr.substring(yearStr.length() - 2);
                    }
                    String validadeStr = String.format("%s/%s", monthStr, yearStr);
                    etValidade.setText(validadeStr);

                }
                if (scanResult.cvv != null) {
                    // Besides filling the field, the scanned CVV is also stored in Hawk under its
                    // own key.
                    Hawk.put(USER_CREDIT_CARD_CVV, scanResult.cvv);
                    etCVV.setText(scanResult.cvv);
                }
                if (scanResult.postalCode != null) {
                    etCEP.setText(scanResult.postalCode);
                }

            } else {
                resultDisplayStr = "Leitura do cartão cancelada";
                Utils.openOkDialog(getContext(), resultDisplayStr);
            }

        }
    }

    @Override
    public void onValidationSucceeded() {

        // Text shorter than five characters cannot be sliced into MM and YY below, so it is
        // rejected before substring runs.
        if (etValidade.getText().length() < 5) {
            Utils.openOkDialog(getContext(), "Data de validade inválida");
            return;
        }
        // The month comes from characters 0–1 and the year from 3–4 of MM/YY. For "07/25", month
        // index 7 gives 1 August 2025, and the lenient calendar rolls "12/25" over to 1 January
        // 2026.
        String mesDataValidade = etValidade.getText().toString().substring(0,2);
        String anoDataValidade = etValidade.getText().toString().substring(3,5);
        // A card is valid through the last day of its month, so it expires as the next one starts.
        GregorianCalendar GDataValidade = new GregorianCalendar(Integer.valueOf(anoDataValidade)+2000,Integer.valueOf(mesDataValidade),1);
        Date dataValidadeCartao = GDataValidade.getTime();
        Date dataAtual = new Date();

        // The card is refused once the current time passes the first instant of the month after
        // its expiry.
        if(dataAtual.after(dataValidadeCartao)){
            Utils.openOkDialog(getContext(), "Data de validade inválida");
            return;
        }else{
            // The number is checked on digits only, after stripping the spaces added when a
            // scanned number is formatted.
            if(!Utils.validateCreditCard(this.etNumberCC.getText().toString().replaceAll("[^0-9]", ""))){
                Utils.openOkDialog(getContext(), "Cartão de crédito inválido");
                return;
            }

            // The user is reloaded from Hawk so the profile update below still works when
            // onCreateView took the saved-card branch and left user null.
            user = Hawk.get("USER_HAWK");

            Credit credit = new Credit();
            credit.setCcName(this.etName.getText().toString());

            credit.setCcExpiration(this.etValidade.getText().toString());
            credit.setCcNumber(this.etNumberCC.getText().toString().replaceAll("[^0-9]", ""));

            // CVV is set only when entered; otherwise the Credit keeps its default.
            if(!"".equals(this.etCVV.getText().toString()))
                credit.setCcValidation(this.etCVV.getText().toString());

            credit.setName(user.getName());
            credit.setPostalCode(this.etCEP.getText().toString());
            credit.setAddress(this.etAddress.getText().toString());
            // The text passed NotEmpty, but it must also be all digits for Long.valueOf to
            // succeed.
            credit.setNumber(Long.valueOf(String.valueOf(this.etNumber.getText())));
            credit.setDistrict(this.etCity.getText().toString());
            credit.setState(this.etState.getText().toString());

            //Obter o prefixo do telefone
            String phone = this.etPhone.getText().toString();
            // A masked "(51) 99999-8888" splits into "(51)" and "99999-8888", giving prefix "51"
            // and phone "999998888". Text without exactly one space leaves both unset on the
            // Credit, and the user then receives those unset values.
            String[] phone_ = phone.split(" ");
            if (phone_.length == 2) {
                credit.setPhonePrefix(phone_[0].replaceAll("[^0-9]", ""));
                credit.setPhone(phone_[1].replaceAll("[^0-9]", ""));
            }

            credit.setDocument(this.etDocument.getText().toString().replaceAll("[^0-9]", ""));

            // The card's contact and address data is copied into the user, so both Hawk entries
            // agree after saving.
            user.setDocument(credit.getDocument());
            user.setAddress(credit.getAddress());
            user.setNumber(credit.getNumber());
            user.setPostalCode(credit.getPostalCode());
            user.setDistrict(credit.getDistrict());
            user.setState(credit.getState());
            user.setPhonePrefix(credit.getPhonePrefix());
            user.setPhone(credit.getPhone());

            // Both records are persisted before navigating, and the hosting activity is finished
            // so back does not return to this form.
            Hawk.put(USER_CREDIT_CARD, credit);
            Hawk.put("USER_HAWK", user);
            Utils.closeKeyboard(getActivity());
            startActivity(new Intent(getActivity(), RequiredDocumentActivity.class));
            getActivity().finish();
        }



    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // The break stops at the first EditText error, which gets focus and an inline message;
        // errors on other views listed before it are shown as dialogs.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                error.getView().requestFocus();
                ((EditText) error.getView()).setError(message, null);
                break;
            } else {
                Utils.openOkDialog(getContext(), message);
            }
        }
    }


    /**
     * Shows the security_alert_dialog text with a single OK button that only dismisses it.
     */
    public void openSecurityDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(R.string.security_alert_dialog));

        // On pressing OK button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                // A loaded user with a null or empty document gets showUpdateYourCpfDialog instead
                // of validation. A null user, as in the saved-card case, goes straight to
                // validation.
                if (this.user != null && (this.user.getDocument() == null || this.user.getDocument().equals(""))) {
                    showUpdateYourCpfDialog(getContext(), user);
                } else {
                    this.validator.validate();
                }
                break;
            case R.id.iv_secure_data:
            case R.id.tv_secure_data:
                openSecurityDialog();
                break;
        }
    }


}
