package com.torreto.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the grid adapters: holds the list, the inflater and the cell size in pixels.
 */
public abstract class GenericAdapter<T> extends BaseAdapter {
    protected ArrayList<T> arrayList;
    protected LayoutInflater layoutInflater;
    /**
     * Width and height of a square cell in pixels; 0 until setLayoutParams is called.
     */
    protected int size;

    public GenericAdapter(Context context, ArrayList<T> arrayList) {
        this.arrayList = arrayList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is gone after releaseResources.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Sets the cell size and redraws the grid with it.
    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    /**
     * Afterwards getCount returns 0 and getItem throws, so the adapter cannot be used again.
     */
    public void releaseResources() {
        arrayList = null;
        layoutInflater = null;
    }
}
