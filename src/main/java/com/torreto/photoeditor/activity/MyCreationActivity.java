/*
 * Rebuilds, on each resume, the shared image list from the files in the Photo Session folder on
 * external storage, then tells the grid adapter, which holds the same list, to redraw. An activity
 * result carrying the adapter's camera preview request code and RESULT_OK opens
 * ImageResultActivity on the returned path.
 */
package com.torreto.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.torreto.photoeditor.R;
import com.torreto.photoeditor.adapter.MyCreationAdapter;
import com.torreto.photoeditor.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the images saved in the "Photo Session" folder, newest first, three to a row.
 */
public class MyCreationActivity extends AppCompatActivity {
    /**
     * Shared by reference with the adapter, so it is cleared and refilled, never replaced.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    private MyCreationAdapter creationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        GridView gridView = (GridView) findViewById(R.id.grid_view_my_creation);
        creationAdapter = new MyCreationAdapter(this, images);
        creationAdapter.setLayoutParams(getResources().getDisplayMetrics().widthPixels / 3);
        gridView.setAdapter(creationAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so new results and deleted files show up.
        loadCreations();
    }

    private void loadCreations() {
        images.clear();
        // listFiles returns null when the folder is missing or unreadable, and the grid then shows
        // nothing.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Photo Session").listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b to a sorts by modification time, latest first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // The name is lower-cased only for the extension check, so ".JPG" matches; the
                // stored name keeps its case.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    // The id is the position among the kept files, so skipped entries leave no
                    // gaps.
                    images.add(new Image(images.size(), file.getName(), file.getPath(), false));
                }
            }
        }
        creationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyCreationAdapter.CAMERA_PREVIEW_RESULT && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ImageResultActivity.class);
            // The path returned under "RESULT_IMAGE_PATH" is passed on under "imagepath", the key
            // ImageResultActivity reads.
            intent.putExtra("imagepath", data.getStringExtra("RESULT_IMAGE_PATH"));
            startActivity(intent);
        }
    }
}
