/*
 * One troubleshooting question-and-answer pair, an element of the TSG list in TroubleshootObject.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

public class Troubleshoot {

    @Expose
    private String Answer;
    @Expose
    private String question;

    public String getAnswer() {
        return Answer;
    }

    /**
     * The lowercase parameter differs from the Answer field, which is why this plain assignment
     * without this. reaches the field.
     */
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
