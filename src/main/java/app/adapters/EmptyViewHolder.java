package app.adapters;

import recycler.RecyclerViewHolder;

import android.view.View;

/**
 * Holder with no views, used for placeholder or unknown rows.
 */
public final class EmptyViewHolder extends RecyclerViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
