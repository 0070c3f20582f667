/*
 * Holds one search results tab: its title and the list of SearchResult items it shows, kept
 * Serializable so it can be placed in a Bundle or Intent.
 */
package com.albenia.carbuddy.Modules.Search.Mapper;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultTabsData implements Serializable{
    private ArrayList<SearchResult> searchDataList;
    private String mTabTitle;

    public SearchResultTabsData(ArrayList<SearchResult> searchDataList, String tabTitle) {
        // The list is stored by reference, not copied.
        this.searchDataList = searchDataList;
        mTabTitle = tabTitle;
    }

    public ArrayList<SearchResult> getSearchDataList() {
        return searchDataList;
    }

    public void setSearchDataList(ArrayList<SearchResult> searchDataList) {
        this.searchDataList = searchDataList;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    public void setTabTitle(String tabTitle) {
        mTabTitle = tabTitle;
    }
}
