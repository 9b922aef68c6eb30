/*
 * RxJava success callback that holds an adapter and a list position, and starts sharing to that
 * platform only when the emitted Boolean is true.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.sns.share.BottomAbroadShareAdapter;

import io.reactivex.functions.Consumer;

class AbroadShareSuccessConsumer implements Consumer<Boolean> {
    private final BottomAbroadShareAdapter adapter;
    private final int position;

    public AbroadShareSuccessConsumer(BottomAbroadShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void accept(Boolean aBoolean) {
        if (aBoolean) adapter.shareToPlatform(position);
    }
}
