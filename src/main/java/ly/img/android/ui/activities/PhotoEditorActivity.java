package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ly.img.android.R;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.SettingsList;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.ui.widgets.ImgLyTitleBar;

/**
 * The photo editor: the image with its layers, the title bar, and the panel of the current tool.
 * Accept on the menu saves the image and returns its path.
 */
public class PhotoEditorActivity extends Activity {
    /**
     * Intent extra keys. SETTINGS_LIST goes in with the start intent; the other two come back in
     * the result.
     */
    public static final String SETTINGS_LIST = "SETTINGS_LIST";
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    public static final String SOURCE_IMAGE_PATH = "SOURCE_IMAGE_PATH";

    private StateHandler stateHandler;
    private EditorMenuState menuState;
    private ViewGroup toolPanelContainer;
    private AbstractEditorTool shownTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the layout: its views look it up when they are made.
        SettingsList settingsList = getIntent().getParcelableExtra(SETTINGS_LIST);
        stateHandler = new StateHandler(this, settingsList);
        menuState = stateHandler.getStateModel(EditorMenuState.class);
        // The source was set before this handler existed: set again, it reaches the models that
        // load it.
        EditorLoadSettings loadSettings = stateHandler.getStateModel(EditorLoadSettings.class);
        loadSettings.setImageSourcePath(loadSettings.getImageSourcePath(), loadSettings.isDeleteProtectedSource());
        setContentView(R.layout.imgly_activity_photo_editor);
        toolPanelContainer = (ViewGroup) findViewById(R.id.toolPanelContainer);
        // Registered after the layout, so state events find the tool panel container in place.
        stateHandler.registerSettingsEventListener(this);
        // Shows the first tool now rather than waiting for a state event.
        showCurrentTool();
        ((ImgLyTitleBar) findViewById(R.id.titleBar)).setTitle(menuState.getCurrentTool().getName(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateHandler.unregisterSettingsEventListener(this);
        if (shownTool != null) {
            shownTool.detachPanel(false);
        }
    }

    /**
     * Shows the panel of the tool on top of the stack.
     */
    @OnStateEvent(event = 2, model = EditorMenuState.class)
    protected void showCurrentTool() {
        AbstractEditorTool currentTool = menuState.getCurrentTool();
        // The same tool is attached again when it was detached meanwhile; otherwise an event for
        // the shown tool changes nothing.
        if (shownTool != currentTool || !currentTool.isAttached()) {
            // The old panel leaves before the new one attaches.
            if (shownTool != null) {
                shownTool.detachPanel(false);
            }
            shownTool = currentTool;
            currentTool.attachPanel(toolPanelContainer);
        }
    }

    @OnStateEvent(event = 6, model = EditorMenuState.class)
    protected void onAcceptClicked() {
        leaveTool(false);
    }

    @OnStateEvent(event = 7, model = EditorMenuState.class)
    protected void onCancelClicked() {
        leaveTool(true);
    }

    /**
     * Back on the menu no layer is selected, so that a tap on any layer opens its tool.
     */
    private void leaveTool(boolean cancel) {
        menuState.goBackwards(cancel);
        // Checked after goBackwards, so this is the stack once the tool is left.
        if (menuState.getToolStack().size() == 1) {
            stateHandler.getStateModel(LayerListSettings.class).setSelected(null);
        }
    }

    @OnStateEvent(event = 8, model = EditorMenuState.class)
    protected void onCloseClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Saves the image with its layers as a JPEG, as the save policy says, and returns its path.
     */
    @OnStateEvent(event = 9, model = EditorMenuState.class)
    protected void onSaveClicked() {
        EditorLoadSettings loadSettings = stateHandler.getStateModel(EditorLoadSettings.class);
        EditorSaveSettings saveSettings = stateHandler.getStateModel(EditorSaveSettings.class);
        LayerListSettings layerList = stateHandler.getStateModel(LayerListSettings.class);
        String sourcePath = loadSettings.getImageSourcePath();
        EditorSaveSettings.SavePolicy savePolicy = saveSettings.getSavePolicy();
        // Any layer counts as a change, even a brush layer with no strokes left.
        boolean changed = !layerList.getLayerSettingsList().isEmpty();

        String resultPath = sourcePath;
        // Without changes, only these two policies write a file; otherwise the source path is
        // returned as is.
        if (changed || savePolicy == EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT
                || savePolicy == EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT) {
            // Decoded at full size and turned upright, then copied because a Canvas needs a
            // mutable bitmap.
            Bitmap image = BitmapFactoryUtils.decodeFile(sourcePath, 0, true).copy(Bitmap.Config.ARGB_8888, true);
            // Layers draw in image pixels, the unit the tools store them in.
            layerList.draw(new Canvas(image));
            resultPath = saveSettings.generateOutputFilePath();
            try {
                OutputStream out = new FileOutputStream(resultPath);
                try {
                    image.compress(Bitmap.CompressFormat.JPEG, saveSettings.getJpegQuality(), out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Can not save " + resultPath, e);
            }
            // A RETURN_* policy is left only for a source that is not protected.
            if (savePolicy == EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT
                    || savePolicy == EditorSaveSettings.SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY) {
                new File(sourcePath).delete();
            }
        }

        Intent data = new Intent();
        data.putExtra(RESULT_IMAGE_PATH, resultPath);
        // The source path goes back too, so the caller can tell whether the result is a new file.
        data.putExtra(SOURCE_IMAGE_PATH, sourcePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
