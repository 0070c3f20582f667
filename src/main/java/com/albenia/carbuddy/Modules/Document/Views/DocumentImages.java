/*
 * Pairs a document name with an in-memory Bitmap; the class has setters only, so nothing here
 * reads the values back.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.graphics.Bitmap;

/**
 * A receipt image of the document being edited, with its name.
 */
public class DocumentImages {

    private String documentName;
    private Bitmap documentImg;

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setDocumentImg(Bitmap documentImg) {
        this.documentImg = documentImg;
    }
}
