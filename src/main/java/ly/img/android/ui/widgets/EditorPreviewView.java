/*
 * Draws the source image scaled into the image rect held by the show state, then the layer list on
 * top in image pixel coordinates, clipped to that rect. Touches are mapped back into image pixels
 * and offered to the current tool first; an ACTION_UP the tool does not take selects the layer at
 * that point. State events from the StateHandler trigger the decode and the redraws, and the
 * view's size is pushed into the show state.
 */
package ly.img.android.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

/**
 * Shows the image being edited, fitted into the view, with its layers; touches go to the current
 * tool, and a tap that no tool uses selects the layer under it.
 */
public class EditorPreviewView extends View {
    private final EditorShowState showState;
    private final EditorLoadSettings loadSettings;
    private final LayerListSettings layerList;
    private final EditorMenuState menuState;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;

    public EditorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateHandler stateHandler = StateHandler.findInViewContext(context);
        showState = stateHandler.getStateModel(EditorShowState.class);
        loadSettings = stateHandler.getStateModel(EditorLoadSettings.class);
        layerList = stateHandler.getStateModel(LayerListSettings.class);
        menuState = stateHandler.getStateModel(EditorMenuState.class);
        // Registers this view so its OnStateEvent methods are called.
        stateHandler.registerSettingsEventListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showState.setPreviewSize(w, h);
        // callReady is skipped once the show state reports ready; later resizes only update the
        // preview size.
        if (!showState.isReady()) {
            showState.callReady();
        }
    }

    /**
     * The image rect is known: the source is decoded to fit the view.
     */
    @OnStateEvent(event = 2, model = EditorShowState.class)
    protected void onImageRect() {
        // The larger view side is passed as the decode size limit.
        image = BitmapFactoryUtils.decodeFile(loadSettings.getImageSourcePath(), Math.max(getWidth(), getHeight()), true);
        postInvalidate();
    }

    @OnStateEvent(event = {0, 2, 3, 4, 5}, model = LayerListSettings.class)
    protected void onLayersChanged() {
        postInvalidate();
    }

    /**
     * Preview pixels per image pixel.
     */
    private float getScale(Rect imageRect) {
        // Both axes use this width ratio: a 500-pixel-wide rect over a 2000-pixel source gives
        // 0.25.
        return imageRect.width() / (float) loadSettings.getImageSourceWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect imageRect = showState.getImageRect();
        if (image == null || imageRect == null) {
            return;
        }
        canvas.drawBitmap(image, null, imageRect, paint);
        int save = canvas.save();
        // Clipped in view coordinates before the translate, so layers cannot draw outside the
        // image; restoreToCount then undoes the clip, translate and scale together.
        canvas.clipRect(imageRect);
        canvas.translate(imageRect.left, imageRect.top);
        canvas.scale(getScale(imageRect), getScale(imageRect));
        layerList.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect imageRect = showState.getImageRect();
        if (imageRect == null) {
            return false;
        }
        float scale = getScale(imageRect);
        // Inverse of the draw transform: with left 50 and scale 0.25, a touch at x 150 maps to
        // image x 400.
        float x = (event.getX() - imageRect.left) / scale;
        float y = (event.getY() - imageRect.top) / scale;
        if (!menuState.getCurrentTool().onImageTouch(event.getActionMasked(), x, y, scale)
                && event.getActionMasked() == MotionEvent.ACTION_UP) {
            layerList.setSelected(layerList.getLayerAt(x, y));
        }
        // Every event is consumed once the rect is known, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }
}
