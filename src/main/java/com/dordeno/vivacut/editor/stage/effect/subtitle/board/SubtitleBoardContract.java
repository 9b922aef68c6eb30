package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;

import java.util.ArrayList;

/**
 * Same methods and signatures as SubtitleBoardListener in another order, so one class can
 * implement both with a single set of methods.
 */
public interface SubtitleBoardContract {

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 设置tab数据
     * @param tabList tab数据集合
     */
    void setTabData(ArrayList<TemplateTabItem> tabList);

    /**
     * tab对应的数据加载完成事件
     * @param position 位置
     * @param tabName tab名称
     */
    void onTabDataLoaded(int position, String tabName);

    /**
     * 模板选择事件
     * @param position 位置
     * @param templateItem 模板项
     */
    void onTemplateSelected(int position, TemplateItem templateItem);

    /**
     * 设置特定分类数据
     * @param dataList 数据列表
     */
    void setSpecificsCategoryData(ArrayList<TemplateItem> dataList);

    /**
     * 获取当前宿主 Activity
     * @return Activity 实例
     */
    Activity getHostActivity();

    /**
     * tab选中事件
     * @param position 位置
     * @param tabName tab名称
     */
    void onTabSelected(int position, String tabName);

}
