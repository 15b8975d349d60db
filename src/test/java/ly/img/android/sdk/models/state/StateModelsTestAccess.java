package ly.img.android.sdk.models.state;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The test helpers of StateModelsTest, for the tests of other packages.
 */
public class StateModelsTestAccess {
    /**
     * The helpers are package-private in StateModelsTest; these public forwards reach them from
     * other packages.
     */
    public static String writeJpeg(File file, int orientation, int width, int height) throws Exception {
        return StateModelsTest.writeJpeg(file, orientation, width, height);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        StateModelsTest.waitUntil(condition);
    }
}
