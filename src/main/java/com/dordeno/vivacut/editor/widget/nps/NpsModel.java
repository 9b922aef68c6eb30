/*
 * Holds a title string, a submit string and a list of NpsItem entries, with value-based equals,
 * hashCode and toString over every field. NpsItem carries a selected flag, display content and a
 * value, of which the adapter reads only content and selected. Both classes compare fields with
 * null-tolerant equality, so two instances holding the same nulls are equal and hash alike.
 */
package com.dordeno.vivacut.editor.widget.nps;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NpsModel {
    private String title;

    private String submit;

    private List<NpsItem> data;

    @Override
    public boolean equals( Object obj) {
        // Identity short-circuits to true; otherwise obj must be an NpsModel whose three fields
        // all match, with null equal only to null.
        if (this != obj) {
            if (obj instanceof NpsModel) {
                NpsModel model = (NpsModel) obj;
                if (Intrinsics.areEqual(this.title, model.title) && Intrinsics.areEqual(this.submit, model.submit) && Intrinsics.areEqual(this.data, model.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String title = this.title;
        int dataHash = 0;
        // Combines fields with a 31 multiplier, a null field adding 0; all fields null gives 0,
        // and title "a" (hash 97) with the rest null gives 97*31*31 = 93217.
        int hashCode = (title != null ? title.hashCode() : 0) * 31;
        String submit = this.submit;
        int hashCode2 = (hashCode + (submit != null ? submit.hashCode() : 0)) * 31;
        List<NpsItem> data = this.data;
        if (data != null) {
            dataHash = data.hashCode();
        }
        return hashCode2 + dataHash;
    }

    @Override
    public String toString() {
        return "NpsModel(title=" + this.title + ", submit=" + this.submit + ", data=" + this.data + ")";
    }

    public static final class NpsItem {
        private boolean selected;

        private String content;

        private String value;

        public final String getContent() {
            return this.content;
        }

        public final boolean getSelected() {
            return this.selected;
        }

        @Override
        public boolean equals( Object obj) {
            if (this != obj) {
                if (obj instanceof NpsItem) {
                    NpsItem model = (NpsItem) obj;
                    // Requires the same selected flag and matching content and value; list
                    // equality in NpsModel relies on this per-item check.
                    if (this.selected == model.selected && Intrinsics.areEqual(this.content, model.content) && Intrinsics.areEqual(this.value, model.value)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            boolean selected = this.selected;
            int valueHash = 0;
            // selected counts as 1 or 0; for example, selected true with null content and value
            // gives (1*31 + 0)*31 + 0 = 961.
            int selectedHash = selected ? 1 : 0;
            int selectedPart = selectedHash * 31;
            String content = this.content;
            int hashCode = (selectedPart + (content != null ? content.hashCode() : 0)) * 31;
            String value = this.value;
            if (value != null) {
                valueHash = value.hashCode();
            }
            return hashCode + valueHash;
        }

        @Override
        public String toString() {
            return "Item(selected=" + this.selected + ", content=" + this.content + ", value=" + this.value + ")";
        }
    }

}
