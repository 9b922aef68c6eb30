/*
 * Layout that shows an offset text and an optional multiplier text in two child TextViews. The
 * views are looked up only after inflation, so setDescription works only once onFinishInflate has
 * run.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.subItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.editor.R;

public class GearDescriptor extends ConstraintLayout {
    TextView multiText;
    TextView offsetText;

    public GearDescriptor(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GearDescriptor(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        offsetText = findViewById(R.id.gearOffset);
        multiText = findViewById(R.id.gearMulti);
    }

    public void setDescription(int diff, String des, String multi) {
        // A null or empty multi hides the multiplier view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(multi)) {
            multiText.setVisibility(GONE);
        } else {
            multiText.setVisibility(VISIBLE);
        }
        // diff and des are joined with no separator, e.g. 3 and "x" give "3x".
        offsetText.setText(diff + des);
        multiText.setText(multi);
    }
}
