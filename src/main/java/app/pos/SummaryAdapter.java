/*
 * Adapter for the order summary, where names and prices are parallel lists and the last entry of
 * each is the total row. Rows are LineHolder views with a formatted price, in bold when the label
 * is a total label. removeItem deletes one line and rebuilds the total from the remaining prices.
 */
package app.pos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.orders.ArticleSelectionListener;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList names;
    public ArrayList prices;

    /**
     * Static, so every LineHolder reaches the same listener no matter which adapter created it.
     */
    public static ArticleSelectionListener listener;

    /**
     * Static and never assigned here; it has to be set before the first onCreateViewHolder call.
     */
    public static LayoutInflater inflater;

    @Override
    public final int getItemCount() {
        return this.names.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String nam = (String) this.names.get(position);
        TextView name = ((LineHolder) holder).nameView;
        TextView price = ((LineHolder) holder).priceView;
        name.setText(nam);

        DecimalFormat decimalFormat;
        if (this.prices != null) {
            String finalPrice = (String)this.prices.get(position);

            try {
                String str;
                decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                double value = Double.parseDouble(finalPrice);
                // Same rule as the article list: above 99, whole values lose their decimals, so
                // 150.0 shows 150.
                if (value > 99.0) {
                    int intValue = (int) value;
                    str = (double) intValue == value ? String.valueOf(intValue) : decimalFormat.format(value);
                } else {
                    str = decimalFormat.format(value);
                }

                price.setText(str);
            } catch (NumberFormatException ex) {
                price.setText(finalPrice);
            }

            // Total rows are shown in bold
            String choice = name.getText().toString();
            String[] set = new String[]{"Total", "Gesamt", "Итого", "Ukupno"};
            int index = 0;

            while(true) {
                if (index >= 4) {
                    // Non-total rows are always reset to normal, because a recycled view may still
                    // be bold.
                    name.setTypeface(null, 0);
                    price.setTypeface(null, 0);
                    break;
                }

                if (choice.equals(set[index])) {
                    name.setTypeface(null, 1);
                    price.setTypeface(null, 1);
                    break;
                }

                ++index;
            }
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview, parent, false);
        LineHolder holder = new LineHolder(view);
        ImageView icon = view.findViewById(R.id.imageViewIcon);
        ImageView image = view.findViewById(R.id.imageViewImage);
        holder.nameView = view.findViewById(R.id.textViewRecycler1);
        holder.priceView = view.findViewById(R.id.textViewRecycler2);
        LinearLayout storeLayout = view.findViewById(R.id.lyStores);
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
        return holder;
    }

    // Removes a line (never the last, total row) and recomputes the total
    public final void removeItem(int position) {
        if (position >= 0 && position < this.names.size() - 1) {
            this.names.remove(position);
            this.prices.remove(position);
            // The old total is removed before summing so it is not counted. For example, prices
            // 2.50, 3.00 and 5.50 with position 0 removed leave 3.00, and its sum 3.0 is appended
            // as the new total.
            this.prices.remove(this.prices.size() - 1);
            double sum = 0;

            for (String p1 : (ArrayList<String>) this.prices) {
                try {
                    // Entries that do not parse are skipped.
                    sum += Double.parseDouble(p1);
                } catch (Exception ex) {
                }
            }

            this.prices.add(String.valueOf(sum));
            this.notifyItemRemoved(position);
            // Rebinds from the removed position onward, so the total row shows its new value.
            this.notifyItemRangeChanged(position, this.names.size());
        }

    }
}
