/*
 * Shows a modal dialog with no title and a looping spinner built from twelve bitmap frames, and
 * hides it again. The Dialog is created once in the constructor and reused by every show and
 * dismiss call. show rebuilds the animation each time. Both calls swallow their exceptions, so
 * callers never see a failure.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown.CustomViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.albenia.dealer.noveltyHyundai.R;

public class LoadingDialog {
    private Dialog dialog;
    /**
     * Kept so that getAnimatedDrawable can load the spinner frames on each show.
     */
    private Context context;

    public LoadingDialog(Context context) {
        this.context=context;
        this.dialog= new Dialog(this.context, R.style.NewDialog);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.progress_dialog);
    }

    public void show(){
        try{
            // If the layout lacks this image view or a frame is not a bitmap, the exception goes
            // to the catch below and the dialog is not shown at all.
            ImageView progress= (ImageView)dialog.findViewById(R.id.imageview_progress);
            AnimationDrawable animation = getAnimatedDrawable();
            progress.setBackgroundDrawable(animation);
            animation.start();
            // Neither a back press nor a tap outside closes it; only dismiss does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        try{
            // Any failure while showing is dropped without a trace, so the caller cannot tell
            // whether the dialog appeared.
            dialog.show();
        }catch (Exception exc){}
    }

    /**
     * Each getDrawable result is cast to BitmapDrawable, so every spinner resource must be a
     * bitmap. Twelve frames of 100 ms give one turn every 1200 ms, and setOneShot(false) repeats
     * it until the dialog goes away.
     */
    private AnimationDrawable getAnimatedDrawable() {

        BitmapDrawable temp = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_0);
        BitmapDrawable temp1 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_1);
        BitmapDrawable temp2 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_2);
        BitmapDrawable temp3 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_3);
        BitmapDrawable temp4 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_4);
        BitmapDrawable temp5 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_5);
        BitmapDrawable temp6 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_6);
        BitmapDrawable temp7 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_7);
        BitmapDrawable temp8 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_8);
        BitmapDrawable temp9 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_9);
        BitmapDrawable temp10 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_10);
        BitmapDrawable temp11 = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.spinner_11);


        AnimationDrawable ad = new AnimationDrawable();
        ad.addFrame(temp, 100);
        ad.addFrame(temp1, 100);
        ad.addFrame(temp2, 100);
        ad.addFrame(temp3, 100);
        ad.addFrame(temp4, 100);
        ad.addFrame(temp5, 100);
        ad.addFrame(temp6, 100);
        ad.addFrame(temp7, 100);
        ad.addFrame(temp8, 100);
        ad.addFrame(temp9, 100);
        ad.addFrame(temp10, 100);
        ad.addFrame(temp11, 100);
        ad.setOneShot(false);

        return ad;
    }

    /**
     * Errors from dismissing are ignored, so callers may call this whether or not show succeeded.
     */
    public void dismiss(){
        try{
            dialog.dismiss();
        }catch (Exception e){}
    }
}
