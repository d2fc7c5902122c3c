/*
 * Lists product categories by name and, on a tap, opens SimpleViewActivityText hosting
 * ProductsFragment for that category. The category's id and its forbidden flag travel as the
 * "categoryId" and "isAdult" extras. The same flag, when equal to 1, shows the adult label on the
 * row.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivityText;
import br.com.vallavan.kuhlenbier.fragment.ProductsFragment;
import br.com.vallavan.kuhlenbier.model.Category;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Category> categoriesList;
    private Context context;


    public CategoriesAdapter(Context context, ArrayList<Category> categoriesList) {
        this.context = context;
        this.categoriesList = categoriesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_layout_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Category c = this.categoriesList.get(position);

        DataViewHolder dataHolder = (DataViewHolder) holder;
        dataHolder.tvTitle.setText(c.getName());
        // The listener is set anew on each bind and looks the category up by the holder's current
        // adapter position rather than the bound c. A row moved since binding therefore still
        // opens the category now shown there.
        dataHolder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() is NO_POSITION (-1) during a layout change; the tap is
                // ignored then.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Category finalC = categoriesList.get(holder.getAdapterPosition());
                Intent intent = new Intent(context, SimpleViewActivityText.class);
                // The fragment class travels as a Serializable extra, which works because Class
                // implements Serializable.
                intent.putExtra("FRAGMENT", ProductsFragment.class);
                intent.putExtra("TITLE_PAGE", context.getResources().getString(R.string.frag_products));

                intent.putExtra("BACKABLE", true);
                intent.putExtra("categoryId", finalC.getId());
                intent.putExtra("isAdult", finalC.getForbidden());

                context.startActivity(intent);
            }
        });

        // Any forbidden value other than 1, including 0, hides the label with GONE, which also
        // resets a recycled row that showed it.
        if(c.getForbidden().intValue() == 1)
            dataHolder.tvIsAdult.setVisibility(View.VISIBLE);
        else dataHolder.tvIsAdult.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout holder;
        TextView tvTitle, tvIsAdult;

        DataViewHolder(View itemView) {
            super(itemView);

            holder = itemView.findViewById(R.id.holder);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvIsAdult = itemView.findViewById(R.id.tv_plus_eighteen_label);
        }
    }
}
