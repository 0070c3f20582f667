// Replacement for PickImage's listeners.IPickResult (the library is served only on JitPack, not on
// Maven Central): implemented by the activity that shows a PickImageDialog.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}
