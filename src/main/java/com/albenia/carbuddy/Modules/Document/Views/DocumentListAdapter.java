/*
 * Binds each car document in a list to a row that shows its name, its expiry date and a thumbnail
 * for one of its stored attachment files, and turns taps on that row into edits. Tapping a name
 * whose id is above 5 opens a rename dialog. That dialog also renames the attachment files on
 * external storage, because their names embed the document name. Tapping the expiry label, the
 * shown date or the attachment button opens a three-wheel day/month/year picker that runs from
 * today to twenty years ahead. Picked dates are saved on the Document and the list is redrawn with
 * notifyDataSetChanged. The document is then handed on through MyCarApplication.document, either
 * to a NetworkService edit message or to DocumentAddMoreActivity. The context must be an Activity,
 * and many fields are shared by all rows, so they hold whatever row was last bound or tapped.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.DocumentReceipt;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionRequester;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Rows are built from document_list_child. The list passed in is both the adapter's backing data
 * and the documentList field, so a Document edited through a documentList position is the same
 * object that notifyDataSetChanged redraws.
 */
public class DocumentListAdapter extends ArrayAdapter<Document> {
    /**
     * Kept as the Context given to the constructor. The picker and permission code casts it to
     * Activity, so it must be one; inside the picker handlers a failed cast is caught and logged.
     */
    Context mContext;
    private String logTag = getClass().getSimpleName();
    List<Document> documentList;
    /**
     * Overwritten by getView for every row that has receipts and by a thumbnail tap, so it holds
     * the receipt list of the last such row rather than of any fixed row.
     */
    ArrayList<DocumentReceipt> receipts;
    Intent addMoreIntent;
    /**
     * Static, so shared by every adapter instance. Each Done handler clears it to null before
     * parsing, so after a failed parse it stays null and no date is saved from it.
     */
    static Date pickedDate;
    /**
     * Also static and shared. Every handler assigns a fresh English "MMM dd, yyyy" format before
     * using it, instead of relying on one set earlier by another row.
     */
    static SimpleDateFormat dateFormat;
    /**
     * Set from the tapped row just before DocumentAddMoreActivity starts. Car.getData(carId) uses
     * it to look up the model passed as the carName extra.
     */
    int carId;
    int maxYear;                // Maximum Year in expiry date
    int minYear;
    int minMonth;               // Minimum Month in expiry date
    int maxMonth;               // Maximum Month in expiry date
    int minDay;                 // Minimum Day in expiry date
    int maxDay;                 // Maximum Day in expiry date
    final int[] yearHolder = new int[1];            // This holds the current year value of the date
    final int[] monthHolder = new int[1];           // this hold the current month value of the date
    final int[] dayHolder = new int[1];             // this holds the current day value of the date
    /**
     * Labels for the month wheel. NumberPicker shows label value - minValue for each value and
     * expects the label count to equal maxValue - minValue + 1, so this array is rebuilt to cover
     * exactly minMonth through maxMonth. It is a field, so each picker setup overwrites it.
     */
    String[] displayedMonths = new String[]{};
    /**
     * Id of the last row whose name or picker button was tapped. The rename dialog opens only when
     * it is above 5.
     */
    int documentId;
    /**
     * File path of the first receipt of the last bound row that has receipts; it is only written
     * here.
     */
    String receiptPath;

    /**
     * Passes the list and row layout to ArrayAdapter, then keeps the same reference so getView and
     * every click handler read and change the very Document objects the adapter counts and draws.
     */
    public DocumentListAdapter(Context context, List<Document> objects) {
        super(context, R.layout.document_list_child, objects);
        mContext = context;
        documentList = objects;
    }

