/*
 * Sends requests to the app's backend and copies the results into local database models and static
 * fields of MyCarApplication. Work arrives in two ways. Static helpers for the owner's manual and
 * the quick guide can be called from any context. This IntentService also picks a job from the
 * "msg" string extra on its worker thread. Most jobs take their input from static state on
 * MyCarApplication (the current document, receipt, car and user), so callers must set that state
 * before they start the service. Every request is queued asynchronously. Its BimalResponseCallback
 * success or failure handler then saves rows, updates static fields, shows toasts or only logs.
 */
package com.albenia.carbuddy.Modules.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandModelCalss;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.ShareAppResponse;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.DocumentReceipt;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategoryDescription;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.DeleteDocumentResponse;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.GetDocument.DocumentDetails;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.GetDocument.GetDocumentResponse;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.NextService;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.NextServiceDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceHomeActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiService;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.quickGuide.model.Categories;
import com.albenia.carbuddy.Modules.quickGuide.model.QuickGuideReadingResponse;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Intents are handled one at a time on the IntentService worker thread. The network callbacks
 * queued here complete after onHandleIntent has already returned.
 */
public class NetworkService extends IntentService {

    /**
     * Static so that syncQuickGuide, which has no instance, can log with it.
     */
    private static String TAG = "NetworkService";

    /**
     * Log tag for most info and error messages from the instance handlers.
     */
    private final String networkLogTag = "NETWORK SERVICE";
    private final String brandSuccessTag = "BRAND SUCCESS";
    private final String shareFailureTag = "SHARE MESSAGE FAILURE";
    private final String expenseTypeFailureTag = "EXPENSE TYPE FAILURE";
    /**
     * Shared by buildDocumentParams and buildDocumentUpdateParams, so insurance_expiry is always
     * sent as four-digit year, month and day separated by slashes.
     */
    @SuppressLint("SimpleDateFormat")
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Shared state. buildExpenseParams and loadExpenseFileMap both reload it from the database for
     * the requested id, and logExpenseParams then reads it.
     */
    public Expense expense;

    /**
     * The name passed to IntentService is used to name its worker thread.
     */
    public NetworkService() {
        super("NetworkService");
    }

    /**
     * Maps a file name to the MIME type sent with an uploaded document file. Both .doc and .docx
     * map to the Word type, and any unlisted extension falls back to JPEG.
     */
    public static String getMimeType(String path) {
        String type = null;
        String extension = "";
        // The extension keeps its leading dot and runs from the last dot to the end, so
        // "scan.v2.pdf" gives ".pdf".
        extension = extension + path.substring(path.lastIndexOf("."));
        if (extension == "") {
            type = "";
        } else {
            if (extension != null) {
                // Matching is case-sensitive: "report.PDF" yields ".PDF", which reaches the
                // default and is labelled image/jpeg.
                switch (extension) {
                    case ".doc":
                    case ".docx":
                        type = "application/msword";
                        break;
                    case ".pdf":
                        type = "application/pdf";
                        break;
                    case ".png":
                        type = "image/png";
                        break;
                    case ".txt":
                        type = "text/plain";
                        break;
                    default:
                        type = "image/jpeg";
                        break;
                }
            }
        }
        return type;
    }

