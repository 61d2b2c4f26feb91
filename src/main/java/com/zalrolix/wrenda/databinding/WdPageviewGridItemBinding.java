/*
 * Binds the wd_pageview_grid_item layout, whose root is a PageViewGridItemView, to its
 * item_pageview LinearLayout and layout_content RelativeLayout. inflate creates the views and
 * passes the root to bind; bind finds both children below the root and builds the holder, or
 * throws naming the first ID that was not found.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.changelayout.PageViewGridItemView;

/**
 * An {@link ViewBinding} implementation for <tt>wd_pageview_grid_item.xml</tt> layout file.
 */
public final class WdPageviewGridItemBinding implements ViewBinding {
    /**
     * Returned by getRoot typed as PageViewGridItemView, so callers need no cast.
     */
    @NonNull
    private final PageViewGridItemView rootView;

    /**
     * The following listing shows the widgets of the <tt>wd_pageview_grid_item.xml</tt> layout file:
     * <pre>
     *     item_pageview: LinearLayout
     *     layout_content: RelativeLayout
     * </pre>
     */
    @NonNull
    public final LinearLayout itemPageview;
    /**
     * Found by the layout_content ID; required like itemPageview.
     */
    @NonNull
    public final RelativeLayout layoutContent;

    /**
     * Private: instances come only from bind, which checks every child before calling this.
     */
    private WdPageviewGridItemBinding(@NonNull PageViewGridItemView rootView, @NonNull LinearLayout itemPageview, @NonNull RelativeLayout layoutContent) {
        this.rootView = rootView;
        this.itemPageview = itemPageview;
        this.layoutContent = layoutContent;
    }

    @Override
    @NonNull
    public PageViewGridItemView getRoot() {
        return rootView;
    }

    @NonNull
    public static WdPageviewGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WdPageviewGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent){
        // false keeps the inflated root as the returned view while parent gives it layout params;
        // attaching happens below only when asked, and then parent must be non-null.
        View view = inflater.inflate(R.layout.wd_pageview_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static WdPageviewGridItemBinding bind(@NonNull View rootView) {
        int id;
        // id holds the ID of the lookup in progress, so a break leaves it naming the missing child
        // for the message after the block.
        missingId: {
            id = R.id.item_pageview;
            LinearLayout itemPageview = ViewBindings.findChildViewById(rootView, id);
            if (itemPageview == null) {
                break missingId;
            }

            id = R.id.layout_content;
            RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // The cast requires the layout root to be a PageViewGridItemView; any other root
            // throws ClassCastException once both children are found.
            return new WdPageviewGridItemBinding((PageViewGridItemView) rootView, itemPageview, layoutContent);
        }

        // For example, if item_pageview exists but layout_content does not, id equals
        // R.id.layout_content and getResourceName puts that name into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
