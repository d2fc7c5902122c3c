/*
 * Shows one day's account history as a collapsible section of a sectioned RecyclerView, with the
 * date formatted in Portuguese as the header and one row per Historic entry. Each row's title,
 * description, price colour and visible widgets are chosen first by the entry's credit flag, then
 * by its type code, and for PIX credits by the PIX status. Debit pours get a rating button that
 * opens the rating screen with the entry id. Debit purchases open their product list with the
 * transaction id saved on the holder.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivity;
import br.com.vallavan.kuhlenbier.fragment.ListBuyFragment;
import br.com.vallavan.kuhlenbier.fragment.RatingFragment;
import br.com.vallavan.kuhlenbier.model.Historic;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistoricSectionsAdapter extends StatelessSection {

    /**
     * Type codes compared with Historic.getType(). TYPE_BEERTAP and TYPE_ENTRY_BY_USER share the
     * value 1, so the credit flag decides which reading applies: credit rows test the entry codes,
     * and debit rows test TYPE_BEERTAP and TYPE_ENTRY_BY_USER_DEBIT.
     */
    long TYPE_BEERTAP = 1;
    long TYPE_OTHERS = 16;
    long TYPE_ENTRY_BY_USER = 1;
    long TYPE_ENTRY_BY_USER_DEBIT = 5;
    long TYPE_ENTRY_BY_PARTNER = 2;
    long TYPE_ENTRY_BY_ADMIN = 4;

    long TYPE_ENTRY_BY_PIX = 8;

    /**
     * Entries for this section in display order; the row position given to onBindItemViewHolder
     * indexes this list directly.
     */
    private ArrayList<Historic> historics;
    private Activity activity;
    /**
     * Day shown in the header; only the header reads it, and entries are not checked against it.
     */
    private Date date;

    public HistoricSectionsAdapter(Activity activity, ArrayList<Historic> historics, Date date) {
        // Rows inflate line_drinked and the header inflates section_collapse; the view holders
        // below look up their view ids in these layouts.
        super(new SectionParameters.Builder(R.layout.line_drinked).headerResourceId(R.layout.section_collapse).build());
        this.activity = activity;
        this.historics = historics;
        this.date = date;
    }

    @Override
    public int getContentItemsTotal() {
        return historics.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyItemViewHolder itemHolder = (MyItemViewHolder) holder;

        // Holders are recycled, so without this blanking a row could keep the name or description
        // of the entry it showed before.
        final Historic historic = historics.get(position);
        itemHolder.tvNameBeer.setText("");
        itemHolder.tvDesc.setText("");

        // Se for crédito então o valor é mais ou menos
        if (historic.getIs_credit() == 1) {
            // Credits start green; only the PIX branch below may replace this colour.
            itemHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (historic.getType() == TYPE_ENTRY_BY_USER) {
                itemHolder.tvNameBeer.setText("Créditos");
                itemHolder.tvDesc.setText("Cartão de crédito");
            }else if(historic.getType() == TYPE_ENTRY_BY_PIX){
                itemHolder.tvNameBeer.setText("Créditos");
                // Status 1 keeps the green, statuses 2, 4 and 5 turn the price red, and 3 turns it
                // gray; any other value, 0 included, falls to the pending text in amber.
                switch (historic.getPixStatus()) {
                    case 1:
                        itemHolder.tvDesc.setText("PIX - Concluido");
                        break;
                    case 2:
                        itemHolder.tvDesc.setText("PIX - Cancelado");
                        itemHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.colorRed));
                        break;
                    case 3:
                        itemHolder.tvDesc.setText("PIX - Expirado");
                        itemHolder.tvPrice.setTextColor(Color.GRAY);
                        break;
                    case 4:
                        itemHolder.tvDesc.setText("PIX - Estornado");
                        itemHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.colorRed));
                        break;
                    case 5:
                        itemHolder.tvDesc.setText("PIX - Estorno pendente");
                        itemHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.colorRed));
                        break;
                    default:
                        itemHolder.tvDesc.setText("PIX - Pendente");
                        itemHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.colorAmarelo));
                }
            } else {
                // Partner and admin credits use the same fallback: the fantasy name if non-empty,
                // else the partner name if non-empty, else the description stays blank. A credit
                // of any other type leaves both title and description blank.
                if (historic.getType() == TYPE_ENTRY_BY_PARTNER) {
                    itemHolder.tvNameBeer.setText("Créditos");
                    if (historic.getFantasyName() != null && !historic.getFantasyName().equals("")) {
                        itemHolder.tvDesc.setText(historic.getFantasyName());
                    } else if (historic.getPartnerName() != null && !historic.getPartnerName().equals("")) {
                        itemHolder.tvDesc.setText(historic.getPartnerName());
                    }
                }
                if (historic.getType() == TYPE_ENTRY_BY_ADMIN) {
                    itemHolder.tvNameBeer.setText("Estornos ou bonificações");
                    if (historic.getFantasyName() != null && !historic.getFantasyName().equals("")) {
                        itemHolder.tvDesc.setText(historic.getFantasyName());
                    } else if (historic.getPartnerName() != null && !historic.getPartnerName().equals("")) {
                        itemHolder.tvDesc.setText(historic.getPartnerName());
                    }
                }
            }

            // These are hidden on every credit row because a recycled holder may come from a pour
            // row that made them visible.
            itemHolder.btRate.setVisibility(View.GONE);
            itemHolder.tvAmount.setVisibility(View.GONE);
        } else {
            itemHolder.tvPrice.setTextColor(activity.getResources().getColor(R.color.colorRed));

            // Only debit rows of this type get the rate button and the amount.
            if (historic.getType() == TYPE_BEERTAP) {
                itemHolder.btRate.setVisibility(View.VISIBLE);
                itemHolder.tvAmount.setVisibility(View.VISIBLE);
                // Seta o nome da cerveja
                if (historic.getBeerName() != null) {
                    itemHolder.tvNameBeer.setText(historic.getBeerName());
                }
                // Seta a descrição
                if (historic.getFantasyName() != null && !historic.getFantasyName().equals("")) {
                    itemHolder.tvDesc.setText(historic.getFantasyName());
                } else if (historic.getPartnerName() != null) {
                    itemHolder.tvDesc.setText(historic.getPartnerName());
                }

                // se ainda não tiver review liberada para a transação
                if (historic.isHasReview() == 0) {
                    // The listener captures this row's Historic; rebinding the holder replaces it
                    // with the new entry's listener, or removes it for a rated pour.
                    itemHolder.btRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(activity, SimpleViewActivity.class);
                            i.putExtra("FRAGMENT", RatingFragment.class);
                            i.putExtra("OBJECT_EXTRA", historic.getId());
                            activity.startActivity(i);
                        }
                    });

                    // Both review states fill the amount the same way; only the button label and
                    // its listener differ.
                    itemHolder.btRate.setText("Avaliar");
                    itemHolder.tvAmount.setText(historic.getFormatedAmount());
                }else{
                    itemHolder.btRate.setText("Avaliado");
                    // The listener is cleared so a holder recycled from an unrated pour cannot
                    // open the rating screen for this entry.
                    itemHolder.btRate.setOnClickListener(null);
                    itemHolder.btRate.setCompoundDrawables(null, null, null, null);
                    itemHolder.tvAmount.setText(historic.getFormatedAmount());
                }
            } else {

                // Other debits use the fantasy name as title even when it is empty, falling back
                // to the partner name only when it is null; the description stays blank.
                if (historic.getFantasyName() != null) {
                    itemHolder.tvNameBeer.setText(historic.getFantasyName());
                } else if (historic.getPartnerName() != null) {
                    itemHolder.tvNameBeer.setText(historic.getPartnerName());
                }
                itemHolder.btRate.setVisibility(View.GONE);
                itemHolder.tvAmount.setVisibility(View.GONE);
            }
        }

        // Price, balance and time are written for every row, whatever its branch. Name and
        // description start empty above, so a branch that leaves them unset shows nothing.
        itemHolder.tvPrice.setText(historic.getFormatedValue());
        itemHolder.tvRest.setText(historic.getFormatedRest());
        itemHolder.tvHorario.setText(historic.getFormatedHour());

        // Kept on the holder so the click lambda below reads the id of the entry currently bound.
        // Rows that are not purchases get a null listener, which removes one left by a previous
        // purchase row.
        itemHolder.transactionId = historic.getTransaction_id();

        // A purchase of products opens its products, by the transaction id kept above.
        itemHolder.itemView.setOnClickListener(historic.getIs_credit() != 1 && historic.getType() == TYPE_ENTRY_BY_USER_DEBIT
                ? view -> {
                    Intent i = new Intent(activity, SimpleViewActivity.class);
                    i.putExtra("FRAGMENT", ListBuyFragment.class);
                    i.putExtra("OBJECT_EXTRA", itemHolder.transactionId);
                    activity.startActivity(i);
                }
                : null);
    }

    /**
     * Bind the title text to the HeaderViewHolder
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        // A new formatter is built on each bind: day as two digits, full month name in Portuguese,
        // four-digit year.
        final String dateString = new SimpleDateFormat("dd MMMM yyyy", new Locale("pt", "br")).format(date);

        headerHolder.tvTitle.setText(dateString);
    }

    /**
     * HeaderViewHolder Card that will show the section title
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Title view of the collapsible header layout.
         */
        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title_section_header);
        }
    }

    /**
     * MyItemViewHolder is the ViewHolder for the Items Cards
     */
    public class MyItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one history row, found once per holder and rewritten on every bind.
         */
        private TextView btRate;
        private TextView tvNameBeer;
        private TextView tvHorario;
        private TextView tvDesc;
        private TextView tvPrice;
        private TextView tvAmount;
        private TextView tvRest;

        /**
         * Transaction id of the bound entry, read at click time to open its product list.
         */
        private long transactionId;

        public MyItemViewHolder(View itemView) {
            super(itemView);

            btRate = itemView.findViewById(R.id.bt_rate);
            tvHorario = itemView.findViewById(R.id.tv_time);
            tvNameBeer = itemView.findViewById(R.id.tv_name_beer);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvRest = itemView.findViewById(R.id.tv_rest);
        }
    }
}
