/*
 * Binds the fragment_spaces_detail layout to typed fields. The layout is inflated, optionally
 * attached to a parent, and then passed to bind. bind resolves the RecyclerView and Toolbar by id
 * and keeps them alongside the FrameLayout root. If either child is absent, bind throws instead of
 * building a partial binding.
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

public final class FragmentSpacesDetailBinding {
    private final FrameLayout rootView;

    public final RecyclerView recycler;

    public final Toolbar toolbar;

    private FragmentSpacesDetailBinding(FrameLayout rootView, RecyclerView recycler,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.toolbar = toolbar;
    }

    public static FragmentSpacesDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSpacesDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated with attach set to false so it still gets the parent's layout
        // params. It is added only through addView below, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_spaces_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSpacesDetailBinding bind(View rootView) {
        int id;
        // Before each lookup, id is set to the view being checked, so the break leaves id naming
        // the first missing view for the message below.
        missingId: {
            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) break missingId;
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            // The root view must be a FrameLayout for this cast to succeed.
            return new FragmentSpacesDetailBinding((FrameLayout) rootView, recycler, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
