/*
 * Orders media items: mode 2 sorts by date oldest first, mode 3 by date newest first, and any
 * other mode by title using a Collator for the China locale. Null or identical items compare
 * equal, and the cast in compare throws if an element is not a MediaItem.
 */
package com.dordeno.vivacut.explorer.b;

import com.dordeno.vivacut.explorer.model.MediaItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MediaItemComparator implements Comparator {

    int sortMode = 0;

    public MediaItemComparator(int mode) {
        sortMode = mode;
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareItems((MediaItem) item1, (MediaItem) item2);
    }

    public int compareItems(MediaItem item1, MediaItem item2) {
        if (item1 == null || item2 == null || item1 == item2) {
            return 0;
        }
        int ret = 0;
        if (sortMode == 2) {
            if (item1.date < item2.date) {
                ret = -1;
            } else if (item1.date > item2.date) {
                ret = 1;
            }
        } else if (sortMode == 3) {
            if (item1.date > item2.date) {
                ret = -1;
            } else if (item1.date < item2.date) {
                ret = 1;
            }
        } else {
            Collator collator = null;
            // If no collator can be obtained, every pair compares as 0, so a stable sort leaves
            // the input order unchanged.
            try {
                collator = Collator.getInstance(Locale.CHINA);
            } catch (Exception e) {
            }

            if (collator == null) {
                return ret;
            }

            // An item with a null title sorts before every item that has a title.
            if (item1.title == null || item2.title == null) {
                // Boolean.compare(false, true) is -1, so a null title in item1 against a real
                // title in item2 gives -1; two null titles give 0.
                ret = Boolean.compare(item1.title != null, item2.title != null);
            } else {

                if (collator.compare(item1.title, item2.title) < 0) {
                    ret = -1;
                } else if (collator.compare(item1.title, item2.title) > 0) {
                    ret = 1;
                }
            }
        }
        return ret;
    }
}
