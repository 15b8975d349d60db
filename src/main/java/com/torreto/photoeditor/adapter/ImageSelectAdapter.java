/*
 * Binds grid cells from a shared Image list, reusing recycled cell views and loading each picture
 * from its file path with Glide into a square sized by the adapter's cell size.
 */
package com.torreto.photoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torreto.photoeditor.R;
import com.torreto.photoeditor.model.Image;

import java.util.ArrayList;

/**
 * Grid cells of the album and image lists: a square image with its name under it.
 */
public class ImageSelectAdapter extends GenericAdapter<Image> {
    /**
     * Kept for Glide.with in each bind.
     */
    private Context context;

    public ImageSelectAdapter(Context context, ArrayList<Image> images) {
        super(context, images);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and inflation happens only when there is none.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_view_item_image_select, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view_image_select);
        TextView nameView = (TextView) convertView.findViewById(R.id.text_view_image_select);
        // The size is set on every bind, so a recycled cell takes the current size from
        // setLayoutParams.
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;

        Image image = arrayList.get(position);
        nameView.setText(image.name);
        // The placeholder shows until the file has loaded.
        Glide.with(context).load(image.path).placeholder(R.drawable.image_placeholder).into(imageView);
        return convertView;
    }
}
