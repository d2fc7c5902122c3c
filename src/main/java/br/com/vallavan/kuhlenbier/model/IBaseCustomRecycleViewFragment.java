/*
 * Requires implementers to expose their ProgressBar, RecyclerView and TextView so callers reach
 * all three through one type.
 */
package br.com.vallavan.kuhlenbier.model;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public interface IBaseCustomRecycleViewFragment {

    public ProgressBar getProgressBar();
    public RecyclerView getRecyclerView();
    public TextView getTextView();

}
