/*
 * Gson model of a document-list reply: a status flag and an array of ServerDocument, each with its
 * own id, a ref_document_id and an array of DocumentDetails files. Gson fills the nested arrays
 * straight from the JSON; an array whose key is missing stays null, so callers need to check
 * getDocuments and getDocumentDetails before looping over them.
 */
package com.albenia.carbuddy.Modules.Document.Views.Pojo.GetDocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of carinfo/postdocument.json: the user's documents with their server ids and files.
 */
public class GetDocumentResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("documents")
    @Expose
    private ServerDocument[] documents;

    public boolean isStatus() {
        return status;
    }

    public ServerDocument[] getDocuments() {
        return documents;
    }

    /**
     * Static, so Gson can create it without an enclosing GetDocumentResponse instance.
     */
    public static class ServerDocument {

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("ref_document_id")
        @Expose
        private String refDocumentId;

        @SerializedName("document_details")
        @Expose
        private DocumentDetails[] documentDetails;

        public String getId() {
            return id;
        }

        public String getRefDocumentId() {
            return refDocumentId;
        }

        public DocumentDetails[] getDocumentDetails() {
            return documentDetails;
        }
    }
}
