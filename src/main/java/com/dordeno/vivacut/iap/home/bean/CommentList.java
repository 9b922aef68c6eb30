package com.dordeno.vivacut.iap.home.bean;

import java.util.List;

/**
 * View type 2: the users' comments the pro home shows in a banner.
 */
public class CommentList extends HomeItem<List<CommentList.CommentItem>> {
    public CommentList() {
        super(2);
    }

    public static class CommentItem {
        private final String title;
        private final String desc;

        public CommentItem(String title, String desc) {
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
