package com.alvoria.touch.integers.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.alvoria.touch.integers.R;

/**
 * View binding for layout activity_main, written by hand where the Android build would generate
 * it: the root view and the views that the code reaches by id.
 */
public final class ActivityMainBinding {

    private final LinearLayout rootView;

    public final Toolbar toolbar;

    private ActivityMainBinding(LinearLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding(root, (Toolbar) root.findViewById(R.id.toolbar));
    }
}
