/*
 * Holds the owner's manual as a list read from the Section key. Each element maps a string to a
 * further map, which maps a string to a list of OMCategories.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class OwnersManual {

    @Expose
    private List<HashMap<String, HashMap<String, List<OMCategories>>>> Section;

    public List<HashMap<String, HashMap<String, List<OMCategories>>>> getSection() {
        return Section;
    }

    public void setSection(List<HashMap<String, HashMap<String, List<OMCategories>>>> Section) {
        this.Section = Section;
    }

}
