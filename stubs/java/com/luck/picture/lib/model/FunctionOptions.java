// Stand-in for PictureSelector 1.5.7's options (com.luck.picture.lib.model.FunctionOptions).
package com.luck.picture.lib.model;

import java.io.Serializable;

public class FunctionOptions implements Serializable {

    static final int MODE_SINGLE = 2;

    int selectMode = 1;
    int maxSelectNum = 9;

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        // The stand-in picks images only and hands back the original files: it neither compresses
        // nor crops, and offers no camera tile.
        public Builder setType(int type) {
            return this;
        }

        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            return this;
        }

        public Builder setCropMode(int cropMode) {
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
