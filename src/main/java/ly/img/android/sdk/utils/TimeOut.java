/*
 * Schedules one shared runnable on a main-thread Handler; when it fires, every added callback gets
 * the identifier given to the constructor.
 */
package ly.img.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls its callbacks once a timeout has passed; setting a new timeout restarts it.
 */
public class TimeOut<T> {
    public interface Callback<T> {
        void onTimeOut(T identifier);
    }

    private final T identifier;
    private final List<Callback<T>> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            for (Callback<T> callback : callbacks) {
                callback.onTimeOut(identifier);
            }
        }
    };

    public TimeOut(T identifier) {
        this.identifier = identifier;
    }

    public TimeOut<T> addCallback(Callback<T> callback) {
        callbacks.add(callback);
        return this;
    }

    public void setTimeOut(long millis) {
        // Removing the pending run first makes each call restart the wait: setTimeOut(300) at 0 ms
        // and again at 200 ms fires once, at 500 ms.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, millis);
    }
}
