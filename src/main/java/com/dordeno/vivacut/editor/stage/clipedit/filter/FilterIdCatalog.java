/*
 * Holds a fixed set of 47 filter ids, the contiguous values 220 through 266 in the last digits,
 * split across five private lists that the static initializer fills once when the class loads. The
 * initializer then concatenates the groups, in order, into the public allIds list.
 * FilterPanel.isTtidAccepted checks membership against allIds, so an id missing from every group
 * is refused.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import java.util.ArrayList;

public class FilterIdCatalog {
    /**
     * The group lists are read only by the initializer below, and their order sets the order of
     * entries in allIds.
     */
    private static ArrayList<Long> groupOneIds = new ArrayList<>();
    private static ArrayList<Long> groupTwoIds = new ArrayList<>();
    private static ArrayList<Long> groupThreeIds = new ArrayList<>();
    private static ArrayList<Long> groupFourIds = new ArrayList<>();
    private static ArrayList<Long> groupFiveIds = new ArrayList<>();
    /**
     * ArrayList.contains compares with Long.equals, so a boxed Long with the same value matches
     * even if it is a different object.
     */
    public static ArrayList<Long> allIds = new ArrayList<>();

    static {
        groupOneIds.add(288230376420147231L); //*ttid，注意末尾带有L
        groupOneIds.add(288230376420147232L);
        groupOneIds.add(288230376420147233L);
        groupOneIds.add(288230376420147234L);
        groupOneIds.add(288230376420147235L);
        groupOneIds.add(288230376420147236L);
        groupOneIds.add(288230376420147237L);
        groupTwoIds.add(288230376420147238L);
        groupTwoIds.add(288230376420147239L);
        groupTwoIds.add(288230376420147240L);
        groupTwoIds.add(288230376420147241L);
        groupTwoIds.add(288230376420147242L);
        groupTwoIds.add(288230376420147243L);
        groupTwoIds.add(288230376420147244L);
        groupTwoIds.add(288230376420147245L);
        groupTwoIds.add(288230376420147246L);
        groupThreeIds.add(288230376420147247L);
        groupThreeIds.add(288230376420147248L);
        groupThreeIds.add(288230376420147249L);
        groupThreeIds.add(288230376420147250L);
        groupThreeIds.add(288230376420147251L);
        groupThreeIds.add(288230376420147252L);
        groupThreeIds.add(288230376420147253L);
        groupThreeIds.add(288230376420147254L);
        groupThreeIds.add(288230376420147255L);
        groupThreeIds.add(288230376420147256L);
        groupFourIds.add(288230376420147257L);

        // Group four is not added in ascending order: 257 comes first, then 264 to 266, then 258
        // to 263. Only iteration order is affected; membership checks are not.
        groupFourIds.add(288230376420147264L);
        groupFourIds.add(288230376420147265L);
        groupFourIds.add(288230376420147266L);

        groupFourIds.add(288230376420147258L);
        groupFourIds.add(288230376420147259L);
        groupFourIds.add(288230376420147260L);
        groupFourIds.add(288230376420147261L);
        groupFourIds.add(288230376420147262L);
        groupFourIds.add(288230376420147263L);
        // Group five also starts mid-range, with 226 to 230 added before 220 to 225.
        groupFiveIds.add(288230376420147226L);
        groupFiveIds.add(288230376420147227L);
        groupFiveIds.add(288230376420147228L);
        groupFiveIds.add(288230376420147229L);
        groupFiveIds.add(288230376420147230L);
        groupFiveIds.add(288230376420147220L);
        groupFiveIds.add(288230376420147221L);
        groupFiveIds.add(288230376420147222L);
        groupFiveIds.add(288230376420147223L);
        groupFiveIds.add(288230376420147224L);
        groupFiveIds.add(288230376420147225L);

        // addAll keeps duplicates, but no value appears in more than one group. The groups hold 7,
        // 9, 10, 10 and 11 ids, so allIds ends with 47 entries.
        allIds.addAll(groupOneIds);
        allIds.addAll(groupTwoIds);
        allIds.addAll(groupThreeIds);
        allIds.addAll(groupFourIds);
        allIds.addAll(groupFiveIds);
    }
}
