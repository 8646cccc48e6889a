package com.kingja.loadsir.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for LoadSir's Callback (the library is not served by the registry): one state of a
 * LoadService, drawn from the layout that a subclass gives.
 */
public abstract class Callback {

    protected abstract int onCreateView();

    /** Inflates this state's view for the given load layout. */
    public final View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
    }
}
