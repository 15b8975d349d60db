/*
 * Connects a SettingsList to annotated listener methods. The constructor makes this handler the
 * list's handler, registers each existing model as a listener, and maps the context to this
 * handler so views can find it through their context chain. Registration turns every OnStateEvent
 * annotation, whether direct or inside OnMultipleStateEvents, into a binding of listener, method,
 * model class and event ordinals. A model's notifyPropertyChanged calls dispatch, which invokes
 * each matching binding immediately on the calling thread, filling the method's parameters with
 * models from the list.
 */
package ly.img.android.sdk.models.state.manager;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the models of one activity's {@link SettingsList} and delivers their events to the methods
 * annotated with {@link OnStateEvent}, of the registered listeners and of the models themselves.
 */
public class StateHandler {
    // Weak both ways: the handler's listeners hold their activity, which holds the handler.
    private static final Map<Context, WeakReference<StateHandler>> handlers = new WeakHashMap<>();

    private final SettingsList settingsList;
    /**
     * Copy-on-write, so dispatch can keep iterating while a listener method registers or
     * unregisters others.
     */
    private final CopyOnWriteArrayList<Binding> bindings = new CopyOnWriteArrayList<>();

    /**
     * Represents one annotation on one method of one listener. A method with several annotations
     * gets several bindings.
     */
    private static class Binding {
        final Object listener;
        final Method method;
        final Class<?> model;
        final int[] events;

        Binding(Object listener, Method method, OnStateEvent annotation) {
            this.listener = listener;
            this.method = method;
            this.model = annotation.model();
            this.events = annotation.event();
        }
    }

    /**
     * Creates the handler of this context (an activity); views inflated in it find it with
     * {@link #findInViewContext(Context)}.
     */
    public StateHandler(Context context, SettingsList settingsList) {
        this.settingsList = settingsList;
        // Set before registering, so any model the list creates from here on is registered as
        // well.
        settingsList.setStateHandler(this);
        for (StateObservable model : settingsList.getModels()) {
            registerSettingsEventListener(model);
        }
        synchronized (handlers) {
            handlers.put(context, new WeakReference<>(this));
        }
    }

    /**
     * Example: a view's context that wraps the activity is unwrapped through getBaseContext until
     * the activity's entry is found. Throws when the chain ends or the handler has been collected.
     */
    public static StateHandler findInViewContext(Context context) {
        synchronized (handlers) {
            while (context != null) {
                WeakReference<StateHandler> handler = handlers.get(context);
                if (handler != null && handler.get() != null) {
                    return handler.get();
                }
                context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
            }
        }
        throw new IllegalStateException("No StateHandler for this context");
    }

    public SettingsList getSettingsList() {
        return settingsList;
    }

    public <T extends StateObservable> T getStateModel(Class<T> modelClass) {
        return settingsList.getSettingsModel(modelClass);
    }

    /**
     * Registers each method of the listener (and of its superclasses) that is annotated with
     * {@link OnStateEvent} or {@link OnMultipleStateEvents}.
     */
    public void registerSettingsEventListener(Object listener) {
        // Walks up the class chain, since getDeclaredMethods returns only one class's own methods,
        // private ones included. Registering the same listener twice makes its methods run twice
        // per event.
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                OnStateEvent single = method.getAnnotation(OnStateEvent.class);
                OnMultipleStateEvents multiple = method.getAnnotation(OnMultipleStateEvents.class);
                if (single == null && multiple == null) {
                    continue;
                }
                // Allows reflective calls to private and package-private methods.
                method.setAccessible(true);
                if (single != null) {
                    bindings.add(new Binding(listener, method, single));
                }
                if (multiple != null) {
                    for (OnStateEvent annotation : multiple.value()) {
                        bindings.add(new Binding(listener, method, annotation));
                    }
                }
            }
        }
    }

    public void unregisterSettingsEventListener(Object listener) {
        // The iterator works on a snapshot, so removing inside the loop is allowed. Listeners are
        // matched by identity.
        for (Binding binding : bindings) {
            if (binding.listener == listener) {
                bindings.remove(binding);
            }
        }
    }

    /**
     * Keeps the revertible fields of every settings model, for a later {@link #revertState()}.
     */
    public void saveState() {
        // Only Settings models have revertible fields; other models are skipped.
        for (StateObservable model : settingsList.getModels()) {
            if (model instanceof Settings) {
                ((Settings) model).saveState();
            }
        }
    }

    public void revertState() {
        for (StateObservable model : settingsList.getModels()) {
            if (model instanceof Settings) {
                ((Settings) model).revertState();
            }
        }
    }

    void dispatch(Class<?> modelClass, int event) {
        for (Binding binding : bindings) {
            // A binding matches only the exact class that sends the event, because events are
            // dispatched with getClass(); a binding that names a superclass never matches.
            if (binding.model == modelClass && contains(binding.events, event)) {
                invoke(binding);
            }
        }
    }

    private static boolean contains(int[] events, int event) {
        for (int e : events) {
            if (e == event) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void invoke(Binding binding) {
        Class<?>[] types = binding.method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each parameter must be a model type. A model not yet in the list is created here.
            arguments[i] = getStateModel((Class<? extends StateObservable>) types[i]);
        }
        try {
            binding.method.invoke(binding.listener, arguments);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // A runtime exception thrown by the listener is rethrown unchanged. Checked exceptions
            // and errors are wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }
}
