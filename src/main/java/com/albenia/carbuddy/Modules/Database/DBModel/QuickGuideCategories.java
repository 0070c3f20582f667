/*
 * ActiveAndroid row for one category under a QuickGuideMain, keeping its question count and read
 * count as plain columns. The questions themselves are QuickGuideCategoryDescription rows that
 * point back to this row's Id. This class does not recount from the questions' read flags, so
 * callers update categoryTotalRead themselves.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * A quick-guide category of a QuickGuideMain row, with how many of its questions were read.
 */
@Table(name = "QuickGuideCategories")
public class QuickGuideCategories extends Model implements Serializable {

    /**
     * QuickGuideMain.getQuickGuideCategories() reads the categories through this column.
     */
    @Column(name = "QuickGuideMain", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private QuickGuideMain quickGuideMain;

    @Column(name = "categoryName")
    private String categoryName;

    @Column(name = "tagLine")
    private String tagLine;

    @Column(name = "categoryTotalQuestion")
    private int categoryTotalQuestion;

    /**
     * Read count held as a plain column; nothing ties it to categoryTotalQuestion.
     */
    @Column(name = "categoryTotalRead")
    private int categoryTotalRead;

    public QuickGuideCategories() {
    }

    public QuickGuideCategories(QuickGuideMain quickGuideMain, String categoryName, String tagLine, int categoryTotalQuestion, int categoryTotalRead) {
        this.quickGuideMain = quickGuideMain;
        this.categoryName = categoryName;
        this.tagLine = tagLine;
        this.categoryTotalQuestion = categoryTotalQuestion;
        this.categoryTotalRead = categoryTotalRead;
    }

    /**
     * The questions of this category, linked through their "QuickGuideCategories" column.
     */
    public List<QuickGuideCategoryDescription> getQuickGuideCategoriesDescription() {
        // Runs a new query against this row's Id on every call, so the category must be saved
        // first.
        return getMany(QuickGuideCategoryDescription.class, "QuickGuideCategories");
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTagLine() {
        return tagLine;
    }

    public int getCategoryTotalQuestion() {
        return categoryTotalQuestion;
    }

    public int getCategoryTotalRead() {
        return categoryTotalRead;
    }

    /**
     * Changes only the object; call save() to store the new count.
     */
    public void setCategoryTotalRead(int categoryTotalRead) {
        this.categoryTotalRead = categoryTotalRead;
    }
}
