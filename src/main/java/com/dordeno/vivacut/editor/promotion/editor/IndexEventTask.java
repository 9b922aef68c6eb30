/*
 * Last step of the text-index action: when the second timer fires, it posts the model's sticker,
 * collage and text index strings to the default EventBus as one PromotionIndexParams event.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import com.dordeno.vivacut.editor.promotion.editor.params.PromotionIndexParams;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

final class IndexEventTask<T> implements Consumer<Long> {
    final EditorPromotionTodoCodeModel model;

    IndexEventTask(EditorPromotionTodoCodeModel model) {
        this.model = model;
    }

    @Override
    public final void accept(Long l) {
        EventBus.getDefault().post(new PromotionIndexParams(this.model.getStickerIndex(), this.model.getCollageIndex(), this.model.getTextIndex()));
    }
}
