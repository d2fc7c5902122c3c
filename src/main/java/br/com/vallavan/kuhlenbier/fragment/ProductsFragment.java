/*
 * Builds a product charge for one category. The product list is fetched and filtered to that
 * category. Edits from the adapter come back through updateValue and updateDiscount, and each one
 * recomputes the total. The button turns the chosen lines into a charge request and draws the
 * returned hash as a QR code. The charge is then polled every few seconds on the main-thread
 * handler until its status is 1. The products list is shared with the adapter, so the positions it
 * passes index this list directly.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.adapter.ProductAdapter;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.ListToQRCode;
import br.com.vallavan.kuhlenbier.model.Product;
import br.com.vallavan.kuhlenbier.model.Transaction;
import br.com.vallavan.kuhlenbier.model.TransactionProducts;
import br.com.vallavan.kuhlenbier.network.BaseProdApi;

import com.blackcat.currencyedittext.CurrencyEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The partner charges products of one category (the categoryId extra): quantities, discounts per
 * unit and the value of variable products make the total; the charge is shown as a QR code for
 * the customer, and followed until it is paid.
 */
public class ProductsFragment extends CustomFragment {

    /** How often a charge shown to the customer is checked, in milliseconds. */
    private static final long PAYMENT_CHECK_DELAY = 3000;

    /** The discount field last touched. */
    public CurrencyEditText currentEtDiscount;

    /**
     * Holds only the chosen category's products, in the order handed to the adapter.
     */
    private final ArrayList<Product> products = new ArrayList<>();
    /**
     * Runs the payment checks on the main thread; onDestroyView clears it so no check stays queued
     * once the view is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView rvProducts;
    private TextView tvTotal;
    private TextView tvStatus;
    private ImageView ivQrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        rvProducts = view.findViewById(R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(getContext()));
        tvTotal = view.findViewById(R.id.tv_total);
        tvStatus = view.findViewById(R.id.tv_status);
        ivQrCode = view.findViewById(R.id.iv_qrcode);
        view.findViewById(R.id.bt_generate_qrcode).setOnClickListener(v -> generateQrCode());

        // All products are fetched and filtered here by this id, not by the request.
        long categoryId = bundle.getLong("categoryId");
        new BaseProdApi.List(getActivity()) {
            @Override
            public void onSuccess(Response<ArrayList<Product>> response) {
                for (Product product : response.body()) {
                    if (product.getCategoryId() == categoryId) products.add(product);
                }
                // The adapter is built only after the list is filled, and it gets this fragment so
                // edits can be reported back.
                rvProducts.setAdapter(new ProductAdapter(getContext(), products, ProductsFragment.this));
                updateTotal();
            }
        };
        return view;
    }

    /**
     * Drops any queued payment check so it does not run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sum of quantity times unit value less the unit discount.
     */
    public void updateTotal() {
        // Products with no value yet (null) add nothing. Example: quantity 2, value 10.00 and
        // discount 1.50 add 2 × 8.50 = 17.00; quantity 0 adds 0.
        float total = 0;
        for (Product product : products) {
            if (product.getValue() != null) {
                total += product.getQuantity() * (product.getValue() - product.getDiscount());
            }
        }
        tvTotal.setText(Utils.getMoneyText(total));
    }

    /**
     * position indexes the shared products list; the new value and quantity replace the old ones
     * before the total is refreshed.
     */
    public void updateValue(int position, float value, int quantity) {
        products.get(position).setValue(value);
        products.get(position).setQuantity(quantity);
        updateTotal();
    }

    public void updateDiscount(int position, float discount) {
        products.get(position).setDiscount(discount);
        updateTotal();
    }

    /**
     * Only products with a positive quantity and a known value become lines. If none qualify, a
     * dialog asks for at least one product and no request is sent.
     */
    private void generateQrCode() {
        ArrayList<TransactionProducts> lines = new ArrayList<>();
        for (Product product : products) {
            if (product.getQuantity() > 0 && product.getValue() != null) {
                TransactionProducts line = new TransactionProducts();
                // The product's id goes into the line through setPartner_id. The unit value
                // travels as text, so 10.5f becomes "10.5".
                line.setPartner_id(product.getId());
                line.setAmount(product.getQuantity());
                line.setValue_unit(String.valueOf(product.getValue()));
                line.setDiscount_unit(product.getDiscount());
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            Utils.openOkDialog(getContext(), "Escolha ao menos um produto.");
            return;
        }
        new BaseProdApi.GenerateQrCode(getActivity(), new ListToQRCode(lines)) {
            @Override
            public void onSuccess(Response<Transaction> response) {
                Transaction transaction = response.body();
                try {
                    // The QR code is 450 by 450 pixels and carries only the charge's hash.
                    Bitmap qrCode = new BarcodeEncoder().createBitmap(
                            new MultiFormatWriter().encode(transaction.getHash(), BarcodeFormat.QR_CODE, 450, 450));
                    ivQrCode.setImageBitmap(qrCode);
                } catch (WriterException e) {
                    Utils.openOkDialog(getContext(), "Erro ao tentar gerar o QR Code. Por favor, tente novamente.");
                    // Returning here also skips the status text and the polling, so a charge whose
                    // code could not be drawn is not followed.
                    return;
                }
                tvStatus.setText("Aguardando pagamento de " + Utils.getMoneyText(transaction.getValue()));
                checkPayment(transaction.getId());
            }
        };
    }

    /**
     * Each check is posted 3000 ms after the previous answer arrives. Any status other than 1
     * schedules the next check, and status 1 ends the loop. Only onSuccess continues the loop, so
     * a failed check schedules nothing further from here.
     */
    private void checkPayment(int transactionId) {
        handler.postDelayed(() -> new BaseProdApi.AdminGetQRCode(getActivity(), transactionId) {
            @Override
            public void onSuccess(Response<Transaction> response) {
                if (response.body().getStatus() == 1) {
                    tvStatus.setText("Pagamento recebido.");
                } else {
                    checkPayment(transactionId);
                }
            }
        }, PAYMENT_CHECK_DELAY);
    }
}
