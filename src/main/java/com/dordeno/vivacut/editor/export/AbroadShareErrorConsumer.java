/*
 * RxJava error callback that ignores the throwable and still asks the bottom share adapter to
 * share to the platform at the stored position.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.sns.share.BottomAbroadShareAdapter;

import io.reactivex.functions.Consumer;

class AbroadShareErrorConsumer implements Consumer<Throwable> {
    private final BottomAbroadShareAdapter adapter;
    private final int position;

    public AbroadShareErrorConsumer(BottomAbroadShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void accept(Throwable throwable) {
        adapter.shareToPlatform(position);
    }
}
