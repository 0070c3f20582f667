// Replacement for kbeanie image-chooser's api.FileChooserListener (the library is not served on
// Maven Central).
package com.kbeanie.imagechooser.api;

public interface FileChooserListener {
    void onFileChosen(ChosenFile file);

    void onError(String reason);
}
