package ly.img.android.sdk.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import ly.img.android.R;

/**
 * A tool that lets the user choose colours, from a list of preset colours.
 */
public abstract class AbstractColorEditorTool extends AbstractEditorTool {

    public interface OnColorSelected<T> {
        void setColor(int color, T type);
    }

    protected AbstractColorEditorTool(int nameRes, AbstractToolPanel panel) {
        super(nameRes, panel);
    }

    /**
     * Opens the colour choice; the chosen colour goes to the callback with the type.
     */
    public <T> void openColorSelection(final T type, int currentColor, final OnColorSelected<T> callback) {
        Context context = getContext();
        Resources resources = context.getResources();
        // The values and names arrays are matched by index, so both must have the same length and
        // order.
        final int[] colors = resources.getIntArray(R.array.imgly_color_values);
        new AlertDialog.Builder(context)
                .setItems(resources.getStringArray(R.array.imgly_color_names), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped name, used in the values array.
                        callback.setColor(colors[which], type);
                    }
                })
                .show();
    }
}
