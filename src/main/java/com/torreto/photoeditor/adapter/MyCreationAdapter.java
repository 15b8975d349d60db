/*
 * Shows saved images as a grid in which each cell holds a thumbnail, a selection overlay and
 * delete and edit buttons. getView inflates a row, or reuses a recycled one through a ViewHolder
 * stored in the row's tag, and binds it to the Image at that position: it sizes the views,
 * reflects isSelected and loads the thumbnail with Glide. The delete button removes the file and
 * the list entry, then refreshes the grid. The edit button builds a photo editor SettingsList with
 * the image as its source, an export folder, stickers and fonts, and starts the editor for a
 * result with CAMERA_PREVIEW_RESULT. Delete changes the inherited arrayList, and each edit click
 * rewrites the shared exportDirectory field.
 */
package com.torreto.photoeditor.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torreto.photoeditor.R;
import com.torreto.photoeditor.activity.MyCreationActivity;
import com.torreto.photoeditor.model.Image;

import java.io.File;
import java.util.ArrayList;

import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.ui.activities.PhotoEditorBuilder;

/**
 * Adapter over Image items; layoutInflater, size and arrayList are not declared here and come from
 * the GenericAdapter superclass.
 */
public class MyCreationAdapter extends GenericAdapter<Image> {
    /**
     * Caches a row's child views, found once when the row is inflated, so that recycled rows skip
     * findViewById on every bind.
     */
    private static class ViewHolder {
        public ImageView image;
        public ImageView deleteButton;
        public ImageView editButton;
        public View alphaOverlay;
    }

    /**
     * Written on each edit click just before the SettingsList is built, so it always holds the
     * folder for the click being handled.
     */
    private String exportDirectory;
    /**
     * Reassigned from the font asset each time getView inflates a new row.
     */
    private Typeface fontTypeface;
    /**
     * Serves as the asset and resource source, the Glide lifecycle owner, and both the context and
     * the result receiver for the editor.
     */
    private Activity activity;

    /**
     * Request code passed to startActivityForResult, so the editor's result arrives in the
     * activity's onActivityResult tagged with this value. It is public and static so the activity
     * can compare against it.
     */
    public static int CAMERA_PREVIEW_RESULT = 1;

    /**
     * The superclass receives the activity and the list, and later reads and removals go through
     * the inherited arrayList.
     */
    public MyCreationAdapter(MyCreationActivity mycreationActivity, ArrayList<Image> images) {
        super(mycreationActivity, images);
        this.activity = mycreationActivity;
    }

