/*
 * Gear-dial board: shows an attribute as a rotation on GearView with a readout in GearDescriptor.
 * updateSupportKey converts the attribute's min, max and current values to dial units, scaling by
 * precision and step and subtracting a mode offset. It then installs a listener that clamps the
 * dial, converts scroll positions back, and feeds them to applyColorValue. Scroll state 0 records
 * the starting value, state 2 passes through a 100 ms debounced stream on the main thread, and
 * other states apply at once. Scroll events only arrive after updateSupportKey has installed the
 * listener.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearChangeListener;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearView;
import com.dordeno.vivacut.editor.stage.plugin.board.subItem.GearDescriptor;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.DegreeUtils;
import com.dordeno.vivacut.editor.stage.plugin.util.ValueUtils;

import java.util.concurrent.TimeUnit;

public class GearPluginView extends BoardPluginView<BoardPluginHost> {
    /**
     * Emitter captured when the debounced stream is subscribed; state-2 scroll values are pushed
     * into it.
     */
    private io.reactivex.Emitter<Integer> valueSubject;
    private GearDescriptor descriptor;

    /**
     * Value recorded at scroll state 0. It is sent as the reference with every later
     * applyColorValue call, including the debounced one.
     */
    private int lastValue;

    GearView gearView;
    /**
     * Unit code from the last updateSupportKey, read by updateDescriptor for the suffix and for
     * degree-mode turn counting.
     */
    private int unit;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public GearPluginView(Context context, BoardPluginHost callback, StageServices stageView) {
        super(context, callback, stageView);
        // The stream is built in the constructor, so the emitter is in place before any scroll can
        // reach the listener.
        initValueStream();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_gear;
    }

    @Override
    public void initView() {
        super.initView();
        gearView = findViewById(R.id.gearView);
        descriptor = findViewById(R.id.gearDescriptor);
    }

    private void initValueStream() {
        // The chain hands its emitter to setValueSubject and delivers each value, on the main
        // thread, to onValueDebounced, which applies it with state 2.
        final io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(new SubscribeAdapter(this))
                .debounce(100L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new NextConsumer(this));
        // Kept in disposables so release can end the stream.
        disposables.add(disposable);
    }

    final void setValueSubject(io.reactivex.ObservableEmitter valueSubject) throws Exception {
        this.valueSubject = valueSubject;
    }

    /**
     * Debounce delivers only the last value after 100 ms with no newer one. It is applied against
     * the lastValue from the most recent state-0 scroll.
     */
    final void onValueDebounced(Integer integer) throws Exception {
        applyColorValue(integer,lastValue,2);
    }

    @Override
    public void onAttributeApplied(XPAttribute boardValue) {
        super.onAttributeApplied(boardValue);
        final int adjustPos = ValueUtils.getOffsetForMode(boardValue.precision,boardValue.getAdjustPos());
        // Subtraction happens before truncation. For example, a scaled value of 37.8 with an
        // offset of 10 gives (int)27.8 = 27.
        final int curValue = (int)(ValueUtils.toScaledFloat(boardValue.curValue, boardValue.precision, boardValue.step) - adjustPos);
        gearView.shiftCurDegree(curValue);
        updateDescriptor(curValue);
    }

    @Override
    public void updateSupportKey(XPAttribute boardValue) {
        super.updateSupportKey(boardValue);
        final int adjustPos = ValueUtils.getOffsetForMode(boardValue.precision,boardValue.getAdjustPos());
        final int maxValue = (int)(ValueUtils.toScaledFloat(boardValue.maxValue, boardValue.precision, boardValue.step) - adjustPos);
        final int minValue = (int)(ValueUtils.toScaledFloat(boardValue.minValue, boardValue.precision, boardValue.step) - adjustPos);
        final int curValue = (int)(ValueUtils.toScaledFloat(boardValue.curValue, boardValue.precision, boardValue.step) - adjustPos);
        unit = boardValue.unit;
        // Each call replaces the listener. Its captured bounds, offset and attribute stay fixed
        // until the next call.
        gearView.setOnGearChangeListener(new GearChangeListener() {

            @Override
            public boolean isDegreeValid(float degree) {
                // An out-of-range degree snaps the dial to the nearer bound and returns true. For
                // example, with max 180, degree 190 shifts the dial to 180. In-range degrees
                // return false.
                if(degree > maxValue) {
                    gearView.shiftCurDegree(maxValue);
                    return true;
                } else if(degree < minValue) {
                    gearView.shiftCurDegree(minValue);
                    return true;
                }
                return false;
            }

            @Override
            public void onGearScrolled(int state, float lastValue, float curValue) {
                final int scrolledValue = (int)curValue;
                updateDescriptor(scrolledValue);
                // Reverses the display conversion: adds the offset back, then converts to the
                // attribute's unit.
                final int resultValue = ValueUtils.scaleToUnit(scrolledValue + adjustPos, boardValue.precision,boardValue.step);
                // State 2 is debounced. State 0 first stores its value as the reference, so its
                // own call passes the same value twice. Any other state applies at once against
                // the stored reference.
                if(state == 2) {
                    valueSubject.onNext(resultValue);
                } else {
                    if(state == 0) {
                        GearPluginView.this.lastValue = resultValue;
                    }
                    applyColorValue(resultValue, GearPluginView.this.lastValue, state);
                }
            }

            @Override
            public boolean shouldBlockDrag(float progress, boolean horizontal) {
                // A horizontal drag is blocked at or below min; any other drag is blocked at or
                // above max.
                return horizontal ? progress <= minValue : progress >= maxValue;
            }
        });
        gearView.setCurDegree(curValue);
        gearView.invalidate();
        updateDescriptor(curValue);
    }

    private void updateDescriptor(final int degree) {
        final String unit = DegreeUtils.get(this.unit);
        String loopDesc = null;
        int result = degree;
         // In degree mode, values spanning full turns show the remainder with a turn count, so a
         // loop of 2 adds "2x". A loop of 0 keeps the raw value and no count.
         if(DegreeUtils.isDegreeMode(this.unit)) {
             int loop = DegreeUtils.getRotationTurns(degree, this.unit);
             if(loop > 0) {
                 loopDesc = loop + "x";
                 result = DegreeUtils.getRotationRemainder(degree, this.unit);
             }
         }
         descriptor.setDescription(result,unit,loopDesc);
    }

    @Override
    public void release() {
        super.release();
        // Disposing ends the debounced stream, so a value still waiting in debounce is not
        // applied.
        disposables.dispose();
    }
}
