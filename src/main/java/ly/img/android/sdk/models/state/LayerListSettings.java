package ly.img.android.sdk.models.state;

import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.tools.AbstractEditorTool;

/**
 * The layers put on the image (brush strokes, stickers, texts), bottom first, and the selected one.
 */
public class LayerListSettings extends Settings<LayerListSettings.Event> {
    @StateEvents
    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        ADD_LAYER,
        LAYER_ORDER,
        LAYER_CONTENT,
        SELECTED_LAYER
    }

    /**
     * A layer, in the pixel space of the (rotated) source image.
     */
    public static abstract class LayerSettings {
        /**
         * The tool that edits this kind of layer.
         */
        public abstract Class<? extends AbstractEditorTool> getLayerToolClass();

        public abstract void draw(Canvas canvas);

        /**
         * Whether the image point lies on this layer, for selecting it with a tap.
         */
        public abstract boolean contains(float x, float y);
    }

    @RevertibleField
    private ArrayList<LayerSettings> layers = new ArrayList<>();
    @RevertibleField
    private LayerSettings selected = null;

    public LayerListSettings() {
        super(Event.class);
    }

    /**
     * A copy, so callers can iterate without holding the lock while layers are added or reordered.
     */
    public synchronized List<LayerSettings> getLayerSettingsList() {
        return new ArrayList<>(layers);
    }

    /**
     * Adds the layer on top and selects it.
     */
    public void addLayer(LayerSettings layer) {
        synchronized (this) {
            layers.add(layer);
        }
        // Sent after the lock is released, so listener code does not run while other threads are
        // blocked on the list.
        notifyPropertyChanged(Event.ADD_LAYER);
        // Selecting after ADD_LAYER means listeners see the new layer before they get
        // SELECTED_LAYER.
        setSelected(layer);
    }

    public void bringLayerToFront(LayerSettings layer) {
        synchronized (this) {
            // A layer that is not in the list is ignored, and no LAYER_ORDER event is sent.
            if (!layers.remove(layer)) {
                return;
            }
            layers.add(layer);
        }
        notifyPropertyChanged(Event.LAYER_ORDER);
    }

    /**
     * Tells the listeners that a layer's content changed, e.g. a new brush stroke.
     */
    public void notifyLayerChanged() {
        notifyPropertyChanged(Event.LAYER_CONTENT);
    }

    /**
     * The top layer that lies under the image point, or null.
     */
    @Nullable
    public synchronized LayerSettings getLayerAt(float x, float y) {
        // Runs from the end, so where layers overlap the topmost one is picked.
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).contains(x, y)) {
                return layers.get(i);
            }
        }
        return null;
    }

    @Nullable
    public LayerSettings getSelected() {
        return selected;
    }

    /**
     * Selects the layer (null selects none) and notifies SELECTED_LAYER when that changes.
     */
    public void setSelected(@Nullable LayerSettings layer) {
        // Identity comparison: selecting the current layer again sends no event.
        if (selected != layer) {
            selected = layer;
            notifyPropertyChanged(Event.SELECTED_LAYER);
        }
    }

    public void draw(Canvas canvas) {
        // Drawn in list order over a copy, so later layers paint over earlier ones.
        for (LayerSettings layer : getLayerSettingsList()) {
            layer.draw(canvas);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layers are made in the editor and do not travel.
     */
    protected LayerListSettings(Parcel in) {
        // Only the parent's data is read; the list starts empty and nothing is selected.
        super(in);
    }

    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel source) {
            return new LayerListSettings(source);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };
}
