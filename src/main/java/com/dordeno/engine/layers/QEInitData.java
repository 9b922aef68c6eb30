/*
 * Holds the engine start-up settings, filled through the nested Builder. The Builder takes the
 * license path in its constructor and every other setting through chained setters. build copies
 * the Builder's fields into a new QEInitData and applies defaults. The fields stay public and
 * non-final, so values can still change after build.
 */
package com.dordeno.engine.layers;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.listener.DefaultTextPrepareListener;
import com.dordeno.engine.layers.listener.ITextPrepareListener;
import com.dordeno.engine.layers.model.aware.IMediaAware;
import com.dordeno.engine.layers.template.IEditTemplateListener;

/**
 * 引擎初始化参数对象
 */
public class QEInitData {
    /**
     * license 文件物理路径
     */
    public String licensePath;

    /**
     * Engine 工程工作路径
     */
    public String projectDir;
    /**
     * 外部模板监听器
     */
    public IEditTemplateListener iExternalTemplateListener;
    /**
     * specify resolution
     */
    public VeMSize resolution = new VeMSize(720, 1080);
    /**
     * specify reverse way
     */
    public IMediaAware.Reverse reverse = IMediaAware.Reverse.REAL_TIME;
    /**
     * These four paths are copied from the builder as given and have no default, so they are null
     * unless set.
     */
    public String segCacheDir;
    public String skeletonCacheDir;
    public String hwCodecCapPath;
    public String corruptImgPath;
    /**
     * 是否使用stuffClip机制
     */
    public boolean isUseStuffClip;
    /**
     * Never null after construction, because a missing builder value is replaced with
     * DefaultTextPrepareListener.
     */
    public ITextPrepareListener iTextPrepareListener;

    /**
     * Builder 方式创建实例
     */
    private QEInitData(Builder builder) {
        licensePath = builder.licensePath;
        this.projectDir = builder.projectDir;
        this.segCacheDir = builder.segCacheDir;
        this.skeletonCacheDir = builder.skeletonCacheDir;
        this.hwCodecCapPath = builder.hwCodecCapPath;
        this.corruptImgPath = builder.corruptImgPath;
        this.isUseStuffClip = builder.isUseStuffClip;

        iTextPrepareListener = builder.iTextPrepareListener;
        if (iTextPrepareListener == null) {
            iTextPrepareListener = new DefaultTextPrepareListener();
        }
        // Unlike the text listener, the template listener gets no default and may be null.
        iExternalTemplateListener = builder.iExternalTemplateListener;
        // A null builder resolution keeps the field default of 720 by 1080. Likewise a null
        // reverse keeps REAL_TIME.
        if (builder.resolution != null) {
            resolution = builder.resolution;
        }
        if (builder.reverse != null) {
            reverse = builder.reverse;
        }
    }

    /**
     * 引擎实例化 参数建构者
     */
    public static final class Builder {
        private String licensePath;
        private String projectDir;
        private String segCacheDir;
        private String skeletonCacheDir;
        private String hwCodecCapPath;
        private String corruptImgPath;
        private boolean isUseStuffClip;
        private ITextPrepareListener iTextPrepareListener;
        private IEditTemplateListener iExternalTemplateListener;
        private VeMSize resolution;
        private IMediaAware.Reverse reverse;

        /**
         * The license path is the only constructor argument, and it is not checked for null.
         */
        public Builder(String licensePath) {
            this.licensePath = licensePath;
        }

        /**
         * Each setter stores the value and returns the same builder, so calls chain, and a later
         * call for the same setting overwrites an earlier one.
         */
        public Builder projectDir(String val) {
            projectDir = val;
            return this;
        }

        public Builder segCacheDir(String val) {
            segCacheDir = val;
            return this;
        }

        public Builder skeletonCacheDir(String val) {
            skeletonCacheDir = val;
            return this;
        }

        public Builder hwCodecCapPath(String val) {
            hwCodecCapPath = val;
            return this;
        }

        public Builder corruptImgPath(String val) {
            corruptImgPath = val;
            return this;
        }

        public Builder isUseStuffClip(boolean val) {
            isUseStuffClip = val;
            return this;
        }

        public Builder iTextPrepareListener(ITextPrepareListener val) {
            iTextPrepareListener = val;
            return this;
        }

        public Builder iExternalTemplateListener(IEditTemplateListener val) {
            iExternalTemplateListener = val;
            return this;
        }

        public Builder resolution(VeMSize val) {
            resolution = val;
            return this;
        }

        public Builder reverse(IMediaAware.Reverse val) {
            reverse = val;
            return this;
        }

        /**
         * May be called more than once. Each call makes a new QEInitData from the builder's
         * current values, and referenced objects such as listeners and the resolution are shared.
         */
        public QEInitData build() {
            return new QEInitData(this);
        }
    }
}
