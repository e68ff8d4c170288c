// Stand-in for the CropImage library's CropImageIntentBuilder (com.android.camera): builds the intent that
// starts CropImageActivity, which writes the cropped image to the output Uri.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private boolean circleCrop;
    private int outputQuality = 100;

    /** The crop keeps the output's own proportions; aspectX/aspectY only shape the real library's crop frame. */
    public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public void setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    /** The colour of the real library's on-screen crop outline; this crop has no screen to draw it on. */
    public void setOutlineCircleColor(int color) {
    }

    public void setOutputQuality(int outputQuality) {
        this.outputQuality = outputQuality;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setData(sourceImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra(CropImageActivity.EXTRA_OUTPUT_X, outputX);
        intent.putExtra(CropImageActivity.EXTRA_OUTPUT_Y, outputY);
        intent.putExtra(CropImageActivity.EXTRA_CIRCLE_CROP, circleCrop);
        intent.putExtra(CropImageActivity.EXTRA_OUTPUT_QUALITY, outputQuality);
        return intent;
    }
}
