package ly.img.android.sdk.models.state;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.io.File;

import ly.img.android.processor.StateEvents;
import ly.img.android.sdk.exif.modes.ExifMode;
import ly.img.android.sdk.exif.modes.ExifModeCopyNothing;
import ly.img.android.sdk.models.constant.Directory;
import ly.img.android.sdk.models.state.manager.Settings;

public class EditorSaveSettings extends Settings<EditorSaveSettings.Event> {
    @StateEvents
    public enum Event {
        OUTPUT_PATH,
        JPEG_QUALITY,
        CHANGE_SIZE
    }

    private int jpegQuality = 80;
    private SavePolicy savePolicy = SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT;
    private String exportDir = null;
    private String exportPrefix = null;
    private String outputPath = null;
    private ExifMode exifMode = null;

    /**
     * This is the constructor of {@code EditorSaveSettings}
     */
    public EditorSaveSettings() {
        super(Event.class);
        exifMode = new ExifModeCopyNothing();
    }

    /**
     * This method generates the absolute file path and return them.
     *
     * @return the absolute file path as String
     */
    public String generateOutputFilePath() {
        if (outputPath == null) {
            // Without an export dir the public DCIM folder is used.
            String folder = exportDir != null ? exportDir : Environment.getExternalStoragePublicDirectory(Directory.DCIM.dir).getAbsolutePath();

            String prefix = exportPrefix == null ? "img_" : exportPrefix;

            File folderPath = new File(folder);
            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }

            // The name uses the current millis, e.g. img_1500000000000.jpg. The path is cached, so
            // later calls return the same file until a setter clears it.
            outputPath = folderPath.getAbsolutePath() + "/" + prefix + System.currentTimeMillis() + ".jpg";
        } else {
            // For an explicit path only its parent folder is created; a path with no slash yields
            // an empty folder name.
            String filename = outputPath.substring(outputPath.lastIndexOf("/") + 1);
            File path = new File(outputPath.substring(0, Math.max(0, outputPath.length() - filename.length() - 1)));
            if (!path.exists()) {
                path.mkdirs();
            }
        }

