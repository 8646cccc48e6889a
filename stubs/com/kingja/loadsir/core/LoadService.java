/*
 * Wraps the target view in a new FrameLayout, inflates a callback's view the first time it is
 * shown and keeps it, and shows one child at a time by setting the others GONE.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LoadSir's LoadService (the library is not served by the registry): a frame that
 * holds the registered view and shows either it or the view of one callback.
 */
public final class LoadService {

    private final FrameLayout loadLayout;
    private final View successView;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> callbackViews = new HashMap<>();

    LoadService(View target, List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        loadLayout = new FrameLayout(target.getContext());
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        successView = target;
        for (Callback callback : callbacks) {
            this.callbacks.put(callback.getClass(), callback);
        }
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    public void showSuccess() {
        show(successView);
    }

    public void showCallback(Class<? extends Callback> type) {
        View view = callbackViews.get(type);
        if (view == null) {
            Callback callback = callbacks.get(type);
            if (callback == null) {
                throw new IllegalArgumentException("Callback not registered: " + type.getName());
            }
            view = callback.inflate(loadLayout);
            loadLayout.addView(view);
            callbackViews.put(type, view);
        }
        show(view);
    }

    private void show(View shown) {
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
