/*
 * Shows one child view at a time from a map keyed by an integer state. Key 0 holds the single
 * child declared in XML, and keys 1 and 2 hold the empty and error views when their layout
 * attributes are set. The constructor reads those layout ids and the animation settings, and
 * onFinishInflate then fills the map. setState makes the chosen view VISIBLE, hides every other
 * mapped view and can fade the chosen one in. currentState starts at 0, is kept across recreation
 * through SavedState, and onDetachedFromWindow stops a running fade and restores full opacity.
 */
package app.garvelor.statelayout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A layout that has different states.
 */
public final class StateLayout extends FrameLayout {

    /**
     * Key of the content view; currentState starts at this value, so calling setState(0, ...) on a
     * new layout returns early and changes nothing.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * A map of all added views to this {@link StateLayout}.
     */
    public HashMap<Integer, View> views = new HashMap<>();

    /**
     * An animator for animating state changes.
     */
    public ObjectAnimator currentAnimator;

    /**
     * Layout resource id for the empty state view.
     */
    public int emptyLayoutId = -1;

    /**
     * Layout resource id for the error state view.
     */
    public int errorLayoutId = -1;

    /**
     * Flag to indicate if {@link #currentAnimator} will animate state when changed.
     */
    public boolean animateChanges;

    /**
     * The current state.
     */
    public int currentState;

    /**
     * Animation duration in milliseconds.
     */
    public  long animDuration;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateLayout);
        // An absent layout gives -1, which means that state view is never added.
        emptyLayoutId = typedArray.getResourceId(R.styleable.StateLayout_stateNoContentLayout, -1);
        errorLayoutId = typedArray.getResourceId(R.styleable.StateLayout_stateErrorLayout, -1);
        animateChanges = typedArray.getBoolean(R.styleable.StateLayout_stateAnimationEnabled, false);
        // Falls back to 350 ms when the attribute is not set.
        animDuration = typedArray.getInt(R.styleable.StateLayout_stateAnimationDuration, 350);
        typedArray.recycle();
    }

    public final View getErrorView() {
        // state 2 holds the error view
        return views.get(2);
    }

    /**
     * Set current UI state.
     *
     * @param state    The state to set the UI to.
     * @param animated whether to animate the change even if {@link #animateChanges} is off.
     */
    public final void setState(int state, boolean animated) {
        // Asking for the current state is a no-op, so no fade restarts and visibility is left as
        // it is.
        if (currentState == state) {
            return;
        }
        // Only states with a view in the map can be chosen; for example, setState(2, false) throws
        // unless an error layout was added.
        if (!views.containsKey(state)) {
            throw new IllegalStateException("Invalid state: " + state);
        }

        for (final Integer key : views.keySet()) {
            if (key != null && key == state) {
                View view = views.get(key);
                if (view != null) {
                    view.setVisibility(VISIBLE);
                }
                // The fade runs when either the argument or the layout attribute asks for it, so
                // passing false does not turn off an animation enabled in XML.
                if (animated || animateChanges) {
                    View animView = views.get(key);
                    if (animView != null) {
                        // Only the shown view fades, from alpha 0 to 1; the others are hidden at
                        // once.
                        currentAnimator = ObjectAnimator.ofFloat(animView, View.ALPHA, 0f, 1f);
                        currentAnimator.setInterpolator(new AccelerateInterpolator());
                        currentAnimator.setDuration(animDuration);
                        currentAnimator.start();
                    }
                }
            } else {
                View view = views.get(key);
                if (view != null) {
                    view.setVisibility(GONE);
                }
            }
        }
        currentState = state;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children exist; only key 0 is reserved for content, so a second child
        // is rejected.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("You must have only one content view.");
        } else if (getChildCount() == 1) {
            View contentView = getChildAt(0);
            views.put(DEFAULT_STATE, contentView);
        }
        // state 1 is the empty view, state 2 the error view
        if (emptyLayoutId != -1) {
            addStateView(1, emptyLayoutId);
        }
        if (errorLayoutId != -1) {
            addStateView(2, errorLayoutId);
        }
    }

    public final void addStateView(int state, int layoutId) {
        // With attachToRoot false, the view gets this layout's params but is not added yet;
        // addView below adds it.
        View layout = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Adding a state that already exists replaces it: the old view leaves the hierarchy before
        // the new one goes in.
        if (views.containsKey(state)) {
            removeView(views.get(state));
        }
        addView(layout);
        // State views start hidden, and only setState shows them.
        layout.setVisibility(GONE);
        views.put(state, layout);
    }

    public final int getCurrentState() {
        return currentState;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A null super state is returned as is, and the current state is then not saved.
        return superState != null ? new SavedState(superState, currentState) : superState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Goes through setState, so it throws if no view is registered for the saved state,
            // and it still fades when animateChanges is on.
            setState(savedState.state, false);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public static final class SavedState extends BaseSavedState {
        @SuppressWarnings("unused")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public int state;

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        public SavedState(Parcel source) {
            // Reads the super state first and then the int, the same order writeToParcel writes
            // them.
            super(source);
            this.state = source.readInt();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.state);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A fade cancelled partway would leave its view partly transparent, so every mapped view
        // is reset to full opacity.
        if (currentAnimator != null) {
            currentAnimator.cancel();
            for (final Integer key : views.keySet()) {
                View view = views.get(key);
                if (view != null) {
                    view.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Only fades started after this call use the new duration.
     */
    public final void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

}
