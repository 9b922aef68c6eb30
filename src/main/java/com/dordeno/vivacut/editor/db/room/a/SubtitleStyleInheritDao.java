/*
 * Declares storing subtitle style rows in bulk and reading the row for one project.
 */
package com.dordeno.vivacut.editor.db.room.a;

public interface SubtitleStyleInheritDao {

    /*插入字幕工程样式*/
    long[] insert(SubtitleStyleInherit... subtitleStyleInherits);

    /*通过工程id获取字幕工程样式*/
    SubtitleStyleInherit getByProjectId(long projectId);
}
