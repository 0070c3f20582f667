// Replacement for kbeanie image-chooser's api.ChosenFile (the library is not served on Maven
// Central): a file the user picked, copied into the app's files dir by FileChooserManager.
package com.kbeanie.imagechooser.api;

public class ChosenFile {
    private final String filePath;
    private final String extension;

    ChosenFile(String filePath, String extension) {
        this.filePath = filePath;
        this.extension = extension;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The extension with its dot, lower case (".pdf"), or "" when it is unknown. */
    public String getExtension() {
        return extension;
    }
}
