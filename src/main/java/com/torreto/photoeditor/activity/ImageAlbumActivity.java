/*
 * Lists the image buckets of the media store as a grid, one cell per bucket. Each start builds a
 * main-thread Handler and checks the storage permissions. Once they are granted, a background
 * thread queries the media store, picks a cover for each bucket and posts the result to the
 * handler, which copies it into the list the adapter shares. The handler exists only between
 * onStart and onStop. Stopping interrupts and joins the loader, then drops any queued messages, so
 * a late result is discarded. Tapping an album passes its bucket name to ImageListActivity.
 */
package com.torreto.photoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torreto.photoeditor.R;
import com.torreto.photoeditor.adapter.ImageSelectAdapter;
import com.torreto.photoeditor.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the albums (image buckets of the media store), each with its newest image as cover.
 * Tapping an album opens ImageListActivity on it.
 */
public class ImageAlbumActivity extends HelperActivity {
    /**
     * The order matters: the loader reads index 0 as the bucket name and index 1 as the file path.
     */
    private final String[] mediaColumns = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView errorView;

    private Handler handler;
    private Thread loaderThread;

    /**
     * The adapter holds this same list object, and it is only changed on the main thread in the
     * handler.
     */
    private ArrayList<Image> albums = new ArrayList<>();
    private ImageSelectAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        // HelperActivity adds the denied message to this root layout, so it must be set before
        // onStart calls checkPermission.
        setView(findViewById(R.id.layout_image_select));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setTitle(R.string.album_view);
        }
        errorView = (TextView) findViewById(R.id.text_view_error);
        // Stays hidden until the loader reports a failed query.
        errorView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_image_select);
        gridView = (GridView) findViewById(R.id.grid_view_image_select);
        albumAdapter = new ImageSelectAdapter(this, albums);
        // Cells are a third of the screen width, so a 1080 px wide screen gives 360 px square
        // cells.
        albumAdapter.setLayoutParams(getResources().getDisplayMetrics().widthPixels / 3);
        gridView.setAdapter(albumAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageAlbumActivity.this, ImageListActivity.class);
                // The position indexes the same list the adapter shows, and only the bucket
                // display name is passed on.
                intent.putExtra("album", albums.get(position).name);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the main thread: 2001 shows the spinner, 2002 shows the albums, 2005 the error.
        handler = new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                        // The contents are replaced rather than the field reassigned, because the
                        // adapter keeps a reference to this list.
                        albums.clear();
                        albums.addAll((ArrayList<Image>) msg.obj);
                        albumAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.INVISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        break;
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        // When the permissions are already held, this calls permissionGranted at once; otherwise
        // the call comes from the request result. Either way loading restarts on every start.
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader is joined first so it cannot post after this point. Removing the queued
        // messages then drops results it already posted, and the null handler makes any later
        // sendMessage a no-op.
        stopLoader();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the adapter's getCount returns 0.
        albumAdapter.releaseResources();
        gridView.setOnItemClickListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items are left unconsumed.
        return false;
    }

    @Override
    protected void permissionGranted() {
        // Any running loader is stopped first, so at most one thread fills the list.
        stopLoader();
        loaderThread = new Thread(new AlbumLoaderRunnable());
        loaderThread.start();
    }

    @Override
    protected void hideViews() {
        // HelperActivity calls this on denial, just before it shows the denied message.
        progressBar.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
    }

    private void stopLoader() {
        if (loaderThread != null && loaderThread.isAlive()) {
            // The loader checks the interrupt once per cursor row, and join blocks the main thread
            // until it returns.
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessage(int what, Object obj) {
        // A null handler means the activity is stopped, and the message is dropped.
        Handler target = handler;
        // The field is read once into a local, so the null check and the send use the same handler
        // even if onStop clears the field in between.
        if (target != null) {
            target.obtainMessage(what, obj).sendToTarget();
        }
    }

    private class AlbumLoaderRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Shows the spinner and hides the grid while the query runs.
            sendMessage(2001, null);
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                    null, null, MediaStore.Images.Media.DATE_ADDED);
            // A null cursor ends the load with the error view instead of a list.
            if (cursor == null) {
                sendMessage(2005, null);
                return;
            }
            // Rows are oldest first, so walking from the last row meets each bucket's newest
            // image first; that image becomes the cover.
            ArrayList<Image> found = new ArrayList<>();
            HashSet<String> buckets = new HashSet<>();
            // With an empty cursor nothing is added, and an empty list is still posted, so the
            // grid shows with no cells.
            if (cursor.moveToLast()) {
                do {
                    // Thread.interrupted also clears the flag. An interrupted load closes the
                    // cursor and posts nothing.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    String bucket = cursor.getString(cursor.getColumnIndex(mediaColumns[0]));
                    String path = cursor.getString(cursor.getColumnIndex(mediaColumns[1]));
                    // This skips rows with no bucket or path, buckets already covered and files
                    // gone from disk. For rows A1, B1, A2 (oldest first), the walk keeps A2 as the
                    // cover of A, then B1, and skips A1, so albums come out ordered by their
                    // newest image.
                    if (bucket != null && path != null && !buckets.contains(bucket) && new File(path).exists()) {
                        buckets.add(bucket);
                        // The id is the album's position in the result list.
                        found.add(new Image(found.size(), bucket, path, false));
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            // The thread hands the list over and does not touch it again.
            sendMessage(2002, found);
        }
    }
}