    // Months are 0-based, as the callers pass Calendar.MONTH: 3, 5, 8 and 10 have 30 days, 1 has 28 or 29, all others 31
    public static int daysInMonth(int month, int year) {
        switch (month) {
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            case 1:
                // Gregorian leap rule: a year divisible by 4 is a leap year unless it is divisible
                // by 100, but years divisible by 400 are leap again. So 2000 gives 29, 1900 gives
                // 28 and 2024 gives 29.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 31;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each call also
        // attaches fresh listeners that capture this call's position.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.document_list_child, parent, false);
        final AutoResizeTextView nameOfDocument = view.findViewById(R.id.document_Name);
        TextView validDate = view.findViewById(R.id.document_ValidDate);
        final ImageView attachmentImage = view.findViewById(R.id.document_attachmentImage);
        TextView expiryDateLabel = view.findViewById(R.id.document_expiryDateLabel);
        TextView validLabel = view.findViewById(R.id.document_validLabel);
        LinearLayout validDateLayout = view.findViewById(R.id.document_linearLayoutValidDate);
        LinearLayout expireDateLayout = view.findViewById(R.id.document_linearLayoutExpiryDate);
        final ImageView imageView = view.findViewById(R.id.document_image);
        addMoreIntent = new Intent(getContext(), DocumentAddMoreActivity.class);
        // Fonts come from the app's assets and are reapplied to the four text views on every bind.
        AssetManager am = mContext.getResources().getAssets();
        FontUtils.applyRobotoBoldStyle(am, nameOfDocument);
        FontUtils.applyRobotoRegular(am, validDate);
        FontUtils.applyRobotoRegular(am, expiryDateLabel);
        FontUtils.applyRobotoRegular(am, validLabel);

        // Reset for each row, then replaced below with the row's own receipt list when it has one.
        receipts = new ArrayList<>();
        // A null or empty name leaves the layout's default text in the name view.
        if (documentList.get(position).getDocumentName() != null && !documentList.get(position).getDocumentName().equals("")) {
            nameOfDocument.setText(documentList.get(position).getDocumentName());
        }

        // Rows with at least one receipt show an expiry section and a file thumbnail. Rows without
        // receipts show only the attachment button, whose picker leads on to the add-more screen.
        if (documentList.get(position).getDocumentReceipts() != null && documentList.get(position).getDocumentReceipts().size() != 0) {
            // With no expiry yet, the label that opens the picker is shown. Otherwise the saved
            // date is shown, and validDateLayout's click handler parses it back from this text.
            if (documentList.get(position).getExpiryDate() == null) {
                validDateLayout.setVisibility(View.GONE);
                expireDateLayout.setVisibility(View.VISIBLE);
            } else {
                validDateLayout.setVisibility(View.VISIBLE);
                expireDateLayout.setVisibility(View.GONE);
                // Both this format and the parse in the valid-date handler use the default locale
                // and the same MMM-dd-yyyy pattern, so the text round-trips whatever the device
                // language is.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy");
                String date = sdf.format(documentList.get(position).getExpiryDate());
                validDate.setText(date);
            }
            attachmentImage.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            receipts = new ArrayList<>();
            receipts = (ArrayList<DocumentReceipt>) documentList.get(position).getDocumentReceipts();
            // Index 0 exists because the enclosing check requires at least one receipt.
            receiptPath = receipts.get(0).getmReceiptPath();
            int size = receipts.size();
            int selectedImageId = documentList.get(position).getSelectedImageId();
            // The selected image id becomes the numeric suffix of the file name that
            // setAttachmentIcon looks up, so the thumbnail shows that numbered file rather than a
            // fixed one.
            setAttachmentIcon(documentList.get(position), documentList.get(position).getSelectedImageId(), imageView);
        } else {
            // Both date sections are hidden, so on such a row a date can only be set through the
            // attachment button's picker.
            attachmentImage.setImageResource(R.drawable.attachment_icn);
            validDateLayout.setVisibility(View.GONE);
            expireDateLayout.setVisibility(View.GONE);
        }

        // Renaming is offered only for documents whose id is greater than 5; taps on the names of
        // documents with ids of 5 or less do nothing.
        nameOfDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                documentId = documentList.get(position).getDocumentId();
                if (documentId > 5) {
                    // The content view is set before the dialog's views are looked up, since
                    // findViewById on a Dialog searches that content.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.document_add_name_dialog);
                    dialog.show();
                    final AutoResizeTextView nameLabel = dialog.findViewById(R.id.nameOfDocumentLabel);
                    final AutoResizeTextView next = dialog.findViewById(R.id.addDocument_NextText);
                    final EditText addNewDocument = dialog.findViewById(R.id.addNewDocumentEditText);
                    final AutoResizeTextView nextImageView = dialog.findViewById(R.id.addDocument_NextImage);
                    AssetManager am = getContext().getResources().getAssets();
                    FontUtils.applyRobotoBoldStyle(am, next);
                    FontUtils.applyRobotoBoldStyle(am, addNewDocument);

                    // The field is prefilled with the current name and the cursor placed at its
                    // end, so the user edits the name rather than retyping it.
                    addNewDocument.requestFocus();
                    addNewDocument.setText(nameOfDocument.getText());
                    addNewDocument.setSelection(addNewDocument.getText().length());
                    // The starting state follows the same rule as afterTextChanged: the Next
                    // label, caption and image appear only when the trimmed text has two or more
                    // characters. For example, "A " trims to length 1 and keeps them hidden.
                    if (addNewDocument.getText().toString().trim().length() > 1) {
                        next.setVisibility(View.VISIBLE);
                        nameLabel.setVisibility(View.VISIBLE);
                        nextImageView.setVisibility(View.VISIBLE);
                        addNewDocument.setError(null);
                    } else {
                        next.setVisibility(View.GONE);
                        nameLabel.setVisibility(View.GONE);
                        nextImageView.setVisibility(View.GONE);
                    }
                    addNewDocument.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // The error text depends on the trimmed length: 0 asks for two
                            // characters and 1 asks for one more. From 2 upwards the error is
                            // cleared and Next is shown, so a rename is never offered for a name
                            // shorter than two non-blank characters.
                            if (addNewDocument.getText().toString().trim().length() == 0) {

                                addNewDocument.setError("please enter 2 char");

                            }
                            if (addNewDocument.getText().toString().trim().length() == 1) {

                                addNewDocument.setError("please enter 1 more char");
                            }
                            if (addNewDocument.getText().toString().trim().length() > 1) {
                                next.setVisibility(View.VISIBLE);
                                nameLabel.setVisibility(View.VISIBLE);
                                nextImageView.setVisibility(View.VISIBLE);
                                addNewDocument.setError(null);
                            } else {
                                next.setVisibility(View.GONE);
                                nameLabel.setVisibility(View.GONE);
                                nextImageView.setVisibility(View.GONE);
                            }

                        }
                    });
                    // Renames the files first, passing the name still stored on the Document as
                    // the old name, because the files are found by a path that embeds that name.
                    // Only then are the new name set and the document saved.
                    nextImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String documentName = addNewDocument.getText().toString();
                            try {
                                Document renameDocument = documentList.get(position);
                                renameReceiptFiles(renameDocument, documentName, renameDocument.getDocumentName());
                                renameDocument.setDocumentName(documentName);
                                renameDocument.save();
                                notifyDataSetChanged();
                                dialog.dismiss();
                            } catch (Exception e) {
                                // On any failure the dialog stays open and only a log line is
                                // written, so the user can try again.
                                Log.e(logTag, e.getMessage());
                            }
                        }
                    });
                    // Runs the same rename as the image button above, except that the list is
                    // redrawn before the document is saved.
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String documentName = addNewDocument.getText().toString();
                            try {
                                Document renameDocument = documentList.get(position);
                                renameReceiptFiles(renameDocument, documentName, renameDocument.getDocumentName());
                                renameDocument.setDocumentName(documentName);
                                notifyDataSetChanged();
                                renameDocument.save();
                                dialog.dismiss();
                            } catch (Exception e) {
                                Log.e(logTag, e.getMessage());
                            }
                        }
                    });
                }
            }
        });

        // Opens the date picker for a row that has receipts but no expiry date. The wheels start
        // at today and do not offer an earlier date.
        expiryDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Month names indexed 0 to 11, like Calendar.MONTH. The wheel labels are slices of
                // this array, and Done indexes it with the month wheel's value.
                final String[] months = mContext.getResources().getStringArray(R.array.months_list_document);
                dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                try {
                    final Calendar currentDate = Calendar.getInstance();

                    // One-element arrays let the anonymous listeners below, which may only capture
                    // effectively final locals, still record the chosen year, month and day.
                    final int[] year = new int[]{calendar.get(Calendar.YEAR)};
                    final int[] month = new int[]{calendar.get(Calendar.MONTH)};
                    final int[] date = new int[]{calendar.get(Calendar.DATE)};

                    LayoutInflater layoutInflaterAndroid = ((Activity) mContext).getLayoutInflater();
                    View datePickerView = layoutInflaterAndroid.inflate(R.layout.custom_datepicker_for_document, null);
                    // The three wheels come from the inflated picker layout, which becomes the
                    // AlertDialog's content below.
                    final DocumentsDatePicker datePicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentDatePicker);
                    final DocumentsDatePicker monthPicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentMonthPicker);
                    final DocumentsDatePicker yearPicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentYearPicker);
                    // The day range runs from 1 to the length of the starting month. The minimum
                    // is then raised to today's day because the picker starts in the current
                    // month. For example, with today as day 15 of month index 8, the wheel spans
                    // 15 to 30.
                    minDay = 1;
                    maxDay = 31;
                    maxDay = daysInMonth(month[0], year[0]);
                    if (month[0] == calendar.get(Calendar.MONTH)) {
                        minDay = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    datePicker.setMinValue(minDay);
                    datePicker.setMaxValue(maxDay);
                    // Starts on today's day, which is the lower end of the range just set.
                    datePicker.setValue(date[0]);
                    datePicker.setWrapSelectorWheel(false);
                    datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // After a day is picked, the maximum is recomputed from all three
                            // wheels so that it matches the selected month and year.
                            date[0] = newVal;
                            Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), datePicker.getValue());
                            int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                            datePicker.setMaxValue(maxDate);
                            datePicker.setWrapSelectorWheel(false);

                        }
                    });
                    // The month wheel spans the current month to the last month. With a current
                    // month index of 8 it holds values 8 to 11 and the four labels months[8] to
                    // months[11].
                    minMonth = calendar.get(Calendar.MONTH);
                    maxMonth = months.length - 1;
                    monthPicker.setMinValue(minMonth);
                    monthPicker.setMaxValue(maxMonth);
                    monthPicker.setValue(month[0]);
                    // This is always true here, because year[0] was just read from the same
                    // calendar. The label slice has to match the value range set above.
                    if (year[0] == calendar.get(Calendar.YEAR)) {
                        displayedMonths = new String[(maxMonth - minMonth) + 1];
                        System.arraycopy(months, minMonth, displayedMonths, 0, displayedMonths.length);
                    }
                    monthPicker.setDisplayedValues(displayedMonths);
                    monthPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    monthPicker.setWrapSelectorWheel(false);
                    // Changing the month recomputes the day range. In the current year and month
                    // the first day is today, otherwise it is 1; the last day is that month's
                    // length.
                    monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            month[0] = newVal;
                            if (yearPicker.getValue() == calendar.get(Calendar.YEAR)) {
                                if (monthPicker.getValue() == calendar.get(Calendar.MONTH)) {
                                    // Day 10 is only a day that is valid in every month. Only the
                                    // month length from getActualMaximum is used, for example 29
                                    // for February of a leap year.
                                    Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                    datePicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                                    int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                    datePicker.setWrapSelectorWheel(false);

                                } else {
                                    Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                    datePicker.setMinValue(1);
                                    int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                    datePicker.setWrapSelectorWheel(false);

                                }

                            } else {
                                Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                datePicker.setMinValue(1);
                                int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                datePicker.setMaxValue(maxDate);
                                datePicker.setWrapSelectorWheel(false);
                            }
                        }
                    });
                    // The year wheel covers the current year and the twenty after it: with a
                    // current year Y the values run from Y to Y + 20.
                    maxYear = currentDate.get(Calendar.YEAR) + 20;
                    minYear = currentDate.get(Calendar.YEAR);
                    yearPicker.setMaxValue(maxYear);
                    yearPicker.setMinValue(minYear);
                    yearPicker.setValue(year[0]);
                    yearPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    yearPicker.setWrapSelectorWheel(false);
                    // Switching years rebuilds the month wheel. Back in the current year, the
                    // earlier months are cut off again and the month and day minimums return to
                    // today. In any later year all twelve months are offered and days start at 1.
                    yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            year[0] = newVal;
                            if (yearPicker.getValue() == calendar.get(Calendar.YEAR)) {
                                Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 10);
                                maxMonth = 11;
                                minMonth = calendar.get(Calendar.MONTH);
                                displayedMonths = new String[(maxMonth - minMonth) + 1];
                                System.arraycopy(months, minMonth, displayedMonths, 0, displayedMonths.length);
                                // The minimum is raised before the shorter label array is set, so
                                // the label count never falls below the size of the range.
                                monthPicker.setMinValue(calendar.get(Calendar.MONTH));
                                if (monthPicker.getValue() == calendar.get(Calendar.MONTH)) {
                                    int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                }
                                datePicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                                monthPicker.setDisplayedValues(displayedMonths);
                                // The month value is reset to the current month, whose label is
                                // now displayedMonths[0].
                                monthPicker.setValue(calendar.get(Calendar.MONTH));
                                datePicker.setWrapSelectorWheel(false);
                            } else {
                                Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 10);
                                // A full twelve-label array is set before the minimum drops to 0,
                                // so the labels already cover the widened range.
                                displayedMonths = new String[12];
                                System.arraycopy(months, 0, displayedMonths, 0, displayedMonths.length);
                                monthPicker.setDisplayedValues(displayedMonths);
                                monthPicker.setMinValue(0);
                                datePicker.setMinValue(1);
                                int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                datePicker.setMaxValue(maxDate);
                                monthPicker.setWrapSelectorWheel(false);
                                datePicker.setWrapSelectorWheel(false);
                            }
                        }
                    });

                    // The picker view becomes an AlertDialog with no buttons of its own. The
                    // layout's Skip and Done texts act as buttons and each closes the dialog.
                    final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
                    alertDialogBuilderUserInput.setView(datePickerView);
                    final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                    // The entry animation style is placed on the window attributes before show so
                    // that the opening uses it.
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_enter_animation;
                    alertDialog.show();
                    final TextView textViewSkip = datePickerView.findViewById(R.id.skipDatePicker);
                    final TextView textViewDone = datePickerView.findViewById(R.id.doneDocumentDatePicker);
                    // In this flow Skip is relabelled Cancel and only closes the dialog, leaving
                    // the expiry unset.
                    textViewSkip.setText(mContext.getResources().getString(R.string.cancel));
                    AssetManager am = mContext.getAssets();
                    FontUtils.applyRobotoRegular(am, textViewSkip);
                    FontUtils.applyRobotoRegular(am, textViewDone);
                    textViewSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records a Document/clicked analytics event tagged dateSkip with the
                            // current screen name before closing.
                            MyCarApplication.setGAEventTracker("Document", "clicked", MyCarApplication.getCurrentScreenName(), "dateSkip",
                                    "Document" + "-" + "dateSkip" + "-" + MyCarApplication.getCurrentScreenName());
                            alertDialog.dismiss();
                        }
                    });
                    textViewDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyCarApplication.setGAEventTracker("Document", "clicked", MyCarApplication.getCurrentScreenName(), "dateDone",
                                    "Document" + "-" + "dateDone" + "-" + MyCarApplication.getCurrentScreenName());
                            // The wheel value is the real 0-based month even when the labels start
                            // later, so months[value] gives its name. For example, month 8, day 15
                            // and year Y give months[8] + " 15, Y", which parses to midnight of
                            // that day.
                            String dateValue = months[monthPicker.getValue()] + " " + datePicker.getValue() + ", " + yearPicker.getValue();
                            // Cleared first so that a ParseException leaves null behind. In that
                            // case nothing is saved, but the dialog is still dismissed below.
                            pickedDate = null;
                            try {
                                dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                                pickedDate = dateFormat.parse(dateValue);
                                try {
                                    Document expiryDate = documentList.get(position);
                                    expiryDate.setExpiryDate(pickedDate);
                                    expiryDate.save();
                                    notifyDataSetChanged();
                                    // The saved document is left in MyCarApplication.document.
                                    // NetworkService is started with only the message
                                    // EDIT_DOCUMENT_DETAIL, and no document id travels in the
                                    // intent.
                                    MyCarApplication.document = expiryDate;

                                    Intent msgIntent = new Intent(mContext, NetworkService.class);
                                    msgIntent.putExtra("msg", "EDIT_DOCUMENT_DETAIL");
                                    mContext.startService(msgIntent);
                                } catch (Exception e) {
                                    Log.e(logTag, e.getMessage());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            alertDialog.dismiss();
                        }
                    });


                } catch (Exception exp) {
                    // Failures while building or showing the picker are logged under this tag
                    // rather than thrown out of the click.
                    Log.e("Calendar Parsing", exp.toString());
                }
            }
        });
        // Tapping the thumbnail opens DocumentAddMoreActivity for this row directly, with no
        // picker, once the storage check lets it through.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<String> permissionArray = new ArrayList<>();
                permissionArray.add("android.permission.READ_EXTERNAL_STORAGE");
                permissionArray.add("android.permission.WRITE_EXTERNAL_STORAGE");
                // Continues only when requestIfNotGranted returns false, using 501 as the request
                // code; otherwise this tap does nothing more.
                if (!PermissionRequester.requestIfNotGranted((Activity) mContext, 501, permissionArray)) {

                    documentId = documentList.get(position).getDocumentId();
                    carId = documentList.get(position).getCarId();
                    receipts = (ArrayList<DocumentReceipt>) documentList.get(position).getDocumentReceipts();

                    // The screen gets the document through MyCarApplication.document and an empty
                    // myObj extra, not through other intent data.
                    MyCarApplication.document = documentList.get(position);
                    Intent intent = (new Intent(new Intent(mContext, DocumentAddMoreActivity.class)));
                    intent.putExtra("myObj", "");
                    mContext.startActivity(intent);
                }
            }
        });

        // The attachment button on rows without receipts shows the same date picker, but both of
        // its buttons then go on to DocumentAddMoreActivity.
        attachmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<String> permissionArray = new ArrayList<>();
                permissionArray.add("android.permission.READ_EXTERNAL_STORAGE");
                permissionArray.add("android.permission.WRITE_EXTERNAL_STORAGE");
                if (!PermissionRequester.requestIfNotGranted((Activity) mContext, 501, permissionArray)) {
                    Calendar calendar = Calendar.getInstance();
                    final String[] months = mContext.getResources().getStringArray(R.array.months_list_document);
                    dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                    try {
                        final Calendar currentDate = Calendar.getInstance();
                        final int[] year = new int[]{calendar.get(Calendar.YEAR)};
                        final int[] month = new int[]{calendar.get(Calendar.MONTH)};
                        final int[] date = new int[]{calendar.get(Calendar.DATE)};

                        LayoutInflater layoutInflaterAndroid = ((Activity) mContext).getLayoutInflater();
                        View datePickerView = layoutInflaterAndroid.inflate(R.layout.custom_datepicker_for_document, null);
                        // The wheel setup matches the expiry label's picker: days from today,
                        // months from the current one, and years up to twenty ahead.
                        final DocumentsDatePicker datePicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentDatePicker);
                        final DocumentsDatePicker monthPicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentMonthPicker);
                        final DocumentsDatePicker yearPicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentYearPicker);
                        minDay = 1;
                        maxDay = 31;
                        maxDay = daysInMonth(month[0], year[0]);
                        if (month[0] == calendar.get(Calendar.MONTH)) {
                            minDay = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                        datePicker.setMinValue(minDay);
                        datePicker.setMaxValue(maxDay);
                        datePicker.setValue(date[0]);
                        datePicker.setWrapSelectorWheel(false);
                        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                date[0] = newVal;
                                // Recomputes the day maximum from the three wheels, as in the
                                // other pickers.
                                Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), datePicker.getValue());
                                int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                datePicker.setMaxValue(maxDate);
                                datePicker.setWrapSelectorWheel(false);

                            }
                        });
                        minMonth = calendar.get(Calendar.MONTH);
                        maxMonth = months.length - 1;
                        monthPicker.setMinValue(minMonth);
                        monthPicker.setMaxValue(maxMonth);
                        monthPicker.setValue(month[0]);
                        // This is true on first show, because year[0] comes from the same
                        // calendar, so the labels start at the current month.
                        if (year[0] == calendar.get(Calendar.YEAR)) {
                            displayedMonths = new String[(maxMonth - minMonth) + 1];
                            System.arraycopy(months, minMonth, displayedMonths, 0, displayedMonths.length);
                        }
                        monthPicker.setDisplayedValues(displayedMonths);
                        monthPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                        monthPicker.setWrapSelectorWheel(false);
                        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                month[0] = newVal;
                                if (yearPicker.getValue() == calendar.get(Calendar.YEAR)) {
                                    if (monthPicker.getValue() == calendar.get(Calendar.MONTH)) {
                                        Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                        datePicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                                        int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                        datePicker.setMaxValue(maxDate);
                                        datePicker.setWrapSelectorWheel(false);

                                    } else {
                                        Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                        datePicker.setMinValue(1);
                                        int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                        datePicker.setMaxValue(maxDate);
                                        datePicker.setWrapSelectorWheel(false);

                                    }

                                } else {
                                    Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                    datePicker.setMinValue(1);
                                    int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                    datePicker.setWrapSelectorWheel(false);
                                }
                            }
                        });
                        maxYear = currentDate.get(Calendar.YEAR) + 20;
                        minYear = currentDate.get(Calendar.YEAR);
                        yearPicker.setMaxValue(maxYear);
                        yearPicker.setMinValue(minYear);
                        yearPicker.setValue(year[0]);
                        yearPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                        yearPicker.setWrapSelectorWheel(false);
                        // Same year rule as the expiry-label picker: the current year trims the
                        // months and days to today, and later years open them fully.
                        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                year[0] = newVal;
                                if (yearPicker.getValue() == calendar.get(Calendar.YEAR)) {
                                    Calendar datCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 10);
                                    maxMonth = 11;
                                    minMonth = calendar.get(Calendar.MONTH);
                                    displayedMonths = new String[(maxMonth - minMonth) + 1];
                                    System.arraycopy(months, minMonth, displayedMonths, 0, displayedMonths.length);
                                    monthPicker.setMinValue(calendar.get(Calendar.MONTH));
                                    if (monthPicker.getValue() == calendar.get(Calendar.MONTH)) {
                                        int maxDate = datCalender.getActualMaximum(Calendar.DATE);
                                        datePicker.setMaxValue(maxDate);
                                    }
                                    datePicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                                    monthPicker.setDisplayedValues(displayedMonths);
                                    monthPicker.setValue(calendar.get(Calendar.MONTH));
                                    datePicker.setWrapSelectorWheel(false);
                                } else {
                                    Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 10);
                                    displayedMonths = new String[12];
                                    System.arraycopy(months, 0, displayedMonths, 0, displayedMonths.length);
                                    monthPicker.setDisplayedValues(displayedMonths);
                                    monthPicker.setMinValue(0);
                                    datePicker.setMinValue(1);
                                    int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                    monthPicker.setWrapSelectorWheel(false);
                                    datePicker.setWrapSelectorWheel(false);
                                }
                            }
                        });

                        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
                        alertDialogBuilderUserInput.setView(datePickerView);
                        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_enter_animation;
                        alertDialog.show();
                        final TextView textViewSkip = datePickerView.findViewById(R.id.skipDatePicker);
                        final TextView textViewDone = datePickerView.findViewById(R.id.doneDocumentDatePicker);
                        AssetManager am = mContext.getAssets();
                        FontUtils.applyRobotoRegular(am, textViewSkip);
                        FontUtils.applyRobotoRegular(am, textViewDone);
                        // Skip here is not a cancel. It clears any expiry date, saves and still
                        // opens the add-more screen, with the car's model as carName.
                        textViewSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pickedDate = null;
                                try {
                                    Document expiryDate = documentList.get(position);
                                    // pickedDate is null at this point, so this stores an empty
                                    // expiry date.
                                    expiryDate.setExpiryDate(pickedDate);
                                    expiryDate.save();
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    Log.e(logTag, e.getMessage());
                                }
                                // The id fields are refreshed from this row before the screen
                                // opens, since another row may have set them last.
                                documentId = documentList.get(position).getDocumentId();
                                carId = documentList.get(position).getCarId();
                                MyCarApplication.document = documentList.get(position);
                                Intent intent = (new Intent(new Intent(mContext, DocumentAddMoreActivity.class)));
                                // carName carries the model of the car found by the row's car id;
                                // myObj is sent empty.
                                intent.putExtra("carName", Car.getData(carId).getModel());
                                intent.putExtra("myObj", "");
                                mContext.startActivity(intent);
                                alertDialog.dismiss();
                            }
                        });
                        // Done saves the picked date and then opens the add-more screen. Unlike
                        // the other two pickers, it sends no NetworkService message.
                        textViewDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds the same "MMM d, yyyy" text from the wheel values as the
                                // other Done handlers do.
                                String dateValue = months[monthPicker.getValue()] + " " + datePicker.getValue() + ", " + yearPicker.getValue();
                                pickedDate = null;
                                try {
                                    dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                                    pickedDate = dateFormat.parse(dateValue);
                                    try {
                                        Document expiryDate = documentList.get(position);
                                        expiryDate.setExpiryDate(pickedDate);
                                        expiryDate.save();
                                        notifyDataSetChanged();
                                        documentId = documentList.get(position).getDocumentId();
                                        carId = documentList.get(position).getCarId();
                                        MyCarApplication.document = documentList.get(position);
                                        Intent intent = (new Intent(new Intent(mContext, DocumentAddMoreActivity.class)));
                                        intent.putExtra("myObj", "");
                                        intent.putExtra("carName", Car.getData(carId).getModel());
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        Log.e(logTag, e.getMessage());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();
                            }
                        });


                    } catch (Exception exp) {
                        Log.e("Calendar Parsing", exp.toString());
                    }
                }
            }
        });

        // Tapping the saved date edits it. The picker starts at that date, or at today if the date
        // has already passed.
        validDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a Document/edit analytics event labelled with this row's document name
                // and the current screen.
                MyCarApplication.setGAEventTracker("Document", "edit", MyCarApplication.getCurrentScreenName(), documentList.get(position).getDocumentName(),
                        "Document" + "-" + documentList.get(position).getDocumentName() + "-" + MyCarApplication.getCurrentScreenName());
                Calendar calendar = Calendar.getInstance();
                final String[] months = mContext.getResources().getStringArray(R.array.months_list_document);
                dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy");
                    // Parses the text shown in this row, which getView wrote with the same
                    // pattern. If it cannot be parsed, the outer catch logs it and no picker
                    // opens.
                    Date dateSet = sdf.parse(validDate.getText().toString());
                    int currentYear = calendar.get(Calendar.YEAR);
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Today is rebuilt as text in the same pattern and parsed back, so neither
                    // date has a time of day and the checks below compare whole days. The months
                    // entries are English, so they are parsed with an English MMM pattern.
                    String formattedDate = months[currentMonth] + "-" + currentDay + "-" + currentYear;
                    Date todayDate = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH).parse(formattedDate);

                    int[] year = new int[1];
                    int[] mounth = new int[1];
                    int[] day = new int[1];
                    // Exactly one of the three branches matches. A future date seeds the holders
                    // with itself, and today or a past date seeds them with today, so the picker
                    // never starts before today.
                    if (todayDate.before(dateSet)) {
                        // Date.getYear returns years since 1900 and getMonth is 0-based, so a
                        // stored year Y is held as Y - 1900. The comparisons and the year wheel
                        // below add the 1900 back.
                        year = new int[]{dateSet.getYear()};
                        mounth = new int[]{dateSet.getMonth()};
                        day = new int[]{dateSet.getDate()};
                    }
                    // Both dates are at midnight, so equals is true exactly when the saved date is
                    // today.
                    if (todayDate.equals(dateSet)) {
                        year = new int[]{todayDate.getYear()};
                        mounth = new int[]{todayDate.getMonth()};
                        day = new int[]{todayDate.getDate()};
                    }
                    if (todayDate.after(dateSet)) {
                        year = new int[]{todayDate.getYear()};
                        mounth = new int[]{todayDate.getMonth()};
                        day = new int[]{todayDate.getDate()};
                    }

                    // The holders are adapter-wide fields, so a later tap on any row overwrites
                    // them.
                    yearHolder[0] = year[0];
                    monthHolder[0] = mounth[0];
                    dayHolder[0] = day[0];

                    final Calendar currentDate = Calendar.getInstance();

                    LayoutInflater layoutInflaterAndroid = ((Activity) mContext).getLayoutInflater();
                    View datePickerView = layoutInflaterAndroid.inflate(R.layout.custom_datepicker_for_document, null);
                    final DocumentsDatePicker datePicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentDatePicker);
                    final DocumentsDatePicker monthPicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentMonthPicker);
                    final DocumentsDatePicker yearPicker = (DocumentsDatePicker) datePickerView.findViewById(R.id.documentYearPicker);
                    minDay = 1;
                    maxDay = 31;
                    maxDay = daysInMonth(monthHolder[0], yearHolder[0]);
                    // The day minimum is today's day only when the starting date is in the current
                    // year and month. Otherwise the starting month lies in the future and day 1 is
                    // allowed.
                    if (yearHolder[0] + 1900 == calendar.get(Calendar.YEAR)) {
                        if (monthHolder[0] == calendar.get(Calendar.MONTH)) {
                            minDay = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                    } else {
                        minDay = 1;
                    }
                    datePicker.setMinValue(minDay);
                    datePicker.setMaxValue(maxDay);
                    // For example, a saved date on day 20 of a later month starts the day wheel at
                    // 20 inside a range from 1 to that month's length.
                    datePicker.setValue(dayHolder[0]);
                    datePicker.setWrapSelectorWheel(false);
                    datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            dayHolder[0] = newVal;
                            Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), datePicker.getValue());
                            int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                            datePicker.setMaxValue(maxDate);
                            datePicker.setWrapSelectorWheel(false);

                        }
                    });
                    // In the current year the month wheel starts at the current month, with labels
                    // sliced to match. In a later year all twelve months are offered from 0.
                    if (yearHolder[0] + 1900 == calendar.get(Calendar.YEAR)) {
                        minMonth = calendar.get(Calendar.MONTH);
                        maxMonth = months.length - 1;
                        monthPicker.setMinValue(minMonth);
                        monthPicker.setMaxValue(maxMonth);
                        monthPicker.setValue(monthHolder[0]);
                        displayedMonths = new String[(maxMonth - minMonth) + 1];
                        System.arraycopy(months, minMonth, displayedMonths, 0, displayedMonths.length);
                    } else {
                        minMonth = 0;
                        maxMonth = 11;
                        displayedMonths = new String[12];
                        for (int loop = 0; loop < displayedMonths.length; loop++) {
                            displayedMonths[loop] = months[loop];
                            minMonth = 0;
                            maxMonth = months.length - 1;
                            monthPicker.setMinValue(minMonth);
                            monthPicker.setMaxValue(maxMonth);
                            monthPicker.setValue(monthHolder[0]);
                        }
                    }
                    // The labels are set after the range, and they match it in both branches.
                    monthPicker.setDisplayedValues(displayedMonths);
                    monthPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    monthPicker.setWrapSelectorWheel(false);
                    monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            monthHolder[0] = newVal;
                            // yearPicker.getValue() is a full year, so it is compared with
                            // Calendar.YEAR directly, with no 1900 offset.
                            if (yearPicker.getValue() == calendar.get(Calendar.YEAR)) {
                                if (monthPicker.getValue() == calendar.get(Calendar.MONTH)) {
                                    Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                    datePicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                                    int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                    datePicker.setWrapSelectorWheel(false);

                                } else {
                                    Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                    datePicker.setMinValue(1);
                                    int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                    datePicker.setWrapSelectorWheel(false);

                                }

                            } else {
                                Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), newVal, 10);
                                datePicker.setMinValue(1);
                                int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                datePicker.setMaxValue(maxDate);
                                datePicker.setWrapSelectorWheel(false);
                            }
                        }
                    });
                    // The same twenty-year window as the other pickers, counted from the current
                    // year.
                    maxYear = currentDate.get(Calendar.YEAR) + 20;
                    minYear = currentDate.get(Calendar.YEAR);
                    yearPicker.setMaxValue(maxYear);
                    yearPicker.setMinValue(minYear);
                    // 1900 is added back so the wheel starts on the full year of the seeded date,
                    // which lies between the current year and twenty years ahead.
                    yearPicker.setValue(yearHolder[0] + 1900);
                    yearPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    yearPicker.setWrapSelectorWheel(false);
                    yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // The year listener uses the same rule as the other pickers: the
                            // current year trims months and days to today, and later years open
                            // them fully.
                            yearHolder[0] = newVal;
                            if (yearPicker.getValue() == calendar.get(Calendar.YEAR)) {
                                Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 10);
                                maxMonth = 11;
                                minMonth = calendar.get(Calendar.MONTH);
                                displayedMonths = new String[(maxMonth - minMonth) + 1];
                                System.arraycopy(months, minMonth, displayedMonths, 0, displayedMonths.length);
                                monthPicker.setMinValue(calendar.get(Calendar.MONTH));
                                if (monthPicker.getValue() == calendar.get(Calendar.MONTH)) {
                                    int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                    datePicker.setMaxValue(maxDate);
                                }
                                datePicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                                monthPicker.setDisplayedValues(displayedMonths);
                                monthPicker.setValue(calendar.get(Calendar.MONTH));
                                datePicker.setWrapSelectorWheel(false);
                            } else {
                                Calendar dateCalender = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 10);
                                displayedMonths = new String[12];
                                System.arraycopy(months, 0, displayedMonths, 0, displayedMonths.length);
                                monthPicker.setDisplayedValues(displayedMonths);
                                monthPicker.setMinValue(0);
                                datePicker.setMinValue(1);
                                int maxDate = dateCalender.getActualMaximum(Calendar.DATE);
                                datePicker.setMaxValue(maxDate);
                                monthPicker.setWrapSelectorWheel(false);
                                datePicker.setWrapSelectorWheel(false);
                            }
                        }
                    });

                    final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
                    alertDialogBuilderUserInput.setView(datePickerView);
                    final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_enter_animation;
                    alertDialog.show();
                    final TextView textViewSkip = datePickerView.findViewById(R.id.skipDatePicker);
                    final TextView textViewDone = datePickerView.findViewById(R.id.doneDocumentDatePicker);
                    // Skip is relabelled Cancel and only closes the dialog, leaving the saved date
                    // unchanged.
                    textViewSkip.setText(mContext.getResources().getString(R.string.cancel));
                    AssetManager am = mContext.getAssets();
                    FontUtils.applyRobotoRegular(am, textViewSkip);
                    FontUtils.applyRobotoRegular(am, textViewDone);
                    textViewSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    // Done behaves as in the expiry-label picker: it saves, redraws, publishes the
                    // document and sends EDIT_DOCUMENT_DETAIL.
                    textViewDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The months array is indexed by the month wheel's real value, not by
                            // the label position.
                            String dateValue = months[monthPicker.getValue()] + " " + datePicker.getValue() + ", " + yearPicker.getValue();
                            pickedDate = null;
                            try {
                                dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                                pickedDate = dateFormat.parse(dateValue);
                                try {
                                    Document expiryDate = documentList.get(position);
                                    expiryDate.setExpiryDate(pickedDate);
                                    expiryDate.save();
                                    notifyDataSetChanged();
                                    MyCarApplication.document = expiryDate;

                                    Intent msgIntent = new Intent(mContext, NetworkService.class);
                                    msgIntent.putExtra("msg", "EDIT_DOCUMENT_DETAIL");
                                    mContext.startService(msgIntent);
                                } catch (Exception e) {
                                    Log.e(logTag, e.getMessage());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            alertDialog.dismiss();
                        }
                    });

                } catch (Exception exp) {
                    Log.e("Calendar Parsing", exp.toString());
                }
            }
        });
        return view;
    }

    /**
     * For each receipt index i, looks for carDocument_<carId>_<documentId>_<oldName>_<i> under
     * CarBuddyDocuments on external storage. It tries .png, .pdf, .doc, .docx and .txt in that
     * order and renames the first file found to the same name with newName. For example, car 3,
     * document 7, Insurance to Policy and i 0 turn carDocument_3_7_Insurance_0.png into
     * carDocument_3_7_Policy_0.png.
     */
    public void renameReceiptFiles(Document document, String newName, String oldName) {
        File pngFile;
        File pdfFile;
        File docFile;
        File txtFile;
        File docXFile;
        // Uses the same directory and naming scheme as setAttachmentIcon, so the two must change
        // together.
        File rootDirectory = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        // With no receipts nothing happens here and the document name is left as it is; the rename
        // handlers set the name themselves afterwards.
        if (document.getDocumentReceipts().size() > 0) {
            for (int i = 0; i < document.getDocumentReceipts().size(); i++) {
                File fileName = null;
                // The receipt index i, not a stored path, picks the file, so the receipt order
                // must match the numbers in the file names.
                pngFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + oldName + "_" + i + ".png");
                if (pngFile.exists()) {
                    fileName = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + newName + "_" + i + ".png");
                    pngFile.renameTo(fileName);
                } else {
                    pdfFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + oldName + "_" + i + ".pdf");
                    if (pdfFile.exists()) {
                        fileName = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + newName + "_" + i + ".pdf");
                        pdfFile.renameTo(fileName);
                    } else {
                        docFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + oldName + "_" + i + ".doc");
                        if (docFile.exists()) {
                            fileName = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + newName + "_" + i + ".doc");
                            docFile.renameTo(fileName);
                        } else {
                            docXFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + oldName + "_" + i + ".docx");
                            if (docXFile.exists()) {
                                fileName = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + newName + "_" + i + ".docx");
                                docXFile.renameTo(fileName);
                            } else {
                                txtFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + oldName + "_" + i + ".txt");
                                if (txtFile.exists()) {
                                    fileName = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + newName + "_" + i + ".txt");
                                    txtFile.renameTo(fileName);
                                }
                            }
                        }
                    }
                }
                // The i-th receipt is updated and saved whether or not a file was found for it.
                DocumentReceipt receipt = (DocumentReceipt) document.getDocumentReceipts().get(i);
                assert fileName != null;
                // Only the bare file name is stored, not the directory, and only when a file was
                // found; otherwise the receipt keeps its old path.
                if (fileName != null) {
                    receipt.setmReceiptPath(fileName.getName());
                }
                // Sets the new name on each pass so that every receipt saved below links to a
                // document that already carries it. The document itself is not saved here.
                document.setDocumentName(newName);
                receipt.setmDocument(document);
                receipt.save();
            }
        }
    }

    /**
     * Picks the row thumbnail for the file numbered reminderId under the document's current name.
     * It shows fixed icons for .pdf, .doc and .txt, checked in that order, and otherwise decodes
     * the .png.
     */
    private void setAttachmentIcon(Document document, int reminderId, ImageView imageView) {
        File rootDirectory = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        // The document name is part of the path, so a name change only finds its files again after
        // renameReceiptFiles has moved them.
        File imageFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + document.getDocumentName() + "_" + reminderId + ".png");
        File pdfFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + document.getDocumentName() + "_" + reminderId + ".pdf");
        File docFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + document.getDocumentName() + "_" + reminderId + ".doc");
        File txtFile = new File(rootDirectory, "carDocument_" + document.getCarId() + "_" + document.getDocumentId() + "_" + document.getDocumentName() + "_" + reminderId + ".txt");
        if (pdfFile.exists()) {
            imageView.setImageResource(R.drawable.pdf);
        } else if (docFile.exists()) {
            imageView.setImageResource(R.drawable.doc);
        } else if (txtFile.exists()) {
            imageView.setImageResource(R.drawable.txt);
        } else {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, which gives
            // an empty drawable. The bitmap is set as the background, so it is stretched to the
            // view's bounds.
            Drawable imageIcon = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
            imageView.setBackgroundDrawable(imageIcon);
        }
    }
}
