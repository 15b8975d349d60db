/*
 * Keeps at most one model per class for a session, created on first use, plus the sticker and font
 * lists. Each model added through it is bound back to this list so its events can reach the state
 * handler. Once a handler is set, models created later are registered with it too. Parcelling
 * writes only Settings models, in insertion order, then the two config lists; the Parcel
 * constructor reads them back in that order. The handler is never written, so a rebuilt list has
 * none until a new StateHandler takes it.
 */
package ly.img.android.sdk.models.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.ImageStickerConfig;

/**
 * The models of one editor or camera session and the stickers and fonts it offers. It travels in
 * the Intent; the activity builds its {@link StateHandler} from it.
 */
public class SettingsList implements Parcelable {
    /**
     * Keyed by exact runtime class. The linked map keeps creation order for getModels and for the
     * Parcel.
     */
    private final Map<Class<? extends StateObservable>, StateObservable> models = new LinkedHashMap<>();
    private Config config = new Config();
    /**
     * Null until a StateHandler is built from this list.
     */
    private StateHandler stateHandler;

    public SettingsList() {
    }

    /**
     * The model is stored here but not bound to this list; the caller binds it.
     */
    SettingsList(StateObservable model) {
        models.put(model.getClass(), model);
    }

    /**
     * Returns the model of this class, created on first use.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends StateObservable> T getSettingsModel(Class<T> modelClass) {
        T model = (T) models.get(modelClass);
        if (model == null) {
            try {
                // This needs an accessible no-argument constructor. Any failure becomes a
                // RuntimeException that names the class.
                model = modelClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Can not create " + modelClass, e);
            }
            add(model);
            if (stateHandler != null) {
                // Registers the new model's own annotated methods, so it receives events from the
                // moment it exists.
                stateHandler.registerSettingsEventListener(model);
            }
        }
        return model;
    }

    private void add(StateObservable model) {
        // Binding lets the model's notifyPropertyChanged reach this list's handler.
        model.bindSettingsList(this);
        models.put(model.getClass(), model);
    }

    synchronized List<StateObservable> getModels() {
        // Returns a copy, so callers can iterate while new models are being added.
        return new ArrayList<>(models.values());
    }

    public Config getConfig() {
        return config;
    }

    StateHandler getStateHandler() {
        return stateHandler;
    }

    void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    /**
     * The stickers and fonts the editor's tools list.
     */
    public static class Config {
        private List<ImageStickerConfig> stickers = new ArrayList<>();
        private List<FontConfig> fonts = new ArrayList<>();

        public Config setStickers(ImageStickerConfig... stickers) {
            // The varargs are copied into a new list. The getters return that live list, not a
            // copy.
            this.stickers = new ArrayList<>(Arrays.asList(stickers));
            return this;
        }

        public Config setFonts(FontConfig... fonts) {
            this.fonts = new ArrayList<>(Arrays.asList(fonts));
            return this;
        }

        public List<ImageStickerConfig> getStickers() {
            return stickers;
        }

        public List<FontConfig> getFonts() {
            return fonts;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the {@link Settings} models travel; the state-only models are made again on demand.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<StateObservable> settings = new ArrayList<>();
        for (StateObservable model : getModels()) {
            if (model instanceof Settings) {
                settings.add(model);
            }
        }
        // The count goes first so the reader knows how many parcelables follow.
        dest.writeInt(settings.size());
        for (StateObservable model : settings) {
            // writeParcelable records the class, so the reader can rebuild the right model type.
            dest.writeParcelable(model, flags);
        }
        dest.writeTypedList(config.stickers);
        dest.writeTypedList(config.fonts);
    }

    protected SettingsList(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Models read back are bound to this list through add, the same way as newly created
            // ones.
            add((StateObservable) in.readParcelable(SettingsList.class.getClassLoader()));
        }
        config.stickers = in.createTypedArrayList(ImageStickerConfig.CREATOR);
        config.fonts = in.createTypedArrayList(FontConfig.CREATOR);
    }

    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel source) {
            return new SettingsList(source);
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };
}
