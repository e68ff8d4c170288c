/*
 * Centre-crops a bitmap to a square and draws it as an anti-aliased circle on a new ARGB_8888
 * bitmap, with a white ring when borderWidth is positive. key gives a different name for each
 * border width, so results with different rings are told apart.
 */
package com.dratelio.customviews;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.koushikdutta.ion.bitmap.Transform;

/**
 * Ion transform that crops the centre square of a bitmap to a circle with a white ring of
 * borderWidth pixels. A null bitmap gives null.
 */
public class IonCircleTransform implements Transform {

    private final int borderWidth;

    public IonCircleTransform(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader is shifted so that the centre square lands at the origin: a 300x200 source
        // gives size 200 and a shift of -50 on x and 0 on y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        float radius = size / 2f;
        // The fill stops borderWidth inside the edge: with size 200 and a border of 4, the fill
        // radius is 96.
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius 98 with width 4 covers 96 to 100, meeting
            // the fill and ending at the bitmap's edge.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return output;
    }

    @Override
    public String key() {
        return "circle-" + borderWidth;
    }
}
