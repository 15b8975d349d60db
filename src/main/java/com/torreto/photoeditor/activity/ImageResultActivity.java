package com.torreto.photoeditor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.torreto.photoeditor.R;

import ly.img.android.sdk.utils.BitmapFactoryUtils;

/**
 * Shows the image whose path comes in the "imagepath" extra.
 */
public class ImageResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_result);
        ImageView imageView = (ImageView) findViewById(R.id.image_view_result);
        String path = getIntent().getStringExtra("imagepath");

        // Decoded no larger than the screen, turned by its EXIF rotation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The longer screen side is the limit, so 1080×1920 gives 1920 and the image fits in
        // either orientation.
        imageView.setImageBitmap(BitmapFactoryUtils.decodeFile(path, Math.max(dm.widthPixels, dm.heightPixels), true));
    }
}
