package com.albenia.carbuddy.Modules.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapUtils{
    /**
     * Decodes an image file, downsampled toward the bounds, turned to its EXIF orientation, then
     * scaled to fit inside requiredWidth x requiredHeight with its aspect ratio kept. Returns null
     * if decoding fails.
     */
    public static Bitmap decodeSampledBitmap(String file,int requiredWidth,int requiredHeight){

    // -1 means no rotation; an unreadable EXIF block also leaves the image unrotated.
    int rotate = -1;
    try {
        ExifInterface exif = new ExifInterface(file);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotate = 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotate = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotate = 270;
    }catch (Exception e){
        e.printStackTrace();
    }

    Bitmap bitmap = null;
    try{
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int width, height;
        // if rotating original image, swap width and height
        if (rotate==90 || rotate==270) {
            width = options.outHeight;
            height = options.outWidth;
        } else {
            width = options.outWidth;
            height = options.outHeight;
        }
        // check if original image size is bigger than the max size allowed
        if (width > requiredWidth || height > requiredHeight) {
            // calculate sample size based on the larger ratio
            final float widthRatio = (float)width / (float)requiredWidth;
            final float heightRatio = (float)height / (float)requiredHeight;
            float bestRatio = (widthRatio > heightRatio) ? widthRatio : heightRatio;

            // decode original bitmap, inserting best sample size
            options.inJustDecodeBounds = false;
            // The ratio is truncated and the decoder rounds it down to a power of two, e.g.
            // 4000x3000 into 1000x1000 gives 4 and a 1000x750 decode, while 1.9 gives 1, full
            // size.
            options.inSampleSize = (int)bestRatio;
            bitmap = BitmapFactory.decodeFile(file, options);
        }else{
            // original image does not need to be resized, just decode it
            bitmap = BitmapFactory.decodeFile(file);

        }

        // rotate image if needed
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // check if resulting image size differs from the required size
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // This scale both shrinks and enlarges by the larger side ratio, e.g. 1000x750 into
        // 800x800 gives ratio 1.25 and 800x600.
        if (width!=requiredWidth || height!=requiredHeight) {
            // scale bitmap to fit the required size
            final float widthRatio = (float)width / (float)requiredWidth;
            final float heightRatio = (float)height / (float)requiredHeight;
            float bestRatio = (widthRatio > heightRatio) ? widthRatio : heightRatio;
            width = (int)((float)width / bestRatio);
            height = (int)((float)height / bestRatio);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }catch (Exception e){
        e.printStackTrace();
    }

    return bitmap;
}
}
