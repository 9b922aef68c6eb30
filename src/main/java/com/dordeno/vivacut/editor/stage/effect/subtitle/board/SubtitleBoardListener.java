/*
 * Callbacks a subtitle board sends to its host: loading state, tab and category data, tab and
 * template selection events, and access to the host Activity. It declares the same eight methods
 * as SubtitleBoardContract.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;

import java.util.ArrayList;

public interface SubtitleBoardListener {

  /**
   * 显示或隐藏loading
   */
  public void showLoading();

  /**
   * Counterpart of showLoading.
   */
  public void hideLoading();

  /**
   * 设置tab数据
   */
  void setTabData(ArrayList<TemplateTabItem> tabList);

  /**
   * 设置特定分类数据
   */
  void setSpecificsCategoryData(ArrayList<TemplateItem> dataList);

  /**
   * tab选中事件
   */
  void onTabSelected(int position, String tabName);

  /**
   * tab对应的数据加载完成事件
   */
  void onTabDataLoaded(int position, String tabName);

  /**
   * 模板选择事件
   */
  void onTemplateSelected(int position, TemplateItem templateItem);

  /**
   * 获取当前宿主 Activity
   */
  Activity getHostActivity();

}
