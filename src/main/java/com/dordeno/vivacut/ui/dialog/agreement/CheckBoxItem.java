/*
 * Value holder for one agreement check item: its text, the regex and color used to highlight part
 * of it, an optional span click callback, and a mutable selected flag that the dialog toggles. A
 * null content or spanRegex is rejected at construction, while spanClick may be null. equals,
 * hashCode and toString cover all five fields, so toggling selected changes an item's equality and
 * hash.
 */
package com.dordeno.vivacut.ui.dialog.agreement;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class CheckBoxItem {
  private boolean selected;
  private final String content;
  private final int spanColor;
  private final String spanRegex;
  private final kotlin.jvm.functions.Function0<Unit> spanClick;

  public CheckBoxItem(boolean selected, String content, int spanColor, String spanRegex, kotlin.jvm.functions.Function0<Unit> spanClick) {
    Intrinsics.checkNotNullParameter(content, "content");
    Intrinsics.checkNotNullParameter(spanRegex, "spanRegex");
    this.selected = selected;
    this.content = content;
    this.spanColor = spanColor;
    this.spanRegex = spanRegex;
    this.spanClick = spanClick;
  }

  public final boolean getSelected() {
    return selected;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final String getContent() {
    return content;
  }

  public final int getSpanColor() {
    return spanColor;
  }

  public final String getSpanRegex() {
    return spanRegex;
  }

  public final kotlin.jvm.functions.Function0<Unit> getSpanClick() {
    return spanClick;
  }

  @Override
  public boolean equals(Object other) {
    // Identity returns true at once; otherwise all five fields must match, with spanClick compared
    // through its own equals.
    if (this != other) {
      if (other instanceof CheckBoxItem) {
        CheckBoxItem item = (CheckBoxItem)other;
        if (this.selected == item.selected && Intrinsics.areEqual(this.content, item.content) && this.spanColor == item.spanColor && Intrinsics.areEqual(this.spanRegex, item.spanRegex) && Intrinsics.areEqual(this.spanClick, item.spanClick)) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Computes ((s*31 + content)*31 + spanColor + regex)*31 + click, where s is 1 or 0 and null
    // fields hash to 0. Example: selected, content hash 5, color 2, regex hash 3 and click null
    // give (31+5)*31 = 1116, plus 2 plus 3 = 1121, times 31 = 34751.
    boolean selectedValue = this.selected;
    String text;
    int result;
    if (selectedValue) {
      result = 1;
    } else {
      result = selectedValue ? 1 : 0;
    }

    byte prime = 31;
    int hash = result * prime;
    text = this.content;
    int regexHash = 0;
    if (text != null) {
      result = text.hashCode();
    } else {
      result = 0;
    }

    result = (result + hash) * prime + this.spanColor;
    text = this.spanRegex;
    if (text != null) {
      regexHash = text.hashCode();
    }

    hash = (result + regexHash) * prime;
    kotlin.jvm.functions.Function0<Unit> click = this.spanClick;
    int clickHash;
    if (click != null) {
      clickHash = click.hashCode();
    } else {
      clickHash = 0;
    }

    return hash + clickHash;
  }

  @Override
  public String toString() {
    return "CheckBoxItem(selected=" + this.selected + ", content=" + this.content + ", spanColor=" + this.spanColor + ", spanRegex=" + this.spanRegex + ", spanClick=" + this.spanClick + ")";
  }
}
