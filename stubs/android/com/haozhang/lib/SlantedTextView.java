// Stand-in for the SlantedTextView library (com.haozhang.lib): a view that draws its text, turned 45 degrees,
// on a coloured band across its top-right corner.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String text = "";

    public SlantedTextView(Context context, AttributeSet attrs) {
        // Unlike the library, which reads slantedText, slantedBackgroundColor, slantedMode and the
        // rest from attrs, this stub ignores them. Text and colour come only from the setters, and
        // the band is always at the top right.
        super(context, attrs);
        bandPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float s = Math.min(w, getHeight());
        if (s <= 0) {
            return;
        }
        // The band lies between two 45-degree lines: (w-s,0)-(w,s) and (w-s/2,0)-(w,s/2).
        band.reset();
        band.moveTo(w - s, 0);
        band.lineTo(w - s / 2, 0);
        band.lineTo(w, s / 2);
        band.lineTo(w, s);
        band.close();
        canvas.drawPath(band, bandPaint);

        float thickness = s / 2 / (float) Math.sqrt(2);
        float length = s * 0.75f * (float) Math.sqrt(2);
        textPaint.setTextSize(thickness * 0.6f);
        float textWidth = textPaint.measureText(text);
        if (textWidth > length * 0.8f) {
            textPaint.setTextSize(textPaint.getTextSize() * length * 0.8f / textWidth);
        }
        float cx = w - s * 3 / 8;
        float cy = s * 3 / 8;
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.restore();
    }
}
