/*
 * Renders the cached user's id as a 450 by 450 QR code with ZXing and adjusts the host's toolbar.
 * The back button is relabelled "Voltar" and finishes the activity, and two toolbar icons are
 * hidden. The host must be ActivityToolbaredText, since getActivity() is cast to it. If encoding
 * fails, an error dialog is shown and the image stays empty.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.ActivityToolbaredText;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.User;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.orhanobut.hawk.Hawk;

public class ValidateUserFragmet extends CustomFragment {

    Handler handler;
    private ImageView iv;

    private int qrCodeId;

    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validate_user, container, false);

        // The user must already be stored in Hawk under "USER_HAWK"; its id is the QR payload.
        user = (User) Hawk.get("USER_HAWK");

        iv = view.findViewById(R.id.qrImage);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The id is encoded as its decimal string, so id 42 yields a code containing "42"; 450
            // is the requested width and height.
            BitMatrix bitMatrix = multiFormatWriter.encode(String.valueOf(user.getId()), BarcodeFormat.QR_CODE, 450, 450);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            iv.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // Only an encoding failure is caught here; the dialog tells the user to try again.
            Utils.openOkDialog(getContext(), "Erro ao tentar gerar o QR Code. Por favor, tente novamente.");
            e.printStackTrace();
        }

        // Reaches into the host's public toolbar fields, so those views must exist by the time
        // this fragment's view is created.
        ActivityToolbaredText activity = (ActivityToolbaredText) getActivity();
        activity.backBtn.setText("Voltar");
        activity.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        // INVISIBLE rather than GONE keeps the icons' space, so the toolbar layout does not shift.
        activity.ivProducts.setVisibility(View.INVISIBLE);
        activity.ivValidateUser.setVisibility(View.INVISIBLE);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
