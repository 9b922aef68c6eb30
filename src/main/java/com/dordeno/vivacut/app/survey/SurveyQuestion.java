/*
 * Holds one survey question: a title, an id and an ordered, mutable list of options whose selected
 * flags and free text are changed in place by the dialog and the adapter. The builder creates the
 * list on the first addItem call, and build returns that same instance.
 */
package com.dordeno.vivacut.app.survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestion {

    public String title;
    public List<SurveyOption> items;
    public int id;

    /**
     * Joins the contents of the selected options with commas in list order. For example, selecting
     * options 0 and 2 of A, B, C gives "A,C"; with nothing selected the result is an empty string.
     */
    public String getSelectedContents() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            SurveyOption item = items.get(i);
            if (item.selected) {
                sb.append(item.content);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing comma left after the last appended option.
            sb.deleteCharAt(sb.length() - 1).toString();
        }
        return sb.toString();
    }

    public static class SurveyOption {
        public boolean selected;
        public String content;
        public String otherText;

        public SurveyOption(String content, boolean selected) {
            this.content = content;
            this.selected = selected;
        }
    }

    public static class SurveyQuestionBuilder {

        private SurveyQuestion question = new SurveyQuestion();

        public SurveyQuestionBuilder setTitle(String title) {
            question.title = title;
            return this;
        }

        public SurveyQuestionBuilder setId(int id) {
            question.id = id;
            return this;
        }

        public SurveyQuestionBuilder addItem(SurveyOption option) {
            if (question.items == null) {
                question.items = new ArrayList<>();
            }
            question.items.add(option);
            return this;
        }

        public SurveyQuestion build() {
            return question;
        }
    }

}