    /**
     * Queues a download of the owner's manual for a car version. On success it records which
     * manual version was cached and stores the manual on MyCarApplication. When the caller is the
     * home wizard and a manual arrived, it replaces the wizard with the Quick Guide screen.
     */
    public static void fetchOwnersManual(final Context context, final String carVersionId, final String tempCarVersionCode) {
        ApiService service = CardekhoApiClient.getService();
        service.getOwnersManualInBackground(carVersionId).enqueue(new BimalResponseCallback<OwnersManualObject>() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void success(OwnersManualObject ownersManualObject) {

                String carversionIdOfferScheme;
                String carVersionCodeOfferScheme;
                if (ownersManualObject != null) {
                    // The cache key is the manual version plus the current car's brand and model,
                    // but only when a concrete brand and model are selected. If the flavor map is
                    // empty or either value is "All", the key is the version plus
                    // tempCarVersionCode instead.
                    if (MyCarApplication.getCarBrandModelFlavorMap().size() > 0 && !MyCarApplication.getCarBrandModelFlavorMap().get("carBrand").equals("All") && !MyCarApplication.getCarBrandModelFlavorMap().get("carModel").equals("All")) {
                        carversionIdOfferScheme = MyCarApplication.getCar().getBrand();
                        carVersionCodeOfferScheme = MyCarApplication.getCar().getModel();
                        AppConfig.addOwnersManualDetails(ownersManualObject.getVersion() + carversionIdOfferScheme + carVersionCodeOfferScheme);
                    } else {
                        AppConfig.addOwnersManualDetails(ownersManualObject.getVersion() + tempCarVersionCode);
                    }
                }

                // Stored even when the response is null, which clears any manual held before.
                MyCarApplication.setOwnersManualObject(ownersManualObject);
                if (ownersManualObject != null && ownersManualObject.getOwnersManual() != null) {
                    // from the home wizard, open the Quick Guide screen, closing any open instance first
                    if (context.getClass() == TLHomeWizardActivity.class) {
                        if (QuickGuideActivity.getCurrentActivity() != null) {
                            QuickGuideActivity.getCurrentActivity().finish();
                        }
                        // The intent is built against MyCarApplication.menuActivity but started
                        // from the caller. The cast below holds because the class check above
                        // matched an activity class.
                        Intent intent = new Intent(MyCarApplication.menuActivity, QuickGuideActivity.class);
                        intent.putExtra("tabPosition", 1);
                        // Opens the second tab of the Quick Guide screen.
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                } else {
                    // Reached when no manual came back. A toast appears only when the device is
                    // offline; otherwise the outcome is just logged.
                    if (!AppUtils.isOnline(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("osm", "First Else");
                    }
                }
            }

            @Override
            public void failure(ApiParams apiParams) {
                if (!AppUtils.isOnline(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("osm", "Second Else");
                }
            }
        });
    }

    /**
     * Like fetchOwnersManual but with no navigation or user feedback: it only records the manual
     * version key and stores the manual. Failures are ignored.
     */
    public static void cacheOwnersManual(final Context context, final String carVersionId, final int tempCarVersionCode) {
        // Replaces the calling thread's StrictMode policy with one that permits everything before
        // the request is queued.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);
        ApiService service = CardekhoApiClient.getService();
        service.getOwnersManualInBackground(carVersionId).enqueue(new BimalResponseCallback<OwnersManualObject>() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void success(OwnersManualObject ownersManualObject) {
                String carversionIdOfferScheme;
                String carVersionCodeOfferScheme;
                // Here the brand and model for the key are read from the flavor map itself, not
                // from the current car as fetchOwnersManual does.
                if (MyCarApplication.getCarBrandModelFlavorMap().size() > 0 && !MyCarApplication.getCarBrandModelFlavorMap().get("carBrand").equals("All") && !MyCarApplication.getCarBrandModelFlavorMap().get("carModel").equals("All")) {
                    carversionIdOfferScheme = (String) MyCarApplication.getCarBrandModelFlavorMap().get("carBrand");
                    carVersionCodeOfferScheme = (String) MyCarApplication.getCarBrandModelFlavorMap().get("carModel");
                    AppConfig.addOwnersManualDetails(ownersManualObject.getVersion() + carversionIdOfferScheme + carVersionCodeOfferScheme);
                } else {
                    AppConfig.addOwnersManualDetails(ownersManualObject.getVersion() + tempCarVersionCode);
                }

                MyCarApplication.setOwnersManualObject(ownersManualObject);

            }

            @Override
            public void failure(ApiParams apiParams) {

            }
        });
    }

    /**
     * Downloads the quick guide for the current car, puts its categories into a fixed display
     * order and saves the result as a QuickGuideMain row. Each category gets a
     * QuickGuideCategories row and each question gets a QuickGuideCategoryDescription row.
     */
    public static void syncQuickGuide(final Context context) {
        try {
            ApiService service = CardekhoApiClient.getService();
            final ArrayList<QuickGuideCategories> quickGuideCategories = new ArrayList<>();
            final ArrayList<Categories> categoriesList = new ArrayList<>();
            service.quickGuide(MyCarApplication.getCar().getCarId()).enqueue(new BimalResponseCallback<QuickGuideReadingResponse>() {
                @Override
                public void success(QuickGuideReadingResponse quickGuideReadingResponse) {
                    final ArrayList<Categories> sortedQuickGuideData = new ArrayList<>();
                    final ArrayList<Categories> allQuickGuideData = new ArrayList<>();
                    final ArrayList<Categories> getNewByCategoryList = new ArrayList<>();
                    // Categories with these names come first, in this order. They are compared
                    // case-insensitively against the server's names.
                    String orderByAPIResponse[] = {"Getting into the car", "Adjustments", "Music and AC", "Driving", "Access", "Maintenance"};
                    Collections.addAll(allQuickGuideData, quickGuideReadingResponse.getCategories());
                    // For each fixed name, the first matching category is moved from
                    // allQuickGuideData into sortedQuickGuideData. For example, a server order of
                    // [Driving, Safety, Adjustments] leaves sorted [Adjustments, Driving] and
                    // remainder [Safety], and the final order becomes [Adjustments, Driving,
                    // Safety].
                    for (String category : orderByAPIResponse) {
                        for (int i = 0; i < allQuickGuideData.size(); i++) {
                            if (allQuickGuideData.get(i).getCategoryName().toLowerCase().equals(category.toLowerCase())) {
                                sortedQuickGuideData.add(allQuickGuideData.get(i));
                                // Removing the match and breaking at once keeps the index loop
                                // from skipping an element. It also means a second category with
                                // the same name stays in the remainder.
                                allQuickGuideData.remove(i);
                                break;
                            }
                        }
                    }

                    // Sorted categories go first, then the unmatched ones in the order the server
                    // sent them.
                    for (int i = 0; i < sortedQuickGuideData.size(); i++) {
                        getNewByCategoryList.add(sortedQuickGuideData.get(i));
                    }

                    for (int i = 0; i < allQuickGuideData.size(); i++) {
                        getNewByCategoryList.add(allQuickGuideData.get(i));
                    }

                    Categories[] categories = new Categories[getNewByCategoryList.size()];
                    for (int i = 0; i < getNewByCategoryList.size(); i++) {
                        categories[i] = getNewByCategoryList.get(i);
                    }

                    // Rebuilt with the new order so that the JSON text stored in QuickGuideMain
                    // and the rows saved below share one sequence.
                    QuickGuideReadingResponse sortedQuickGuideReadingResponse = new QuickGuideReadingResponse(quickGuideReadingResponse.getVariantName(), categories);
                    // The parent row is saved first so that each category row below can refer to
                    // it.
                    QuickGuideMain main = new QuickGuideMain(MyCarApplication.getCar().getCarId(), sortedQuickGuideReadingResponse.getVariantName(), sortedQuickGuideReadingResponse.toString());
                    main.save();

                    for (int i = 0; i < sortedQuickGuideReadingResponse.getCategories().length; i++) {
                        categoriesList.add(sortedQuickGuideReadingResponse.getCategories()[i]);
                    }

                    // categoriesList and the sorted array hold the same elements in the same
                    // order, so index i addresses one category in both. Each category is saved
                    // with its question count and 0, and each question with false, before the next
                    // category starts.
                    for (int i = 0; i < categoriesList.size(); i++) {
                        QuickGuideCategories quickGuideCategory = new QuickGuideCategories(main, sortedQuickGuideReadingResponse.getCategories()[i].getCategoryName(), sortedQuickGuideReadingResponse.getCategories()[i].getTagLine(), sortedQuickGuideReadingResponse.getCategories()[i].getDescription().length, 0);
                        quickGuideCategory.save();
                        for (int j = 0; j < categoriesList.get(i).getDescription().length; j++) {
                            QuickGuideCategoryDescription quickGuideCategoryDescriptions = new QuickGuideCategoryDescription(quickGuideCategory, sortedQuickGuideReadingResponse.getCategories()[i].getDescription()[j].getQuestion(), sortedQuickGuideReadingResponse.getCategories()[i].getDescription()[j].getAnswer(), sortedQuickGuideReadingResponse.getCategories()[i].getDescription()[j].getShortDescription(), sortedQuickGuideReadingResponse.getCategories()[i].getDescription()[j].getImageUrl(), false);
                            quickGuideCategoryDescriptions.save();
                        }
                    }
                    // Builds a separate in-memory list tied to whatever
                    // QuickGuideMain.getQuickGuideData returns; these objects are not saved here.
                    for (int i = 0; i < sortedQuickGuideReadingResponse.getCategories().length; i++) {
                        quickGuideCategories.add(new QuickGuideCategories(QuickGuideMain.getQuickGuideData(), sortedQuickGuideReadingResponse.getCategories()[i].getCategoryName(), sortedQuickGuideReadingResponse.getCategories()[i].getTagLine(), sortedQuickGuideReadingResponse.getCategories()[i].getDescription().length, 0));
                    }

                    // An empty saved guide triggers a toast only when offline. Online, it is only
                    // logged.
                    if (main != null && main.getQuickGuideCategories().size() <= 0)
                        if (!AppUtils.isOnline(context)) {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i(TAG, "Sorry! Quick guide is currently not available.");
                        }
                }

                @Override
                public void failure(ApiParams apiParams) {
                    if (!AppUtils.isOnline(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while getting the service or queueing the call land here. The
            // success and failure handlers run later, outside this try.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Dispatches on the "msg" extra. Document jobs read MyCarApplication.document and
     * MyCarApplication.currentReceipt, expense jobs read the "ID" long extra, and the remaining
     * jobs need only the current car, user or resources.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ApiService alternateService = CardekhoApiClient.getService();
        switch (intent.getStringExtra("msg")) {
            case "DOCUMENT_ADD":
                Document newDoc = MyCarApplication.document;
                // buildReceiptFileMap runs second and renames and saves the current receipt as a
                // side effect. The upload is sent only when both maps were built, which needs a
                // non-null document.
                HashMap<String, RequestBody> documentAddParams = buildDocumentParams(newDoc);
                HashMap<String, RequestBody> documentAddFileMap = buildReceiptFileMap(newDoc);
                if (documentAddParams != null && documentAddFileMap != null) {
                    addDocument(BimalApiClient.getService(),documentAddParams, documentAddFileMap);
                }
                break;
            case "DOCUMENT_EDIT":
                Document currentDoc = MyCarApplication.document;
                DocumentReceipt currReceipt = MyCarApplication.currentReceipt;
                // Re-uploads the current receipt's file under its stored name. The id sent is the
                // receipt's server id, and the file is read from the external documents folder.
                HashMap<String, RequestBody> documentIdParams = buildDocumentIdParams(currentDoc, currReceipt.getReceiptId());
                HashMap<String, RequestBody> documentFileMap = new HashMap<>();
                documentFileMap.put(currReceipt.getmReceiptName(), buildExternalReceiptBody(currReceipt.getmReceiptPath()));
                sendDocumentEdit(alternateService.editDocument(documentFileMap, documentIdParams));
                break;
            case "DOCUMENT_FETCH":
                // Shows a progress dialog on the application context; this case sends no request.
                ProgressDialog progressDialog = new ProgressDialog(getApplicationContext(), R.style.CustomDialogTheme);
                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                break;
            case "DOCUMENT_DELETE":
                // A receipt without a server id has nothing to delete remotely, so nothing is
                // sent.
                if (MyCarApplication.currentReceipt.getReceiptId() != null) {
                    deleteCurrentDocument();
                }
                break;
            case "EDIT_DOCUMENT_DETAIL":
                Document document = MyCarApplication.document;
                // Sends only the server id and expiry date of the current document.
                HashMap<String, RequestBody> documentDetailParams = buildDocumentUpdateParams(document);
                if (documentDetailParams != null) {
                    sendDocumentEdit(alternateService.editDocumentDetails(documentDetailParams));
                }
                break;
            case "ADD":
                // -1 is the default for a missing "ID" extra, so no expense id means no work. The
                // built params and files are passed to logExpenseParams, which logs them and
                // removes the "id" entry.
                Long expenseId = intent.getLongExtra("ID", -1);
                if (expenseId != -1) {
                    HashMap<String, String> expenseAddParams = buildExpenseParams(expenseId);
                    HashMap<String, RequestBody> addExpenseFileMap = loadExpenseFileMap(expenseId);
                    if (expenseAddParams != null && addExpenseFileMap != null) {
                        logExpenseParams(alternateService, expenseAddParams, addExpenseFileMap);
                    }
                }
                break;
            case "EDIT":
                // Builds the same params and files as ADD but only logs the params and reads their
                // "id" value.
                Long expenseId1 = intent.getLongExtra("ID", -1);
                if (expenseId1 != -1) {
                    HashMap<String, String> expenseEditParams = buildExpenseParams(expenseId1);
                    HashMap<String, RequestBody> editExpenseFileMap = loadExpenseFileMap(expenseId1);
                    if (expenseEditParams != null && editExpenseFileMap != null) {
                        if (expenseEditParams != null) {
                            Log.i(networkLogTag, expenseEditParams.toString());
                        }
                        String expenseId2 = expenseEditParams.get("id").toString();
                        if (expenseId2.equals("-1")) {

                        }
                    }
                }
                break;
            case "BRAND":
                fetchBrands();
                break;
            case "NEXT_SERVICE":
                try {
                    // The try also covers exceptions raised while reading the car and user to
                    // build the request.
                    fetchNextService(alternateService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "SHARE_APP":
                shareApp();
                break;
            // ExpenseType and any unknown message do nothing.
            case "ExpenseType":
                break;
            default:
                break;
        }
    }

    /**
     * Loads the expense into the shared field and maps each receipt to a JPEG body read from
     * app-private storage. Returns null when no expense has that id.
     */
    private HashMap loadExpenseFileMap(Long expenseId) {
        HashMap<String, RequestBody> files = null;
        expense = Expense.getExpenseFromID(expenseId.intValue());
        if (expense == null) {
            return null;
        } else {
            files = new HashMap<>();
            List<Receipt> receiptList = expense.getReceipts();
            int count = receiptList.size();
            for (int i = 0; i < count; i++) {
                Receipt tempReceipt = receiptList.get(i);
                RequestBody imageBody = buildReceiptBody(tempReceipt.getmReceiptName());
                // Keys are numbered from 1 in receipt order, so an expense with two receipts gives
                // "file1" and "file2".
                files.put("file" + (i + 1), imageBody);
            }
        }
        return files;
    }

    /**
     * Builds the one-entry file map for a document upload and prepares the current receipt to
     * match it. Returns null for a null document.
     */
    private HashMap buildReceiptFileMap(Document currentDoc) {
        HashMap<String, RequestBody> documentFileMap = null;
        if (currentDoc == null) {
            return null;
        } else {
            ArrayList<DocumentReceipt> documentReceipts = (ArrayList<DocumentReceipt>) currentDoc.getDocumentReceipts();
            int count = documentReceipts.size();
            documentFileMap = new HashMap<>();
            DocumentReceipt currReceipt = MyCarApplication.currentReceipt;
            // The key is "file" plus the number of receipts the document already lists, so a
            // document with two receipts gives "file2". The current receipt is renamed to that key
            // and saved, so linkDocumentReceipts can match it to the file name the server returns.
            documentFileMap.put("file" + count, buildExternalReceiptBody(currReceipt.getmReceiptPath()));
            currReceipt.setmReceiptName("file" + count);
            currReceipt.setmDocument(currentDoc);
            currReceipt.save();
            currentDoc.save();
            MyCarApplication.document = currentDoc;
        }
        return documentFileMap;
    }

    /**
     * Builds the id and insurance_expiry params for a detail-only edit. Returns null for a null
     * document.
     */
    private HashMap buildDocumentUpdateParams(Document currentDoc) {
        HashMap<String, RequestBody> documentEditDetailParams = null;
        if (currentDoc == null) {
            return null;
        } else {
            String expiryDate = null;
            expiryDate = dateFormat.format(currentDoc.getExpiryDate());

            documentEditDetailParams = new HashMap<>();
            String refDocId = "";
            // The id comes from MyCarApplication.document, not the argument. In onHandleIntent the
            // two are the same object.
            refDocId = refDocId + MyCarApplication.document.getDocumentServerId();
            if (refDocId != null) {
                documentEditDetailParams.put("id", RequestBody.create(MediaType.parse("text/plain"), "" + refDocId));
            } else {
                documentEditDetailParams.put("id", RequestBody.create(MediaType.parse("text/plain"), ""));
            }
            documentEditDetailParams.put("insurance_expiry", RequestBody.create(MediaType.parse("text/plain"), expiryDate));
        }
        return documentEditDetailParams;
    }

    /**
     * user_id, car_id and the document's ref_document_id are always sent as text. insurance_expiry
     * is added only when the document has an expiry date.
     */
    private HashMap<String, RequestBody> buildDocumentParams(Document currentDoc) {
        HashMap<String, RequestBody> documentAddParams = null;
        if (currentDoc == null) {
            return null;
        } else {
            String expiryDate = null;
            documentAddParams = new HashMap<>();
            documentAddParams.put("user_id", RequestBody.create(MediaType.parse("text/plain"), "" + MyCarApplication.getCurrentUser().getUserId()));
            documentAddParams.put("car_id", RequestBody.create(MediaType.parse("text/plain"), "" + currentDoc.getCarId()));
            // The local document id. linkDocumentReceipts compares it with each returned
            // document's ref id to find this document in the response.
            documentAddParams.put("ref_document_id", RequestBody.create(MediaType.parse("text/plain"), "" + currentDoc.getDocumentId()));
            if (currentDoc.getExpiryDate() != null) {
                expiryDate = dateFormat.format(currentDoc.getExpiryDate());
                documentAddParams.put("insurance_expiry", RequestBody.create(MediaType.parse("text/plain"), "" + expiryDate));
            }

        }
        return documentAddParams;
    }

    /**
     * Sends only the receipt's server id. The document is used just to return null when it is
     * missing.
     */
    private HashMap buildDocumentIdParams(Document currentDoc, String receiptId) {
        HashMap<String, RequestBody> documentEditParams = null;
        if (currentDoc == null) {
            return null;
        } else {
            documentEditParams = new HashMap<>();
            documentEditParams.put("id", RequestBody.create(MediaType.parse("text/plain"), "" + receiptId));
        }
        return documentEditParams;
    }

    /**
     * The params and the files go in the request. The file map is used after success to link local
     * receipts to the server's file ids.
     */
    private void addDocument(BimalApiService service, final Map documentAddParams, final HashMap documentFileMap) {
        // A null response shows an error toast. A response whose status is false shows nothing.
        service.addDocument(documentAddParams, documentFileMap).enqueue(new BimalResponseCallback<GetDocumentResponse>() {
            @Override
            public void success(GetDocumentResponse getDocumentResponse) {
                handleDocumentResponse(getDocumentResponse);
            }

            public void handleDocumentResponse(GetDocumentResponse getDocumentResponse) {
                try {
                    if (getDocumentResponse == null) {
                        Toast.makeText(getApplicationContext(), "Error in Adding Document.", Toast.LENGTH_SHORT).show();
                    }

                    if (getDocumentResponse != null && getDocumentResponse.isStatus()) {
                        Log.i(networkLogTag, getDocumentResponse.toString());
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_document_added), Toast.LENGTH_SHORT).show();
                        // The whole server response, listing all documents, replaces
                        // MyCarApplication.documentList before the receipts are linked.
                        MyCarApplication.documentList = getDocumentResponse;
                        linkDocumentReceipts(documentFileMap, getDocumentResponse);
                    }
                } catch (Exception e) {
                    // Exceptions without a message are dropped silently.
                    if (e.getMessage() != null) {
                        Log.e(this.getClass().getSimpleName(), e.getMessage());
                    }
                }
            }

            @Override
            public void failure(ApiParams error) {

                if (error.getName() != null) {
                    Log.i(networkLogTag, error.getName());
                }
            }
        });
    }

    /**
     * Copies server ids back into the local models after an upload. The matching returned document
     * gives the document its server id, and the uploaded receipt gets its server file id. Matching
     * uses ref_document_id for the document and the "fileN" name for the receipt.
     */
    private void linkDocumentReceipts(HashMap documentFileMap, GetDocumentResponse documentList) {
        if (documentFileMap != null) {

            DocumentDetails[] serverReceipts = null;
            for (int i = 0; i < documentList.getDocuments().length; i++) {
                // check if document sent to server and document received from server is same or not
                if (documentList.getDocuments()[i].getRefDocumentId().equals(Integer.toString(MyCarApplication.document.getDocumentId()))) {
                    // If several returned documents match, the last one wins for both its receipts
                    // and the server id.
                    serverReceipts = documentList.getDocuments()[i].getDocumentDetails().clone();

                    Document document = MyCarApplication.document;
                    // The server id arrives as a string and must parse as an int.
                    document.setDocumentServerId(Integer.parseInt(documentList.getDocuments()[i].getId()));
                    document.save();
                }
            }

            HashMap<String, String> receiptIDMap = new HashMap<>();
            if (serverReceipts != null) {
                for (DocumentDetails receipt : serverReceipts) {  // loop thru the new receipts and pick out the ids we need to link to local document
                    // Keeps only server files whose names were keys in the uploaded map. For
                    // example, an upload keyed "file2" keeps just the server entry named "file2".
                    if (documentFileMap.containsKey(receipt.getFileName())) {
                        receiptIDMap.put(receipt.getFileName(), receipt.getFileId());
                    }
                }
            }

            // Takes the last key of the map. With the one-entry upload map built by
            // buildReceiptFileMap there is at most one key.
            String toAddKey = "";
            for (String key : receiptIDMap.keySet()) {
                toAddKey = key;
            }

            List<DocumentReceipt> currentDocumentReceipts = MyCarApplication.document.getDocumentReceipts();
            DocumentReceipt receipt;

            // Every local receipt whose name equals that key gets the server file id and is
            // re-linked to the document before both are saved.
            for (int i = 0; i < (currentDocumentReceipts.size()); i++) {
                if (currentDocumentReceipts.get(i).getmReceiptName().equals(toAddKey)) {
                    receipt = currentDocumentReceipts.get(i);
                    receipt.setReceiptId(receiptIDMap.get(currentDocumentReceipts.get(i).getmReceiptName()));
                    receipt.setmDocument(MyCarApplication.document);
                    receipt.save();
                }
            }
            MyCarApplication.document.save();
        }
    }

    /**
     * Shared by DOCUMENT_EDIT and EDIT_DOCUMENT_DETAIL. Both outcomes are only logged.
     */
    private void sendDocumentEdit(retrofit2.Call<HashMap> call) {
        call.enqueue(new BimalResponseCallback<HashMap>() {
            @Override
            public void success(HashMap response) {
                Log.i(networkLogTag, "" + response);
            }

            @Override
            public void failure(ApiParams error) {
                if (error.getName() != null) {
                    Log.i(networkLogTag, error.getName());
                }
            }
        });
    }

    /**
     * Deletes the current receipt on the server by its server id. The local receipt and document
     * are left as they are.
     */
    private void deleteCurrentDocument() {
        ApiService service = CardekhoApiClient.getService();
        service.deleteDocument(MyCarApplication.currentReceipt.getReceiptId()).enqueue(new BimalResponseCallback<DeleteDocumentResponse>() {
            @Override
            public void success(DeleteDocumentResponse deleteDocumentResponse) {
                handleDeleteResponse(deleteDocumentResponse);
            }

            public void handleDeleteResponse(DeleteDocumentResponse deleteDocumentResponse) {

                try {
                    // Shows whatever message the server sent. Any exception while showing it is
                    // logged.
                    Toast.makeText(getApplicationContext(), "" + deleteDocumentResponse.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(), e.getMessage());
                }
            }

            @Override
            public void failure(ApiParams error) {

                // The retry toast appears only when the error carries a name.
                if (error.getName() != null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_please_after_some_time), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Logs the expense params and the value of their "id" entry, then removes that entry from the
     * caller's map.
     */
    private void logExpenseParams(ApiService service, HashMap expenseAddParams, HashMap addExpenseFileMap) {
        if (expense != null && !expense.getReceipts().isEmpty() && expense.getReceipts().get(0) != null) {
            File deletePath = new File(((Receipt) expense.getReceipts().get(0)).getmReceiptName());
        }
        if (expenseAddParams != null) {
            Log.i(networkLogTag, expenseAddParams.toString());
            Log.i(networkLogTag, expenseAddParams.get("id").toString());
        }
        if (!(expenseAddParams == null)) {
            expenseAddParams.remove("id");
        }
    }

    /**
     * Requests the next service estimate for the current car's fuel type, car id and user id. On
     * success it saves one NextServiceDB row and one NextServiceDetailDB row per cost detail.
     * Failures are ignored.
     */
    private void fetchNextService(final ApiService service) {
        service.getNextService(MyCarApplication.getCar().getFuelType(), Integer.toString(MyCarApplication.getCar().getCarId()), Integer.toString(MyCarApplication.getCurrentUser().getUserId())).enqueue(new BimalResponseCallback<NextService>() {
            @Override
            public void success(NextService nextService) {
                handleNextService(nextService);
            }

            @Override
            public void failure(ApiParams apiParams) {

            }

            public void handleNextService(NextService nextService) {
                if (nextService != null) {
                    try {
                        // Any open service screen is finished first, so that it is reopened later
                        // with the new rows.
                        if (ServiceHomeActivity.getCurrentActivity() != null) {
                            ServiceHomeActivity.getCurrentActivity().finish();
                        }

                        NextServiceDB nextServiceDB = new NextServiceDB(nextService.getUserId(), nextService.getCarId(), nextService.getModelName(), nextService.getEstimatedPrice(), nextService.getNextServiceDate());
                        nextServiceDB.save();

                        // Each detail row refers to the parent row saved just above, so the parent
                        // must be saved first.
                        for (int i = 0; i < nextService.getServiceCostDeatilDtos().size(); i++) {
                            NextServiceDetail nextService1 = (NextServiceDetail) nextService.getServiceCostDeatilDtos().get(i);
                            NextServiceDetailDB nextServiceDetailDB = new NextServiceDetailDB(nextServiceDB, nextService1.getServiceId(), nextService1.getKilometer(), nextService1.getMonth(), nextService1.getServiceType(), nextService1.getPartName(), nextService1.getPrice());
                            nextServiceDetailDB.save();

                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(this.getClass().getSimpleName(), e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the expense into the shared field and returns its fields under camelCase keys. Returns
     * null when no expense has that id.
     */
    private HashMap buildExpenseParams(Long expenseId) {
        HashMap<String, Object> expensePostParams = null;
        expense = Expense.getExpenseFromID(expenseId.intValue());
        if (expense == null) {
            return null;
        } else {


            expensePostParams = new HashMap<>();
            // Values are mixed: most are strings built by concatenation, while refDataId, carId,
            // note and customRefDataId are put as the objects the getters return.
            expensePostParams.put("userId", "" + MyCarApplication.getCurrentUser().getUserId());
            expensePostParams.put("id", "" + expense.getExpenseId());
            expensePostParams.put("refDataId", expense.getRefTypeId());
            expensePostParams.put("cost", "" + expense.getCost());
            expensePostParams.put("carId", MyCarApplication.getCar().getCarId());
            expensePostParams.put("date", expense.getFormattedDate("yyyy/MM/dd"));
            expensePostParams.put("note", expense.getNotes());
            expensePostParams.put("odometer", "" + expense.getOdometer());
            expensePostParams.put("customRefDataId", expense.getCustomRefTypeId());
        }
        return expensePostParams;
    }

    /**
     * Reads the named file from the app-private "receiptDir" directory, which getDir creates if it
     * is missing. The body is always labelled image/jpeg.
     */
    private RequestBody buildReceiptBody(String localFilePath) {
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("receiptDir", Context.MODE_PRIVATE);
        File file = new File(directory, localFilePath);
        return RequestBody.create(MediaType.parse("image/jpeg"), file);
    }

    /**
     * Reads the named file from the CarBuddyDocuments folder on external storage, labelled by
     * getMimeType. Any exception is printed and null is returned, so the caller's map can hold a
     * null body.
     */
    private RequestBody buildExternalReceiptBody(String localFilePath) {
        RequestBody imageBody = null;
        try {
            File directory = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
            File file = new File(directory, localFilePath);
            imageBody = RequestBody.create(MediaType.parse(getMimeType(localFilePath)), file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageBody;
    }

    /**
     * Fills MyCarApplication.brandList with one [name, image url] entry a brand, the form that
     * GetNameActivity.parseBrands reads.
     */
    private void fetchBrands() {
        BimalApiClient.getService().getBrand(getString(R.string.website_id_number)).enqueue(new BimalResponseCallback<CarBrandModelCalss>() {
            @Override
            public void success(CarBrandModelCalss carBrandModelCalss) {
                // brandList is replaced only on a successful response with data. Otherwise the
                // previous list stays.
                if (carBrandModelCalss != null && carBrandModelCalss.getStatus() && carBrandModelCalss.getData() != null) {
                    ArrayList<ArrayList<String>> brands = new ArrayList<>();
                    for (CarBrandResponseCalss brand : carBrandModelCalss.getData()) {
                        brands.add(new ArrayList<>(Arrays.asList(brand.getName(), brand.getImage())));
                    }
                    MyCarApplication.brandList = brands;
                    Log.i(brandSuccessTag, brands.toString());
                }
            }

            @Override
            public void failure(ApiParams apiParams) {
                if (apiParams.getName() != null) {
                    Log.i(networkLogTag, apiParams.getName());
                }
            }
        });
    }

    /**
     * Fetches the share text for this app's website id and keeps it both in memory and in the
     * database.
     */
    private void shareApp() {
        BimalApiClient.getService().getShareMessageAPI(getString(R.string.website_id_number)).enqueue(new BimalResponseCallback<ShareAppResponse>() {
            @Override
            public void success(ShareAppResponse shareAppResponse) {
                handleShareApp(shareAppResponse);
            }

            @Override
            public void failure(ApiParams apiParams) {
                if (apiParams != null) {
                    if (apiParams.getName() != null) {
                        Log.i(shareFailureTag, apiParams.getName());
                    }
                }
            }

            public void handleShareApp(ShareAppResponse shareAppResponse) {
                if (shareAppResponse != null) {
                    // The message and subject go to static fields for immediate use. The message
                    // is also saved as a share-text AppConfig row so that it outlasts the process.
                    String message = shareAppResponse.getData().getShareapp();
                    MyCarApplication.shareAppSubjectLine = shareAppResponse.getData().getMailSubjectLine();
                    MyCarApplication.shareAppMessage = message;
                    AppConfig shareAppText = new AppConfig(AppConfigType.APP_CONFIG_TYPE_SHARE_APP_TEXT, message);
                    shareAppText.save();

                }
            }
        });
    }
}
