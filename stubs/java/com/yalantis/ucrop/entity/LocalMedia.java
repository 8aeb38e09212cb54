// Stand-in for PictureSelector 1.5.7's picked-file entry (com.yalantis.ucrop.entity.LocalMedia).
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
