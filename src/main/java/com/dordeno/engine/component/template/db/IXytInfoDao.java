/*
 * Declares storage for XytInfo template records: batch insert, update and delete, single delete,
 * lookup by ttid or by file path, and maps of all records keyed by ttid or by path.
 */
package com.dordeno.engine.component.template.db;

import com.dordeno.engine.component.template.model.XytInfo;

import java.util.HashMap;
import java.util.List;

/**
 * XytInfo Database Operation Interface
 */
public interface IXytInfoDao {
    void insertOrReplaceInTx(List<XytInfo> xytInfoList);

    void updateXytInfoList(List<XytInfo> xytInfoList);

    void deleteXytInfoList(List<XytInfo> xytInfoList);

    void deleteXytInfo(XytInfo xytInfo);

    XytInfo queryByTtid(long ttid);

    XytInfo queryByPath(String path);

    HashMap<Long, XytInfo> queryAllTtidOnly();

    HashMap<String, XytInfo> queryAllPathOnly();

    HashMap<Long, XytInfo> queryAllWithOutDft();

}
