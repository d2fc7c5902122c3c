/*
 * Receives row moves and dismissals from SimpleItemTouchHelperCallback as adapter positions.
 */
package br.com.vallavan.kuhlenbier.helper;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
