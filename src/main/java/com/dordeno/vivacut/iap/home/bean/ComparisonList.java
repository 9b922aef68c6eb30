/*
 * Section item of type 3, which ProHomePageStyleListAdapter routes to its comparison holder,
 * carrying the table rows. Each row holds a privilege label and optional basic and premium texts.
 */
package com.dordeno.vivacut.iap.home.bean;

import java.util.List;

public class ComparisonList extends HomeItem<List<ComparisonList.ComparisonRow>> {
    public ComparisonList() {
        super(3);
    }

    public static class ComparisonRow {
        private String privilege;
        private String basic;
        private String premium;

        /**
         * Leaves basic and premium null, so ProHomeComparisonAdapter shows both icons instead of
         * text.
         */
        public ComparisonRow(String privilege) {
            this.privilege = privilege;
        }

        public ComparisonRow(String privilege, String basic, String premium) {
            this.privilege = privilege;
            this.basic = basic;
            this.premium = premium;
        }

        public String getPrivilege() {
            return privilege;
        }

        public String getBasic() {
            return basic;
        }

        public String getPremium() {
            return premium;
        }
    }
}
