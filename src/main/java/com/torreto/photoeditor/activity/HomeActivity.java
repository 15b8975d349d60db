/*
 * Runs the home screen of a photo editor. onCreate makes sure a "Photo Session" folder exists on
 * external storage, shows a full-screen splash dialog for three seconds, and fills the layout with
 * an auto-playing image slider and the navigation buttons. A camera tap builds a SettingsList
 * (export folder, stickers, fonts) and starts the SDK camera for a result. onActivityResult
 * registers the returned image with MediaStore and opens ImageResultActivity with its path. The
 * sessionPath and dialog fields are set in onCreate and read later by the camera listener, the
 * delayed dismiss and onDestroy, so onCreate must finish before any of those run.
 */
package com.torreto.photoeditor.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.torreto.photoeditor.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.CameraSettings;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.ui.activities.CameraPreviewBuilder;
import ly.img.android.ui.utilities.PermissionRequest;

/**
 * Acts as the click listener for the three floating buttons, dispatching them by view id in
 * onClick, and as the PermissionRequest.Response that receives the editor SDK's permission
 * outcomes.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, PermissionRequest.Response {

    ImageView menuImage, galleryImage;
    TextView mainText, secondText;
    LinearLayout linearLayout;
    FloatingActionMenu downMenu;
    private SliderLayout sliderLayout;
    private RelativeLayout buttonLayout;
    private FloatingActionButton shareButton, rateButton, aboutButton;

    /**
     * Absolute path of the session folder, fixed once in onCreate. The camera listener reads it on
     * every tap as the export folder for both captured and edited images.
     */
    private String sessionPath;

    /**
     * Loaded from assets in onCreate and used only to style the two splash texts.
     */
    Typeface mainTypeface, secondTypeface;
    /**
     * Kept as a field rather than a local so the delayed Runnable and onDestroy can both reach the
     * same splash instance.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags go on before setContentView so the home layout is laid out full screen from
        // its first pass.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Concatenation calls File.toString on the storage root. For example, a root of
        // /storage/emulated/0 gives /storage/emulated/0/Photo Session, and the space is part of
        // the folder name.
        final File newFolder = new File(Environment.getExternalStorageDirectory() + "/Photo Session");
        sessionPath = newFolder.toString();

        try {

            // mkdir returns false rather than throwing when the folder already exists or cannot be
            // made, and that return value is not checked. The catch only handles thrown exceptions
            // such as a SecurityException, so onCreate carries on either way.
            newFolder.mkdir();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Splash dialog shown for three seconds over the home screen.
        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The splash views belong to the dialog's own content, so they are looked up through
        // dialog.findViewById, and only after the dialog's setContentView. The activity's
        // findViewById would not find them.
        dialog.setContentView(R.layout.flesh_screen_dilog);
        mainText = (TextView) dialog.findViewById(R.id.txtMain);
        secondText = (TextView) dialog.findViewById(R.id.txtSecond);
        // createFromAsset throws if the named asset is missing, which would abort onCreate before
        // the home layout is set.
        mainTypeface = Typeface.createFromAsset(getAssets(), "gost.ttf");
        secondTypeface = Typeface.createFromAsset(getAssets(), "cali.ttf");
        mainText.setTypeface(mainTypeface);
        secondText.setTypeface(secondTypeface);
        dialog.show();
        // new Handler() binds to the looper of the calling thread, here the main thread. The
        // dismiss therefore runs on the UI thread 3000 ms after this post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

            }
        }, 3000);

        // Must come before the findViewById calls below; until the layout is set they return null
        // and the listener setup would fail.
        setContentView(R.layout.home_activity);

        menuImage = (ImageView) findViewById(R.id.imgMenu);
        downMenu = (FloatingActionMenu) findViewById(R.id.menu_down);
        // Resolves the same view id as imgGallary further down, so both references point to one
        // view.
        galleryImage = (ImageView) findViewById(R.id.imgGallary);

        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // Setting any click listener makes the layout clickable, so taps landing on it are
        // consumed here instead of reaching views behind it. The handler body itself does nothing.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        shareButton = (FloatingActionButton) findViewById(R.id.share_app);
        shareButton.setOnClickListener(this);

        rateButton = (FloatingActionButton) findViewById(R.id.rate_app);
        rateButton.setOnClickListener(this);
        aboutButton = (FloatingActionButton) findViewById(R.id.about_app);
        aboutButton.setOnClickListener(this);

        // Auto-playing slider fed from the map below. Each entry becomes one slide, keyed by a
        // caption and valued by a drawable id.
        sliderLayout = (SliderLayout) findViewById(R.id.slider);

        // HashMap does not keep insertion order, so the order the three slides are added in, and
        // shown in, follows the map's iteration order and not the order of these put calls.
        HashMap<String, Integer> slideImages = new HashMap<>();
        slideImages.put("Hannibal", R.drawable.slideone);
        slideImages.put("Big Bang Theory", R.drawable.slidetwo);
        slideImages.put("House of Cards", R.drawable.slidethree);

        for (String name : slideImages.keySet()) {
            // One DefaultSliderView per map key, scaled to fit its frame.
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image(slideImages.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            sliderView.bundle(new Bundle());
            // Stores the slide's caption under "extra" in the view's own Bundle so a slider
            // listener could read back which slide it got. No such listener is registered here.
            sliderView.getBundle()
                    .putString("extra", name);

            // The transformer and duration are set on the whole slider, so every pass of the loop
            // writes the same values. With 5000 ms per slide and three slides, the show cycles
            // about every 15 seconds.
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

            sliderLayout.setDuration(5000);

            sliderLayout.addSlider(sliderView);
        }


        ImageView imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh SettingsList is built on every tap, so no state from an earlier camera
                // session carries over.
                SettingsList settingsList = new SettingsList();

                // Each getSettingsModel call returns that model, and the chained setters keep
                // returning it, so CameraSettings and EditorSaveSettings are both configured in
                // one expression. Both export to sessionPath; the "camera_" and "result_" prefixes
                // tell raw captures apart from edited outputs in that shared folder.
                settingsList.getSettingsModel(CameraSettings.class)
                        .setExportDir(sessionPath)
                        .setExportPrefix("camera_")
                        .getSettingsModel(EditorSaveSettings.class)
                        .setExportDir(sessionPath)
                        .setExportPrefix("result_")
                        .setSavePolicy(
                                EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT
                        );


                // Registers 61 image stickers and 28 fonts with the editor. Every sticker uses the
                // same name string and passes one drawable for both image arguments, in the listed
                // order: z13 up to z62, then z1 to z12. Each FontConfig pairs a display name with
                // an asset path under fonts/. Asset lookups are case-sensitive and keep spaces, so
                // each path must match its asset file exactly.
                settingsList.getConfig().setStickers(
                        new ImageStickerConfig(

                                R.string.sticker_name_glasses_normal,
                                R.drawable.z13,
                                R.drawable.z13
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z14,
                                R.drawable.z14
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z15,
                                R.drawable.z15
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z16,
                                R.drawable.z16
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z17,
                                R.drawable.z17
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z18,
                                R.drawable.z18
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z19,
                                R.drawable.z19
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z20,
                                R.drawable.z20
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z21,
                                R.drawable.z21
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z22,
                                R.drawable.z22
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z23,
                                R.drawable.z23
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z24,
                                R.drawable.z24
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z25,
                                R.drawable.z25
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z26,
                                R.drawable.z26
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z27,
                                R.drawable.z27
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z28,
                                R.drawable.z28
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z29,
                                R.drawable.z29
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z30,
                                R.drawable.z30
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z31,
                                R.drawable.z31
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z32,
                                R.drawable.z32
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z33,
                                R.drawable.z33
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z34,
                                R.drawable.z34
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z35,
                                R.drawable.z35
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z36,
                                R.drawable.z36
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z37,
                                R.drawable.z37
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z38,
                                R.drawable.z38
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z39,
                                R.drawable.z39
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z40,
                                R.drawable.z40
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z41,
                                R.drawable.z41
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z42,
                                R.drawable.z42
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z43,
                                R.drawable.z43
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z44,
                                R.drawable.z44
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z46,
                                R.drawable.z46
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z47,
                                R.drawable.z47
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z48,
                                R.drawable.z48
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z49,
                                R.drawable.z49
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z50,
                                R.drawable.z50
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z51,
                                R.drawable.z51
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z52,
                                R.drawable.z52
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z53,
                                R.drawable.z53
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z54,
                                R.drawable.z54
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z55,
                                R.drawable.z55
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z56,
                                R.drawable.z56
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z57,
                                R.drawable.z57
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z58,
                                R.drawable.z58
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z59,
                                R.drawable.z59
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z60,
                                R.drawable.z60
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z61,
                                R.drawable.z61
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z62,
                                R.drawable.z62
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z1,
                                R.drawable.z1
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z2,
                                R.drawable.z2
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z3,
                                R.drawable.z3
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z4,
                                R.drawable.z4
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z5,
                                R.drawable.z5
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z6,
                                R.drawable.z6
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z7,
                                R.drawable.z7
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z8,
                                R.drawable.z8
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z9,
                                R.drawable.z9
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z10,
                                R.drawable.z10
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z11,
                                R.drawable.z11
                        ),
                        new ImageStickerConfig(
                                R.string.sticker_name_glasses_normal,
                                R.drawable.z12,
                                R.drawable.z12
                        )

                ).setFonts(
                        new FontConfig("Angelina", "fonts/angelina.ttf"),
                        new FontConfig("Cameo Appearance", "fonts/cameo_appearance.otf"),
                        new FontConfig("DarkGardenMK", "fonts/DarkGardenMK.ttf"),
                        new FontConfig("Dorid Robot", "fonts/doridrobot.ttf"),
                        new FontConfig("Ewert-Regular", "fonts/Ewert-Regular.ttf"),
                        new FontConfig("ExtraOrnamental", "fonts/ExtraOrnamentalNo2.ttf"),
                        new FontConfig("Foglihten", "fonts/foglihten.otf"),
                        new FontConfig("Genzsch Initials", "fonts/Genzsch Initials.ttf"),
                        new FontConfig("Infinite Stroke", "fonts/infinite_stroke.otf"),
                        new FontConfig("Kingthings", "fonts/Kingthings Widow.ttf"),
                        new FontConfig("KR Floral Script", "fonts/KR Floral Script.ttf"),
                        new FontConfig("KR Keltic", "fonts/KR Keltic One.TTF"),
                        new FontConfig("lovenesstwo", "fonts/lovenesstwo.ttf"),
                        new FontConfig("malache", "fonts/malache crunch.ttf"),
                        new FontConfig("MetroRetroNF", "fonts/MetroRetroNF.ttf"),
                        new FontConfig("MINUS", "fonts/MINUS___.TTF"),
                        new FontConfig("OPERATINGINSTRUCTIONS", "fonts/OPERATINGINSTRUCTIONS.TTF"),
                        new FontConfig("OutOfAfrica", "fonts/OutOfAfrica.ttf"),
                        new FontConfig("PlatonickNF", "fonts/PlatonickNF.otf"),
                        new FontConfig("poke", "fonts/poke.ttf"),
                        new FontConfig("Precious", "fonts/Precious.ttf"),
                        new FontConfig("RoyalInitialen", "fonts/RoyalInitialen.ttf"),
                        new FontConfig("Serling Script", "fonts/Serling Script Regular.otf"),
                        new FontConfig("SFStarDust", "fonts/SFStarDust.ttf"),
                        new FontConfig("snickles", "fonts/snickles.ttf"),
                        new FontConfig("StampyLight", "fonts/StampyLight.ttf"),
                        new FontConfig("Vtks Dear Love", "fonts/Vtks Dear Love.ttf"),
                        new FontConfig("Wednesday", "fonts/Wednesday.ttf")
                );

                // The request code comes from ImageListActivity. onActivityResult here matches on
                // that same constant, so the two must stay equal for the result to be handled.
                final CameraPreviewBuilder previewBuilder = new CameraPreviewBuilder(HomeActivity.this);
                previewBuilder
                        .setSettingsList(settingsList)
                        .startActivityForResult(HomeActivity.this, ImageListActivity.CAMERA_PREVIEW_RESULT);


            }
        });

        // Looks up the same view as galleryImage, then opens the album screen with no extras.
        ImageView imgGallary = (ImageView) findViewById(R.id.imgGallary);
        imgGallary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ImageAlbumActivity.class);
                startActivity(intent);
            }
        });

        // Opens MyCreationActivity with no extras.
        ImageView imgmycreation = (ImageView) findViewById(R.id.imgcreation);
        imgmycreation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MyCreationActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled or failed camera session returns here and does
        // nothing.
        if (resultCode == RESULT_OK) {

            // Path where the Result Image is stored.
            final String imageSourcePath;

            // CAMERA_PREVIEW_RESULT is the only request code matched; results for any other
            // request code are left to super.
            switch (requestCode) {
                case ImageListActivity.CAMERA_PREVIEW_RESULT:
                    // The key name must match the extra the SDK sets. getStringExtra returns null
                    // when the key is absent.
                    imageSourcePath = data.getStringExtra("RESULT_IMAGE_PATH");
                    data.getStringExtra("SOURCE_IMAGE_PATH");
                    // Registers the output file with the media store before the next screen opens,
                    // so the gallery can list the new image.
                    addImageToGallery(imageSourcePath, "image/jpeg", getApplicationContext());

                    // ImageResultActivity receives the same path under the "imagepath" key.
                    Intent in = new Intent(HomeActivity.this, ImageResultActivity.class);
                    in.putExtra("imagepath", imageSourcePath);
                    startActivity(in);
                    break;
            }


        }

    }

    /**
     * Public and static, so it needs no activity instance, only a Context for its ContentResolver.
     * No image bytes are written here: the inserted row only references filePath, so the file must
     * already be at that path. The Uri returned by insert is not kept.
     */
    public static void addImageToGallery(final String filePath, final String type, final Context context) {

        // DATE_TAKEN is the time of this call, not of the capture. An image registered ten seconds
        // after it was shot is stamped with the later time.
        ContentValues values = new ContentValues();
        //ContentValues is initialising with datetaken
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        //ContentValues is initialising with mime_type
        values.put(MediaStore.Images.Media.MIME_TYPE, type); //here type is "image/jpeg"
        //ContentValues is initialising with _ data
        values.put(MediaStore.MediaColumns.DATA, filePath);
        // Inserting all the values inside the Gallery
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Passes the platform's permission result to PermissionRequest first, so requests it issued
     * get their answer, then to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Neither of the two PermissionRequest.Response outcomes changes anything on this screen.
     */
    @Override
    public void permissionGranted() {

    }

    @Override
    public void permissionDenied() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash still showing goes with this activity; the delayed dismiss then does nothing.
        dialog.dismiss();
    }

    /**
     * Shared by the three floating buttons that register this activity as their listener. Any
     * other id falls through the switch with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_app:
                shareApp();
                break;
            case R.id.rate_app:
                openMarket();
                break;
            case R.id.about_app:
                startActivity(new Intent(HomeActivity.this, AboutActivity.class));
                break;

        }
    }

    /**
     * The market URI is built from this app's own package name, so it always targets this app's
     * store page.
     */
    private void openMarket() {
        Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        PackageManager manager = this.getPackageManager();
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // throws when no installed app can open a market URI. When the list is empty, the tap
        // simply does nothing.
        List<ResolveInfo> list = manager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() < 1) {
            return;
        } else
            startActivity(marketIntent);
    }

    /**
     * Sends plain text with the app name as subject and a store link built from getPackageName()
     * in the body.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareSub = getResources().getString(R.string.app_name);
            String shareBody = "\n Wow it's Amazing Photo Editor app to make Photo filters,Fun stickers,Crop, rotate, Sharpen and blur and many more features!!! Let's Download From play store\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // The chooser lets the user pick the target app on every share. Any exception from
            // building or starting the intent is caught and nothing is shown.
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {

        }
    }
}
