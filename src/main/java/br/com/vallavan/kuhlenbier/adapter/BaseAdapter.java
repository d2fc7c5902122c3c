/*
 * Base for RecyclerView adapters backed by a list. Each row is inflated from the layout resource
 * given as line, and subclasses turn that view into their holder through getViewHolder and bind
 * it. add appends items, then redraws the whole list. The list is stored by reference, so add also
 * changes the caller's list, and the two-argument constructor leaves context null.
 */
package br.com.vallavan.kuhlenbier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> tList;
    private int line;
    protected Context context;

    public BaseAdapter(List<T> tList, int line, Context context) {
        this.tList = tList;
        this.line = line;
        this.context = context;
    }

    public BaseAdapter(List<T> tList, int line) {
        this.tList = tList;
        this.line = line;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(line, parent, false));
    }

    @Override
    public int getItemCount() {
        return tList.size();
    }

    public void add(List<T> tList) {
        this.tList.addAll(tList);
        notifyDataSetChanged();
    }

    @Override
    abstract public void onBindViewHolder(VH holder, int position);

    abstract protected VH getViewHolder(View v);

}
