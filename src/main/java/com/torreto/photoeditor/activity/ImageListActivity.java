/*
 * Shows the images of one media-store album in a grid, opens a tapped image in the photo editor,
 * and forwards the edited file to a result screen. onStart builds a main-thread Handler and a
 * ContentObserver bound to it, and permissionGranted posts 1001 to start the first load. Each load
 * runs ImageLoaderRunnable on its own thread, which queries MediaStore and posts 2001, 2002 or
 * 2005 back to the handler. The images list is shared by the adapter, the click handler and the
 * loader, and is locked on the activity. startLoader keeps at most one loader alive, and onStop
 * tears down the loader, observer and handler in that order.
 */
package com.torreto.photoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torreto.photoeditor.R;
import com.torreto.photoeditor.adapter.ImageSelectAdapter;
import com.torreto.photoeditor.model.Image;
import com.torreto.photoeditor.network.ConnectivityReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.ui.activities.PhotoEditorBuilder;

public class ImageListActivity extends HelperActivity{
    /**
     * Log tag used when reporting the editor's result paths in onActivityResult.
     */
    private static final String TAG = "ImageListActivity";
    /**
     * Query projection; the loader reads id, display name and file path through indices 0, 1 and 2
     * of this array, so the order matters.
     */
    private final String[] mediaColumns = {MediaStore.Images.Media._ID,MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView errorView;
    private ContentObserver mediaObserver;

    private ActionBar actionBar;
    /**
     * Only rewritten by the 2002 branch, and only while an action mode is showing.
     */
    private int selectedCount;
    private ActionMode actionMode;

    /**
     * Created in onStart and nulled in onStop; sendMessage checks for null, so a loader finishing
     * after onStop posts nothing.
     */
    private Handler handler;
    /**
     * The single background loader; startLoader stops any previous one before replacing it.
     */
    private Thread loaderThread;

    private String albumName;
    /**
     * One list object shared with the adapter; it is refilled in place on the main thread and read
     * by the loader under the activity lock.
     */
    private ArrayList<Image> images;
    private ImageSelectAdapter imageAdapter;
    private Typeface typeface;
    /**
     * Request code for the editor launch, matched again in onActivityResult.
     */
    public static final int CAMERA_PREVIEW_RESULT = 1;
    /**
     * Directory the editor writes its output into, set before any click can read it.
     */
    private String exportPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are set before super.onCreate and setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Builds the export folder under external storage; File.mkdir reports failure or an
        // existing folder by returning false, so the catch only sees thrown exceptions, and
        // exportPath is set either way.
        File dir = new File(Environment.getExternalStorageDirectory()+ "/Photo Session");
        exportPath = dir.toString();
        try{
            dir.mkdir();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        setView(findViewById(R.id.layout_image_select));
        // Ads load only when the receiver reports a connection; the extra ad load runs only when
        // getRandomNumber(3) returns 2.
        if (ConnectivityReceiver.isConnected()) {
            loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
            if(2==getRandomNumber(3)){
                loadFacebookAds();
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        typeface = Typeface.createFromAsset(this.getAssets(),"fonts/angelina.ttf");
        actionBar = getSupportActionBar();
        // The action bar may be absent, so its home-as-up arrow and title are set only when it
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.image_view);
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // The album name becomes the selection argument of the loader's bucket query, so it
        // decides which images are listed.
        albumName = intent.getStringExtra("album");
        errorView = (TextView) findViewById(R.id.text_view_error);
        // The error text stays hidden until a 2005 message reports that the query failed.
        errorView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_image_select);
        gridView = (GridView) findViewById(R.id.grid_view_image_select);
        // A tap opens the tapped image in the editor. position indexes images, which is the same
        // list the adapter displays, so grid positions and list entries line up.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The editor is given the file path of the tapped row, not its media id.
                String imagePath=images.get(position).path;


                // The SettingsList holds the load, save and editor settings of the PhotoEditorSDK.
                SettingsList settingsList = new SettingsList();
                // Chained settings: the source path for loading, then the export folder, the
                // "result_" file prefix, and a save policy that keeps the source and always writes
                // an output file.
                settingsList.getSettingsModel(EditorLoadSettings.class)
                        .setImageSourcePath(imagePath, true)
                        .getSettingsModel(EditorSaveSettings.class)
                        .setExportDir(exportPath)
                        .setExportPrefix("result_")
                        .setSavePolicy(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT);

                // Every sticker entry reuses one name string and passes the same drawable twice.
                // setFonts is chained on the value setStickers returns, and each FontConfig pairs
                // a display name with an asset path under fonts/.
                settingsList.getConfig().setStickers(
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z13,R.drawable.z13),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z14,R.drawable.z14),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z15,R.drawable.z15),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z16,R.drawable.z16),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z17,R.drawable.z17),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z18,R.drawable.z18),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z19,R.drawable.z19),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z20,R.drawable.z20),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z21,R.drawable.z21),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z22,R.drawable.z22),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z23,R.drawable.z23),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z24,R.drawable.z24),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z25,R.drawable.z25),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z26,R.drawable.z26),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z27,R.drawable.z27),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z28,R.drawable.z28),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z29,R.drawable.z29),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z30,R.drawable.z30),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z31,R.drawable.z31),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z32,R.drawable.z32),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z33,R.drawable.z33),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z34,R.drawable.z34),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z35,R.drawable.z35),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z36,R.drawable.z36),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z37,R.drawable.z37),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z38,R.drawable.z38),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z39,R.drawable.z39),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z40,R.drawable.z40),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z41,R.drawable.z41),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z42,R.drawable.z42),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z43,R.drawable.z43),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z44,R.drawable.z44),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z46,R.drawable.z46),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z47,R.drawable.z47),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z48,R.drawable.z48),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z49,R.drawable.z49),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z50,R.drawable.z50),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z51,R.drawable.z51),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z52,R.drawable.z52),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z53,R.drawable.z53),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z54,R.drawable.z54),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z55,R.drawable.z55),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z56,R.drawable.z56),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z57,R.drawable.z57),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z58,R.drawable.z58),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z59,R.drawable.z59),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z60,R.drawable.z60),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z61,R.drawable.z61),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z62,R.drawable.z62),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z1,R.drawable.z1),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z2,R.drawable.z2),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z3,R.drawable.z3),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z4,R.drawable.z4),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z5,R.drawable.z5),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z6,R.drawable.z6),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z7,R.drawable.z7),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z8,R.drawable.z8),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z9,R.drawable.z9),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z10,R.drawable.z10),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z11,R.drawable.z11),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z12,R.drawable.z12))

                        .setFonts(new FontConfig("Angelina","fonts/angelina.ttf"),
                                new FontConfig("Cameo Appearance","fonts/cameo_appearance.otf"),
                                new FontConfig("DarkGardenMK","fonts/DarkGardenMK.ttf"),
                                new FontConfig("Dorid Robot","fonts/doridrobot.ttf"),
                                new FontConfig("Ewert-Regular","fonts/Ewert-Regular.ttf"),
                                new FontConfig("ExtraOrnamental","fonts/ExtraOrnamentalNo2.ttf"),
                                new FontConfig("Foglihten","fonts/foglihten.otf"),
                                new FontConfig("Genzsch Initials","fonts/Genzsch Initials.ttf"),
                                new FontConfig("Infinite Stroke","fonts/infinite_stroke.otf"),
                                new FontConfig("Kingthings","fonts/Kingthings Widow.ttf"),
                                new FontConfig("KR Floral Script","fonts/KR Floral Script.ttf"),
                                new FontConfig("KR Keltic","fonts/KR Keltic One.TTF"),
                                new FontConfig("lovenesstwo","fonts/lovenesstwo.ttf"),
                                new FontConfig("malache","fonts/malache crunch.ttf"),
                                new FontConfig("MetroRetroNF","fonts/MetroRetroNF.ttf"),
                                new FontConfig("MINUS","fonts/MINUS___.TTF"),
                                new FontConfig("OPERATINGINSTRUCTIONS","fonts/OPERATINGINSTRUCTIONS.TTF"),
                                new FontConfig("OutOfAfrica","fonts/OutOfAfrica.ttf"),
                                new FontConfig("PlatonickNF","fonts/PlatonickNF.otf"),
                                new FontConfig("poke","fonts/poke.ttf"),
                                new FontConfig("Precious","fonts/Precious.ttf"),
                                new FontConfig("RoyalInitialen","fonts/RoyalInitialen.ttf"),
                                new FontConfig("Serling Script","fonts/Serling Script Regular.otf"),
                                new FontConfig("SFStarDust","fonts/SFStarDust.ttf"),
                                new FontConfig("snickles","fonts/snickles.ttf"),
                                new FontConfig("StampyLight","fonts/StampyLight.ttf"),
                                new FontConfig("Vtks Dear Love","fonts/Vtks Dear Love.ttf"),
                                new FontConfig("Wednesday","fonts/Wednesday.ttf"));

                // Open the editor with these settings.
                new PhotoEditorBuilder(ImageListActivity.this)
                        .setSettingsList(settingsList)
                        .startActivityForResult(ImageListActivity.this, CAMERA_PREVIEW_RESULT);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Handler is created with no Looper argument, so it is bound to the main thread's
        // looper that runs onStart; every message below is handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 1001 comes from permissionGranted and starts a fresh load.
                    case 1001:
                        loadImages();
                        break;
                    // 2001 is sent only before the first result (while imageAdapter is null); it
                    // shows the spinner and hides the grid.
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter was built on this same list object and only sees new rows
                        // through that reference plus notifyDataSetChanged. It is refilled here,
                        // on the main thread that the adapter and the click handler read it on.
                        synchronized (ImageListActivity.this) {
                            // On the first delivery the list does not exist yet, so it is created
                            // before it is filled.
                            if (images == null) {
                                images = new ArrayList<>();
                            }
                            images.clear();
                            images.addAll((List<Image>) msg.obj);
                        }
                        // The first delivery builds the adapter, shows the grid and applies the
                        // column layout. Later deliveries only notify the adapter, because it
                        // already holds this list.
                        if (imageAdapter == null) {
                            imageAdapter = new ImageSelectAdapter(getApplicationContext(), images);
                            gridView.setAdapter(imageAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                            updateGridColumns(getResources().getConfiguration().orientation);
                        } else {
                            imageAdapter.notifyDataSetChanged();
                            // arg1 is the loader's count of rows that kept their selection, so the
                            // action-mode title stays in step after a reload.
                            if (actionMode != null) {
                                selectedCount = msg.arg1;
                                actionMode.setTitle(selectedCount + " " + getString(R.string.selected));
                            }
                        }
                        break;
                    // 2005 means the query returned no cursor; the spinner is hidden and the error
                    // text shown.
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        // Because the observer is built with the handler, onChange runs on the main thread, where
        // startLoader may safely stop and replace the current loader.
        mediaObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        // With notifyForDescendants false, only changes reported on this exact images URI trigger
        // a reload.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        // Loading starts only through permissionGranted below, which posts 1001.
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopLoader joins the thread, so no loader is running once it returns. Clearing the
        // handler's queue drops pending 1001 or 2002 messages, and nulling it turns later
        // sendMessage calls into no-ops.
        stopLoader();
        getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(null);
        }
        // The list is released and the adapter frees its resources; the click listener is cleared
        // so the grid drops its reference to this activity.
        images = null;
        if (imageAdapter != null) {
            imageAdapter.releaseResources();
        }
        gridView.setOnItemClickListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridColumns(newConfig.orientation);
    }

    /**
     * Column width is the screen width divided by the column count. For example, a 1080-pixel-wide
     * portrait screen gives 360-pixel columns in 3 columns, and a 1920-pixel landscape screen
     * gives 384-pixel columns in 5. Before the first 2002 the adapter is null and only the column
     * count is set.
     */
    private void updateGridColumns(int orientation) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (imageAdapter != null) {
            int columnWidth = ( orientation == Configuration.ORIENTATION_PORTRAIT ) ? dm.widthPixels / 3 : dm.widthPixels / 5;
            imageAdapter.setLayoutParams(columnWidth);
        }
        gridView.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5 );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }

        return handled;
    }

    private void loadImages() {
        /*
        * Start a fresh loader thread.
        * */
        startLoader(new ImageLoaderRunnable());
    }

    /**
     * Stopping first keeps a single loader. A reload that arrives mid-load cancels the old run,
     * and only the new one posts results.
     */
    private void startLoader(Runnable loader) {
        stopLoader();
        loaderThread = new Thread(loader);
        loaderThread.start();
    }

    /**
     * interrupt is followed by join, which blocks the calling main thread until the loader
     * returns. The loader checks for interruption once per cursor row, so the wait covers at most
     * the query plus one row.
     */
    private void stopLoader() {
        if ( loaderThread != null && loaderThread.isAlive() ) {
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendStatus(int what) {
        // Status messages carry no payload, so arg1 is 0 and obj null.
        sendMessage(what, 0, null);
    }

    /**
     * obtainMessage takes a message from the pool already addressed to this handler, and
     * sendToTarget queues it on the main thread. When the handler is null the message is silently
     * dropped.
     */
    private void sendMessage(int what, int arg1, Object obj) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.obj = obj;
            message.sendToTarget();
        }
    }

    @Override
    protected void permissionGranted() {
        // Loading is started by posting 1001, so it always begins from the handler's queue on the
        // main thread.
        sendStatus(1001);
    }

    @Override
    protected void hideViews() {
        // Both the spinner and the grid are hidden.
        progressBar.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs one album query on a background thread and reports the outcome only through handler
     * messages; it never touches views directly.
     */
    private class ImageLoaderRunnable implements Runnable {

        @Override
        public void run() {
            // Background priority keeps the scan from competing with UI work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The spinner is requested only when no adapter exists yet, so reloads leave the
            // current grid visible.
            if (imageAdapter == null) {
                sendStatus(2001);
            }
            // Snapshot of selections to carry over: under the activity lock, collect the ids of
            // rows still marked selected whose file still exists. For example, if ids 5 and 9 are
            // selected and file 9 was deleted, the set is {5}.
            HashSet<Long> selectedIds = new HashSet<>();
            synchronized (ImageListActivity.this) {
                if (images != null) {
                    int count = images.size();
                    for (int i = 0; i < count; i++) {
                        Image image = images.get(i);

                        if (new File(image.path).exists() && image.isSelected)
                            selectedIds.add(image.id);

                    }
                }
            }
            // Selects rows whose bucket display name equals albumName, ordered by DATE_ADDED
            // ascending. The loop walks the cursor from last to first, so the newest images come
            // first in the list.
            Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" =?", new String[] {albumName}, MediaStore.Images.Media.DATE_ADDED);
            if ( imagecursor == null ) {
                sendStatus(2005);
            } else {
                // The row count is used as the starting capacity, since at most one Image is added
                // per row.
                List<Image> temp = new ArrayList<>(imagecursor.getCount());

                int countSelected = 0;
                // moveToLast returns false on an empty cursor; the empty list and a zero count are
                // still posted, so the grid shows as empty rather than staying on the spinner.
                if (imagecursor.moveToLast()) {
                    do {
                        /*
                        * Stop when the loader thread has been interrupted.
                        * */
                        if (Thread.interrupted()) {
                            // Returning here closes the cursor, leaves images untouched and sends
                            // no message. The loader that replaced this one is responsible for the
                            // refresh.
                            imagecursor.close();
                            return;
                        }

                        // Column indices are looked up by name from the projection on every row.
                        long id = imagecursor.getLong(imagecursor.getColumnIndex(mediaColumns[0]));
                        String name = imagecursor.getString(imagecursor.getColumnIndex(mediaColumns[1]));
                        String path = imagecursor.getString(imagecursor.getColumnIndex(mediaColumns[2]));
                        // A row keeps its selection only when its id was in the snapshot taken
                        // before the query.
                        boolean isSelected = selectedIds.contains(id);
                        if ( isSelected ) {
                            countSelected++;
                        }
                        // Rows whose file is no longer on disk are left out of the list.
                        if (new File(path).exists()) {
                            temp.add(new Image(id, name, path, isSelected));
                        }

                    } while (imagecursor.moveToPrevious());
                }
                imagecursor.close();

                // arg1 carries the number of still-selected images for the action-mode title, obj
                // the new rows.
                sendMessage(2002, countSelected, temp);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful return from the editor launch is acted on; cancels and other request
        // codes fall through to super only.
        if (resultCode == RESULT_OK && requestCode == CAMERA_PREVIEW_RESULT)
        {
            // The editor returns both the output and the source path; only the output path is
            // forwarded.
            String resultPath = intent.getStringExtra("RESULT_IMAGE_PATH");
            String sourcePath = intent.getStringExtra("SOURCE_IMAGE_PATH");
            Log.e(TAG, "resultPath:"+resultPath );
            Log.e(TAG, "sourcePath"+sourcePath );


            // The result screen receives the edited file under the "imagepath" extra; this
            // activity is not finished, so it stays on the back stack.
            Intent resultIntent = new Intent(ImageListActivity.this,ImageResultActivity.class);
            resultIntent.putExtra("imagepath", resultPath);
            startActivity(resultIntent);
        }
    }
}
