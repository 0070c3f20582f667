/*
 * A single FAQ entry, holding its answer text, its question text and a QId string.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

public class FAQSection {

    /**
     * Gson matches keys by exact field name, so the payload must use Answer, QId and question with
     * this casing.
     */
    @Expose
    private String Answer;
    @Expose
    private String QId;
    @Expose
    private String question;

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String Answer) {
        this.Answer = Answer;
    }

    public String getQId() {
        return QId;
    }

    public void setQId(String QId) {
        this.QId = QId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
