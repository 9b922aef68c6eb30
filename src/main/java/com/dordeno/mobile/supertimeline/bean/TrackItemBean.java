/*
 * Base class for every plug-typed track item: each subclass passes its PlugType to the constructor
 * and adds its own fields. It keeps placement (start, length, end, layer, order) together with key
 * frames and colored ranges. It also defines value equality over these shared fields.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class TrackItemBean implements TimelineBean {

    public static final BeanType TYPE = BeanType.Pop;


    public String engineId;
    public String filePath;
    public long order = 0;
    public long start;
    public long length;
    /**
     * Stored separately from start and length; nothing here keeps it equal to their sum, yet
     * equals and hashCode both compare it.
     */
    public long end;
    public PlugType type;
    public int layer = 0;
    public List<KeyFrameBean> keyFrames = new ArrayList<>();
    public List<ColoredRange> ranges = new ArrayList<>();

    @Override
    public BeanType getBeanType() {
        return TYPE;
    }

    public TrackItemBean(PlugType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class check, so a VideoBean never equals a GifBean even with identical
        // shared fields; fields that exist only in a subclass are not compared.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackItemBean that = (TrackItemBean) obj;
        return end == that.end &&
                order == that.order && start == that.start &&
                length == that.length && layer == that.layer &&
                Objects.equals(engineId, that.engineId) && type == that.type &&
                Objects.equals(filePath, that.filePath) && Objects.equals(keyFrames, that.keyFrames) && Objects.equals(ranges, that.ranges);
    }

    @Override
    public int hashCode() {
        return Objects.hash(end, order, engineId, start, length, type, filePath, keyFrames, ranges, layer);
    }
}
