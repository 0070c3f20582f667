/*
 * Has no JSON annotations, so Gson maps it by field name: categoryName, tagLine and description,
 * and in each Description question, answer, shortDescription and imageUrl. Renaming a field
 * changes the JSON key it matches. getDescription returns the array itself, so changing its
 * elements changes this object.
 */
package com.albenia.carbuddy.Modules.quickGuide.model;

/**
 * One quick-guide category: its name, tag line and questions.
 */
public class Categories {

    private String categoryName;
    private String tagLine;
    private Description[] description;

    public String getCategoryName() {
        return categoryName;
    }

    public String getTagLine() {
        return tagLine;
    }

    public Description[] getDescription() {
        return description;
    }

    public static class Description {

        private String question;
        private String answer;
        private String shortDescription;
        private String imageUrl;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
