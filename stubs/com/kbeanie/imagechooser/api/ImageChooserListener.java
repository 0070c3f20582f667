// Replacement for kbeanie image-chooser's api.ImageChooserListener (the library is not served on
// Maven Central).
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
