// Replacement for PickImage's dialog.PickImageDialog (the library is served only on JitPack, not on
// Maven Central): a support DialogFragment offering camera and gallery buttons. A button starts the
// camera or the system gallery picker; the photo the camera returns, or the picked image, is kept as
// a file in this app's files dir and handed as a PickResult to the activity that showed the dialog,
// if that activity implements IPickResult. With PickSetup.setSystemDialog(true) no dialog shows and the system
// chooser opens at once.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickImageDialog extends DialogFragment {
    private static final String SETUP = "setup";
    private static final int REQUEST_PICK = 0x5e1;
    /** The returned bitmap is sampled down until its longer side is under twice this. */
    private static final int MAX_SIZE = 300;

    private PickSetup setup;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(SETUP, setup);
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), PickImageDialog.class.getSimpleName());
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup = (PickSetup) getArguments().getSerializable(SETUP);
        setShowsDialog(!setup.isSystemDialog());
        if (savedInstanceState == null && setup.isSystemDialog()) {
            launch(setup.getPickTypes());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (final EPickType type : setup.getPickTypes()) {
            Button button = new Button(getActivity());
            button.setText(type == EPickType.CAMERA ? "Camera" : "Gallery");
            button.setOnClickListener(v -> launch(type));
            buttons.addView(button);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(setup.getTitle()).setView(buttons).create();
    }

    private void launch(EPickType... types) {
        List<Intent> intents = new ArrayList<>();
        for (EPickType type : types) {
            if (type == EPickType.CAMERA) {
                // No EXTRA_OUTPUT: a file: Uri there goes to the media scanner on newer Android
                // (and fails without a media provider); the camera returns its bitmap in "data".
                intents.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            } else {
                intents.add(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
            }
        }
        Intent intent = intents.remove(0);
        if (setup.isSystemDialog()) {
            String title = types.length > 1 ? setup.getTitle()
                    : types[0] == EPickType.CAMERA ? setup.getCameraChooserTitle() : "";
            intent = Intent.createChooser(intent, title)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[0]));
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == Activity.RESULT_OK && getActivity() instanceof IPickResult) {
            ((IPickResult) getActivity()).onPickResult(result(data));
        }
        dismissAllowingStateLoss();
    }

    /** A gallery pick comes back as a Uri whose content is copied; a photo as a bitmap in "data". */
    private PickResult result(Intent data) {
        Uri uri = data == null ? null : data.getData();
        File file = new File(getActivity().getFilesDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                if (uri != null) {
                    try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } else {
                    Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                    if (photo == null) {
                        throw new IOException("The camera returned no photo");
                    }
                    photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    uri = Uri.fromFile(file);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(file.getPath(), options);
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                throw new IOException("Not an image: " + file);
            }
            return new PickResult(bitmap, uri, file.getAbsolutePath(), null);
        } catch (IOException | RuntimeException e) {
            return new PickResult(null, uri, null, e);
        }
    }
}
