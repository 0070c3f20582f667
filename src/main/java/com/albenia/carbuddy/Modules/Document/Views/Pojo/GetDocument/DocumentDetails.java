/*
 * Gson model of one file entry: the JSON keys file_name and file_id map to the two fields, and
 * both are kept as strings.
 */
package com.albenia.carbuddy.Modules.Document.Views.Pojo.GetDocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file of a server document: the name it was sent under and its server id.
 */
public class DocumentDetails {

    @SerializedName("file_name")
    @Expose
    private String fileName;

    @SerializedName("file_id")
    @Expose
    private String fileId;

    public String getFileName() {
        return fileName;
    }

    public String getFileId() {
        return fileId;
    }
}
