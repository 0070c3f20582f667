// Replacement for kbeanie image-chooser's api.ChosenImages (the library is not served on Maven
// Central): several picked images. The app uses the type only in a listener signature.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
