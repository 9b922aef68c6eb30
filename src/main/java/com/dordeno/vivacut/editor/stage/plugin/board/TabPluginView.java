/*
 * Shows an attribute's sub-content as a row of tabs and maps between tab positions and attribute
 * values. updateSupportKey adds one tab per Tab item, preselects the one whose value equals
 * curValue and registers a listener that sends a selected tab's value to host.setCurrentTime.
 * onAttributeApplied later reselects by value. tabList is shared by the lookup and the listener
 * and is indexed by tab position, so both rely on tabs having been added in tabList order.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.Tab;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

public class TabPluginView extends BoardPluginView<BoardPluginHost> {
    private TabLayout tabLayout;
    private List<Tab> tabList;

    public TabPluginView(Context context, BoardPluginHost parent, StageServices stage) {
        super(context, parent, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_tab;
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = findViewById(R.id.tab);
    }

    @Override
    public void updateSupportKey(XPAttribute attribute) {
        super.updateSupportKey(attribute);
        initTabs(attribute);
    }

    @Override
    public void onAttributeApplied(XPAttribute current) {
        super.onAttributeApplied(current);
        selectTabByValue(current.curValue);
    }

    /**
     * Selects the first tab whose value equals value; an already selected match or no match at all
     * leaves the selection unchanged. For values [0, 5, 9] and value 9, position 2 is selected.
     */
    private void selectTabByValue(int value) {
        if (CollectionUtils.isEmpty(tabList)) return;
        for (int i = 0; i < tabList.size(); i++) {
            Tab tab = tabList.get(i);
            if (tab.getValue() == value) {
                if (tabLayout.getSelectedTabPosition() != i) {
                    TabLayout.Tab current = tabLayout.getTabAt(i);
                    if (current != null) {
                        current.select();
                    }
                }
                break;
            }
        }
    }

    private void initTabs(XPAttribute attribute) {
        tabList = attribute.getSubContent();
        if (!CollectionUtils.isEmpty(tabList)) {
            for (Tab tab : tabList) {
                tabLayout.addTab(tabLayout.newTab().setText(tab.name));
            }
            selectTabByValue(attribute.curValue);
        }
        // Registered after the preselection, so building the tabs does not call
        // host.setCurrentTime, while a later reselection from onAttributeApplied does.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Tab item = tabList.get(position);
                host.setCurrentTime(item.getValue());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void release() {
        super.release();
    }
}
