package com.torreto.photoeditor.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the home screen. HomeActivity needs nothing beyond AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
