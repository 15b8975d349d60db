package com.torreto.photoeditor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torreto.photoeditor.R;

/**
 * Shows the about text; the layout holds it.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else is set up here: no toolbar and no up navigation.
        setContentView(R.layout.activity_about);
    }
}