    /**
     * Called by the grid for each visible cell, with convertView set to a recycled row when one is
     * available.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is nothing to reuse, so the row is inflated without a
        // parent and the grid attaches it itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_creation_grid_row, null);
            holder = new ViewHolder();

            // Reads the font from assets once per newly inflated row, not once per bind.
            fontTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/app_font_default.otf");
            holder.image = convertView.findViewById(R.id.mycreation_listrow_image_view);

            holder.deleteButton = convertView.findViewById(R.id.ic_delete);
            holder.editButton = convertView.findViewById(R.id.ic_edit);

            holder.alphaOverlay = convertView.findViewById(R.id.mycreation_listrow_view_alpha);
            // Storing the holder as the tag lets the else branch below recover the cached views
            // from a recycled row.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();

        // Reapplied on every bind so that image and overlay are squares of the same side and the
        // overlay covers the thumbnail exactly.
        holder.image.getLayoutParams().width = this.size;
        holder.image.getLayoutParams().height = this.size;
        holder.alphaOverlay.getLayoutParams().width = this.size;
        holder.alphaOverlay.getLayoutParams().height = this.size;
        // Both branches set alpha and foreground, because a recycled row may still show the
        // previous item's selection. The cast needs the row layout's root to be a FrameLayout, or
        // it throws ClassCastException.
        if (this.arrayList.get(position).isSelected) {
            holder.alphaOverlay.setAlpha(0.5F);
            ((FrameLayout)convertView).setForeground(this.activity.getResources().getDrawable(R.drawable.ic_done_white));
        } else {
            holder.alphaOverlay.setAlpha(0.0F);
            ((FrameLayout)convertView).setForeground(null);
        }
        // Glide shows the placeholder until the file at path is decoded, and it ties the load to
        // the activity's lifecycle. Loading into a reused ImageView replaces the earlier request
        // for that view, so a stale thumbnail does not appear.
        Glide.with(this.activity).load(this.arrayList.get(position).path).
                placeholder(R.drawable.image_placeholder).into(holder.image);

        // Listeners are set again on every bind so that a recycled row's buttons act on the
        // current position, not the one it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // File.delete reports failure by returning false instead of throwing. That
                    // value is not checked, so the entry below is removed in either case, and the
                    // catch only covers exceptions such as SecurityException.
                    new File(MyCreationAdapter.this.arrayList.get(position).path).delete();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Removing by index shifts later items down; in a list of three, deleting position
                // 0 moves items 1 and 2 to 0 and 1. notifyDataSetChanged makes the grid rebind
                // every row, which rewires the listeners with the new positions.
                MyCreationAdapter.this.arrayList.remove(position);
                MyCreationAdapter.this.notifyDataSetChanged();
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder sits at the external storage root. mkdir creates only this last level
                // and returns false if the folder already exists, and the result is ignored, so an
                // existing folder is simply reused.
                File file = new File(Environment.getExternalStorageDirectory() + "/Photo Session");
                exportDirectory = file.toString();
                try {
                    file.mkdir();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // The clicked image's file path becomes the editor's source.
                String input = MyCreationAdapter.this.arrayList.get(position).path;
                SettingsList settingsList = new SettingsList();
                // The chain sets the source path on the load settings, then sets the save
                // settings: the export folder, file names starting with "result_", and a policy
                // that keeps the source file and always writes an output.
                settingsList.getSettingsModel(EditorLoadSettings.class).setImageSourcePath(input, true)
                        .getSettingsModel(EditorSaveSettings.class)
                        .setExportDir(exportDirectory)
                        .setExportPrefix("result_")
                        .setSavePolicy(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT);

                // Stickers are given in the order listed, z13 to z62 and then z1 to z12, all with
                // the same label resource and the same drawable for both image arguments. Each
                // FontConfig pairs a display name with an asset path under fonts/, which must
                // match the asset file's name exactly, including spaces and case.
                settingsList.getConfig().setStickers(
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z13, R.drawable.z13),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z14, R.drawable.z14),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z15, R.drawable.z15),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z16, R.drawable.z16),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z17, R.drawable.z17),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z18, R.drawable.z18),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z19, R.drawable.z19),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z20, R.drawable.z20),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z21, R.drawable.z21),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z22, R.drawable.z22),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z23, R.drawable.z23),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z24, R.drawable.z24),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z25, R.drawable.z25),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z26, R.drawable.z26),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z27, R.drawable.z27),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z28, R.drawable.z28),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z29, R.drawable.z29),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z30, R.drawable.z30),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z31, R.drawable.z31),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z32, R.drawable.z32),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z33, R.drawable.z33),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z34, R.drawable.z34),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z35, R.drawable.z35),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z36, R.drawable.z36),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z37, R.drawable.z37),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z38, R.drawable.z38),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z39, R.drawable.z39),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z40, R.drawable.z40),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z41, R.drawable.z41),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z42, R.drawable.z42),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z43, R.drawable.z43),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z44, R.drawable.z44),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z46, R.drawable.z46),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z47, R.drawable.z47),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z48, R.drawable.z48),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z49, R.drawable.z49),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z50, R.drawable.z50),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z51, R.drawable.z51),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z52, R.drawable.z52),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z53, R.drawable.z53),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z54, R.drawable.z54),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z55, R.drawable.z55),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z56, R.drawable.z56),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z57, R.drawable.z57),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z58, R.drawable.z58),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z59, R.drawable.z59),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z60, R.drawable.z60),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z61, R.drawable.z61),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z62, R.drawable.z62),

                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z1, R.drawable.z1),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z2, R.drawable.z2),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z3, R.drawable.z3),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z4, R.drawable.z4),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z5, R.drawable.z5),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z6, R.drawable.z6),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z7, R.drawable.z7),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z8, R.drawable.z8),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z9, R.drawable.z9),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z10, R.drawable.z10),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z11, R.drawable.z11),
                        new ImageStickerConfig(R.string.sticker_name_glasses_normal, R.drawable.z12, R.drawable.z12)
                        )
                        .setFonts(
                        new FontConfig("Angelina", "fonts/angelina.ttf"),
                        new FontConfig("Cameo Appearance","fonts/cameo_appearance.otf"),
                        new FontConfig("DarkGardenMK", "fonts/DarkGardenMK.ttf"),
                        new FontConfig("Dorid Robot","fonts/doridrobot.ttf"),
                        new FontConfig("Ewert-Regular", "fonts/Ewert-Regular.ttf"),
                        new FontConfig("ExtraOrnamental", "fonts/ExtraOrnamentalNo2.ttf"),
                        new FontConfig("Foglihten","fonts/foglihten.otf"),
                        new FontConfig("Genzsch Initials","fonts/Genzsch Initials.ttf"),
                        new FontConfig("Infinite Stroke", "fonts/infinite_stroke.otf"),
                        new FontConfig("Kingthings", "fonts/Kingthings Widow.ttf"),
                        new FontConfig("KR Floral Script", "fonts/KR Floral Script.ttf"),
                        new FontConfig("KR Keltic", "fonts/KR Keltic One.TTF"),
                        new FontConfig("lovenesstwo","fonts/lovenesstwo.ttf"),
                        new FontConfig("malache","fonts/malache crunch.ttf"),
                        new FontConfig("MetroRetroNF","fonts/MetroRetroNF.ttf"),
                        new FontConfig("MINUS","fonts/MINUS___.TTF"),
                        new FontConfig("OPERATINGINSTRUCTIONS", "fonts/OPERATINGINSTRUCTIONS.TTF"),
                        new FontConfig("OutOfAfrica","fonts/OutOfAfrica.ttf"),
                        new FontConfig("PlatonickNF","fonts/PlatonickNF.otf"),
                        new FontConfig("poke","fonts/poke.ttf"),
                        new FontConfig("Precious", "fonts/Precious.ttf"),
                        new FontConfig("RoyalInitialen", "fonts/RoyalInitialen.ttf"),
                        new FontConfig("Serling Script", "fonts/Serling Script Regular.otf"),
                        new FontConfig("SFStarDust","fonts/SFStarDust.ttf"),
                        new FontConfig("snickles","fonts/snickles.ttf"),
                        new FontConfig("StampyLight","fonts/StampyLight.ttf"),
                        new FontConfig("Vtks Dear Love","fonts/Vtks Dear Love.ttf"),
                        new FontConfig("Wednesday","fonts/Wednesday.ttf")
                        );

                // The editor starts from the activity, not the adapter, so its result with
                // CAMERA_PREVIEW_RESULT goes to that activity.
                new PhotoEditorBuilder(activity).setSettingsList(settingsList).startActivityForResult(activity, CAMERA_PREVIEW_RESULT);
            }
        });
        // Returns the bound row, whether it was just inflated or recycled.
        return convertView;
    }
}
