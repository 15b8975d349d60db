package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;

public class EditorMenuState extends StateObservable<EditorMenuState.Event> {
    @StateEvents
    public enum Event {
        ACCEPT_AND_LEAVE,
        CANCEL_AND_LEAVE,
        TOOL_STACK_CHANGED,
        ENTER_TOOL,
        LEAVE_TOOL,
        LEAVE_AND_REVERT_TOOL,
        ACCEPT_CLICKED,
        CANCEL_CLICKED,
        CLOSE_CLICKED, SAVE_CLICKED
    }


    /**
     * The root menu tool is static, so every menu state shares one instance and it always sits at
     * index 0 of the stack.
     */
    private static final EditorToolMenu rootTool = new EditorToolMenu();
    /**
     * Layer tools are created once per class and reused, so reopening a layer returns the same
     * tool instance.
     */
    private Map<Class<? extends AbstractEditorTool>, AbstractEditorTool> toolInstances = new ConcurrentHashMap<>();

    private ArrayList<AbstractEditorTool> toolStack;

    public EditorMenuState() {
        super(Event.class);
        toolStack = new ArrayList<>();
        toolStack.add(rootTool);
        notifyPropertyChanged(Event.ENTER_TOOL);
        notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
    }

    /**
     * This method return the current stack of all the sub tools.
     *
     * @return a list with each tool that currently is in the stack.
     */
    public ArrayList<AbstractEditorTool> getToolStack() {
        return toolStack;
    }


    /**
     * restart the tool  stack with a main tool.
     * This is basically a jump to another main tool in the menu.
     *
     * @param newTool the tool to init the new stack
     */
    synchronized public void openMainTool(@NonNull AbstractEditorTool newTool) {
        // Reopening the tool already on top does nothing, so no events fire.
        if (!getCurrentTool().equals(newTool)) {
            boolean isRootMenu = true;
            ArrayList<AbstractEditorTool> newToolStack = new ArrayList<>();
            newToolStack.add(rootTool);
            newToolStack.add(newTool);

            // Every tool above the root is detached without reverting; if the stack held only the
            // root, ENTER_TOOL is sent, otherwise LEAVE_TOOL.
            for (int i = 1; i < toolStack.size(); i++) {
                toolStack.get(i).detachPanel(false);
                isRootMenu = false;
            }
            toolStack = newToolStack;
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(isRootMenu ? Event.ENTER_TOOL : Event.LEAVE_TOOL);
        }
    }

    public void notifySaveClicked() {
        notifyPropertyChanged(Event.SAVE_CLICKED);
    }


    public void notifyCloseClicked() {
        notifyPropertyChanged(Event.CLOSE_CLICKED);
    }


    public void notifyAcceptClicked() {
        notifyPropertyChanged(Event.ACCEPT_CLICKED);
    }


    public void notifyCancelClicked() {
        notifyPropertyChanged(Event.CANCEL_CLICKED);
    }


    /**
     * Open the main menu by closing all tools above it on the stack.
     */
    synchronized public void openMainMenu() {
        if (toolStack.size() > 1) {
            boolean isRootMenu = true;
            ArrayList<AbstractEditorTool> newToolStack = new ArrayList<>();
            newToolStack.add(rootTool);

            for (int i = 1; i < toolStack.size(); i++) {
                toolStack.get(i).detachPanel(false);
                isRootMenu = false;
            }
            toolStack = newToolStack;
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(isRootMenu ? Event.ENTER_TOOL : Event.LEAVE_TOOL);
        }
    }

    /**
     * This open a sub menu and put them on the top of the current menu
     *
     * @param newTool the tool to set
     */
    synchronized public void openSubTool(@NonNull AbstractEditorTool newTool) {
        // Pushing the tool already on top is ignored, preventing duplicate adjacent entries.
        if (!newTool.equals(getCurrentTool())) {
            toolStack.add(newTool);
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(Event.ENTER_TOOL);
        }
    }

    /**
     * This method leave the current tool that can be a main tool or a sub tool.
     * If the current tool is the main menu tool nothing will happen.
     *
     * @param cancel set to {@code true} if the changes of the tool should be reverted. false will results in a save or accepting all changes.
     */
    synchronized public void goBackwards(boolean cancel) {
        if (toolStack.size() > 1) {
            // The leave event fires before the tool is removed, so listeners still see the tool
            // being left as current.
            notifyPropertyChanged(cancel ? Event.CANCEL_AND_LEAVE : Event.ACCEPT_AND_LEAVE);

            AbstractEditorTool leftTool = getCurrentTool();
            // The top entry is removed by index, since the same tool may also be lower in the stack.
            toolStack.remove(toolStack.size() - 1);
            leftTool.detachPanel(cancel);
            if (cancel) {
                leftTool.revertChanges();
            }
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(cancel ? Event.LEAVE_AND_REVERT_TOOL : Event.LEAVE_TOOL);
        }
    }

    /**
     * Resolves the current active tool from the stack.
     *
     * @return The current active tool.
     */
    public AbstractEditorTool getCurrentTool() {
        // Never fails because the root tool is always kept at the bottom of the stack.
        return toolStack.get(toolStack.size() - 1);
    }

    /**
     * Reacts to event ordinal 5 of LayerListSettings; a selected layer with a tool class opens
     * that tool, no selection returns to the main menu.
     */
    @OnStateEvent(event = 5, model = LayerListSettings.class)
    protected void onLayerListSettingsChanged(LayerListSettings layerListSettings) {
        LayerListSettings.LayerSettings layerSettings = layerListSettings.getSelected();

        Class<? extends AbstractEditorTool> selectedLayer = null;
        if (layerSettings != null) {
            selectedLayer = layerSettings.getLayerToolClass();
        }
        if (selectedLayer != null) {
            if (!toolInstances.containsKey(selectedLayer)) {
                try {
                    // The tool class needs a public no-argument constructor; if creation fails,
                    // null is passed on to openMainTool.
                    toolInstances.put(selectedLayer, selectedLayer.newInstance());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            openMainTool(toolInstances.get(selectedLayer));
        } else {
            openMainMenu();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The whole stack is written, including the shared root tool, so tools must be parcelable.
        dest.writeList(this.toolStack);
    }

    protected EditorMenuState(Parcel in) {
        super(in);
        this.toolStack = in.readArrayList(AbstractEditorTool.class.getClassLoader());
    }
}
