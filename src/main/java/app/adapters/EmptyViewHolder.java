/*
 * Holds an empty-state or placeholder row that needs no data binding.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
