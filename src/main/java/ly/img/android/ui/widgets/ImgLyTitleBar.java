/*
 * Runs the editor's action bar: an accept and a cancel button plus a title that cross-slides when
 * the active tool changes. The constructor inflates the layout, adds an invisible placeholder
 * title and registers this view for EditorMenuState events. State events marshal work to the main
 * thread, then read the current tool to set the title or cancel-button visibility. titleViews
 * holds the shown title as its last element, while a finished animation removes the outgoing one.
 */
package ly.img.android.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.R;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.utils.ThreadUtils;

public class ImgLyTitleBar extends RelativeLayout {
    private final @NonNull ViewGroup titleBox;
    /**
     * Titles in display order; the last entry is the title currently shown, and earlier ones are
     * still animating out.
     */
    private final @NonNull
    List<TextView> titleViews;
    /**
     * True until the first setTitle, which fills the placeholder instead of animating.
     */
    private boolean isFirstTitle;
    private Button cancelButton;
    private Button acceptButton;
    private EditorMenuState menuState;

    public ImgLyTitleBar(Context context) {
        this(context, null);
    }

    public ImgLyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.imgly_widget_actionbar, this);
        titleBox = (ViewGroup) findViewById(R.id.actionBarTitleBox);

        // Invisible empty placeholder so the first setTitle has a view to fill.
        TextView firstTitle = createTitleView();
        firstTitle.setText("");
        firstTitle.setVisibility(View.INVISIBLE);
        titleViews = new ArrayList<>();
        titleViews.add(firstTitle);
        isFirstTitle = true;

        cancelButton = (Button) findViewById(R.id.cancelButton);
        acceptButton = (Button) findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the tool menu itself, accept means save; inside a tool it means accept that
                // tool's changes.
                if (!(menuState.getCurrentTool() instanceof EditorToolMenu)) {
                    menuState.notifyAcceptClicked();
                } else {
                    menuState.notifySaveClicked();
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the tool menu, cancel closes it; inside a tool it cancels that tool.
                if (menuState.getCurrentTool() instanceof EditorToolMenu) {
                    menuState.notifyCloseClicked();
                } else {
                    menuState.notifyCancelClicked();
                }
            }
        });

        bindStateHandler();
    }

    /**
     * Hides cancel for tools that cannot be reverted; skipped when there is no tool or it is not
     * attached.
     */
    @OnStateEvent(event = {3, 4, 5}, model = EditorMenuState.class)
    protected void onToolChanged() {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                AbstractEditorTool tool = menuState.getCurrentTool();
                if (tool != null && tool.isAttached()) {
                    cancelButton.setVisibility(tool.isRevertible() ? VISIBLE : GONE);
                }
            }
        });
    }

    /**
     * Called last in the constructor; the click listeners and event handlers all read menuState
     * set here.
     */
    private void bindStateHandler() {
        StateHandler stateHandler = StateHandler.findInViewContext(getContext());
        menuState = stateHandler.getStateModel(EditorMenuState.class);
        stateHandler.registerSettingsEventListener(this);
    }

    private @NonNull
    TextView createTitleView() {
        // Inflated without attaching, then inserted at index 0 of the title box.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.imgly_widget_actionbar_title, titleBox, false);
        titleBox.addView(textView, 0);
        return textView;
    }

    @OnStateEvent(event = 3, model = EditorMenuState.class)
    protected void onMenuStateEnter() {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Passes goForward false, so the old title slides up and the new one comes from
                // below.
                setTitle(menuState.getCurrentTool().getName(), false);
            }
        });
    }


    @OnStateEvent(event = {4, 5}, model = EditorMenuState.class)
    protected void onMenuStateLeave() {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Passes goForward true, so the old title slides down and the new one comes from
                // above.
                setTitle(menuState.getCurrentTool().getName(), true);
            }
        });
    }

    public void setTitle(@StringRes int title, boolean goForward) {
        setTitle(getResources().getString(title), goForward);
    }

    public void setTitle(final CharSequence title, boolean goForward) {
        // The last list entry is the title currently on screen.
        final TextView current = titleViews.get(titleViews.size() - 1);

        if (!isFirstTitle) {
            final TextView newTitle = createTitleView();
            titleViews.add(newTitle);
            newTitle.setText(title);
            newTitle.setAlpha(0f);
            newTitle.setVisibility(View.VISIBLE);
            // Titles move half the bar height, e.g. 100 px bar: the old title travels from 0 to 50
            // (forward) or to -50 (back).
            final float height = getHeight();
            AnimatorSet animation = new AnimatorSet();
            if (goForward) {
                animation.playTogether(
                        ObjectAnimator.ofFloat(current, "alpha", 1f, 0f),
                        ObjectAnimator.ofFloat(current, "translationY", 0, height / 2),
                        ObjectAnimator.ofFloat(newTitle, "alpha", 0f, 1f),
                        ObjectAnimator.ofFloat(newTitle, "translationY", height / -2, 0)
                );
            } else {
                animation.playTogether(
                        ObjectAnimator.ofFloat(current, "alpha", 1f, 0f),
                        ObjectAnimator.ofFloat(current, "translationY", 0, height / -2),
                        ObjectAnimator.ofFloat(newTitle, "alpha", 0f, 1f),
                        ObjectAnimator.ofFloat(newTitle, "translationY", height / 2, 0)
                );
            }

            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }


                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Drops the outgoing title only after the animation; it overlaps the new one
                    // for the 500 ms run.
                    titleViews.remove(current);
                    titleBox.removeView(current);


                }
            });
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(500);
            animation.start();
        } else {
            // The first title appears immediately with no animation.
            isFirstTitle = false;
            current.setText(title);
            current.setVisibility(View.VISIBLE);
        }
    }
}
