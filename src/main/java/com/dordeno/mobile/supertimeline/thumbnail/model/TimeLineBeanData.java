/*
 * Holds the descriptive data for one timeline segment in public mutable fields, all set once by
 * the constructor and changeable afterwards by any holder.
 */
package com.dordeno.mobile.supertimeline.thumbnail.model;

import com.dordeno.mobile.supertimeline.bean.TimelineBean;
import com.dordeno.mobile.supertimeline.plug.PlugType;

public class TimeLineBeanData {
    public String filePath; //路径
    public BitMapPoolMode bitMapPoolMode; //该片段类型
    public String engineId;
    public TimelineBean.BeanType selectType; //用于标记片段类型
    public PlugType type; //用于标记该特技片段属于哪一种类型
    public boolean isEndFilm;//用于标记是否为尾片

    /**
     * Each argument is stored as given, with no null checks or validation, so any field may end up
     * null.
     */
    public TimeLineBeanData(String filePath, BitMapPoolMode bitMapPoolMode,
                            String engineId, TimelineBean.BeanType selectType, PlugType type, boolean isEndFilm) {
        this.filePath = filePath;
        this.bitMapPoolMode = bitMapPoolMode;
        this.engineId = engineId;
        this.selectType = selectType;
        this.type = type;
        this.isEndFilm = isEndFilm;
    }
}
