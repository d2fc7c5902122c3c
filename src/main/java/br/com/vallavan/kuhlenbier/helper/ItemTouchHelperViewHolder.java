/*
 * Lets row views react when a drag or swipe starts and ends.
 */
package br.com.vallavan.kuhlenbier.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

}
