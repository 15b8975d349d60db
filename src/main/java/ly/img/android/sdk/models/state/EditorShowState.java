package ly.img.android.sdk.models.state;

import android.graphics.Rect;

import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.cropper.util.ImageViewUtil;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateObservable;

/**
 * This state stores information about the editor preview and its size.
 */
public class EditorShowState extends StateObservable<EditorShowState.Event> {
    @StateEvents
    public enum Event {
        STATE_INVALID,
        CHANGE_SIZE,
        IMAGE_RECT,
        IS_READY

    }

    private int previewWidth = -1;
    private int previewHeight = -1;

    private Rect imageRect;

    private boolean ready = false;

    /**
     * This creates a EditorShowState. It emits events on changes of the preview size
     * and provides the ImageRect, the Rect in which the full image is
     * visible in the aspect correct form.
     */
    public EditorShowState() {
        super(Event.class);
    }

    /**
     * This method inform this state object about changes of the preview View.
     *
     * @param previewWidth  current screen width in pixels
     * @param previewHeight current screen height in pixels
     * @return self
     */
    public EditorShowState setPreviewSize(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        notifyPropertyChanged(Event.CHANGE_SIZE);
        return this;
    }

    /**
     * The current height of the referenced view.
     *
     * @return The height of the preview in pixels.
     */
    public int getPreviewHeight() {
        return previewHeight;
    }


    public void callReady() {
        ready = true;
        notifyPropertyChanged(Event.IS_READY);
    }

    /**
     * Return a flag to check if {@link #callReady()} has been called.
     * @return true if the preview is ready
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The current width of the referenced view.
     *
     * @return The width of the preview in pixels.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }


    /**
     * This methode invalidate the imageRect if the image size changes or the preview screen resize.
     */
    @OnMultipleStateEvents({
            @OnStateEvent(event = 1, model = EditorShowState.class),
            @OnStateEvent(event = 3, model = EditorLoadSettings.class),
    })
    protected void invalidateImageRect(EditorLoadSettings editorLoadSettings) {
        // Waits until the source size is known and a preview size was set; a zero preview size
        // still passes this check.
        if (!editorLoadSettings.hasSize() || previewWidth <= -1 || previewHeight <= -1) {
            return;
        }

        // Fits the rotated source size inside the preview, keeping the aspect ratio and centering
        // it.
        imageRect = ImageViewUtil.getBitmapRectCenterInside(
                editorLoadSettings.getImageSourceWidth(),
                editorLoadSettings.getImageSourceHeight(),
                previewWidth,
                previewHeight
        );


        notifyPropertyChanged(Event.IMAGE_RECT);
    }

    /**
     * The image rect describes the rectangle of the image in preview pixel space.
     *
     * @return rectangle of the image in preview pixel space.
     */
    public Rect getImageRect() {
        // Null until invalidateImageRect has run once with a valid size.
        return imageRect;
    }

    /**
     * The Stage rect describes the rectangle of the whole preview in pixel space.
     *
     * @return rectangle of the canvas
     */
    public Rect getStageRect() {
        return new Rect(0, 0, previewWidth, previewHeight);
    }


    @Override
    public int describeContents() {
        return 0;
    }


}
