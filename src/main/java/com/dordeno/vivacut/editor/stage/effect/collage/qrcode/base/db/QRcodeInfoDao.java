package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db;

import java.util.List;

/**
 * Storage access for QRcodeInfo entries; findByName, findByUrl and findByJson return a single entry.
 */
public interface QRcodeInfoDao {
    List<QRcodeInfo> queryAll();

    boolean addAll(List<QRcodeInfo> qrcodeInfos);

    List<QRcodeInfo> queryByType(String types);

    QRcodeInfo findByName(String name);

    QRcodeInfo findByUrl(String url);

    QRcodeInfo findByJson(String json);

    void deleteAll(List<QRcodeInfo> qrcodeInfo);
}
