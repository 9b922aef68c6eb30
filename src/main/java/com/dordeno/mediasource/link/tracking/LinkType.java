/*
 * Kinds of link; ReportCallback tags server change-link results as CHANGE.
 */
package com.dordeno.mediasource.link.tracking;

public enum  LinkType {
    APP_LINK,
    CHANGE
}
