// Stand-in for the CropImage library's crop screen (com.android.camera): crops the centre of the source image
// to the output's proportions, scales it to the output size (a circle if asked, as PNG; else JPEG) and writes it
// to MediaStore.EXTRA_OUTPUT, with no user interaction.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    static final String EXTRA_OUTPUT_X = "outputX";
    static final String EXTRA_OUTPUT_Y = "outputY";
    static final String EXTRA_CIRCLE_CROP = "circleCrop";
    static final String EXTRA_OUTPUT_QUALITY = "outputQuality";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap cropped = crop(source, intent.getIntExtra(EXTRA_OUTPUT_X, 0), intent.getIntExtra(EXTRA_OUTPUT_Y, 0),
                    intent.getBooleanExtra(EXTRA_CIRCLE_CROP, false));
            try (OutputStream out = openOutput(output)) {
                if (intent.getBooleanExtra(EXTRA_CIRCLE_CROP, false)) {
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(EXTRA_OUTPUT_QUALITY, 100), out);
                }
            }
            Intent result = new Intent();
            result.setData(output);
            result.putExtra(MediaStore.EXTRA_OUTPUT, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Log.e("CropImageActivity", "Cannot crop " + source, e);
            setResult(RESULT_CANCELED);
        }
        // finish() runs inside onCreate on both success and failure, so the caller gets RESULT_OK
        // or RESULT_CANCELED at once. The library's crop screen instead stays open until the user
        // saves or discards.
        finish();
    }

    private Bitmap crop(Uri source, int outX, int outY, boolean circle) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image");
        }
        if (outX <= 0 || outY <= 0) {
            outX = bounds.outWidth;
            outY = bounds.outHeight;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= outX && bounds.outHeight / (options.inSampleSize * 2) >= outY) {
            options.inSampleSize *= 2;
        }
        Bitmap image;
        try (InputStream in = openInput(source)) {
            image = BitmapFactory.decodeStream(in, null, options);
        }
        if (image == null) {
            throw new IOException("Not an image");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        Rect from;
        if ((long) w * outY > (long) h * outX) {
            int cw = (int) ((long) h * outX / outY);
            from = new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        } else {
            int ch = (int) ((long) w * outY / outX);
            from = new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
        }
        Bitmap result = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF to = new RectF(0, 0, outX, outY);
        if (circle) {
            canvas.drawOval(to, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(image, from, to, paint);
        return result;
    }

    private InputStream openInput(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath()) : getContentResolver().openOutputStream(uri);
    }
}
