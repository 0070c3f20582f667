/*
 * ActiveAndroid row for one question of a QuickGuideCategories row, stored with its answer, short
 * text, image url and read flag. Deleting the category row cascades to its questions. Only the
 * read flag can be changed after construction.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * One quick-guide question of a category, with its answer and whether the user has read it.
 */
@Table(name = "QuickGuideCategoryDescription")
public class QuickGuideCategoryDescription extends Model implements Serializable {

    /**
     * The column name must stay "QuickGuideCategories", because the category's getMany query looks
     * questions up by it.
     */
    @Column(name = "QuickGuideCategories", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private QuickGuideCategories quickGuideCategories;

    @Column(name = "question")
    private String question;

    @Column(name = "answer")
    private String answer;

    @Column(name = "shortDescription")
    private String shortDescription;

    @Column(name = "imageUrl")
    private String imageUrl;

    /**
     * This is a Boolean object rather than a boolean, so an unset flag reads back as null.
     * Unboxing that null into a boolean throws a NullPointerException.
     */
    @Column(name = "readStatus")
    private Boolean readStatus;

    /**
     * ActiveAndroid needs this constructor to create objects when it loads rows.
     */
    public QuickGuideCategoryDescription() {
    }

    public QuickGuideCategoryDescription(QuickGuideCategories quickGuideCategories, String question, String answer, String shortDescription, String imageUrl, Boolean readStatus) {
        this.quickGuideCategories = quickGuideCategories;
        this.question = question;
        this.answer = answer;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.readStatus = readStatus;
    }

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

    public Boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Boolean readStatus) {
        this.readStatus = readStatus;
    }
}
