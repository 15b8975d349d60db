package ly.img.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context of the app that carries the SDK. It is set up once, at app start.
 */
public class ImgLySdk {
    private static Context appContext;

    public static void init(Application application) {
        // Holds the application context, so the static field keeps no activity alive.
        appContext = application.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResource() {
        // Fails if init has not run yet.
        return appContext.getResources();
    }
}
