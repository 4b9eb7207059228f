/*
 * Touch handler for a ProductAdapter row: a tap passes the row's adapter position to the shared
 * listener's onIndexRemoved, and a long press passes it to onIndexChanged.
 */
package app.pos;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    public ImageView iconView;
    public ImageView imageView;
    public TextView nameView;
    public TextView priceView;
    public LinearLayout storeLayout;

    @Override
    public final void onClick(View view)
    {
        IndexCallback listener = ProductAdapter.listener;
        if (listener != null) {
            // The position may be RecyclerView.NO_POSITION while an update is pending; it is
            // passed on unchanged.
            listener.onIndexRemoved(this.getBindingAdapterPosition());
        }

    }

    @Override
    public final boolean onLongClick(View view)
    {
        IndexCallback listener = ProductAdapter.listener;
        if (listener != null) {
            listener.onIndexChanged(this.getBindingAdapterPosition());
        }

        // Consuming the long press keeps a click from following it.
        return true;
    }

    public ProductHolder(View view)
    {
        super(view);
    }
}
