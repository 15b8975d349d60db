/*
 * Provides the options panel for a brush editor tool: a horizontal list of brush options, a value
 * slider and a preview popup. Clicking a list item either runs a one-shot tool action, opens the
 * tool's color picker, or switches the shared mode field to SIZE or HARDNESS, which updateSlider
 * turns into a slider range and a show or hide animation. User-driven slider changes, and colors
 * returned through setColor, are written to the tool and then shown in the preview popup. Each
 * preview update arms a timeout, and onTimeOut fades the popup out again. onAttached must run
 * before any other callback, because it creates every view reference and the tool field.
 */
package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import ly.img.android.ImgLySdk;
import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.DataSourceInterface;
import ly.img.android.sdk.tools.AbstractColorEditorTool;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.sdk.utils.TimeOut;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.BrushToolPreviewView;
import ly.img.android.ui.widgets.HorizontalListView;
import ly.img.android.ui.widgets.ImgLyFloatSlider;
import ly.img.android.ui.widgets.RelativeBlurLayout;

public class BrushToolPanel extends AbstractToolPanel<BrushEditorTool> implements AbstractColorEditorTool.OnColorSelected<BrushEditorTool.COLOR_TYPE>,
        TimeOut.Callback<BrushToolPanel.TIMER>, DataSourceListAdapter.OnItemClickListener<BrushToolPanel.BrushOption>, ImgLyFloatSlider.OnSeekBarChangeListener {

    private static final int layoutResId = R.layout.imgly_panel_tool_brush;

    /**
     * Shared by every mode; its range and steps are reconfigured from the current MODE in
     * updateSlider.
     */
    private ImgLyFloatSlider valueSlider;
    private BrushEditorTool tool;
    private TimeOut<TIMER> previewTimeOut;
    private DataSourceListAdapter optionAdapter;
    private View brushPreviewPopup;
    private BrushToolPreviewView brushPreview;
    private RelativeBlurLayout blurView;
    /**
     * Drives both the slider (through MODE's range and steps) and how onProgressChanged routes
     * values; NONE hides the slider.
     */
    private MODE mode = MODE.NONE;
    /**
     * Kept as a field so setColor can update this list item's color and invalidate it.
     */
    private BrushColorOption colorOption;

    public BrushToolPanel() {

    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected void onAttached(Context context, @NonNull View panelView, final BrushEditorTool tool) {
        super.onAttached(context, panelView, tool);
        this.tool = tool;

        // The timer id is passed back to onTimeOut; this panel is the only callback registered.
        previewTimeOut = new TimeOut<TIMER>(TIMER.BRUSH_PREVIEW_POPUP).addCallback(this);

        brushPreviewPopup = panelView.findViewById(R.id.brushPreviewPopup);
        brushPreviewPopup.setVisibility(View.GONE);

        blurView = (RelativeBlurLayout) panelView.findViewById(R.id.blurView);
        brushPreview = (BrushToolPreviewView) panelView.findViewById(R.id.brushToolPreview);

        valueSlider = (ImgLyFloatSlider) panelView.findViewById(R.id.seekBar);
        // The slider starts invisible and parked; updateSlider later animates alpha and
        // translationY to show it.
        valueSlider.setAlpha(0);
        valueSlider.setValue(1f);
        valueSlider.setOnSeekBarChangeListener(this);
        // Deferred until after layout, because getHeight() is still 0 before the view is measured;
        // this pushes the slider down by its full height.
        valueSlider.post(new Runnable() {
            @Override
            public void run() {
                valueSlider.setAlpha(0f);
                valueSlider.setTranslationY(valueSlider.getHeight());
            }
        });


        HorizontalListView optionList = (HorizontalListView) panelView.findViewById(R.id.optionList);
        optionAdapter = new DataSourceListAdapter(context);
        ArrayList<BrushOption> options = new ArrayList<BrushOption>();

        // The list order is color, size, hardness, bring to front, backwards; the color entry
        // starts with the tool's current brush color.
        colorOption = new BrushColorOption(OPTION.COLOR, tool.getBrushColor());
        options.add(colorOption);
        options.add(new BrushOption(OPTION.SIZE));
        options.add(new BrushOption(OPTION.HARDNESS));
        options.add(new BrushOption(OPTION.BRING_TO_FRONT));
        options.add(new BrushOption(OPTION.BACKWARDS));

        optionAdapter.setData(options);
        optionAdapter.setOnItemClickListener(this);
        optionList.setAdapter(optionAdapter);
    }

    @Override
    protected void onDetached() {

    }

    @Override
    public void setColor(int result, BrushEditorTool.COLOR_TYPE type) {
        // Called back by the tool's color selection. It writes the color to the tool, refreshes
        // the color item's thumbnail, and shows the preview.
        tool.setBrushColor(result);
        colorOption.setColorValue(result);
        optionAdapter.invalidateItem(colorOption);
        updatePreview();
    }

    /**
     * Copies the tool's current size, color and hardness into the preview, fades the popup in if
     * it is hidden, and sets the hide timeout again on every call.
     */
    private void updatePreview() {
        brushPreview.setSize(tool.getBrushSize());
        brushPreview.setColor(tool.getBrushColor());
        brushPreview.setHardness(tool.getBrushHardness());
        brushPreview.update();

        if (brushPreviewPopup.getVisibility() == View.GONE) {

            // The blur is refreshed before the popup becomes visible, so its backdrop matches the
            // current image.
            blurView.updateBlur();

            brushPreviewPopup.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 after visibility changes, so the fade always starts from fully
            // transparent.
            brushPreviewPopup.setAlpha(0f);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(brushPreviewPopup, "alpha", 0f, 1f));
            animatorSet.addListener(new SetHardwareAnimatedViews(brushPreviewPopup));
            animatorSet.setDuration(500);
            animatorSet.start();
        }

        // Repeated calls, such as a continuous slider drag, keep setting the 1000 ms timeout; the
        // popup is hidden by onTimeOut once it fires.
        previewTimeOut.setTimeOut(1000);
    }

    @Override
    public void onProgressChanged(ImgLyFloatSlider seekBar, float progress, boolean fromUser) {
        // Only user-driven changes are written to the tool; in NONE mode no value is stored.
        if (fromUser) {
            switch (mode) {
                case SIZE:
                    tool.setBrushSize(progress);
                    updatePreview();
                    break;
                case HARDNESS:
                    tool.setBrushHardness(progress);
                    updatePreview();
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(ImgLyFloatSlider seekBar) {
    }

    @Override
    public void onStopTrackingTouch(ImgLyFloatSlider seekBar) {
    }

    @Override
    public void onItemClick(@NonNull BrushOption entity) {
        // SIZE and HARDNESS act as toggles: clicking the active one clears the selection and hides
        // the slider, then returns early because resetMode already called updateSlider.
        switch (entity.option) {
            case COLOR:
                openColorPicker();
                // Opening the picker leaves any slider mode, so the updateSlider below hides the
                // slider.
                mode = MODE.NONE;
                break;
            case SIZE:
                if (mode == MODE.SIZE) {
                    resetMode();
                    return;
                }
                mode = MODE.SIZE;
                break;
            case HARDNESS:
                if (mode == MODE.HARDNESS) {
                    resetMode();
                    return;
                }
                mode = MODE.HARDNESS;
                break;
            case BACKWARDS:
                goBackwardsOption();
                mode = MODE.NONE;
                break;
            case BRING_TO_FRONT:
                // Mode is left unchanged here, so an open SIZE or HARDNESS slider stays visible
                // after this action.
                bringToFrontOption();
                break;
        }

        updateSlider();
    }

    private void openColorPicker() {
        tool.openColorSelection(BrushEditorTool.COLOR_TYPE.BRUSH_COLOR, tool.getBrushColor(), this);
    }

    private void resetMode() {
        // Clears the highlighted list item; a null selection is passed straight to the adapter.
        optionAdapter.setSelection(null);
        mode = MODE.NONE;
        updateSlider();
    }

    private void goBackwardsOption() {
        tool.goBackwards();
    }

    private void bringToFrontOption() {
        tool.bringToFront();
    }


    private void updateSlider() {
        // Only NONE has non-positive steps (-1), so any other mode shows the slider.
        boolean on = mode.valueSteps > 0;
        float currentValue = 0f;

        // currentValue stays 0 for NONE, but it is only used when the slider is shown.
        switch (mode) {
            case SIZE:
                currentValue = tool.getBrushSize();
                break;
            case HARDNESS:
                currentValue = tool.getBrushHardness();
                break;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        if (on) {
            // The slider's percentage position is read before the range changes and restored
            // afterwards. The value animation then starts from the same visual spot instead of
            // jumping when min and max change.
            float percentageProgress = valueSlider.getPercentageProgress();

            valueSlider.setSteps(mode.valueSteps);
            valueSlider.setMin(mode.minValue);
            valueSlider.setMax(mode.maxValue);
            valueSlider.setPercentageProgress(percentageProgress);

            // The value animates from the slider's current value to the tool's value, alongside
            // the fade-in and the slide up to translationY 0.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(valueSlider, "value", valueSlider.getValue(), currentValue),
                    ObjectAnimator.ofFloat(valueSlider, "alpha", valueSlider.getAlpha(), 1f),
                    ObjectAnimator.ofFloat(valueSlider, "translationY", valueSlider.getTranslationY(), 0f)
            );
        } else {
            // Hiding reverses the initial state from onAttached: fade to 0 and slide down by the
            // slider's own height.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(valueSlider, "alpha", valueSlider.getAlpha(), 0f),
                    ObjectAnimator.ofFloat(valueSlider, "translationY", valueSlider.getTranslationY(), valueSlider.getHeight())
            );
        }

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void onTimeOut(TIMER identifier) {
        hidePreviewPopup();
    }

    private void hidePreviewPopup() {

        // Only a VISIBLE popup is faded, starting from its current alpha rather than 1.
        if (brushPreviewPopup.getVisibility() == View.VISIBLE) {

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(brushPreviewPopup, "alpha", brushPreviewPopup.getAlpha(), 0f));
            animatorSet.addListener(new SetHardwareAnimatedViews(brushPreviewPopup));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only after the fade ends; updatePreview checks for GONE to
                    // decide whether to fade in again.
                    brushPreviewPopup.setVisibility(View.GONE);
                }
            });
            animatorSet.setDuration(500);
            animatorSet.start();

        }
    }

    /**
     * NONE has no title or thumbnail; getTitleResId throws for it, so it is never placed in the
     * option list.
     */
    enum OPTION {
        NONE,
        COLOR,
        SIZE,
        HARDNESS,
        BACKWARDS,
        BRING_TO_FRONT,
    }

    /**
     * A list entry wrapping one OPTION, which supplies its title, icon, layout and whether the
     * adapter may select it.
     */
    static class BrushOption extends AbstractConfig implements DataSourceInterface<BindData> {

        public static final Parcelable.Creator<BrushOption> CREATOR = null;
        @NonNull
        private final OPTION option;

        BrushOption(@NonNull OPTION option) {
            // getTitleResId is static so it can be used in the super call, before the option field
            // is assigned.
            super(getTitleResId(option));
            this.option = option;
        }

        static int getTitleResId(@NonNull OPTION option) {
            switch (option) {
                case COLOR:
                    return R.string.imgly_brush_option_color;
                case SIZE:
                    return R.string.imgly_brush_option_size;
                case HARDNESS:
                    return R.string.imgly_brush_option_hardness;
                case BACKWARDS:
                    return R.string.imgly_brush_option_backwards;
                case BRING_TO_FRONT:
                    return R.string.imgly_brush_option_bring_to_front;
                default:
                    throw new RuntimeException("Option not defined");
            }
        }

        @Override
        public int getThumbnailResId() {
            // Only SIZE, HARDNESS, BACKWARDS and BRING_TO_FRONT have a static icon; any other
            // option throws here.
            switch (option) {
                case SIZE:
                    return R.drawable.imgly_icon_option_size;
                case HARDNESS:
                    return R.drawable.imgly_icon_option_hardness;
                case BACKWARDS:
                    return R.drawable.imgly_icon_option_undo;
                case BRING_TO_FRONT:
                    return R.drawable.imgly_icon_option_bringtofront;
                default:
                    throw new RuntimeException("Option not defined");
            }
        }

        @Override
        public boolean hasStaticThumbnail() {
            return true;
        }

        @Override
        public int getLayout() {
            return R.layout.imgly_list_item_option;
        }

        @Override
        public boolean isSelectable() {
            // Backwards and bring-to-front are one-shot actions, so they never stay highlighted.
            switch (option) {
                case BACKWARDS:
                case BRING_TO_FRONT:
                    return false;
                default:
                    return true;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * The color entry draws its thumbnail at run time from two decoded icons, tinted with the
     * current brush color.
     */
    private static class BrushColorOption extends BrushOption {
        private int color;
        private Bitmap backgroundBitmap;
        private Bitmap colorIconBitmap;
        private Bitmap thumbnailBitmap;
        private Paint paint;

        BrushColorOption(@NonNull OPTION option, int color) {
            super(option);
            this.color = color;
        }

        @Override
        public boolean hasStaticThumbnail() {
            // False because the thumbnail depends on the current color and is drawn by
            // getThumbnailBitmap.
            return false;
        }

        @Override
        public boolean isSelectable() {
            // Not selectable: clicking it opens the color picker rather than switching the slider
            // mode.
            return false;
        }

        public void setColorValue(int result) {
            // Only stores the color; the new thumbnail is drawn the next time the adapter asks for
            // the bitmap after invalidateItem.
            this.color = result;
        }

        @Override
        @WorkerThread
        public Bitmap getThumbnailBitmap() {
            return getThumbnailBitmap(1);
        }

        @WorkerThread
        @Override
        public Bitmap getThumbnailBitmap(int maxSize) {
            // Both icons, the output bitmap and the paint are created once, on the first call.
            // Later calls redraw into the same bitmap, which is sized to the background icon.
            if (thumbnailBitmap == null) {
                Resources resource = ImgLySdk.getAppResource();

                backgroundBitmap = BitmapFactoryUtils.decodeResource(resource, R.drawable.imgly_icon_option_selected_color_bg);
                colorIconBitmap = BitmapFactoryUtils.decodeResource(resource, R.drawable.imgly_icon_option_selected_color);

                thumbnailBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888
                );

                paint = new Paint();
            }

            Canvas canvas = new Canvas(thumbnailBitmap);

            // The paint is shared between both draws and across calls, so the filter and alpha
            // left over from the tinted draw must be reset before the background is drawn.
            paint.setColorFilter(null);
            paint.setAlpha(255);
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

            // tint the icon with the selected brush color
            paint.setColorFilter(new LightingColorFilter(color, 1));
            // The brush color's own alpha is applied to the icon, so a translucent brush shows a
            // translucent swatch.
            paint.setAlpha(Color.alpha(color));
            canvas.drawBitmap(colorIconBitmap, 0, 0, paint);

            return thumbnailBitmap;
        }
    }

    private enum MODE {
        /**
         * Arguments are min, max and step count. NONE's -1 steps hides the slider. SIZE runs from
         * 1 to 120 in 200 steps, and HARDNESS from 0.01 to 1 in 100 steps.
         */
        NONE(0, 0, -1),
        SIZE(1, 120, 200),
        HARDNESS(0.01f, 1, 100);

        private final float minValue;
        private final float maxValue;
        private final int valueSteps;

        MODE(float minValue, float maxValue, int valueSteps) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.valueSteps = valueSteps;
        }
    }

    /**
     * Its only constant identifies the preview popup's timeout in onTimeOut.
     */
    enum TIMER {
        BRUSH_PREVIEW_POPUP
    }
}
