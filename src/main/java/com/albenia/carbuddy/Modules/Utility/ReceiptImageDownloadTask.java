/*
 * Downloads a receipt image off the main thread, writes it as a PNG in the app's private
 * receiptDir, and saves a Receipt record that holds the file path and is linked to the given
 * Expense. doInBackground calls downloadImage, which calls downloadBitmap. onPostExecute passes
 * the bitmap to saveReceipt, which calls saveBitmapToFile. A failed download yields null, and then
 * no file or record is written.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceiptImageDownloadTask extends AsyncTask<Void,Void,Bitmap> {

    String url;
    Expense expense;
    Context context;
    /**
     * Used only to build the file name.
     */
    int receiptId;

    @Override
    protected Bitmap doInBackground(Void... params) {
      return downloadImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        saveReceipt(result);
    }

    public ReceiptImageDownloadTask(Context context,Expense expense,String url,int receiptId) {
        this.context = context;
        this.expense = expense;
        this.url = url;
        this.receiptId = receiptId;
    }

    // Do the long-running work here
    protected Bitmap downloadImage(Void... params) {
        Log.d("doInBackground","starting download of image");
        // String.valueOf turns a null url into "null", which fails URL parsing inside
        // downloadBitmap and ends in a null bitmap.
        return downloadBitmap(String.valueOf(url));
    }

    // This is called once the background work completes

    protected void saveReceipt(Bitmap bitmap) {
        // Save the bitmap to a file and store it as a receipt of the expense
        if (bitmap!=null){
            // On success this is the file's absolute path. If writing fails after the name is
            // chosen, only the bare file name comes back, and it is still stored.
            String filePath = saveBitmapToFile(bitmap);
            Receipt mReceipt = new Receipt();
            mReceipt.setmReceiptName(filePath);
            mReceipt.setExpense(expense);
            mReceipt.save();
        }
    }
    public Bitmap downloadBitmap(String url) {
         Bitmap bitmap = null;

        try {
            URL urlConn = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlConn.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            // decodeStream yields null when the response is not a decodable image. Any network or
            // parsing exception is printed and also returns null.
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private String saveBitmapToFile(Bitmap bitmap){
        String fname = null;
        try {
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            File directory = cw.getDir("receiptDir", Context.MODE_PRIVATE);
            // The timestamp has one-second resolution and is appended directly after the id, so
            // receiptId 7 gives a name like "receipt_7" followed by 14 digits and ".png".
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String imageFileName = "receipt_" +receiptId+ timeStamp + ".png";
            // Create the receipt file inside receiptDir
            File mypath = new File(directory, imageFileName);
            fname = imageFileName;
            FileOutputStream fos = null;
            fos = new FileOutputStream(mypath);


            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return mypath.getAbsolutePath();
        } catch (Exception e) {
        }
        return fname;
    }


}
