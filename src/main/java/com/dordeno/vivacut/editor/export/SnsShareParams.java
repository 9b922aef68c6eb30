/*
 * Immutable bundle of share settings (share type, text, hashtag, project type, author, template
 * name and template id), put together through the nested Builder. The fields are final and
 * package-private, so code in this package reads them directly. build copies the builder's current
 * values, and any setter left uncalled leaves its field null.
 */
package com.dordeno.vivacut.editor.export;

public class SnsShareParams {

    final String snsType;

    final String snsText;

    final String hashTag;

    final String projectType;

    final String authorName;

    final String templateName;

    final String templateId;

    /**
     * Private, so instances can only come from Builder.build; each field is copied from the
     * builder at that moment.
     */
    private SnsShareParams(SnsShareParams.Builder builder) {
        this.snsType = builder.snsType;
        this.snsText = builder.snsText;
        this.hashTag = builder.hashTag;
        this.projectType = builder.projectType;
        this.authorName = builder.authorName;
        this.templateName = builder.templateName;
        this.templateId = builder.templateId;
    }

    /**
     * Each setter returns the builder for chaining, and calling a setter twice keeps only the last
     * value. One builder can produce several objects, each holding the values set at its build
     * call.
     */
    public static class Builder {
        private String snsType;

        private String snsText;

        private String hashTag;

        private String templateId;

        private String projectType;

        private String authorName;

        private String templateName;

        public Builder setSnsType(String snsType) {
            this.snsType = snsType;
            return this;
        }

        public Builder setSnsText(String snsText) {
            this.snsText = snsText;
            return this;
        }

        public Builder setHashTag(String hashTag) {
            this.hashTag = hashTag;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setProjectType(String projectType) {
            this.projectType = projectType;
            return this;
        }

        public Builder setAuthorName(String authorName) {
            this.authorName = authorName;
            return this;
        }

        public Builder setTemplateName(String templateName) {
            this.templateName = templateName;
            return this;
        }

        /**
         * Later setter calls on this builder do not change objects already built, because the
         * constructor copies each field.
         */
        public SnsShareParams build() {
            return new SnsShareParams(this);
        }
    }
}
