/*
 * Binds a reorderable list of partner taps, showing each tap's beer logo, names, beer type,
 * remaining litres, a two-part fill bar and the consumed litres with their value in reais. Tapping
 * a row's info opens tap details only for taps with positive capacity, and the order icon opens
 * another screen with the partner and tap ids. The ItemTouchHelperAdapter callbacks move or remove
 * items in the shared list. Each move rebuilds the full id order and sends it to the presenter as
 * an Order. idList and tpi are mutable fields shared between binding and moving.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.BeaterViewActivity;
import br.com.vallavan.kuhlenbier.activity.TapDetailActivity;
import br.com.vallavan.kuhlenbier.common.OnStartDragListener;
import br.com.vallavan.kuhlenbier.helper.ItemTouchHelperAdapter;
import br.com.vallavan.kuhlenbier.helper.ItemTouchHelperViewHolder;
import br.com.vallavan.kuhlenbier.model.IAdapter;
import br.com.vallavan.kuhlenbier.model.Order;
import br.com.vallavan.kuhlenbier.model.PartnerTap;
import br.com.vallavan.kuhlenbier.mvp.ws.partner.IPartnerPresenter;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PartnerAdapter<TPI extends IAdapter> extends BaseAdapter<TPI, PartnerAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    private final OnStartDragListener mDragStartListener;
    /**
     * Tap ids by list position: sized at construction, filled as rows bind, and rebuilt from the
     * whole list on each move.
     */
    private long[] idList;
    private Activity activity;
    private IPartnerPresenter partnerPresenter;
    private DisplayMetrics metrics;
    /**
     * Scratch reference to an item, overwritten by every bind and by the loop in onItemMove; click
     * listeners re-read the list instead of using it.
     */
    private PartnerTap tpi;

    public PartnerAdapter(List<TPI> tList, Activity activity, IPartnerPresenter partnerPresenter, OnStartDragListener dragListener) {
        super(tList, R.layout.line_tap);
        this.activity = activity;
        this.metrics = activity.getResources().getDisplayMetrics();
        this.mDragStartListener = dragListener;
        this.partnerPresenter = partnerPresenter;
        this.idList = new long[tList.size()];
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cast requires every list element to be a PartnerTap, whatever TPI is.
        tpi = (PartnerTap) tList.get(position);
        idList[position] = tpi.getId();
        // An empty logo is passed as null, so Picasso shows the placeholder instead of being asked
        // for an empty path.
        Picasso.with(activity).load("".equals(tpi.getBeer().getLogo())? null: tpi.getBeer().getLogo())
                .placeholder(R.mipmap.ic_placeholder)
                .into(holder.ivBeer);

        // Fraction still in the tap, e.g. 30 left of 50 gives 0.6, and color 0.4 is the emptied
        // share.
        double remainingPercentage = tpi.getRemaining() / tpi.getCapacity() ;
        double color = 1 - remainingPercentage;

        holder.tvNameBeer.setText(tpi.getBeer().getName());
        holder.tvPartnerName.setText(tpi.getName());
        holder.tvKind.setText(tpi.getBeer().getType());
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // Remaining litres are shown only when the fraction lies in 0–100%; more than capacity, a
        // negative remainder, or zero capacity (an infinite or NaN fraction, where every
        // comparison fails) shows "-0L".
        if(remainingPercentage * 100 >= 0 && remainingPercentage * 100 <=100)holder.tvNivel.setText(String.format(new Locale("pt", "br"), "%.0f%s", tpi.getRemaining(),"L"));
        else holder.tvNivel.setText("-0" + "L");

        // Consumed litres, e.g. 50 − 30 = 20 gives "20L / " plus 20 × beer price as currency. The
        // label truncates fractions (20.7 shows 20), but the price uses the exact amount.
        float total = tpi.getCapacity() - tpi.getRemaining();
        Integer totalInteger = (int) total;
        if (total < 0) {
            holder.tvTotal.setText("-L / R$-");
        } else if (total == 0) {
            holder.tvTotal.setText( totalInteger + "L" + " / R$0,00");
        } else {
            float price = total * tpi.getBeer().getPrice();
            holder.tvTotal.setText(totalInteger + "L" + " / " + numberFormat.format(price));
        }

        // Both bar parts are 50dp wide with no base height, so their weights split the space: with
        // 0.6 left, the full part takes 60% and the empty part 40%.
        holder.vazio.setLayoutParams(new LinearLayout.LayoutParams((int) (50 * metrics.density), 0, (float) color));
        holder.cheio.setLayoutParams(new LinearLayout.LayoutParams((int) (50 * metrics.density), 0, (float) (remainingPercentage)));

        holder.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The item is read back at click time through the holder's current position, so a
                // move or dismiss without a rebind still opens this row's tap.
                PartnerTap tap = (PartnerTap) tList.get(holder.getAdapterPosition());
                // Taps without positive capacity do not open details.
                if (tap.getCapacity() > 0.0f) {
                    Intent i = new Intent(activity, TapDetailActivity.class);
                    i.putExtra("idTap", String.valueOf(tap.getId()));
                    i.putExtra("statusTap", String.valueOf(tap.getTap_status()));
                    activity.startActivity(i);
                }
            }
        });

        holder.ivChangeOrder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the click listener on the same
                // icon still fires.
                return false;
            }
        });

        holder.ivChangeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read through the current adapter position, like the info click, so a moved row
                // opens its own tap.
                PartnerTap tap = (PartnerTap) tList.get(holder.getAdapterPosition());
                Intent i = new Intent(activity, BeaterViewActivity.class);
                i.putExtra("partnerId", tap.getPartner_id());
                i.putExtra("tapId", tap.getId());
                activity.startActivity(i);
            }
        });
    }

    @Override
    protected ViewHolder getViewHolder(View holderView) {
        return new ViewHolder(holderView);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then insert shifts the items in between, e.g. moving 0 to 2 in [A,B,C] gives
        // [B,C,A].
        tList.add(toPosition, tList.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);

        // The id array is rebuilt from the whole list so the order sent matches the list after
        // this move; each call sends one update.
        idList = new long[tList.size()];
        for (int x = 0; x < tList.size(); x++) {
            tpi = (PartnerTap) tList.get(x);
            idList[x] = tpi.getId();
        }
        Order order = new Order(idList);
        partnerPresenter.updateRvOrder(order);
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the list and the display change here; idList is rebuilt on the next move.
        tList.remove(position);
        notifyItemRemoved(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private LinearLayout llInfo;
        private ImageView ivBeer;
        private ImageView ivChangeOrder;
        private TextView tvNameBeer;
        private TextView tvPartnerName;
        private TextView tvKind, tvNivel, tvTotal, tvLevelTitle;
        private View vazio;
        private View cheio;


        public ViewHolder(View view) {
            super(view);
            llInfo = view.findViewById(R.id.ll_eletric_beer_cooler_info);
            ivBeer = view.findViewById(R.id.iv_beer);
            ivChangeOrder = view.findViewById(R.id.iv_change_order);
            tvNameBeer = view.findViewById(R.id.tv_beer_name);
            tvPartnerName = view.findViewById(R.id.tv_partner_name);
            tvKind = view.findViewById(R.id.tv_kind);
            tvNivel = view.findViewById(R.id.tv_nivel);
            tvTotal = view.findViewById(R.id.tv_total);
            tvLevelTitle = view.findViewById(R.id.tvLevelTitle);
            vazio = view.findViewById(R.id.v_vazio);
            cheio = view.findViewById(R.id.v_cheio);
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is selected for dragging or swiping; onItemClear restores full
            // opacity.
            itemView.setAlpha(0.5f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }
    }


}
