/*
 * Gson model for a delete-document reply, holding one exposed Message string that is matched to
 * the JSON key by its field name.
 */
package com.albenia.carbuddy.Modules.Document.Views.Pojo;

import com.google.gson.annotations.Expose;

public class DeleteDocumentResponse {
    @Expose
    String Message;

    public String getMessage()
    {
        return Message;
    }

    public void setMessage(String Message)
    {
         this.Message = Message;
    }
}
