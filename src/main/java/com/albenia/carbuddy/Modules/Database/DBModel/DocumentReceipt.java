/*
 * ActiveAndroid row for one receipt of a Document. The Document field is stored as that document's
 * row Id, and the cascade rules delete or update the receipts along with it. The constructors and
 * setters change only the object, and nothing is stored until save() is called.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A receipt file of a Document: its name, the file path and the id the server gave it.
 */
@Table(name = "DocumentReceipts")
public class DocumentReceipt extends Model implements Serializable {

    /**
     * Document.getDocumentReceipts() reads receipts through this "Document" column.
     */
    @Column(name = "Document", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Document mDocument;

    @Column(name = "receiptName")
    private String mReceiptName;

    /**
     * Held as text exactly as passed in; nothing here checks its form.
     */
    @Column(name = "receiptId")
    private String receiptId;

    @Column(name = "receiptPath")
    private String mReceiptPath;

    /**
     * ActiveAndroid needs this constructor to create objects when it loads rows.
     */
    public DocumentReceipt() {
    }

    public DocumentReceipt(Document document, String receiptName, String receiptId, String receiptPath) {
        this.mDocument = document;
        this.mReceiptName = receiptName;
        this.receiptId = receiptId;
        this.mReceiptPath = receiptPath;
    }

    /**
     * Re-points the receipt to another document; the link changes in the table only after save().
     */
    public void setmDocument(Document mDocument) {
        this.mDocument = mDocument;
    }

    public String getmReceiptName() {
        return mReceiptName;
    }

    public void setmReceiptName(String mReceiptName) {
        this.mReceiptName = mReceiptName;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getmReceiptPath() {
        return mReceiptPath;
    }

    public void setmReceiptPath(String mReceiptPath) {
        this.mReceiptPath = mReceiptPath;
    }
}
