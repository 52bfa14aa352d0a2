/*
 * Binds the frag_iotdevice_details layout to typed fields. inflate builds the view tree from the
 * layout, adds it to a parent only when asked, then hands it to bind. bind looks up the
 * RecyclerView and Toolbar by id and wraps them with the FrameLayout root. A missing child makes
 * bind throw rather than return a binding with null fields.
 */
package com.dalronor.spaces.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalronor.spaces.R;

import androidx.viewbinding.ViewBindings;

public final class FragIotdeviceDetailsBinding {
    private final FrameLayout rootView;

    public final RecyclerView recycler;

    public final Toolbar toolbar;

    private FragIotdeviceDetailsBinding(FrameLayout rootView, RecyclerView recycler, Toolbar toolbar) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.toolbar = toolbar;
    }

    public static FragIotdeviceDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragIotdeviceDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false here lets the parent supply layout params while attachment is left to
        // addView below. attachToParent true therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.frag_iotdevice_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragIotdeviceDetailsBinding bind(View rootView) {
        int id;
        // id always holds the id just looked up, so breaking out of this block reports the first
        // missing view by its resource name.
        missingId: {
            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) break missingId;
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            // The cast requires the layout's root to be a FrameLayout.
            return new FragIotdeviceDetailsBinding((FrameLayout) rootView, recycler, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
