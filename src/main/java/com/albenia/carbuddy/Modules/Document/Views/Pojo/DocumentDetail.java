/*
 * Serializable value object whose fields are all set once in the constructor and have no getters
 * here. Being Serializable lets it travel as an Intent extra, and its Date and ArrayList fields
 * are serializable too, so the whole object can be written.
 */
package com.albenia.carbuddy.Modules.Document.Views.Pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A new document handed to DocumentAddMoreActivity as the "myObj" extra.
 */
public class DocumentDetail implements Serializable {

    private int documentId;
    private int carId;
    private String documentName;
    private Date expiryDate;
    private ArrayList<String> imagePaths;

    public DocumentDetail(int documentId, int carId, String documentName, Date expiryDate, ArrayList<String> imagePaths) {
        this.documentId = documentId;
        this.carId = carId;
        this.documentName = documentName;
        this.expiryDate = expiryDate;
        this.imagePaths = imagePaths;
    }
}
