// Replacement for PickImage's bundle.PickSetup (the library is served only on JitPack, not on Maven
// Central): what the pick-image dialog offers and how it titles itself and the system pickers.
package com.vansuita.pickimage.bundle;

import com.vansuita.pickimage.enums.EPickType;

import java.io.Serializable;

public class PickSetup implements Serializable {
    private String title = "Choose";
    private EPickType[] pickTypes = {EPickType.CAMERA, EPickType.GALLERY};
    private boolean systemDialog;
    private String cameraChooserTitle = "";

    public String getTitle() {
        return title;
    }

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public EPickType[] getPickTypes() {
        return pickTypes;
    }

    public PickSetup setPickTypes(EPickType... pickTypes) {
        this.pickTypes = pickTypes;
        return this;
    }

    /** True: no dialog of its own; the system chooser for the pick types opens at once. */
    public boolean isSystemDialog() {
        return systemDialog;
    }

    public PickSetup setSystemDialog(boolean systemDialog) {
        this.systemDialog = systemDialog;
        return this;
    }

    public String getCameraChooserTitle() {
        return cameraChooserTitle;
    }

    public PickSetup setCameraChooserTitle(String cameraChooserTitle) {
        this.cameraChooserTitle = cameraChooserTitle;
        return this;
    }
}
