/*
 * Shows one establishment's details followed by its beers in one RecyclerView. Position 0 is
 * always the partner-data row, and positions 1 to n map to beerList entries 0 to n−1. That is why
 * getItemCount adds one and the drink rows read position − 1. getItemViewType picks the row type
 * by position, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.common.Constants;
import br.com.vallavan.kuhlenbier.model.PartnerBeer;
import br.com.vallavan.kuhlenbier.model.PartnerData;

import com.squareup.picasso.Picasso;

import java.util.List;

public class EstablishmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private PartnerData partnerData;
    private List<PartnerBeer> beerList;

    public EstablishmentAdapter(Context context, PartnerData partnerData) {
        this.context = context;
        this.partnerData = partnerData;
        // The beer list is read once here and kept; every count and every drink bind uses this
        // same reference.
        this.beerList = partnerData.getBeerList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view types must match getItemViewType().
        if(viewType != Constants.LAYOUT_DRINKS)
            return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_layout_partner_data, parent, false));
        else
            return new DrinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_layout_drink, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)){
            case Constants.LAYOUT_PARTNER_DATA:
                DataViewHolder dHolder = (DataViewHolder) holder;
                dHolder.tvName.setText(this.partnerData.getName());
                // Address and number are joined as "address, number".
                dHolder.tvAddress.setText(this.partnerData.getAddress()+", "+this.partnerData.getNumber());
                dHolder.tvPhone.setText(this.partnerData.getPhone());
                break;

            default:
                // the first row is the partner data, so drinks are shifted by one
                DrinkViewHolder dVHolder = (DrinkViewHolder) holder;
                dVHolder.tvDrinkName.setText(this.beerList.get(position - 1).getName());
                dVHolder.tvFabricant.setText(this.beerList.get(position - 1).getManufacturer());
                dVHolder.tvStyle.setText(this.beerList.get(position - 1).getType());

                // Rows without a logo load nothing, which clears a recycled view's picture.
                if(this.beerList.get(position - 1).getLogo() != null)
                    Picasso.with(context).load(this.beerList.get(position - 1).getLogo()).into(dVHolder.ivDrink);
                else Picasso.with(context).load((String) null).into(dVHolder.ivDrink);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 3 beers give 4 rows, and position 2 binds beerList.get(1).
        return this.beerList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return Constants.LAYOUT_PARTNER_DATA;
        else return Constants.LAYOUT_DRINKS;
    }

    /**
     * Holder for the header row with the partner's name, address and phone.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder{
        TextView tvName, tvAddress, tvPhone;

        DataViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_partner);
            tvAddress = itemView.findViewById(R.id.tv_partner_address);
            tvPhone = itemView.findViewById(R.id.tv_phone);
        }

    }

    /**
     * Holder for a beer row: name, manufacturer, style and logo.
     */
    static class DrinkViewHolder extends RecyclerView.ViewHolder{
        TextView tvDrinkName, tvFabricant, tvStyle;
        ImageView ivDrink;

        DrinkViewHolder(View itemView) {
            super(itemView);

            tvDrinkName = itemView.findViewById(R.id.tv_drink_name);
            tvFabricant = itemView.findViewById(R.id.tv_drink_fabricant);
            tvStyle = itemView.findViewById(R.id.tv_drink_style);
            ivDrink = itemView.findViewById(R.id.iv_drink);
        }
    }
}
