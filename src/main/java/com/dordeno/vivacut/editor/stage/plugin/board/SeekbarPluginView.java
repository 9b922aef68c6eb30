/*
 * Slider board: shows an attribute on a CustomSeekbarPop with a text readout. updateSupportKey
 * maps the attribute's min, max and current values to slider units and sets the slider's range and
 * listeners. Each user move is converted back and passed to applyColorValue with a state: 0 on
 * tracking start, 1 from the seek-over listener, 2 on value changes. State-2 values are debounced
 * 100 ms before being applied. Changes not made by the user are shown in the text but never
 * applied.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.DegreeUtils;
import com.dordeno.vivacut.editor.stage.plugin.util.ValueUtils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

public class SeekbarPluginView extends BoardPluginView<BoardPluginHost> {
    private CustomSeekbarPop seekbarPop;
    private TextView valueText;
    /**
     * Converted value stored at state 0; it is the reference for every later applyColorValue call.
     */
    private int lastValue;
    private io.reactivex.Emitter<Integer> valueSubject;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public SeekbarPluginView(Context context, BoardPluginHost callback, StageServices stageView) {
        super(context, callback, stageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_seekbar;
    }

    @Override
    public void initView() {
        super.initView();
        seekbarPop = findViewById(R.id.volume_seek_view);
        valueText = findViewById(R.id.value);
    }

    @Override
    public void onAttributeApplied(XPAttribute boardValue) {
        super.onAttributeApplied(boardValue);
        final int adjustPos = ValueUtils.getOffsetForMode(boardValue.precision, boardValue.getAdjustPos());
        // Here truncation happens before the offset is subtracted. A scaled value of 3.5 with
        // offset 10 gives 3 - 10 = -7, where the gear board's order gives (int)-6.5 = -6.
        final int curValue = (int)ValueUtils.toScaledFloat(boardValue.curValue, boardValue.precision, boardValue.step) - adjustPos;
        seekbarPop.setProgress(curValue);
    }

    @Override
    public void updateSupportKey(XPAttribute boardValue) {
        super.updateSupportKey(boardValue);
        final int adjustPos = ValueUtils.getOffsetForMode(boardValue.precision, boardValue.getAdjustPos());
        final int maxValue = (int)ValueUtils.toScaledFloat(boardValue.maxValue, boardValue.precision, boardValue.step) - adjustPos;
        final int minValue = (int)ValueUtils.toScaledFloat(boardValue.minValue, boardValue.precision, boardValue.step) - adjustPos;
        final int curValue = (int)ValueUtils.toScaledFloat(boardValue.curValue, boardValue.precision, boardValue.step) - adjustPos;
        final String unit = DegreeUtils.get(boardValue.unit);
        seekbarPop.applyBuilder(new CustomSeekbarPop.Builder()
                .setShowValueLabel(false).setProgress(curValue)
                .setRange2(new CustomSeekbarPop.Range2(minValue,maxValue))
                .setProgressChangedListener(new CustomSeekbarPop.ProgressChangedListener() {
                    @Override
                    public void onValueChanged(float currentValue, boolean fromUser) {
                        valueText.setText((int)currentValue + unit);
                        // Continuous moves use state 2, so they reach the host only through the
                        // debounced stream.
                        handleSeekChange((int)(currentValue + adjustPos), 2, boardValue.precision, boardValue.step, fromUser);
                    }

                    @Override
                    public void onTrackingStarted(float lastValue) {
                        valueText.setText((int)lastValue + unit);
                        // Tracking start is always treated as user input, and state 0 records the
                        // reference value.
                        handleSeekChange((int)(lastValue + adjustPos), 0, boardValue.precision, boardValue.step, true);
                    }
                })
                .setSeekOverListener(new SeekbarValueListener(this,unit,adjustPos, boardValue))
                .setLabelFormatter(new SliderLabelFormatter(unit)));
        valueText.setText(curValue + unit);
    }


    /**
     * Called by SeekbarValueListener; it shows lastValue and applies it with state 1.
     */
    final void onSeekChanged(final String unit, final int adjustPos, XPAttribute boardValue, float lastValue, float curValue, boolean fromUser) {
        valueText.setText((int)lastValue + unit);
        handleSeekChange((int)(lastValue + adjustPos), 1, boardValue.precision, boardValue.step, fromUser);
    }

    /**
     * Uses the default locale's NumberFormat, then appends the unit. For example, 1234.5 with unit
     * "°" gives "1,234.5°" in a US locale.
     */
    static String formatValue(final String unit, float v) {
        return NumberFormat.getInstance().format(v) + unit;
    }

    /**
     * The debounced stream is created on first use and reused while valueSubject is non-null. Here
     * debounce runs on RxJava's default computation scheduler, not the main thread as in the gear
     * board.
     */
    private void emitValue(int currentValue) {
        if(valueSubject == null) {
            final io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(new BoardActionWrapper(this))
                    .debounce(100L, TimeUnit.MILLISECONDS).subscribe(new BoardIntegerConsumer(this));
            disposables.add(disposable);
        }
        valueSubject.onNext(currentValue);
    }

    final void setValueSubject(io.reactivex.ObservableEmitter valueSubject) throws Exception {
        this.valueSubject = valueSubject;
    }

    final void onValueDebounced(Integer integer) throws Exception {
       applyColorValue(integer.intValue(),lastValue,2);
    }

    /**
     * The lastValue parameter carries the state code. 2 sends the value to the debounced stream. 0
     * first stores the converted value as this.lastValue. 0 and 1 then apply at once against the
     * stored value. Non-user changes return before any conversion.
     */
    private void handleSeekChange(int currentValue, int lastValue, final int precision, final int step, boolean fromUser) {
        if(!fromUser) {
            return;
        }
        final int resultValue = ValueUtils.scaleToUnit(currentValue, precision, step);
        if(lastValue == 2) {
            emitValue(resultValue);
        } else {
            if(lastValue == 0) {
                this.lastValue = resultValue;
            }
            applyColorValue(resultValue,this.lastValue,lastValue);
        }
    }

    @Override
    public void release() {
        super.release();
        // Disposes the debounced stream if one was created.
        if(disposables != null) {
            disposables.dispose();
        }
    }
}
