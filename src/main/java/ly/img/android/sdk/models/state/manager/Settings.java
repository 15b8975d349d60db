package ly.img.android.sdk.models.state.manager;

import android.os.Parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A settings model: it travels in the {@link SettingsList}, and its {@link RevertibleField}s are
 * saved when a tool opens and put back when that tool is cancelled.
 */
public abstract class Settings<E extends Enum<E>> extends StateObservable<E> {

    /**
     * Marks a field whose value a tool's cancel puts back.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    protected @interface RevertibleField {
    }

    /**
     * Field to value as of the last saveState; while it is empty, revertState does nothing.
     */
    private final Map<Field, Object> savedState = new HashMap<>();

    protected Settings(Class<E> eventClass) {
        super(eventClass);
    }

    protected Settings(Parcel in) {
        super(in);
    }

    /**
     * Keeps the current values of the revertible fields; a list is copied, so later adds and
     * removes do not reach the saved state.
     */
    public synchronized void saveState() {
        // Cleared first so values from an earlier save do not linger.
        savedState.clear();
        try {
            for (Field field : getRevertibleFields()) {
                Object value = field.get(this);
                savedState.put(field, value instanceof List ? new ArrayList<>((List<?>) value) : value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Puts back the values kept by {@link #saveState()} and notifies STATE_REVERTED.
     */
    @SuppressWarnings("unchecked")
    public void revertState() {
        synchronized (this) {
            // Without a prior save nothing is put back and no STATE_REVERTED is sent.
            if (savedState.isEmpty()) {
                return;
            }
            try {
                for (Map.Entry<Field, Object> entry : savedState.entrySet()) {
                    Object value = entry.getValue();
                    // A fresh copy each time, so the model never holds the saved list and a second
                    // revert still gets the saved values.
                    entry.getKey().set(this, value instanceof List ? new ArrayList<>((List<?>) value) : value);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Found by name because the generic enum has no known constant; a model without
        // STATE_REVERTED sends nothing. Sent outside the lock.
        for (E event : getEventClass().getEnumConstants()) {
            if (event.name().equals("STATE_REVERTED")) {
                notifyPropertyChanged(event);
            }
        }
    }

    private List<Field> getRevertibleFields() {
        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up to, but not including, Settings, collecting the
        // annotated fields of every subclass level.
        for (Class<?> type = getClass(); type != Settings.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(RevertibleField.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
