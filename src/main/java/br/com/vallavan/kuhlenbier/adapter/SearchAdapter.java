package br.com.vallavan.kuhlenbier.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.IAdapter;

import java.util.List;

/**
 * Suggestion list adapter showing each item's title and description in one row layout.
 */
public class SearchAdapter<TPI extends IAdapter> extends BaseAdapter<TPI, SearchAdapter.ViewHolder> {

    /**
     * Construtor da classe que estende BaseAdapter
     *
     * @param lList Lista do tipo passado por parâmetro, que implementa a interface IAdapter
     */
    public SearchAdapter(List<TPI> lList) {
        super(lList, R.layout.line_suggestion_search);
    }

    /**
     * Método autocomplementar do RecyclerView.Adapter
     *
     * @param holder   ViewHolder
     * @param position posição do item da lista
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // tList is the list handed to the BaseAdapter constructor.
        IAdapter lItem = tList.get(position);

        holder.tvName.setText(lItem.getTitle());
        // The description goes into the view with the distance id.
        holder.tvDistance.setText(lItem.getDescription());
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Holds the two text views of one suggestion row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvDistance;

        public ViewHolder(View iView) {
            super(iView);

            tvName = iView.findViewById(R.id.tv_partner_name);
            tvDistance = iView.findViewById(R.id.tv_distance);
        }
    }
}
