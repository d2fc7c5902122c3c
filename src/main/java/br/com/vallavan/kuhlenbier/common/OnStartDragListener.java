package br.com.vallavan.kuhlenbier.common;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener que executara um evento quando for chamado o Drag que foi previamente estabelecido
 * em uma interface classe
 **/
public interface OnStartDragListener {

    /**
     * Executara o método de evento
     *
     * @param viewHolder com o viewHolder
     **/
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
