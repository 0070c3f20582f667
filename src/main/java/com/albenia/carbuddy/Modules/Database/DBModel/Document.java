/*
 * ActiveAndroid model for the Document table: a named document with an expiry date, tied to a car
 * through the carId column. The static helpers list a car's documents in ascending documentId
 * order, log every row, or delete all documents of a car. getDocumentReceipts follows the link
 * back from DocumentReceipt rows whose Document column points at this row.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Table(name = "Document")
public class Document extends Model implements Serializable {

    @Column(name = "carId")
    @Expose
    private int mCarId;

    @Column(name = "documentId")
    @Expose
    private int mDocumentId;

    @Column(name = "documentName")
    @Expose
    private String mDocumentName;

    @Column(name = "expiryDate")
    @Expose
    private Date  mExpiryDate;

    /**
     * Only the five-argument constructor sets this; otherwise it stays 0 until setDocumentServerId
     * is called.
     */
    @Column(name = "documentServerId")
    @Expose
    private int mDocumentServerId;

    @Column(name = "selectedImageId")
    @Expose
    private int selectedImageId;



    /**
     * Sets every persisted field except selectedImageId, which starts at 0.
     */
    public Document(int listItemCarId, int listItemDocumentId, int listItemServerId, String listItemDocumentName, Date documentExpiryDate) {

        mCarId = listItemCarId;
        mDocumentId = listItemDocumentId;
        mDocumentServerId = listItemServerId;
        mDocumentName = listItemDocumentName;
        mExpiryDate = documentExpiryDate;
    }

    /**
     * Same as the other constructor, but mDocumentServerId stays 0.
     */
    public Document(int listItemCarId, int listItemDocumentId, String listItemDocumentName, Date documentExpiryDate) {

        mCarId = listItemCarId;
        mDocumentId = listItemDocumentId;
        mDocumentName = listItemDocumentName;
        mExpiryDate = documentExpiryDate;
    }

    public Document() {


    }

    /**
     * Runs the same query as getDocumentsFromDBByCarId: the car's documents in ascending
     * documentId order.
     */
    public static List<Document> getDocumentListForCar(int mCarCarId) {
        return new Select()
                .from(Document.class)
                .where("carId = ?", mCarCarId)
                .orderBy("documentId asc")
                .execute();
    }

    public static void displayDocumentsFromDB() {

        List<Document> documents = new Select().from(Document.class).execute();
        if (documents!=null){
            for (Document doc: documents){
                Log.i("DOCUMENTS FROM DB", doc.toString());
            }
        }
    }

    public static List<Document> getDocumentsFromDBByCarId(int carId) {

        List<Document> documentList = new Select()
                .from(Document.class).where("carId = ?", carId)
                .orderBy("documentId asc")
                .execute();

        return documentList;

    }

    /**
     * Removes every document row for the car, with carId bound as a query parameter.
     */
    public static void deleteDocument(int carId) {
        new Delete().from(Document.class).where("carId = ?", carId).execute();
    }

    public static void deleteAllDocumentForCar(int carId) {
        // Same result as deleteDocument, but the int is written straight into the SQL condition
        // instead of being bound.
        new Delete().from(Document.class).where("carId = " + carId).execute();
    }

    public int getSelectedImageId() {
        return selectedImageId;
    }

    public void setSelectedImageId(int selectedImageId) {
        this.selectedImageId = selectedImageId;
    }

    public int getCarId() {
        return mCarId;
    }

    public void setCarId(int mCarId) {
        this.mCarId = mCarId;
    }

    public int getDocumentId() {
        return mDocumentId;
    }

    public void setDocumentId(int mDocumentId) {
        this.mDocumentId = mDocumentId;
    }

    public String getDocumentName() {
        return mDocumentName;
    }

    public void setDocumentName(String mDocumentName) {
        this.mDocumentName = mDocumentName;
    }

    public Date getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(Date mExpiryDate) {
        this.mExpiryDate = mExpiryDate;
    }

    public int getDocumentServerId() {
        return mDocumentServerId;
    }

    public void setDocumentServerId(int mDocumentServerId) {
        this.mDocumentServerId = mDocumentServerId;
    }

    public List<DocumentReceipt> getDocumentReceipts(){
        // Relies on DocumentReceipt having a column named Document that references this row, and
        // returns those receipts.
        return getMany(DocumentReceipt.class,"Document");
    }

    public String toString(){
        // Logging text with the car id, document id, name and expiry date only; the server id and
        // selected image id are left out.
        return "Document{ CarId=" + mCarId + ", DocumentId=" + mDocumentId + ", DocumentName='" +mDocumentName + "', ExpiryDate=" + mExpiryDate ;
    }
}
