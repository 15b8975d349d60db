/*
 * The root tool, whose panel shows the fixed list of brush, sticker and text tools built once for
 * each menu instance.
 */
package ly.img.android.sdk.tools;

import java.util.Arrays;
import java.util.List;

import ly.img.android.R;
import ly.img.android.ui.panels.MenuToolPanel;

/**
 * The root of the editor: its panel lists the tools.
 */
public class EditorToolMenu extends AbstractEditorTool {
    /**
     * Arrays.asList gives a fixed-size list, so no tool can be added or removed through getTools.
     */
    private final List<AbstractEditorTool> tools = Arrays.<AbstractEditorTool>asList(
            new BrushEditorTool(),
            new StickerEditorTool(),
            new TextEditorTool()
    );

    public EditorToolMenu() {
        super(R.string.imgly_tool_name_menu, new MenuToolPanel());
    }

    public List<AbstractEditorTool> getTools() {
        return tools;
    }
}
