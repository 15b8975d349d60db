package com.torreto.photoeditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adnetwork.stub.AdLoader;
import com.torreto.photoeditor.R;

import java.util.Random;

/**
 * Base of the storage screens: asks for the storage permissions, reports the answer to the
 * subclass, and loads the ads.
 */
public class HelperActivity extends AppCompatActivity {
    /**
     * Request code that ties the answer to this request; answers with other codes are passed over.
     */
    private static final int PERMISSION_REQUEST = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Random random = new Random();
    private View view;
    private TextView deniedMessage;

    // The view that gets the message when the permission is denied; it must be a ViewGroup.
    protected void setView(View view) {
        this.view = view;
    }

    /**
     * Calls permissionGranted at once when both are held, otherwise asks; the answer arrives in
     * onRequestPermissionsResult.
     */
    protected void checkPermission() {
        boolean granted = true;
        for (String permission : PERMISSIONS) {
            // Both permissions are needed; if either is missing, both are asked for again.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // An empty result means the request was cancelled, which counts as a denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionGranted();
        } else {
            // The subclass hides its content first, so only the denial message is left showing.
            hideViews();
            // The message is added once, at the end of the view.
            if (deniedMessage == null) {
                deniedMessage = new TextView(this);
                deniedMessage.setText(R.string.permission_denied);
                deniedMessage.setPadding(32, 32, 32, 32);
                ((ViewGroup) view).addView(deniedMessage);
            }
        }
    }

    /**
     * Hooks for subclasses, empty here. permissionGranted can run more than once, after each check
     * that finds the permissions held.
     */
    protected void permissionGranted() {
    }

    protected void hideViews() {
    }

    // A number in [0, n).
    protected int getRandomNumber(int n) {
        // n must be positive, or Random.nextInt throws IllegalArgumentException.
        return random.nextInt(n);
    }

    // A loaded ad goes into the container; with no fill it stays empty.
    protected void loadNativeAd(final LinearLayout container) {
        // A new loader per call, so each call can add one more ad to the container.
        new AdLoader().load(new AdLoader.Listener() {
            @Override
            public void onAdLoaded(View ad) {
                container.addView(ad);
            }

            @Override
            public void onNoFill() {
            }
        });
    }

    // A loaded full-screen ad is shown in a dialog; with no fill nothing shows.
    protected void loadFacebookAds() {
        new AdLoader().load(new AdLoader.Listener() {
            @Override
            public void onAdLoaded(View ad) {
                Dialog dialog = new Dialog(HelperActivity.this);
                dialog.setContentView(ad);
                dialog.show();
            }

            @Override
            public void onNoFill() {
            }
        });
    }
}
