/*
 * Lets the user attach up to five receipts to the document held in MyCarApplication.document, and
 * then browse, rotate, crop, open or delete them. Each receipt is a photo saved as PNG or a copied
 * pdf, doc, docx or txt file. Every receipt file sits in a CarBuddyDocuments folder on external
 * storage, named from car id, document id, document name and a slot index, so the slot index is
 * both the file key and the position in the receipts list. Photos arrive from the camera picker
 * through onPickResult, and files arrive from FileChooserManager through onActivityResult and
 * onFileChosen. Both paths write the file, save a DocumentReceipt and update the thumbnail row.
 * The shared field selectedIndex is set by thumbnail clicks and redraws and is read by open, crop,
 * save and delete, which reach the server through NetworkService with a "msg" extra after
 * MyCarApplication.currentReceipt and document are set.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.DocumentReceipt;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.kbeanie.imagechooser.api.FileChooserListener;
import com.kbeanie.imagechooser.api.FileChooserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IPickResult for the camera path (onPickResult) and FileChooserListener for the file
 * path (onFileChosen, onError), so both pickers deliver their results back to this activity.
 */
public class DocumentAddMoreActivity extends MyCarBaseActivity implements com.vansuita.pickimage.listeners.IPickResult, FileChooserListener {
    String tag = DocumentAddMoreActivity.class.getSimpleName();
    /**
     * First Image Button
     */
    private ImageView firstImageButton;

    /**
     * Second Image Button
     */
    private ImageView secondImageButton;

    /**
     * Third Image Button
     */
    private ImageView thirdImageButton;

    /**
     * Fourth Image Button
     */
    private ImageView fourthImageButton;

    /**
     * Fifth Image Button
     */
    private ImageView fifthImageButton;

    /**
     * Large preview of the selected receipt when it is a PNG photo; rotate, crop and save all read
     * and write the bitmap held by this view.
     */
    private ImageView receiptImageView;
    /**
     * Preview used in place of receiptImageView when the selected receipt is a pdf, doc, docx or
     * txt file; it shows only a type icon.
     */
    private ImageView receiptDocImageView;
    /**
     * Taken from MyCarApplication.document in onCreate; its getDocumentReceipts() size is the
     * receipt count that decides which of the five slots are shown and which index a new receipt
     * gets.
     */
    Document document;
    /**
     * Cached receipt count, refreshed from document.getDocumentReceipts() before each check; the
     * add button compares it against the five-slot cap.
     */
    int receiptCount;
    private ImageView rotateButton;
    private ImageView cropButton;
    private ImageView deleteButton;
    private ImageView showButton;
    private ImageView deleteDocButton;
    private RelativeLayout receiptLayout;
    private RelativeLayout cropLayout;
    private CropImageView cropImageView;
    /**
     * Zero-based slot of the receipt on show; -1 means nothing has been selected yet, and
     * openDocument, deleteDocument and saveChanges do nothing useful in that state.
     */
    private int selectedIndex = -1;

    private Toolbar toolbar;
    /**
     * Receipt Bitmap
     */
    private Bitmap receiptBitmap;
    /**
     * Set by showReceiptThumbnail when the shown slot holds a non-PNG file; toggleEditMode reads
     * it to offer open and delete instead of rotate, crop and done.
     */
    private boolean hasFileReceipt = false;
    /**
     * Receives the chosen file's extension in handleFileChosen before the type checks there
     * compare it.
     */
    private String fileExtension = "";

    private String carName;
    private Menu optionsMenu;

    /**
     * Holds a bitmap and name for each tile added in addImageToList and addFileTile; insertion
     * uses the receipt count as the list index.
     */
    private List<DocumentImages> documentImages;
    /**
     * True once all five slots are used; refreshReceiptImages resets it and sets it again when the
     * count is five.
     */
    private boolean limitReached = false;

    //File Handling Code
    private FileChooserManager imageChooserManager;
    /**
     * Chooser bookkeeping; mediaPath receives the return value of choose(), chosenFile is the last
     * file handed to onFileChosen and is the copy source in saveFileReceipt, and these fields are
     * written to the saved instance state.
     */
    private int chooserType;
    private String mediaPath;
    private String originalPath;
    private com.kbeanie.imagechooser.api.ChosenFile chosenFile;

    /**
     * Shown only while a file picked from a Google app is being fetched, and dismissed in
     * onFileChosen.
     */
    private ProgressDialog progressDialog;


