// Replacement for kbeanie image-chooser's api.ChosenImage (the library is not served on Maven
// Central): a picked image as ImageChooserListener receives it. Nothing in the app starts an image
// chooser, so no code here creates one.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;
    private final String fileThumbnail;

    ChosenImage(String filePathOriginal, String fileThumbnail) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }
}
