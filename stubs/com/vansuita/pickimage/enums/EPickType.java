// Replacement for PickImage's enums.EPickType (the library is served only on JitPack, not on Maven
// Central): the sources the pick-image dialog offers.
package com.vansuita.pickimage.enums;

public enum EPickType {
    CAMERA, GALLERY
}
