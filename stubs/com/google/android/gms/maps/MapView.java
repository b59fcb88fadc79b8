/*
 * Stand-in for com.google.android.gms.maps.MapView (Google Maps Android API): a plain placeholder
 * for the map, a solid colour with the markers' titles written on it (also its content
 * description). getMapAsync hands its GoogleMap to the callback on the next main-loop turn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a flat colour with the markers' titles in place of map tiles. The library's MapView is a
 * FrameLayout that needs onCreate and the other lifecycle calls forwarded before it shows a map.
 * This stub ignores onCreate and has no other lifecycle methods.
 */
public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void onMapChanged() {
        List<String> titles = titles();
        setContentDescription(titles.isEmpty() ? null : TextUtils.join("\n", titles));
        invalidate();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : map.getMarkers()) {
            if (marker.getTitle() != null) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<String> titles = titles();
        float lineHeight = textPaint.getFontSpacing();
        float y = (getHeight() - lineHeight * titles.size()) / 2 - textPaint.ascent();
        for (String title : titles) {
            canvas.drawText(title, getWidth() / 2f, y, textPaint);
            y += lineHeight;
        }
    }
}
