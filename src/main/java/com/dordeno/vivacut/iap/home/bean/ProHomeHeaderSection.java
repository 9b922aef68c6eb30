package com.dordeno.vivacut.iap.home.bean;

/**
 * View type 0: the title and description at the top of the pro home list.
 */
public class ProHomeHeaderSection extends HomeItem<ProHomeHeaderSection.HeaderItem> {
    public ProHomeHeaderSection() {
        super(0);
    }

    public static class HeaderItem {
        private final String title;
        private final String desc;

        public HeaderItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
