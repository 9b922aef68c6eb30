package com.dordeno.vivacut.ui.span;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.Nullable;

import d.f.a.a_2;
import d.f.b.l;
import d.y;

public final class HighlightClickSpan extends TypefaceClickableSpan {
    final a_2 listener;
    final int extra;

    HighlightClickSpan(@Nullable a_2 listener, int extra, int color, Typeface typeface) {
        super(color, typeface);
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    public void onClick(View widget) {
        l.j(widget, "widget");
        a_2 a2 = this.listener;
        if (null != a2) {
            y yVar = (y) a2.invoke();
        }
    }
}
