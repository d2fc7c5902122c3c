/*
 * Binds a list of Product rows to a RecyclerView. Each row shows either an editable value field
 * for variable-price items, or a fixed price with plus/minus quantity buttons and a discount
 * field. Edits change the Product objects in the list directly, then notify ProductsFragment
 * through updateTotal, updateDiscount or updateValue. The adapter gives itself to every
 * ProductHolder as its CallbackTextChanged, so typed values come back through callback with a row
 * position. Discount text is read with getRawValue and divided by 100 before it is compared with
 * the product or passed on.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.fragment.ProductsFragment;
import br.com.vallavan.kuhlenbier.holders.ProductHolder;
import br.com.vallavan.kuhlenbier.model.Product;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProductHolder.CallbackTextChanged {

    /**
     * The caller's list is kept as is, not copied, so quantity, value and discount edits made here
     * land on the caller's Product objects.
     */
    private ArrayList<Product> prodList;
    /**
     * Receives updateTotal, updateDiscount and updateValue after each edit, and has its
     * currentEtDiscount field pointed at whichever discount field last changed focus.
     */
    private ProductsFragment prodFragment;
    private Context context;

    public ProductAdapter(Context context, ArrayList<Product> prodList, ProductsFragment prodFragment) {
        this.context = context;
        this.prodList = prodList;
        this.prodFragment = prodFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_layout_product, parent, false);
        return new ProductHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        // The product is looked up by holder.getAdapterPosition(), while every listener, tag and
        // fragment call below uses p as it was when the row was bound.
        Product prod = prodList.get(holder.getAdapterPosition());
        final ProductHolder dataViewHolder = (ProductHolder) holder;
        // Holders are never reused, so each is bound once; addTextChangedListener adds rather than
        // replaces, and reuse would stack watchers on one field.
        dataViewHolder.setIsRecyclable(false);

        final Locale BRAZIL = new Locale("pt", "BR");

        if (prod.getImage() != null && !prod.getImage().isEmpty()) {
            Picasso.with(context).load(prod.getImage()).into(dataViewHolder.ivImage);
        }
        dataViewHolder.tvName.setText(prod.getName());
        dataViewHolder.tvBrand.setText(prod.getBrand());
        dataViewHolder.setPosition(p);

        if (prod.getCategory() != null) {
            dataViewHolder.tvCategory.setText(prod.getCategory().getName());
            dataViewHolder.tvCategory.setVisibility(View.VISIBLE);
        } else {
            dataViewHolder.tvCategory.setVisibility(View.GONE);
        }

        // The forbidden flag is null-checked before comparing, and only exactly 1 shows tvAdult;
        // INVISIBLE keeps its space, unlike tvCategory's GONE.
        if (prod.getCategory() != null &&
                prod.getCategory().getForbidden() != null &&
                prod.getCategory().getForbidden() == 1) {
            dataViewHolder.tvAdult.setVisibility(View.VISIBLE);
        } else {
            dataViewHolder.tvAdult.setVisibility(View.INVISIBLE);
        }

        // getIsVariable() == 1 picks the editable-value layout; any other value picks fixed price
        // with quantity and discount.
        if (prod.getIsVariable() == 1) {

            setViewsVisibility(true, dataViewHolder);
            dataViewHolder.etValue.setTag(p);
            dataViewHolder.etValue.setLocale(BRAZIL);

            if (prod.getValue() != null) {
                // Example: 12.5 formats to "12.50" where the default locale uses a dot, and
                // dropping the dot gives "R$1250".
                String numValue = String.format("%.2f", prod.getValue());
                dataViewHolder.etValue.setText("R$" + numValue.replace(".", ""));
            }

            // editActive simply mirrors whether etValue holds focus.
            dataViewHolder.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) dataViewHolder.editActive = true;
                    else dataViewHolder.editActive = false;
                }
            });

            dataViewHolder.etValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            dataViewHolder.etValue.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        } else {

            setViewsVisibility(false, dataViewHolder);

            // Formats the price as Brazilian reais with a comma decimal separator, for example
            // 12.5 as R$ 12,50.
            NumberFormat moneyFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            if (prod.getValue() != null) {
                dataViewHolder.tvPrice.setText(moneyFormat.format(prod.getValue()));
            }

            dataViewHolder.tvQuantity.setText(String.valueOf(prod.getQuantity()));
            // Remove is enabled on every bind, whatever the quantity; at 0 its click skips the
            // decrement but still runs handleDiscount and updateTotal.
            dataViewHolder.btRemove.setEnabled(true);

            if (dataViewHolder.btAdd != null) {
                dataViewHolder.btAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The increment goes straight onto the shared Product; remove is
                        // re-enabled only when leaving 0, and the discount is checked before the
                        // fragment recomputes the total.
                        int currQuantity = prod.getQuantity();
                        prod.setQuantity(currQuantity + 1);
                        dataViewHolder.tvQuantity.setText(String.valueOf(prod.getQuantity()));
                        if (currQuantity == 0) {
                            dataViewHolder.btRemove.setEnabled(true);
                        }

                        handleDiscount(dataViewHolder, prod, p);

                        prodFragment.updateTotal();
                    }
                });
            }

            if (dataViewHolder.btRemove != null) {
                dataViewHolder.btRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handleDiscount runs both before and after the decrement. Example:
                        // quantity 0 with a changed discount field, the first call raises quantity
                        // to 1, the decrement brings it back to 0 and disables remove.
                        handleDiscount(dataViewHolder, prod, p);
                        int currQuantity = prod.getQuantity();
                        if (currQuantity > 0) {
                            prod.setQuantity(--currQuantity);
                            dataViewHolder.tvQuantity.setText(String.valueOf(prod.getQuantity()));

                            if (prod.getQuantity() == 0) {
                                dataViewHolder.btRemove.setEnabled(false);
                            }
                        }
                        handleDiscount(dataViewHolder, prod, p);

                        prodFragment.updateTotal();
                    }
                });
            }

            dataViewHolder.etDiscount.setTag(p);
            dataViewHolder.etDiscount.setLocale(BRAZIL);
            // The stored discount is shown as reais text, for example 2.5 as R$ 2,50.
            String discount = Utils.getMoneyText(prod.getDiscount());
            dataViewHolder.etDiscount.setText(discount);

            dataViewHolder.etDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit re-runs handleDiscount, which only reaches the fragment when the
                    // field's value differs from the product's discount.
                    handleDiscount(dataViewHolder, prod, p);
                }
            });

            dataViewHolder.etDiscount.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // consume the Enter key press
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        return true;
                    }
                    return false;
                }
            });

            dataViewHolder.etDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The fragment's current field is set on both gaining and losing focus; only
                    // losing focus re-checks the discount.
                    prodFragment.currentEtDiscount = dataViewHolder.etDiscount;
                    if (!hasFocus) {//when the cursor went out of it
                        handleDiscount(dataViewHolder, prod, p);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return prodList.size();
    }

    @Override
    public void callback(String text, int p) {
        // Example: "R$1.234,56" loses the dot to become "R$1234,56", the comma turns into a dot,
        // and non-digits are stripped, leaving "1234.56"; that parses to 1234.56 with quantity 1.
        // Exactly "0.00" sets value and quantity to 0. Text with no digits fails to parse; the
        // exception is printed and nothing changes.
        try {
            String valueText = text.replace(".", "").replace(",", ".").replaceAll("[^\\d.]", "");
            if (!valueText.equals("0.00")) {
                DecimalFormat df = new DecimalFormat("0.00");
                df.setMaximumFractionDigits(2);
                // DecimalFormat uses the default locale's separator, so a comma it may produce is
                // turned back into a dot before the second parse.
                float parseValue = Float.parseFloat(df.format(Float.parseFloat(valueText)).replace(",", "."));

                prodList.get(p).setValue(parseValue);
                prodList.get(p).setQuantity(1);
                prodFragment.updateValue(p, parseValue, 1);
            } else {//zero value
                prodList.get(p).setValue(0f);
                prodList.get(p).setQuantity(0);
                prodFragment.updateValue(p, 0f, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the field's raw value divided by 100 differs from the product's discount
     * (exact float comparison). A changed discount raises quantity 0 to 1. Example: raw 1500 gives
     * 15.0; with value 10.0 that exceeds the unit value, so a dialog shows, the field resets to
     * R$0,00, and 0 is sent to the fragment.
     */
    private void handleDiscount(ProductHolder dataViewHolder, Product prod, int p) {
        float currDiscount = dataViewHolder.etDiscount.getRawValue();
        if (prod.getDiscount() != currDiscount / 100) {
            if (prod.getQuantity() == 0) {
                prod.setQuantity(1);
                dataViewHolder.tvQuantity.setText(String.valueOf(prod.getQuantity()));
            }
            float discount = currDiscount / 100;
            if (prod.getValue() != null && discount > prod.getValue()) {
                Utils.openOkDialog(context, context.getResources().getString(R.string.error_value_total_discount));
                discount = 0f;
                prod.setDiscount(0f);
                dataViewHolder.etDiscount.setText("R$0,00");
            }
            prodFragment.updateDiscount(p, discount);
        }
    }

    /**
     * Both branches set all four views, so a row never shows the value field together with the
     * price, quantity and discount controls.
     */
    private void setViewsVisibility(boolean isVariableValue, ProductHolder dataViewHolder) {
        if (isVariableValue) {
            dataViewHolder.rlQuantity.setVisibility(View.GONE);
            dataViewHolder.llDiscount.setVisibility(View.GONE);
            dataViewHolder.tvPrice.setVisibility(View.GONE);
            dataViewHolder.etValue.setVisibility(View.VISIBLE);
        } else {
            dataViewHolder.rlQuantity.setVisibility(View.VISIBLE);
            dataViewHolder.llDiscount.setVisibility(View.VISIBLE);
            dataViewHolder.tvPrice.setVisibility(View.VISIBLE);
            dataViewHolder.etValue.setVisibility(View.GONE);
        }
    }
}
