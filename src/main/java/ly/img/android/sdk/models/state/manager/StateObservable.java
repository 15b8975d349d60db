package ly.img.android.sdk.models.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ly.img.android.sdk.utils.ThreadUtils;

/**
 * A state model. Its events reach the listeners of the {@link StateHandler} that its
 * {@link SettingsList} belongs to; before a handler exists they are dropped.
 */
public abstract class StateObservable<E extends Enum<E>> implements Parcelable {
    private Class<E> eventClass;
    private SettingsList settingsList;

    protected StateObservable(Class<E> eventClass) {
        this.eventClass = eventClass;
    }

    @SuppressWarnings("unchecked")
    protected StateObservable(Parcel in) {
        // The event enum is the type argument of the first generic superclass.
        Class<?> type = getClass();
        // For CameraSettings, which extends Settings<CameraSettings.Event>, the loop stops at once
        // and the argument is that Event enum.
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
        Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        this.eventClass = (Class<E>) argument;
    }

    void bindSettingsList(SettingsList settingsList) {
        this.settingsList = settingsList;
    }

    protected Class<E> getEventClass() {
        return eventClass;
    }

    /**
     * Sends the event to the listeners of the state handler, if there is one.
     */
    protected void notifyPropertyChanged(E event) {
        StateHandler stateHandler = settingsList != null ? settingsList.getStateHandler() : null;
        if (stateHandler != null) {
            // Dispatched by runtime class and ordinal, which is what OnStateEvent.model and event
            // are matched against.
            stateHandler.dispatch(getClass(), event.ordinal());
        }
    }

    /**
     * Returns the model of the given class from the same settings list, created on first use.
     */
    public <T extends StateObservable> T getStateModel(Class<T> modelClass) {
        if (settingsList == null) {
            // A model used on its own gets a list of its own, so the models it asks for are
            // created there and shared.
            bindSettingsList(new SettingsList(this));
        }
        return settingsList.getSettingsModel(modelClass);
    }

    public <T extends StateObservable> T getSettingsModel(Class<T> modelClass) {
        return getStateModel(modelClass);
    }

    protected void runOnUi(ThreadUtils.MainThreadRunnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
