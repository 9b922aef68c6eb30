/*
 * Adapts the fragment's result handler to an RxJava Consumer bound to one category. Each emitted
 * value is cast to Optional and passed with that category to onAudioInfoLoaded. A value of another
 * type fails the cast with ClassCastException, and whatever the fragment throws is rethrown
 * unchanged.
 */
package com.dordeno.vivacut.editor.music;

import io.reactivex.functions.Consumer;
import com.dordeno.vivacut.editor.stage2.Optional;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;

// delegates the loaded result to the fragment
class MusicResultConsumer implements Consumer {

    private final XYMusicFragment fragment;
    /**
     * Fixed at construction and sent along with every result.
     */
    private final MusicSelectItem category;

    public MusicResultConsumer(XYMusicFragment fragment,
                               MusicSelectItem category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void accept(Object opt) {
        try {
            fragment.onAudioInfoLoaded(category, (Optional) opt);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
