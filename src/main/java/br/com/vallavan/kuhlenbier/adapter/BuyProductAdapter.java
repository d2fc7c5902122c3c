/*
 * Shows the products of a purchase as rows with picture, name, description, quantity times unit
 * price, discount and line total. All money is formatted with two decimals and a comma. The
 * fromHist flag switches between two row arrangements. In history mode the price and discount
 * views swap texts, the description is hidden, and a zero discount is hidden as well.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.fragment.ListBuyFragment;
import br.com.vallavan.kuhlenbier.model.Product;
import br.com.vallavan.kuhlenbier.model.TransactionProducts;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BuyProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TransactionProducts> prodList;
    private Context context;
    private ListBuyFragment prodFragment;
    private boolean fromHist;

    public BuyProductAdapter(Context context, ArrayList<TransactionProducts> prodList, ListBuyFragment prodFragment, boolean fromHist) {
        this.context = context;
        this.prodList = prodList;
        this.prodFragment = prodFragment;
        this.fromHist = fromHist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_layout_buy_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionProducts transactionProduct = this.prodList.get(position);
        Product product = transactionProduct.getProduct();

        DataViewHolder dataHolder = (DataViewHolder) holder;
        // Loading null when there is no image clears the picture a recycled row may still hold.
        if(product.getImage() != null && !product.getImage().isEmpty())
            Picasso.with(context).load(product.getImage()).into(dataHolder.ivImage);
        else Picasso.with(context).load((String) null).into(dataHolder.ivImage);

        dataHolder.tvName.setText(product.getName());

        // Unit price comes from the product when set, else from the transaction's value_unit text,
        // else stays 0; a value_unit that is not a number throws NumberFormatException.
        float priceUnit = 0f;

        if(product.getValue() != null)
            priceUnit = product.getValue();
        else if(transactionProduct.getValue_unit() != null)
            priceUnit = Float.parseFloat(transactionProduct.getValue_unit());



        // String.format follows the default locale, so the dot is replaced to show a comma either
        // way; where the locale already uses a comma there is no dot and replace changes nothing.
        String priceUnitStr = String.format("%.2f", priceUnit);
        priceUnitStr = priceUnitStr.replace(".", ",");

        // Discount is per unit, so it is scaled by the amount and the total subtracts it. Example:
        // amount 3, unit price 4.50 and unit discount 0.50 give discount 1.50 and total 3 × 4.50 −
        // 1.50 = 12.00, shown as "R$ 12,00".
        float discount = transactionProduct.getDiscount_unit() * transactionProduct.getAmount();
        String discountStr = String.format("%.2f", discount);
        discountStr = discountStr.replace(".", ",");

        String priceTotalStr = String.format("%.2f", transactionProduct.getAmount() * priceUnit - discount);

        priceTotalStr = priceTotalStr.replace(".", ",");

        dataHolder.tvTotal.setText("R$ " + priceTotalStr);

        long qtde = transactionProduct.getAmount();

        if(fromHist){

            dataHolder.tvPrice.setText("-R$ "+discountStr);
            dataHolder.tvDiscount.setText(qtde+"x R$ "+ priceUnitStr);
            dataHolder.tvDesc.setVisibility(View.GONE);

            // INVISIBLE keeps the view's space in the row, unlike GONE, and the VISIBLE branch
            // restores a recycled row that hid it.
            if(discount == 0f){
                dataHolder.tvPrice.setVisibility(View.INVISIBLE);
            } else dataHolder.tvPrice.setVisibility(View.VISIBLE);

        } else {
            dataHolder.tvPrice.setText(qtde+"x R$ "+ priceUnitStr);
            dataHolder.tvDiscount.setText("-R$ "+discountStr);

            dataHolder.tvDesc.setVisibility(View.VISIBLE);
        }

        // The description text is set in both modes; history mode only hides it.
        dataHolder.tvDesc.setText(transactionProduct.getProduct().getDescription());
    }

    @Override
    public int getItemCount() {
        return prodList.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder{
        LinearLayout holder;
        ImageView ivImage;
        TextView tvName, tvPrice, tvDesc, tvTotal, tvDiscount;

        DataViewHolder(View itemView) {
            super(itemView);

            holder = itemView.findViewById(R.id.layout_holder);
            ivImage = itemView.findViewById(R.id.iv_product);
            tvName = itemView.findViewById(R.id.tv_prod_name);
            tvDesc = itemView.findViewById(R.id.tv_prod_desc);
            tvPrice = itemView.findViewById(R.id.tv_prod_price);
            tvTotal = itemView.findViewById(R.id.tv_prod_total);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
        }

    }
}
