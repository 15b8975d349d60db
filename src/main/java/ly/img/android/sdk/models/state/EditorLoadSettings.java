package ly.img.android.sdk.models.state;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import ly.img.android.ImgLySdk;
import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.sdk.utils.ThreadUtils;

public class EditorLoadSettings extends Settings<EditorLoadSettings.Event> {
    @StateEvents
    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        SOURCE_IMAGE,
        SOURCE_IMAGE_INFO,
        PREVIEW_IMAGE_READY
    }

    @RevertibleField
    private String sourcePath = null;
    private int sourceAngle = 0;
    private int sourceWidth = -1;
    private int sourceHeight = -1;
    private boolean imageInfoLoading = false;
    private static Bitmap previewImage;
    private boolean deleteProtectedSource = true;

    /**
     * This is the constructor of {@code EditorLoadSettings}
     */
    public EditorLoadSettings() {
        super(Event.class);
    }

    /**
     * returns a preview image of specific max size
     *
     * @return Image in {@code Screen Density} pixel size
     */
    @Nullable
    public synchronized static Bitmap getPreviewImage() {
        return previewImage;
    }

    /**
     * returns the image path.
     *
     * @return image path
     */
    public String getImageSourcePath() {
        return sourcePath;
    }

    /**
     * This method sets a new input image. The image info is loaded in a background thread.
     * The input file will be marked as delete protected.
     *
     * @param imagePath the file path to the given image to load
     * @return the own instance
     */
    public EditorLoadSettings setImageSourcePath(String imagePath) {
        return setImageSourcePath(imagePath, true);
    }

    /**
     * This method sets a new input image. The image info is loaded in a background thread.
     * This can protect the input file from being deleted depending on {@code deleteProtectedSource}
     *
     * @param deleteProtectedSource if this is true and other components are configured in a way that can affect
     *                              the source file, the editor makes sure to protect it
     * @param imagePath             the file path to the given image to load
     * @return the own instance
     */
    public EditorLoadSettings setImageSourcePath(String imagePath, boolean deleteProtectedSource) {
        this.deleteProtectedSource = deleteProtectedSource;
        sourcePath = imagePath;
        notifyPropertyChanged(Event.SOURCE_IMAGE);
        return this;
    }

    /**
     * Listen for showState ({@link EditorShowState#isReady()}) changes and load
     * the image info in a background thread.
     */
    @OnMultipleStateEvents({
            @OnStateEvent(event = 2, model = EditorLoadSettings.class),
            @OnStateEvent(event = 3, model = EditorShowState.class),
    })
    synchronized protected void loadImageInfo(EditorShowState editorShowState) {
        // The imageInfoLoading flag stops a second load from starting while one is running; a call
        // that arrives during a load is dropped, and the running load starts again when the
        // source path changed meanwhile.
        if (sourcePath == null || !editorShowState.isReady() || imageInfoLoading) {
            return;
        }
        imageInfoLoading = true;
        final String path = sourcePath;
        // Replacing the task in the named group means a newer load supersedes a pending one
        // instead of running twice.
        ThreadUtils.replaceTaskOnWorkerGroup("imageSourcePathLoad", ThreadUtils.PRIORITY.MAX_PRIORITY, new ThreadUtils.WorkerThreadRunnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is decoded, so no pixel memory is allocated; outWidth and
                // outHeight stay -1 if the file cannot be read.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                sourceAngle = BitmapFactoryUtils.getImageRotation(path);
                // For a 90 or 270 degree rotation width and height are swapped, e.g. a 4000x3000
                // file rotated 90 reports 3000x4000.
                boolean needSwap = sourceAngle % 180 != 0;
                sourceWidth = needSwap ? options.outHeight : options.outWidth;
                sourceHeight = needSwap ? options.outWidth : options.outHeight;

                // The flag is cleared before the UI notification so a listener reacting to
                // SOURCE_IMAGE_INFO can start a new load.
                synchronized (EditorLoadSettings.this) {
                    imageInfoLoading = false;
                    if (!path.equals(sourcePath)) {
                        loadImageInfo(editorShowState);
                    }
                }

                // SOURCE_IMAGE_INFO is posted to the main thread, so listeners such as
                // EditorShowState.invalidateImageRect run there.
                runOnUi(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        notifyPropertyChanged(Event.SOURCE_IMAGE_INFO);
                    }
                });

            }
        });
    }

    /**
     * returns the rotation angle of the input image
     *
     * @return the rotation angle of the input image
     */
    public int getImageSourceAngle() {
        return sourceAngle;
    }

    /**
     * returns the load source width
     *
     * @return the load source width
     * @see #getImageSourceHeight()  to get the height
     * @see #hasSize()  to check if this value is already set and valid
     */
    public int getImageSourceWidth() {
        return sourceWidth;
    }

    /**
     * Check if the width and the height are valid and larger then zero.
     *
     * @return true if width and height are set and greater then zero
     */
    public boolean hasSize() {
        return sourceWidth > 0 && sourceHeight > 0;
    }

    /**
     * returns the load source height
     *
     * @return the load source height
     * @see #getImageSourceWidth()  to get the width
     * @see #hasSize()  to check if this value is already set and valid
     */
    public int getImageSourceHeight() {
        return sourceHeight;
    }

    /**
     * This methode load the preview image in a background thread
     */
    @OnStateEvent(event = 2, model = EditorLoadSettings.class)
    synchronized protected void preloadPreviewImage() {
        ThreadUtils.replaceTaskOnWorkerGroup("PreviewImageLoader", ThreadUtils.PRIORITY.MIN_PRIORITY, new ThreadUtils.WorkerThreadRunnable() {
            @Override
            public void run() {
                // 64 dp converted to pixels
                int widthInPx = (int) (64 * ImgLySdk.getAppResource().getDisplayMetrics().density);
                // The preview is static and so shared by every instance; the last load to finish
                // wins.
                previewImage = BitmapFactoryUtils.decodeFile(sourcePath, widthInPx, true);

                // Unlike the info load, this notification is sent from the worker thread.
                notifyPropertyChanged(Event.PREVIEW_IMAGE_READY);
            }
        });
    }

    public boolean isDeleteProtectedSource() {
        return deleteProtectedSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only sourcePath and the protection flag are parceled; angle and size are rebuilt by
        // loadImageInfo after restore. The read order in the Parcel constructor must match this
        // write order.
        dest.writeString(this.sourcePath);
        dest.writeByte(this.deleteProtectedSource ? (byte) 1 : (byte) 0);
    }

    protected EditorLoadSettings(Parcel in) {
        super(in);
        this.sourcePath = in.readString();
        this.deleteProtectedSource = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EditorLoadSettings> CREATOR = new Parcelable.Creator<EditorLoadSettings>() {
        @Override
        public EditorLoadSettings createFromParcel(Parcel source) {
            return new EditorLoadSettings(source);
        }

        @Override
        public EditorLoadSettings[] newArray(int size) {
            return new EditorLoadSettings[size];
        }
    };
}
