/*
 * Shows one picture full screen and lets two fingers zoom it. The image extra is the default; when
 * the gallery extra parses to a non-empty array, the entry at pos replaces it. Glide loads the
 * chosen url, and a ScaleGestureDetector fed by the view's touches updates scale and the image
 * matrix.
 */
package com.sytelor.app.charsoogh.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ir.turboclub.app.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An ad's picture full screen: the gallery's picture at pos, or image when the gallery is empty;
 * two fingers zoom it.
 */
public class PinchZoom extends AppCompatActivity {
    public String shownUrl;
    /**
     * The zoom factor, kept between 1 and 5 and carried from one gesture to the next.
     */
    public float scale = 1f;
    private final Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_zoom);
        final ImageView imageView = findViewById(R.id.image_iv);
        shownUrl = getIntent().getStringExtra("image");
        try {
            JSONArray gallery = new JSONArray(getIntent().getStringExtra("gallery"));
            int pos = Integer.parseInt(getIntent().getStringExtra("pos"));
            if (gallery.length() > 0) {
                // A pos past the end clamps to the last entry, e.g. pos 7 with 3 pictures shows
                // the third. A negative or non-numeric pos, or an unreadable gallery, is caught
                // and the image extra stays.
                shownUrl = gallery.getString(Math.min(pos, gallery.length() - 1));
            }
        } catch (JSONException | RuntimeException e) {
        }
        Glide.with(this).load(shownUrl).into(imageView);
        final ScaleGestureDetector detector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // Each step multiplies the stored scale and then clamps it: 4 times 1.5 gives 6,
                // which is stored as 5.
                scale = Math.max(1f, Math.min(scale * gesture.getScaleFactor(), 5f));
                // setScale replaces the whole matrix, so the picture is scaled around the current
                // focus point with no earlier translation kept.
                matrix.setScale(scale, scale, gesture.getFocusX(), gesture.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
