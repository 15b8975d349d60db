/*
 * Each item's layout resource id doubles as its view type, so onCreateViewHolder inflates the type
 * it is given, and items with different layouts get different holders. Binding reads the title and
 * thumbnail from the item as an AbstractConfig, so every item in the list must be one. A tap goes
 * through the holder: it selects the item if it is selectable, which redraws all rows, and then
 * reports the item to the listener.
 */
package ly.img.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.DataSourceInterface;
import ly.img.android.sdk.models.config.FontConfig;

/**
 * Lists configs with their title and thumbnail; a tap selects a selectable item and reports it.
 */
public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(@NonNull T entity);
    }

    private final LayoutInflater inflater;
    /**
     * Starts empty, so the adapter shows no rows before setData.
     */
    private List<? extends DataSourceInterface> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Compared by identity in onBindViewHolder, so only the very object passed to setSelection is
     * highlighted.
     */
    private Object selection;

    public DataSourceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<? extends DataSourceInterface> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Redraws the item, e.g. after its thumbnail changed.
     */
    public void invalidateItem(Object item) {
        // indexOf matches by equals, and an item not in the list is ignored.
        int index = data.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Selects the item; null selects none.
     */
    public void setSelection(Object item) {
        selection = item;
        notifyDataSetChanged();
    }

    public Object getSelection() {
        return selection;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getLayout();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AbstractConfig config = (AbstractConfig) data.get(position);
        holder.label.setText(config.getTitle());
        if (config instanceof FontConfig) {
            holder.label.setTypeface(((FontConfig) config).getTypeface());
        }
        // Without a static thumbnail the bitmap is shown, and a static one is shown from its
        // resource id. A static thumbnail with id 0 hides the image, and any other case shows it.
        if (!config.hasStaticThumbnail()) {
            holder.image.setImageBitmap(config.getThumbnailBitmap());
        } else if (config.getThumbnailResId() != 0) {
            holder.image.setImageResource(config.getThumbnailResId());
        }
        holder.image.setVisibility(config.hasStaticThumbnail() && config.getThumbnailResId() == 0 ? View.GONE : View.VISIBLE);
        // Set on every bind, so a recycled row never keeps an old highlight.
        holder.itemView.setBackgroundColor(config == selection ? Color.DKGRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView label;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            image = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs when the item was removed or the list is being laid out again,
            // and the tap is dropped then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DataSourceInterface item = data.get(position);
            if (item.isSelectable()) {
                setSelection(item);
            }
            if (onItemClickListener != null) {
                // Called for items that are not selectable too, so the listener sees every tap.
                onItemClickListener.onItemClick(item);
            }
        }
    }
}
