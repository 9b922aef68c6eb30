/*
 * Holds one public, mutable filter string given at construction.
 */
package com.dordeno.vivacut.editor.music.filter;

public class FilterQuery {

  // 过滤的条件
  public String filter;
  public FilterQuery(String filter) {
    this.filter = filter;
  }
}