    /**
     * Returns 0 for the layout resource; onCreate calls setContentView itself with
     * activity_document_add_more.
     */
    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "DocumentAdd";
    }

    /**
     * Builds the screen for the document already placed in MyCarApplication.document, so that
     * static must be set before this activity starts. It wires the five slot buttons, the add
     * button and the edit tools, and sizes both previews. It restores the previously selected slot
     * from the document's saved selectedImageId. When no receipts exist yet, it opens the add
     * dialog straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        setContentView(R.layout.activity_document_add_more);
        document = MyCarApplication.document;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(document.getDocumentName());
        setupActionBar();

        documentImages = new ArrayList<>();

        firstImageButton = (ImageView) findViewById(R.id.button1);
        secondImageButton = (ImageView) findViewById(R.id.button2);
        thirdImageButton = (ImageView) findViewById(R.id.button3);
        fourthImageButton = (ImageView) findViewById(R.id.button4);
        fifthImageButton = (ImageView) findViewById(R.id.button5);
        ImageView addMoreButton = (ImageView) findViewById(R.id.button6);

        receiptImageView = (ImageView) findViewById(R.id.recieptImage);
        receiptDocImageView = (ImageView) findViewById(R.id.recieptDocImage);

        // Runs before any tool buttons are looked up; it only touches the five slot buttons and
        // the preview views found above, and with one or more receipts it selects the last slot.
        refreshReceiptImages();  //Load this document's images

        receiptCount = ((ArrayList<DocumentReceipt>) document.getDocumentReceipts()).size();

        // A document with no receipts goes straight to the Take Photo / Upload File / Cancel
        // choice; picking Cancel finishes the activity.
        if (receiptCount == 0) {
            showAddDialog();
        }

        Intent intent = getIntent();
        // carName is only passed on to the "Add Document" tracking event in onActivityResult.
        carName = intent.getStringExtra("carName");

        rotateButton = (ImageView) findViewById(R.id.buttonRotate);
        cropButton = (ImageView) findViewById(R.id.buttonCrop);
        deleteButton = (ImageView) findViewById(R.id.buttonDelete);
        deleteDocButton = (ImageView) findViewById(R.id.buttonDeleteDoc);
        showButton = (ImageView) findViewById(R.id.buttonShow);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        receiptLayout = (RelativeLayout) findViewById(R.id.relativeLayoutReciept);
        cropLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCrop);
        int screenHeight = AppUtils.getScreenHeight(this);
        // Both previews get 84% of the screen height, using integer maths; for a 1920 px tall
        // screen that is 1920 * 84 / 100 = 1612 px.
        AppUtils.setViewSize(receiptImageView, 0, screenHeight * 84 / 100);
        AppUtils.setViewSize(cropImageView, 0, screenHeight * 84 / 100);
        // Reopens the slot stored on the document, overriding the last-slot choice that
        // refreshReceiptImages made; a stored index with no file falls back to the placeholder
        // image.
        showReceiptThumbnail(MyCarApplication.document, document.getSelectedImageId(), receiptImageView);

        // Each of the five slot listeners shows that slot in the big preview, makes it the
        // selected index and persists it as the document's selectedImageId with save(), so the
        // same slot is shown next time. refreshReceiptImages also triggers these listeners through
        // performClick.
        firstImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiptThumbnail(MyCarApplication.document, 0, receiptImageView);
                selectedIndex = 0;
                document.setSelectedImageId(selectedIndex);
                document.save();
            }
        });

        secondImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiptThumbnail(MyCarApplication.document, 1, receiptImageView);
                selectedIndex = 1;
                document.setSelectedImageId(selectedIndex);
                document.save();
            }
        });

        thirdImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiptThumbnail(MyCarApplication.document, 2, receiptImageView);
                selectedIndex = 2;
                document.setSelectedImageId(selectedIndex);
                document.save();
            }
        });

        fourthImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiptThumbnail(MyCarApplication.document, 3, receiptImageView);
                selectedIndex = 3;
                document.setSelectedImageId(selectedIndex);
                document.save();
            }
        });

        fifthImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiptThumbnail(MyCarApplication.document, 4, receiptImageView);
                selectedIndex = 4;
                document.setSelectedImageId(selectedIndex);
                document.save();
            }
        });

        // Tapping either preview enters or leaves edit mode; toggleEditMode picks the tool set by
        // whether the shown slot is a file or a photo.
        receiptDocImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        receiptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        // Re-reads the receipt count at tap time rather than trusting receiptCount, because saves
        // and deletes change the list. Five receipts is the cap, matching the five slot buttons,
        // and reaching it stops the add dialog from opening.
        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DocumentReceipt> documentReceipts = ((ArrayList<DocumentReceipt>) document.getDocumentReceipts());
                receiptCount = documentReceipts.size();
                if (receiptCount >= 5) {
                    limitReached = true;
                    Toast.makeText(DocumentAddMoreActivity.this, R.string.document_Limit_message, Toast.LENGTH_SHORT).show();
                } else {
                    limitReached = false;
                }
                if (limitReached) {
                    Toast.makeText(DocumentAddMoreActivity.this, R.string.document_Limit_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                showAddDialog();
            }
        });

        // Rotates only what is on screen; the file on disk changes only when saveChanges writes
        // receiptImageView's bitmap back to the PNG.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the preview to hold a BitmapDrawable, as it does after
                // setImageBitmap.
                Bitmap bitmap = ((BitmapDrawable) receiptImageView.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                // A positive angle turns the image clockwise on screen, and createBitmap with this
                // matrix swaps width and height, so a 800x600 bitmap becomes 600x800.
                matrix.postRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                receiptImageView.setImageBitmap(rotatedBitmap);
            }
        });

        // Hands a copy scaled to at most 960 px on its long side to the crop view and hides the
        // normal preview. saveChanges later takes the cropped result from cropImageView while that
        // view is still visible.
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) receiptImageView.getDrawable()).getBitmap();
                cropImageView.setImageBitmap(scaleBitmap(bitmap));
                cropImageView.setVisibility(View.VISIBLE);
                receiptImageView.setVisibility(View.INVISIBLE);
            }
        });

        // Both delete buttons, the one shown for files and the one shown for photos, go through
        // the same confirmation dialog.
        deleteDocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // Only visible for file receipts; opens the selected file in another app.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocument();
            }
        });
    }

    /**
     * Sends a "DocumentAdd" screen view to Google Analytics, only when the application-wide
     * tracker has been created.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("DocumentAdd");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Custom confirmation dialog with no title bar; its three labels are set in Roboto Medium from
     * the app assets. Cancel only dismisses. Delete is refused with a toast when the device is
     * offline, because deleteDocument may start a server delete.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_document_dialog);
        dialog.show();

        TextView deleteButton = (TextView) dialog.findViewById(R.id.delete_document_image);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.dont_delete_document);
        TextView deleteConfirmation = (TextView) dialog.findViewById(R.id.document_Delete_confirmation_label);
        AssetManager asset = getResources().getAssets();
        FontUtils.applyRobotoMedium(asset, deleteConfirmation);
        FontUtils.applyRobotoMedium(asset, deleteButton);
        FontUtils.applyRobotoMedium(asset, cancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteDocument finishes this activity, so the refresh that follows acts on views
                // that are on their way out.
                if (AppUtils.isOnline((Context) DocumentAddMoreActivity.this)) {
                    deleteDocument();
                    refreshReceiptImages();
                } else {
                    Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the selected file receipt with an ACTION_VIEW intent on a file Uri. Extensions are
     * probed in the order png, pdf, doc, docx, txt, and the first existing file wins. A PNG at the
     * slot makes the method return without doing anything, since photos are shown in place. With
     * no slot selected, or no matching file, nothing happens.
     */
    public void openDocument() {
        Uri uri;
        Intent intent;
        if (selectedIndex != -1) {
            File file = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
            File pdfFileLoc, docFileLoc, docxFileLoc, txtFileLoc;
            pdfFileLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".pdf");
            docFileLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".doc");
            docxFileLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".docx");
            txtFileLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".txt");
            File pngfile = new File(file, "carDocument_" + document.getCarId() + "_" +
                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".png");
            if (pngfile.exists()) {
                return;
            }
            // Each branch shows a type-specific toast when no installed app handles the MIME type,
            // which startActivity reports as ActivityNotFoundException.
            if (pdfFileLoc.exists()) {
                uri = Uri.fromFile(pdfFileLoc);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                // FLAG_ACTIVITY_CLEAR_TOP is set on every branch's intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DocumentAddMoreActivity.this, getResources().
                            getString(R.string.toast_no_application_available_to_view_pdf), Toast.LENGTH_SHORT).show();
                }
            } else if (docFileLoc.exists()) {
                uri = Uri.fromFile(docFileLoc);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/msword");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DocumentAddMoreActivity.this, getResources().
                            getString(R.string.toast_no_application_available_to_view_doc), Toast.LENGTH_SHORT).show();
                }
            } else if (docxFileLoc.exists()) {
                uri = Uri.fromFile(docxFileLoc);
                intent = new Intent(Intent.ACTION_VIEW);
                // Both doc and docx are opened with the "application/msword" MIME type.
                intent.setDataAndType(uri, "application/msword");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_no_application_available_to_view_docs), Toast.LENGTH_SHORT).show();
                }
            } else if (txtFileLoc.exists()) {
                uri = Uri.fromFile(txtFileLoc);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_no_application_available_to_view_txt), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Removes the selected receipt and keeps the slot numbering dense. It deletes the first file
     * found for the slot (png, pdf, doc, docx, then txt) and renames every later file down by one.
     * It publishes the receipt to MyCarApplication and asks the server to delete it when it has a
     * receipt id. It then closes the screen, reopens it unless slot 0 was removed, and finally
     * deletes the DocumentReceipt record and saves the document. Nothing happens when
     * selectedIndex is -1.
     */
    public void deleteDocument() {
        if (selectedIndex != -1) {
            File file = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
            File deleteFile = new File(file, "carDocument_" + document.getCarId() + "_" +
                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".png");
            if (deleteFile.exists()) {
                deleteFile.delete();
            } else {
                deleteFile = new File(file, "carDocument_" + document.getCarId() + "_" +
                        document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".pdf");
                if (deleteFile.exists()) {
                    deleteFile.delete();
                } else {
                    deleteFile = new File(file, "carDocument_" + document.getCarId() + "_" +
                            document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".doc");
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    } else {
                        deleteFile = new File(file, "carDocument_" + document.getCarId() + "_" +
                                document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".docx");
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        } else {
                            deleteFile = new File(file, "carDocument_" + document.getCarId() + "_" +
                                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".txt");
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }
                        }
                    }
                }
            }
            // Only needed when the removed slot is not the last one. With three receipts and slot
            // 0 removed, i runs 0..1: _1 becomes _0, then _2 becomes _1, so indexes match list
            // positions again.
            if (selectedIndex != document.getDocumentReceipts().size() - 1) {
                // Each later slot is renamed by the first extension that exists, in the same png,
                // pdf, doc, docx, txt order, so at most one file per slot is moved.
                for (int i = selectedIndex; i < document.getDocumentReceipts().size() - 1; i++) {
                    File oldImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                            document.getDocumentId() + "_" + document.getDocumentName() + "_" + (i + 1) + ".png");
                    if (oldImage.exists()) {
                        File newImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                document.getDocumentId() + "_" + document.getDocumentName() + "_" + i + ".png");
                        oldImage.renameTo(newImage);
                    } else {
                        oldImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                document.getDocumentId() + "_" + document.getDocumentName() + "_" + (i + 1) + ".pdf");
                        if (oldImage.exists()) {
                            File newImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + i + ".pdf");
                            oldImage.renameTo(newImage);
                        } else {
                            oldImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                    document.getDocumentId() + "_" + document.getDocumentName() + "_" + (i + 1) + ".doc");
                            if (oldImage.exists()) {
                                File newImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                        document.getDocumentId() + "_" + document.getDocumentName() + "_" + i + ".doc");
                                oldImage.renameTo(newImage);
                            } else {
                                oldImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                        document.getDocumentId() + "_" + document.getDocumentName() + "_" + (i + 1) + ".docx");
                                if (oldImage.exists()) {
                                    File newImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                            document.getDocumentId() + "_" + document.getDocumentName() + "_" + i + ".docx");
                                    oldImage.renameTo(newImage);
                                } else {
                                    oldImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                            document.getDocumentId() + "_" + document.getDocumentName() + "_" + (i + 1) + ".txt");
                                    if (oldImage.exists()) {
                                        File newImage = new File(file, "carDocument_" + document.getCarId() + "_" +
                                                document.getDocumentId() + "_" + document.getDocumentName() + "_" + i + ".txt");
                                        oldImage.renameTo(newImage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Read from the list before the record is deleted at the end, while get(selectedIndex)
            // still returns the removed receipt.
            MyCarApplication.currentReceipt = document.getDocumentReceipts().get(selectedIndex);
            MyCarApplication.document = document;

            // A receipt with a non-empty receipt id starts NetworkService with "DOCUMENT_DELETE".
            // A receipt without one never reached the server, so only the local deletion happens
            // and success is reported straight away.
            if (document.getDocumentReceipts().get(selectedIndex).getReceiptId() != null &&
                    !document.getDocumentReceipts().get(selectedIndex).getReceiptId().equals("")) {
                Intent delIntent = new Intent(DocumentAddMoreActivity.this, NetworkService.class);
                delIntent.putExtra("msg", "DOCUMENT_DELETE");
                startService(delIntent);
            } else {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_document_deleted_successfully),
                        Toast.LENGTH_SHORT).show();
            }
            // Deleting slot 0 only closes the screen. Any other slot relaunches this activity with
            // the same intent, so it rebuilds from the updated files.
            finish();
            if (selectedIndex != 0) {
                startActivity(getIntent());
            }
            // The record is deleted after finish() and the relaunch have been requested; the files
            // were already renamed above.
            document.getDocumentReceipts().get(selectedIndex).delete();
            document.save();
        }
    }

    /**
     * Scales so the longer side is 960 px and keeps the aspect ratio with integer maths. 2000x1000
     * gives 960x480 (1000 * 960 / 2000), and 1000x3000 gives 320x960. A square image goes through
     * the else branch and becomes 960x960. Scaling uses no filtering (false), and small images are
     * scaled up too.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newHeight;
        int newWidth = 960;
        if (width > height) {
            newHeight = height * 960 / width;
        } else {
            newWidth = width * 960 / height;
            newHeight = 960;
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * Fills the slot button matching the receipt count after a new photo was saved, so a count of
     * 3 fills the third button. The new bitmap goes into that button and the big preview, and is
     * added to documentImages at that count. Counts outside 1..5 change nothing, and any exception
     * is only logged.
     */
    private void addImageToList() {
        try {
            DocumentImages documentImage = new DocumentImages();
            int ctr = document.getDocumentReceipts().size();
            switch (ctr) {
                case 1:
                    firstImageButton.setVisibility(View.VISIBLE);
                    firstImageButton.setImageBitmap(receiptBitmap);
                    receiptImageView.setImageBitmap(receiptBitmap);
                    documentImage.setDocumentName("");
                    documentImage.setDocumentImg(receiptBitmap);
                    documentImages.add(ctr, documentImage);
                    break;
                case 2:
                    secondImageButton.setVisibility(View.VISIBLE);
                    secondImageButton.setImageBitmap(receiptBitmap);
                    receiptImageView.setImageBitmap(receiptBitmap);
                    documentImage.setDocumentName("");
                    documentImage.setDocumentImg(receiptBitmap);
                    documentImages.add(ctr, documentImage);
                    break;
                case 3:
                    thirdImageButton.setVisibility(View.VISIBLE);
                    thirdImageButton.setImageBitmap(receiptBitmap);
                    receiptImageView.setImageBitmap(receiptBitmap);
                    documentImage.setDocumentName("");
                    documentImage.setDocumentImg(receiptBitmap);
                    documentImages.add(ctr, documentImage);
                    break;
                case 4:
                    fourthImageButton.setVisibility(View.VISIBLE);
                    fourthImageButton.setImageBitmap(receiptBitmap);
                    receiptImageView.setImageBitmap(receiptBitmap);
                    documentImage.setDocumentName("");
                    documentImage.setDocumentImg(receiptBitmap);
                    documentImages.add(ctr, documentImage);
                    break;
                case 5:
                    fifthImageButton.setVisibility(View.VISIBLE);
                    fifthImageButton.setImageBitmap(receiptBitmap);
                    receiptImageView.setImageBitmap(receiptBitmap);
                    documentImage.setDocumentName("");
                    documentImage.setDocumentImg(receiptBitmap);
                    documentImages.add(ctr, documentImage);
                    // The fifth photo uses the last slot, so further adds are refused until one is
                    // removed.
                    limitReached = true;
                    break;
            }
        } catch (Exception ex) {
            Log.d(tag, ex.getMessage());
        }
    }

    /**
     * Non-cancelable chooser, so the user must pick one of the three items. Take Photo opens the
     * camera picker, and a failure there shows a camera-problem toast. Upload File opens the file
     * chooser, and a failure there is only logged. Cancel closes the whole activity, not just the
     * dialog.
     */
    private void showAddDialog() {
        final CharSequence[] items = {"Take Photo", "Upload File", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.add_document));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        try {
                            takePhoto();
                        } catch (Exception ex) {
                            Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_device_camera_issue_please_contact_manufacturer), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        try {
                            launchFileChooser();
                        } catch (Exception ex) {
                            Log.i(tag, ex.getMessage());
                        }
                        break;
                    case 2:
                        finish();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * FileChooserManager callback for a picked file. The work is posted with runOnUiThread so that
     * views and toasts change on the main thread. Document extensions (.pdf, .doc, .docx, .txt) go
     * to handleFileChosen and image extensions (.png, .jpg, .jpeg, .gif) go to handleImageChosen.
     * Both need a network connection. Any other extension shows an unsupported-format toast and
     * finishes the activity. A null file is only logged.
     */
    @Override
    public void onFileChosen(final com.kbeanie.imagechooser.api.ChosenFile image) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityResultOver = true;
                if (image != null) {
                    // Kept in a field because saveFileReceipt copies from
                    // chosenFile.getFilePath(), so it must be set before handleFileChosen runs.
                    chosenFile = image;
                    String extension = image.getExtension();
                    // The extensions compared here carry a leading dot, and a switch on a null
                    // extension would throw.
                    switch (extension) {
                        case ".pdf":
                        case ".doc":
                        case ".docx":
                        case ".txt":
                            if (AppUtils.isOnline((Context) DocumentAddMoreActivity.this)) {
                                handleFileChosen(image);
                            } else {
                                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case ".png":
                        case ".jpg":
                        case ".jpeg":
                        case ".gif":
                            if (AppUtils.isOnline((Context) DocumentAddMoreActivity.this)) {
                                handleImageChosen(image);
                            } else {
                                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_unsupported_file_format), Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                    }
                } else {
                    Log.i(tag, "Chosen Image: Is null");
                }
            }
        });
        // Closes the Google-app download dialog opened in onActivityResult. It runs after the
        // runnable is posted, not after it finishes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Decodes the camera photo at a reduced size, saves it as the next slot's PNG with a new
     * receipt record, fills the matching slot button and switches the preview to image mode.
     */
    private void loadImageFromPath(final String filePath) {
        int inSampleSize = 1;
        receiptBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Doubles the power-of-two sample size while both halved dimensions stay at least 200 px.
        // A 4000x3000 photo goes 1 → 2 → 4 → 8 and stops, because 3000 / 8 / 2 = 187 is below 200,
        // so it decodes at 500x375. Anything under 400 px on a side decodes at full size.
        while (options.outWidth / inSampleSize / 2 >= 200 &&
                options.outHeight / inSampleSize / 2 >= 200) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        receiptBitmap = (Bitmap) (BitmapFactory.decodeFile(filePath, options));
        Document document = MyCarApplication.document;
        ArrayList<DocumentReceipt> documentReceipts = ((ArrayList<DocumentReceipt>)
                document.getDocumentReceipts());
        // The new slot index is the receipt count before saving; with two receipts the photo
        // becomes slot 2 and file _2.png. A null list gives slot 0.
        int selectedIndex = 0;
        if (documentReceipts != null) {
            selectedIndex = documentReceipts.size();
        }
        saveBitmapReceipt((Bitmap) receiptBitmap, document.getCarId(), document.getDocumentId(), document.getDocumentName(), selectedIndex);
        // Runs after saveBitmapReceipt has created the record, so addImageToList sees the count
        // including the new receipt.
        addImageToList();
        receiptImageView.setVisibility(View.VISIBLE);
        receiptDocImageView.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Creates a fresh chooser, registers this activity for its callback and starts the system
     * picker. The picked file comes back through onActivityResult and is submitted to the manager.
     * Failures are only printed.
     */
    public void launchFileChooser() {
        imageChooserManager = new FileChooserManager(this);
        imageChooserManager.setFileChooserListener(this);
        try {
            mediaPath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an "Add Document" event with the document name and car name for any successful
     * result, before the request code is checked. Exceptions from tracking or submission are only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 500 with data is passed to the chooser manager.
        if (resultCode == RESULT_OK) {
            try {
                PushEventTracker tracker = new PushEventTracker(this, "Add Document");
                tracker.setCategoryKey("Document Type");
                tracker.setCategoryValue(MyCarApplication.document.getDocumentName());
                tracker.setCarName(carName);
                tracker.trackEvent();
                if (requestCode == 500 && data != null) {
                    String dataUri = data.getData().toString();
                    // A content Uri from a Google app may need downloading first, so a
                    // non-cancelable progress dialog covers the wait until onFileChosen dismisses
                    // it.
                    if (dataUri.contains("com.google.android.apps")) {
                        progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
                        progressDialog.setMessage("Downloading document from drive, please wait");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    // Fields do not survive the activity being recreated while the picker is open,
                    // so the manager is rebuilt and its listener re-registered before submit.
                    if (imageChooserManager == null) {
                        imageChooserManager = new FileChooserManager(this);
                        imageChooserManager.setFileChooserListener(this);
                    }
                    imageChooserManager.submit(requestCode, data);
                }
            } catch (Exception e) {
                Log.e(getCurrentScreenName(), e.getMessage());
            }
        }
    }

    /**
     * Opens the PickImage dialog restricted to the camera and using the system chooser, with no
     * title. The dialog cannot be cancelled. The captured image path arrives in onPickResult.
     */
    private void takePhoto() {
        com.vansuita.pickimage.bundle.PickSetup params = new com.vansuita.pickimage.bundle.PickSetup().setSystemDialog(true);
        params.setPickTypes(
                new com.vansuita.pickimage.enums.EPickType[]{com.vansuita.pickimage.enums.EPickType.CAMERA});
        params.setCameraChooserTitle("Take Photo With :");
        params.setTitle("");
        com.vansuita.pickimage.dialog.PickImageDialog addDocumentDialog = com.vansuita.pickimage.dialog.PickImageDialog.build(params);
        addDocumentDialog.setCancelable(false);
        addDocumentDialog.show((android.support.v4.app.FragmentActivity) this);
    }

    /**
     * Set to true each time onFileChosen runs; saved with the instance state.
     */
    private boolean activityResultOver = false;

    /**
     * Writes the chooser state under the keys "activity_result_over", "chooser_type", "media_path"
     * and "orig" before the base class saves its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("activity_result_over", activityResultOver);
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", mediaPath);
        outState.putString("orig", originalPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Same sampled decode, slot numbering and save as loadImageFromPath, for an image chosen as a
     * file. It then redraws all thumbnails instead of only toggling the preview views, so the new
     * last slot ends up selected.
     */
    public void handleImageChosen(com.kbeanie.imagechooser.api.ChosenFile image) {
        int inSampleSize = 1;
        final String filePath = image.getFilePath();
        receiptBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        while (options.outWidth / inSampleSize / 2 >= 200 &&
                options.outHeight / inSampleSize / 2 >= 200) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        receiptBitmap = (Bitmap) (BitmapFactory.decodeFile(filePath, options));
        Document document = MyCarApplication.document;
        ArrayList<DocumentReceipt> documentReceipts = ((ArrayList<DocumentReceipt>)
                document.getDocumentReceipts());
        int selectedIndex = 0;
        if (documentReceipts != null) {
            selectedIndex = documentReceipts.size();
        }
        saveBitmapReceipt((Bitmap) receiptBitmap, document.getCarId(), document.getDocumentId(), document.getDocumentName(), selectedIndex);
        addImageToList();
        refreshReceiptImages();
    }

    /**
     * Copies in 1444-byte chunks until read returns -1, writing only the bytes actually read on
     * each pass. It returns false only when opening, reading or writing throws, so a source path
     * that does not exist returns true without creating the target.
     */
    public static boolean copyFile(String fromFile, File toFile) {
        try {
            File sourceLocation = new File(fromFile);
            if (!sourceLocation.exists()) {
                return true;
            }
            InputStream in = new FileInputStream(fromFile);
            OutputStream out = new FileOutputStream(toFile);
            // Copy the bits from instream to outstream
            byte[] buffer = new byte[1444];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Checks the chosen file against the type in fileExtension, saves it as the next slot with
     * saveFileReceipt, redraws the thumbnails and sets the file icon for the new slot. Any
     * exception is logged and the screen is left as it was.
     */
    public void handleFileChosen(com.kbeanie.imagechooser.api.ChosenFile image) {
        try {
            if (image == null || image.equals("")) {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_file_not_selected), Toast.LENGTH_SHORT).show();
                return;
            }

            Document document = MyCarApplication.document;
            try {
                fileExtension = image.getExtension();
            } catch (Exception e) {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_not_a_valid_file_type), Toast.LENGTH_LONG).show();
            }
            // getExtension() returns the dotted form such as ".pdf", which is what saveFileReceipt
            // and addFileTile switch on.
            String newExtension = image.getExtension();
            // Each check rejects the file with a toast when fileExtension holds the undotted type
            // name and the dotted extension is not an allowed match.
            if (fileExtension.equals("doc") && !(newExtension.equals(".doc") || newExtension.equals(".docx"))) {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_not_a_valid_file_type), Toast.LENGTH_LONG).show();
                return;
            }
            if (fileExtension.equals("pdf") && !(newExtension.equals(".pdf"))) {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_not_a_valid_file_type), Toast.LENGTH_LONG).show();
                return;
            }
            if (fileExtension.equals("txt") && !(newExtension.equals(".txt"))) {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_not_a_valid_file_type), Toast.LENGTH_LONG).show();
                return;
            }
            ArrayList<DocumentReceipt> documentReceipts = ((ArrayList<DocumentReceipt>)
                    document.getDocumentReceipts());
            // As with photos, the slot index is the count before saving, so the copied file takes
            // the next free number.
            int selectedIndex = 0;
            if (documentReceipts != null) {
                selectedIndex = documentReceipts.size();
            }
            saveFileReceipt(document, selectedIndex, newExtension);
            refreshReceiptImages();
            addFileTile(newExtension);
        } catch (Exception e) {
            Log.d(tag, e.getMessage());
        }
    }

    /**
     * Copies chosenFile into the documents folder under the slot's name with the original
     * extension, replacing any file already there. It creates and saves a DocumentReceipt for it
     * and marks that slot as selected. A receipt with the document's expiry date set starts
     * NetworkService with "DOCUMENT_ADD".
     */
    public void saveFileReceipt(Document document, int selectedIndex, String extension) {
        File slabsStorageDir = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        if (!slabsStorageDir.exists()) {
            slabsStorageDir.mkdirs();
        }

        File receiptFile = null;
        String receiptFileName = "";
        // Callers here only reach this with one of the four extensions in the switch; with any
        // other, receiptFileName stays empty.
        switch (extension) {
            case ".pdf":
                receiptFileName = "carDocument_" + document.getCarId() + "_"
                        + document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".pdf";
                break;
            case ".doc":
                receiptFileName = "carDocument_" + document.getCarId() + "_"
                        + document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".doc";
                break;
            case ".docx":
                receiptFileName = "carDocument_" + document.getCarId() + "_"
                        + document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".docx";
                break;
            case ".txt":
                receiptFileName = "carDocument_" + document.getCarId() + "_"
                        + document.getDocumentId() + "_" + document.getDocumentName() + "_" + selectedIndex + ".txt";
                break;
        }

        receiptFile = new File(slabsStorageDir, receiptFileName);
        if (receiptFile.exists()) {
            receiptFile.delete();
            receiptFile = new File(slabsStorageDir, receiptFileName);
        }

        // The copy result is not checked; the receipt record is saved even if copyFile returned
        // false.
        copyFile(chosenFile.getFilePath(), receiptFile);

        Document appDocument = MyCarApplication.document;
        DocumentReceipt receipt = new DocumentReceipt();
        receipt.setmReceiptPath(receiptFileName);
        receipt.setmDocument(appDocument);

        receipt.save();
        MyCarApplication.document = appDocument;
        // get(this.selectedIndex) needs the list to already include the receipt just saved; with N
        // earlier receipts the new one is at index N.
        this.selectedIndex = selectedIndex;
        MyCarApplication.currentReceipt = document.getDocumentReceipts().get(this.selectedIndex);
        if (document.getExpiryDate() != null) {
            Intent intent = new Intent(this, NetworkService.class);
            intent.putExtra("msg", "DOCUMENT_ADD");
            startService(intent);
        }
    }

    /**
     * File counterpart of addImageToList. It picks the pdf, doc or txt drawable for the extension
     * and fills the slot button matching the receipt count. It adds a tile to documentImages and
     * switches the large preview to the icon view.
     */
    private void addFileTile(String newExtension) {
        int documentImage = R.drawable.doc;
        int ctr = document.getDocumentReceipts().size();
        DocumentImages documImages = new DocumentImages();
        // doc and docx share one icon; an unlisted extension leaves resource id 0.
        switch (newExtension) {
            case ".pdf":
                documentImage = R.drawable.pdf;
                break;
            case ".doc":
            case ".docx":
                documentImage = R.drawable.doc;
                break;
            case ".txt":
                documentImage = R.drawable.txt;
                break;
            default:
                documentImage = 0;
                break;
        }
        // A count of 3 after saving fills the third button; counts outside 1..5 leave the buttons
        // unchanged but the preview still switches below.
        switch (ctr) {
            case 1:
                firstImageButton.setVisibility(View.VISIBLE);
                firstImageButton.setImageResource(documentImage);
                documImages.setDocumentName("ysgdy");
                documImages.setDocumentImg(BitmapFactory.decodeResource(this.getResources(), documentImage));
                documentImages.add(ctr, documImages);
                break;
            case 2:
                secondImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setImageResource(documentImage);
                documImages.setDocumentName("ysgdy");
                documImages.setDocumentImg(BitmapFactory.decodeResource(this.getResources(), documentImage));
                documentImages.add(ctr, documImages);
                break;
            case 3:
                thirdImageButton.setVisibility(View.VISIBLE);
                thirdImageButton.setImageResource(documentImage);
                documImages.setDocumentName("ysgdy");
                documImages.setDocumentImg(BitmapFactory.decodeResource(this.getResources(), documentImage));
                documentImages.add(ctr, documImages);
                break;
            case 4:
                fourthImageButton.setVisibility(View.VISIBLE);
                fourthImageButton.setImageResource(documentImage);
                documImages.setDocumentName("ysgdy");
                documImages.setDocumentImg(BitmapFactory.decodeResource(this.getResources(), documentImage));
                documentImages.add(ctr, documImages);
                break;
            case 5:
                fifthImageButton.setVisibility(View.VISIBLE);
                fifthImageButton.setImageResource(documentImage);
                documImages.setDocumentName("ysgdy");
                documImages.setDocumentImg(BitmapFactory.decodeResource(this.getResources(), documentImage));
                documentImages.add(ctr, documImages);
                limitReached = true;
                break;
        }
        receiptImageView.setVisibility(View.INVISIBLE);
        receiptDocImageView.setVisibility(View.VISIBLE);
        receiptDocImageView.setImageResource(documentImage);
    }

    /**
     * Keeps the menu so toggleEditMode and saveChanges can show or hide the edit and done items
     * later; both expect this to have run first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_document_add_more, menu);
        return true;
    }

    /**
     * Edit toggles edit mode, Done saves the edit and Home closes the screen. Other items go to
     * the base class, and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_edit:
                toggleEditMode();
                break;
            case R.id.action_done:
                saveChanges();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Toggles the edit mode to on/off
     */
    private void toggleEditMode() {
        // Only works when the document has receipts, otherwise it shows "No Image Selected".
        // Entering edit mode swaps the receipt layout for the crop layout and titles the toolbar
        // "back". Leaving it swaps them back, shows only the edit item and restores the document
        // name as the title.
        if (document.getDocumentReceipts().size() > 0) {
            if (receiptLayout.getVisibility() == View.VISIBLE) {
                receiptLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.VISIBLE);
                toolbar.setTitle(getResources().getString(R.string.back));
                MenuItem doneButton = optionsMenu.findItem(R.id.action_done);
                MenuItem editButton = optionsMenu.findItem(R.id.action_edit);
                // File receipts get only delete and open, with Edit left in the menu. Photos get
                // rotate, crop and delete, with Done in place of Edit so their changes can be
                // saved.
                if (hasFileReceipt) {
                    rotateButton.setVisibility(View.GONE);
                    cropButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    deleteDocButton.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.VISIBLE);
                    doneButton.setVisible(false);
                    editButton.setVisible(true);
                } else {
                    rotateButton.setVisibility(View.VISIBLE);
                    cropButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteDocButton.setVisibility(View.GONE);
                    showButton.setVisibility(View.GONE);
                    doneButton.setVisible(true);
                    editButton.setVisible(false);
                }
            } else {
                receiptLayout.setVisibility(View.VISIBLE);
                cropLayout.setVisibility(View.GONE);
                MenuItem doneButton = optionsMenu.findItem(R.id.action_done);
                MenuItem editButton = optionsMenu.findItem(R.id.action_edit);
                doneButton.setVisible(false);
                editButton.setVisible(true);
                toolbar.setTitle(document.getDocumentName());
            }
        } else {
            Toast.makeText(DocumentAddMoreActivity.this, "No Image Selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the changes made during the editing
     */
    private void saveChanges() {
        // Needs a connection even for the local write, because an edit may be sent to the server.
        // It closes edit mode and applies a pending crop. It then writes whatever bitmap the
        // preview holds, rotation included, over the selected slot's PNG.
        if (AppUtils.isOnline((Context) this)) {
            toolbar.setTitle(document.getDocumentName());
            if (cropLayout.getVisibility() == View.VISIBLE) {
                receiptLayout.setVisibility(View.VISIBLE);
                cropLayout.setVisibility(View.GONE);
                MenuItem doneButton = optionsMenu.findItem(R.id.action_done);
                MenuItem editButton = optionsMenu.findItem(R.id.action_edit);
                doneButton.setVisible(false);
                editButton.setVisible(true);
            }

            // The crop view is visible only after the crop button was used, so a pending crop is
            // applied to the preview before the preview's bitmap is read below.
            if (cropImageView.getVisibility() == View.VISIBLE) {
                Bitmap croppedBitmap = cropImageView.getCroppedImage();
                receiptImageView.setImageBitmap(croppedBitmap);
                receiptImageView.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.INVISIBLE);
            }

            // Read before the index check, so the preview must hold a BitmapDrawable here even
            // when nothing is selected.
            Bitmap bitmap = ((BitmapDrawable) receiptImageView.getDrawable()).getBitmap();
            if (selectedIndex == -1 || document.getDocumentReceipts().size() <= 0) {
                Toast.makeText(DocumentAddMoreActivity.this, "No Image Selected", Toast.LENGTH_SHORT).show();
                return;
            }
            // Overwrites the PNG at the selected index and does not create a new receipt record.
            // The redraw selects the last slot, so the edited receipt is taken first.
            DocumentReceipt editedReceipt = document.getDocumentReceipts().get(selectedIndex);
            saveBitmapToFile(bitmap, document.getCarId(), document.getDocumentId(), document.getDocumentName(), selectedIndex);

            document.save();
            MyCarApplication.currentReceipt = editedReceipt;
            MyCarApplication.document = document;

            // A receipt that already has a server id starts NetworkService with "DOCUMENT_EDIT".
            // Otherwise only the local file changed and success is reported directly.
            if (editedReceipt.getReceiptId() != null && !editedReceipt.getReceiptId().equals("")) {
                Toast.makeText(DocumentAddMoreActivity.this, "No Image Select", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, NetworkService.class);
                intent.putExtra("msg", "DOCUMENT_EDIT");
                startService(intent);
            } else {
                Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.toast_document_updated_successfully),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DocumentAddMoreActivity.this, getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the toolbar as the action bar
     */
    private void setupActionBar() {
        // Uses the toolbar as the support action bar with the document name and an up arrow; Home
        // then reaches onOptionsItemSelected as android.R.id.home. Failures are only logged.
        try {
            setSupportActionBar(toolbar);
            setTitle(document.getDocumentName());
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            Log.e(tag, ex.getMessage());
        }
    }

    /**
     * Name scheme shared by every receipt file in this class. Car 7, document 3, name "Insurance"
     * and slot 2 give "carDocument_7_3_Insurance_2.png". Other methods build the same string
     * inline with other extensions, so all of them must change together.
     */
    private String buildReceiptFileName(int carId, int documentId, String documentName, int selectedIndex) {
        return "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + selectedIndex + ".png";
    }

    /**
     * Writes a new photo receipt as PNG, creates its DocumentReceipt, selects the new slot and
     * logs which document type was added. The service call is made only when the document has an
     * expiry date and a receipts list.
     */
    private void saveBitmapReceipt(Bitmap bitmap, int carId, int documentId, String documentName, int selectedIndex) {
        // Known type names for the analytics event; a document whose name matches none of them is
        // logged as the generic "Add Document".
        String[] documentTypes = {"Pollution Certificate (PUC)", "Registration Certificate", "Insurance",
                "Driving License", "Battery Warranty Card"};
        File slabsStorageDir = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        if (!slabsStorageDir.exists()) {
            slabsStorageDir.mkdirs();
        }
        String receiptFileName = buildReceiptFileName(carId, documentId, documentName, selectedIndex);
        File receiptFile = new File(slabsStorageDir, receiptFileName);
        FileOutputStream out;
        try {
            // A null bitmap skips the file write, but the receipt record below is still created.
            // The PNG format is lossless and ignores the quality value of 85.
            if (bitmap != null) {
                out = new FileOutputStream(receiptFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
                out.close();
            }
            Document document = MyCarApplication.document;
            DocumentReceipt receipt = new DocumentReceipt();
            receipt.setmReceiptPath(receiptFileName);
            receipt.setmDocument(document);
            receipt.save();
            MyCarApplication.document = document;
            this.selectedIndex = selectedIndex;
            if (document.getExpiryDate() != null && document.getDocumentReceipts() != null) {
                MyCarApplication.currentReceipt = document.getDocumentReceipts().get(this.selectedIndex);
                Intent intent = new Intent(this, NetworkService.class);
                intent.putExtra("msg", "DOCUMENT_ADD");
                startService(intent);
            }
            Boolean isMatched = false;
            // The match ignores case, so "insurance" logs as "Insurance", and only the first match
            // is logged.
            for (String eachDocument : documentTypes) {
                if (documentName.toUpperCase().equals(eachDocument.toUpperCase())) {
                    isMatched = true;
                    new EventLogger(this, "Add Document22", "Document Type", eachDocument);
                    break;
                }
            }

            if (!isMatched) {
                new EventLogger(this, "Add Document22", "Document Type", "Add Document");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the PNG of an existing slot without adding a receipt record, then redraws the
     * thumbnails. A write error is only printed, and the redraw still runs.
     */
    private void saveBitmapToFile(Bitmap bitmap, int carId, int documentId, String documentName, int selectedIndex) {
        File slabsStorageDir = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        if (!slabsStorageDir.exists()) {
            slabsStorageDir.mkdirs();
        }

        // Same name as buildReceiptFileName produces for these arguments.
        String receiptFileName = "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + selectedIndex + ".png";
        File receiptFile = new File(slabsStorageDir, receiptFileName);
        FileOutputStream out;
        try {
            out = new FileOutputStream(receiptFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The redraw selects the last slot, so after saving an edit to an earlier slot the preview
        // moves to the last one.
        refreshReceiptImages();
    }

    /**
     * Sets one slot button's picture without touching visibility or selection. The checks run in
     * the order pdf, doc, docx, txt, then png, so a file type's icon wins over a PNG kept under
     * the same index. The PNG is decoded at full size.
     */
    private void loadReceiptThumbnail(final Document document, final int index, final ImageView target) {
        File file = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        File pngLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".png");
        File pdfLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".pdf");
        File docLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".doc");
        File docxLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".docx");
        File txtLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".txt");
        if (pdfLoc.exists()) {
            target.setImageResource(R.drawable.pdf);
        } else if (docLoc.exists()) {
            target.setImageResource(R.drawable.doc);
        } else if (docxLoc.exists()) {
            target.setImageResource(R.drawable.doc);
        } else if (txtLoc.exists()) {
            target.setImageResource(R.drawable.txt);
        } else if (pngLoc.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(pngLoc.getAbsolutePath());
            target.setImageBitmap(bitmap);
        } else {
            // With no file at all, DEALER and BIKE_DEALER builds show a no-image placeholder;
            // other variants keep whatever the button showed before.
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                target.setImageResource(R.drawable.no_car_image);
            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                target.setImageResource(R.drawable.no_bike_image);
            }
        }
    }

    /**
     * Shows a slot in the large preview and also makes it the selected index. File types hide the
     * photo view and show an icon in receiptDocImageView, setting hasFileReceipt. A PNG is decoded
     * into the photo view and clears that flag. The check order matches loadReceiptThumbnail.
     */
    private void showReceiptThumbnail(final Document document, final int index, final ImageView target) {
        selectedIndex = index;
        File file = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        File pngLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".png");
        File pdfLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".pdf");
        File docLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".doc");
        File docxLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".docx");
        File txtLoc = new File(file, "carDocument_" + document.getCarId() + "_" +
                document.getDocumentId() + "_" + document.getDocumentName() + "_" + index + ".txt");
        if (pdfLoc.exists()) {
            target.setVisibility(View.INVISIBLE);
            receiptDocImageView.setVisibility(View.VISIBLE);
            receiptDocImageView.setImageResource(R.drawable.pdf);
            hasFileReceipt = true;
        } else if (docLoc.exists()) {
            target.setVisibility(View.INVISIBLE);
            receiptDocImageView.setVisibility(View.VISIBLE);
            receiptDocImageView.setImageResource(R.drawable.doc);
            hasFileReceipt = true;
        } else if (docxLoc.exists()) {
            target.setVisibility(View.INVISIBLE);
            receiptDocImageView.setVisibility(View.VISIBLE);
            receiptDocImageView.setImageResource(R.drawable.doc);
            hasFileReceipt = true;
        } else if (txtLoc.exists()) {
            target.setVisibility(View.INVISIBLE);
            receiptDocImageView.setVisibility(View.VISIBLE);
            receiptDocImageView.setImageResource(R.drawable.txt);
            hasFileReceipt = true;
        } else if (pngLoc.exists()) {
            target.setVisibility(View.VISIBLE);
            receiptDocImageView.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeFile(pngLoc.getAbsolutePath());
            target.setImageBitmap(bitmap);
            hasFileReceipt = false;
        } else {
            // A slot with no file shows the placeholder in the photo view. hasFileReceipt keeps
            // its previous value.
            target.setVisibility(View.VISIBLE);
            receiptDocImageView.setVisibility(View.GONE);
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                target.setImageResource(R.drawable.no_car_image);
            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                target.setImageResource(R.drawable.no_bike_image);
            }
        }
    }

    //Refresh and update the images for this Document
    private void refreshReceiptImages() {
        // Rebuilds the thumbnail row from the current receipt count. It hides all five buttons and
        // shows one per receipt with its own thumbnail. It then selects the last slot through its
        // click listener, which also stores that index on the document and saves it.
        receiptCount = ((ArrayList<DocumentReceipt>) document.getDocumentReceipts()).size();
        firstImageButton.setVisibility(View.GONE);
        secondImageButton.setVisibility(View.GONE);
        thirdImageButton.setVisibility(View.GONE);
        fourthImageButton.setVisibility(View.GONE);
        fifthImageButton.setVisibility(View.GONE);
        limitReached = false;
        // A count of 3 shows buttons one to three, loads slots 0..2 and previews slot 2. A count
        // of 0 or over 5 leaves every button hidden and selectedIndex unchanged.
        switch (receiptCount) {
            case 1:
                firstImageButton.setVisibility(View.VISIBLE);
                selectedIndex = 0;
                loadReceiptThumbnail(document, 0, firstImageButton);
                showReceiptThumbnail(document, 0, receiptImageView);
                // performClick runs the slot listener, which repeats the preview and persists
                // selectedImageId, so opening or changing receipts always saves the last slot as
                // the selection.
                firstImageButton.performClick();
                break;

            case 2:
                firstImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setVisibility(View.VISIBLE);
                loadReceiptThumbnail(document, 0, firstImageButton);
                loadReceiptThumbnail(document, 1, secondImageButton);
                showReceiptThumbnail(document, 1, receiptImageView);
                secondImageButton.performClick();
                break;

            case 3:
                firstImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setVisibility(View.VISIBLE);
                thirdImageButton.setVisibility(View.VISIBLE);
                loadReceiptThumbnail(document, 0, firstImageButton);
                loadReceiptThumbnail(document, 1, secondImageButton);
                loadReceiptThumbnail(document, 2, thirdImageButton);
                showReceiptThumbnail(document, 2, receiptImageView);
                thirdImageButton.performClick();
                break;

            case 4:
                firstImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setVisibility(View.VISIBLE);
                thirdImageButton.setVisibility(View.VISIBLE);
                fourthImageButton.setVisibility(View.VISIBLE);
                loadReceiptThumbnail(document, 0, firstImageButton);
                loadReceiptThumbnail(document, 1, secondImageButton);
                loadReceiptThumbnail(document, 2, thirdImageButton);
                loadReceiptThumbnail(document, 3, fourthImageButton);
                showReceiptThumbnail(document, 3, receiptImageView);
                fourthImageButton.performClick();
                break;

            case 5:
                firstImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setVisibility(View.VISIBLE);
                thirdImageButton.setVisibility(View.VISIBLE);
                fourthImageButton.setVisibility(View.VISIBLE);
                fifthImageButton.setVisibility(View.VISIBLE);
                limitReached = true;
                loadReceiptThumbnail(document, 0, firstImageButton);
                loadReceiptThumbnail(document, 1, secondImageButton);
                loadReceiptThumbnail(document, 2, thirdImageButton);
                loadReceiptThumbnail(document, 3, fourthImageButton);
                loadReceiptThumbnail(document, 4, fifthImageButton);
                showReceiptThumbnail(document, 4, receiptImageView);
                fifthImageButton.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Camera result from the PickImage dialog: the photo at the returned path is decoded, saved as
     * the next slot and put in the preview.
     */
    @Override
    public void onPickResult(com.vansuita.pickimage.bean.PickResult media) {
        String filePath = media.getPath();
        // loadImageFromPath already sets both preview visibilities; the two lines below repeat
        // that.
        loadImageFromPath(filePath);
        receiptImageView.setVisibility(View.VISIBLE);
        receiptDocImageView.setVisibility(View.GONE);
    }
}