        return outputPath;
    }

    /**
     * This sets the {@link ExifMode} that is used for the output image.
     * By default all exif information will be deleted.
     *
     * @param exifMode the export Mode
     * @return the own instance
     */
    public EditorSaveSettings setExifMode(@NonNull ExifMode exifMode) {
        this.exifMode = exifMode;
        return this;
    }

    /**
     * return the current exif mode that is set.
     *
     * @return the current exif mode that is set.
     */
    public ExifMode getExifMode() {
        return exifMode;
    }


    /**
     * This method sets an absolute filepath to store the export image. This will set the export dir and
     * the export prefix to null.
     *
     * @param filePath the file path for the full export
     * @return the This object to cascading call.
     */
    public EditorSaveSettings setOutputFilePath(@NonNull String filePath) {
        // An explicit file path overrides any dir and prefix set earlier.
        exportPrefix = null;
        outputPath = filePath;
        exportDir = null;
        notifyPropertyChanged(Event.OUTPUT_PATH);
        return this;
    }

    /**
     * returns the jpeg save quality.
     *
     * @return the jpeg save quality
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * This method sets the jpeg save quality.
     *
     * @param jpegQuality jpeg save quality
     * @return This object to cascading call
     */
    public EditorSaveSettings setJpegQuality(@IntRange(from = 0, to = 100) int jpegQuality) {
        this.jpegQuality = jpegQuality;
        notifyPropertyChanged(Event.JPEG_QUALITY);
        return this;
    }

    /**
     * Sets the policy that decides whether the source or a new output file is returned.
     *
     * @param savePolicy the save policy to define
     * @return This object to cascading call
     */
    public EditorSaveSettings setSavePolicy(SavePolicy savePolicy) {
        this.savePolicy = savePolicy;
        return this;
    }

    /**
     * returns the current save policy. NOTE if the {@code EditorLoadSettings.isDeleteProtectedSource = true}
     * the RETURN_* policies are replaced by the matching KEEP_SOURCE_* policies.
     *
     * @return returns the current save policy.
     */
    public SavePolicy getSavePolicy() {
        // With a protected source the stored policy is overwritten, not just the returned value,
        // so the RETURN_* choice is lost even if protection is later turned off.
        if (getStateModel(EditorLoadSettings.class).isDeleteProtectedSource()) {
            switch (savePolicy) {
                case RETURN_ALWAYS_ONLY_OUTPUT:
                    savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT;
                    break;
                case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
                    savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY;
                    break;
            }
        }
        return savePolicy;
    }

    /**
     * This methode sets the default full export folder for all export images.
     * The image filename will be auto generated and will content the current millis value. This
     * method will be overwritten by {@link #setOutputFilePath(String)} and {@link #setExportDir(Directory, String)}.
     *
     * @param folder the default full export folder for all export images
     * @return the This object to cascading call.
     */
    @NonNull
    public EditorSaveSettings setExportDir(String folder) {
        // Clearing outputPath makes the next generateOutputFilePath build a fresh name in this
        // folder.
        outputPath = null;
        exportDir = folder;
        notifyPropertyChanged(Event.OUTPUT_PATH);
        return this;
    }

    /**
     * This methode sets the default full export folder for all export images.
     * The image filename will be auto generated. and will content the current millis value. This
     * method will be overwritten by {@link #setOutputFilePath(String)} and {@link #setExportDir(String)}.
     *
     * @param directory any {@link Environment#getExternalStoragePublicDirectory(String)} as public enum {@link Directory}
     * @param folder    the folder name that should be add as sub directory.
     * @return the This object to cascading call.
     */
    @NonNull
    public EditorSaveSettings setExportDir(@NonNull Directory directory, @NonNull String folder) {
        File file = new File(Environment.getExternalStoragePublicDirectory(directory.dir), folder);
        outputPath = null;
        exportDir = file.getAbsolutePath();
        notifyPropertyChanged(Event.OUTPUT_PATH);
        return this;
    }

    /**
     * This method adds a prefix if you only set the export dir instead of a outputFilePath
     *
     * @param prefix the prefix of the default file
     * @return the This object to cascading call.
     */
    public EditorSaveSettings setExportPrefix(String prefix) {
        exportPrefix = prefix;
        outputPath = null;
        notifyPropertyChanged(Event.OUTPUT_PATH);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.jpegQuality);
        // The policy is stored by ordinal with -1 for null, so reordering SavePolicy changes what
        // restored parcels mean.
        dest.writeInt(this.savePolicy == null ? -1 : this.savePolicy.ordinal());
        dest.writeString(this.exportDir);
        dest.writeString(this.exportPrefix);
        dest.writeString(this.outputPath);
        dest.writeParcelable(this.exifMode, flags);
    }

    protected EditorSaveSettings(Parcel in) {
        super(in);
        this.jpegQuality = in.readInt();
        int tmpSavePolicy = in.readInt();
        this.savePolicy = tmpSavePolicy == -1 ? null : SavePolicy.values()[tmpSavePolicy];
        this.exportDir = in.readString();
        this.exportPrefix = in.readString();
        this.outputPath = in.readString();
        this.exifMode = in.readParcelable(ExifMode.class.getClassLoader());
    }

    public static final Parcelable.Creator<EditorSaveSettings> CREATOR = new Parcelable.Creator<EditorSaveSettings>() {
        @Override
        public EditorSaveSettings createFromParcel(Parcel source) {
            return new EditorSaveSettings(source);
        }

        @Override
        public EditorSaveSettings[] newArray(int size) {
            return new EditorSaveSettings[size];
        }
    };

    /**
     * This save policy defines how the editor should handle the image save.
     */
    public enum SavePolicy {
        /**
         * <h3>RETURN_ALWAYS_ONLY_OUTPUT</h3>
         * This Policy always creates an output. If
         * {@link EditorLoadSettings#isDeleteProtectedSource()} returns {@code true} it is replaced by
         * {@link #KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT}
         */
        RETURN_ALWAYS_ONLY_OUTPUT,


        /**
         * This Policy can create no output while return only the Source. If
         * {@link EditorLoadSettings#isDeleteProtectedSource()} returns {@code true} it is replaced by
         * {@link #KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY}
         */
        RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY,

        /**
         * <h3>KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT</h3>
         * This Policy keeps the source and always creates an output.
         */
        KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT,


        /**
         * This Policy keeps the source and creates an output only if necessary.
         */
        KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY,

    }
}
