package com.dordeno.mobile.component.template.dao;

import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Store of installed templates.
 */
public interface XytInfoDao {

    /** the template of that id, null when none */
    XytInfo queryByTtid(long ttid);

    /** the template stored at that path, null when none */
    XytInfo queryByPath(String path);

    /** every template, by id */
    HashMap<Long, XytInfo> queryAll();

    /** stores each template; one already stored under its id is replaced */
    void insertAll(List<XytInfo> infos);

    void deleteAll(List<XytInfo> infos);
}
