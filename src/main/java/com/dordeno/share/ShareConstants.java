/*
 * Holds one shared string key used by the share code.
 */
package com.dordeno.share;

public class ShareConstants {
    public static String biliRelationFromKey = "bilibili_relation_from";
}
