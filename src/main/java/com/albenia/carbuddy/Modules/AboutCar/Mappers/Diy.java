/*
 * One question-and-answer pair inside a DIYObject's DIY list.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

public class Diy {

    /**
     * The keys are Answer, capitalized, and question, lowercase, so renaming either field breaks
     * the JSON mapping.
     */
    @Expose
    private String Answer;
    @Expose
    private String question;

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
