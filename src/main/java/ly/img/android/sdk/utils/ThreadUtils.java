package ly.img.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on worker threads and on the main thread.
 */
public class ThreadUtils {
    public enum PRIORITY {
        MIN_PRIORITY(Thread.MIN_PRIORITY),
        MAX_PRIORITY(Thread.MAX_PRIORITY);

        private final int threadPriority;

        PRIORITY(int threadPriority) {
            this.threadPriority = threadPriority;
        }
    }

    public static abstract class WorkerThreadRunnable implements Runnable {
    }

    public static abstract class MainThreadRunnable implements Runnable {
    }

    private static final ExecutorService workers = Executors.newCachedThreadPool();
    private static final Map<String, WorkerThreadRunnable> pendingTasks = new HashMap<>();
    private static Handler mainHandler;

    /**
     * Runs the task on a worker thread. A task of the same group that has not started yet is
     * replaced by this one, so only the newest runs.
     */
    public static void replaceTaskOnWorkerGroup(final String group, final PRIORITY priority, WorkerThreadRunnable task) {
        synchronized (pendingTasks) {
            // A task already waiting in this group means a worker is already queued for it, and
            // that worker picks up this newer task instead.
            if (pendingTasks.put(group, task) != null) {
                return;
            }
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                WorkerThreadRunnable next;
                synchronized (pendingTasks) {
                    // Taken out when the worker starts, so a later call queues a fresh worker;
                    // tasks replaced before this point never run.
                    next = pendingTasks.remove(group);
                }
                // The priority stays on the pooled thread for whatever runs on it next.
                Thread.currentThread().setPriority(priority.threadPriority);
                next.run();
            }
        });
    }

    /**
     * Runs the runnable now when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(MainThreadRunnable runnable) {
        // On the main thread it runs before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Locked so that two threads cannot each create a Handler.
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(runnable);
        }
    }
}
