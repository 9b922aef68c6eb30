// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.constant.SpinnerStyle` (not served by the
// registry): how a header moves while pulled. Translate: it slides down with the pull, above the content;
// MatchLayout: it is laid out over the whole layout and stays put (it moves its own views).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    MatchLayout
}
