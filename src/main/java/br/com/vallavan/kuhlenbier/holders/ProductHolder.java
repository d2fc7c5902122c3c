/*
 * Holds the views of one product row in a RecyclerView and reports edits to the value field. Each
 * text change in etValue is passed to CallbackTextChanged together with the row position stored by
 * setPosition. This happens only while editActive is true, so the adapter controls which edits are
 * reported.
 */
package br.com.vallavan.kuhlenbier.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;

import com.blackcat.currencyedittext.CurrencyEditText;

public class ProductHolder extends RecyclerView.ViewHolder {
    public LinearLayout holder, llDiscount;
    public RelativeLayout rlQuantity;
    public ImageView ivImage;
    public TextView tvName;
    public TextView tvPrice;
    public TextView tvCategory;
    public Button btAdd;
    public Button btRemove;
    public TextView tvQuantity;
    public TextView tvAdult;
    public TextView tvBrand;
    public CurrencyEditText etDiscount;
    public CurrencyEditText etValue;
    /**
     * Holders are reused across rows, so the adapter must call setPosition on each bind. Otherwise
     * callbacks report a stale row; the value is 0 if it is never set.
     */
    private int position;
    /**
     * While false, any text change in etValue, including text set while binding, is not passed to
     * the callback.
     */
    public boolean editActive;

    public interface CallbackTextChanged {
        void callback(String value, int position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ProductHolder(View v, CallbackTextChanged callback) {
        super(v);
        holder = v.findViewById(R.id.layout_holder);
        llDiscount = v.findViewById(R.id.ll_discount);
        rlQuantity = v.findViewById(R.id.rl_quantity);
        ivImage = v.findViewById(R.id.iv_product);
        tvName = v.findViewById(R.id.tv_prod_name);
        tvPrice = v.findViewById(R.id.tv_prod_price);
        tvCategory = v.findViewById(R.id.tv_prod_category);
        btAdd = v.findViewById(R.id.btn_add);
        btRemove = v.findViewById(R.id.btn_remove);
        tvQuantity = v.findViewById(R.id.quantity);
        tvAdult = v.findViewById(R.id.tv_plus_eighteen_label);
        tvBrand = v.findViewById(R.id.tv_prod_brand);
        etDiscount = v.findViewById(R.id.et_discount);
        etValue = v.findViewById(R.id.et_value);

        editActive = false;

        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full current text is sent, not just the changed part, and it is read through
                // the editActive and position fields at the moment of the change.
                if (editActive)
                    callback.callback(s.toString(), position);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
