/*
 * ActiveAndroid row holding one searched text; the static query reads the latest rows back.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A text the user searched for.
 */
@Table(name = "RecentSearches")
public class RecentSearches extends Model {

    @Column(name = "searchedString")
    private String searchedString;

    public RecentSearches() {
    }

    public RecentSearches(String searchedString) {
        this.searchedString = searchedString;
    }

    /**
     * The ten newest searches, newest first.
     */
    public static List<RecentSearches> getLastTenSearches() {
        // Relies on the auto-increment Id growing with each insert. Equal texts saved twice come
        // back twice, and fewer than ten rows give a shorter list.
        return new Select().from(RecentSearches.class).orderBy("Id DESC").limit("10").execute();
    }

    public String getSearchedString() {
        return searchedString;
    }

    public void setSearchedString(String searchedString) {
        this.searchedString = searchedString;
    }
}
