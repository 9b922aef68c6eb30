package com.dordeno.vivacut.app.record;

/**
 * What the app records about the project being made, for as long as the process lives.
 */
public final class ProjectRecord {

    private ProjectRecord() {
    }

    /**
     * The kinds the current project was made from (template, quick cut, ...). Each logged kind is
     * appended, joined by commas; clear() starts over.
     */
    public static final class ProjectType {
        private static String types;

        private ProjectType() {
        }

        public static synchronized void log(String type) {
            if (type == null || type.isEmpty()) {
                return;
            }
            types = types == null ? type : types + "," + type;
        }

        /**
         * null when nothing has been logged since the last clear.
         */
        public static synchronized String value() {
            return types;
        }

        public static synchronized void clear() {
            types = null;
        }
    }
}
