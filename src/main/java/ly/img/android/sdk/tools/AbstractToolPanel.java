package ly.img.android.sdk.tools;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The options view of a tool, shown below the image while the tool is open.
 */
public abstract class AbstractToolPanel<T extends AbstractEditorTool> {

    @LayoutRes
    protected abstract int getLayoutResource();

    /**
     * Does nothing by default, so a panel overrides it only when it needs its view or its tool.
     */
    protected void onAttached(Context context, @NonNull View panelView, T tool) {
    }

    protected abstract void onDetached();
}
