package ly.img.android.sdk.tools;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ly.img.android.ImgLySdk;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * A tool of the editor. Opening it shows its panel and keeps the revertible settings, so that a
 * cancel can put them back. Tools of one class are one tool: they are equal.
 */
public abstract class AbstractEditorTool {
    @StringRes
    private final int nameRes;
    private final AbstractToolPanel panel;
    private StateHandler stateHandler;
    private ViewGroup container;
    private View panelView;

    protected AbstractEditorTool(@StringRes int nameRes, AbstractToolPanel panel) {
        this.nameRes = nameRes;
        this.panel = panel;
    }

    public String getName() {
        return ImgLySdk.getAppResource().getString(nameRes);
    }

    public boolean isAttached() {
        return panelView != null;
    }

    public boolean isRevertible() {
        return true;
    }

    protected Context getContext() {
        // Valid only after attachPanel has set the container.
        return container.getContext();
    }

    protected StateHandler getStateHandler() {
        return stateHandler;
    }

    /**
     * Shows the panel in the container, leaving any other it was shown in; the settings are saved
     * for {@link #revertChanges()}.
     */
    @SuppressWarnings("unchecked")
    public void attachPanel(ViewGroup container) {
        // Leaves any container the panel was shown in before, without reverting.
        detachPanel(false);
        this.container = container;
        // Throws IllegalStateException if the container's context has no state handler.
        stateHandler = StateHandler.findInViewContext(container.getContext());
        // Saved before onAttached and the panel run, so changes they make are also put back by a
        // cancel.
        stateHandler.saveState();
        onAttached();
        panelView = LayoutInflater.from(container.getContext()).inflate(panel.getLayoutResource(), container, false);
        container.addView(panelView);
        panel.onAttached(container.getContext(), panelView, this);
    }

    protected void onAttached() {
    }

    /**
     * A touch on the image, at image pixel (x, y); scale is the preview's pixels per image pixel.
     * Returns whether the tool used it; an unused tap selects the layer under it.
     */
    public boolean onImageTouch(int action, float x, float y, float scale) {
        return false;
    }

    /**
     * Removes the panel; revertChanges tells whether the tool is left by a cancel.
     */
    public void detachPanel(boolean revertChanges) {
        if (panelView != null) {
            panel.onDetached();
            container.removeView(panelView);
            panelView = null;
        }
    }

    /**
     * Puts back the settings as they were when the tool was opened.
     */
    public void revertChanges() {
        if (stateHandler != null) {
            stateHandler.revertState();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal by exact class, so two instances of one tool count as the same tool in lists and
        // maps.
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
