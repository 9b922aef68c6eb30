/*
 * Maps a template file path to one of 14 fixed integer colors, chosen by the template's ttid, so a
 * given ttid always yields the same color.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.ArrayList;

public final class GlitchColors {
    public static final GlitchColors instance = new GlitchColors();
    /**
     * Filled once by the static block with 14 entries. The modulus 14 in colorForPath depends on
     * this count, so adding or removing a color means changing both.
     */
    private static final ArrayList<Integer> colorList = new ArrayList<>();

    private GlitchColors() {
    }

    static {
        colorList.add(16733986);
        colorList.add(16750592);
        colorList.add(16771899);
        colorList.add(9159498);
        colorList.add(38536);
        colorList.add(240116);
        colorList.add(4149685);
        colorList.add(10233776);
        colorList.add(16007990);
        colorList.add(15277667);
        colorList.add(16761095);
        colorList.add(13491257);
        colorList.add(5025616);
        colorList.add(48340);
    }

    // Picks a color from the template's ttid, or the first color when the template is unknown.
    public static final int colorForPath(String path) {
        XytInfo infoByPath = TemplateApi.getInfoByPath(path);
        int i = 0;
        if (infoByPath == null) {
            return colorList.get(0).intValue();
        }
        Integer num = null;
        if (infoByPath != null) {
            num = Integer.valueOf((int) infoByPath.ttidLong);
        }
        if (num != null) {
            // The long ttid is narrowed to int before the modulus, so only its low 32 bits count.
            // For example, ttid 15 gives 15 % 14 = 1, which selects the second color.
            i = num.intValue() % 14;
        }
        return colorList.get(i).intValue();
    }
}
