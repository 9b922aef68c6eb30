/*
 * Lifecycle of AnalysisCore.init: unInit, initing while it runs, then inited.
 */
package com.garrato.analysis.mobile.usage;

public enum InitState {

    unInit,
    initing,
    inited

}
