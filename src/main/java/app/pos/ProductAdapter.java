/*
 * Adapter for the article grid or list, binding each row's name, an optional colour swatch or
 * picture, an optional highlight and a formatted price from parallel lists indexed by position. On
 * devices whose smallest width is at least 600dp with squareMode set, it inflates square tiles and
 * always paints the picture area. Otherwise it uses list rows with a small icon or an image.
 * ProductHolder turns touches into positions for the static listener, and updateData swaps the
 * lists and rebinds every row.
 */
package app.pos;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;

public final class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each entry is either an Integer colour or a Bitmap. When the list is null or empty, no
     * picture is bound.
     */
    public ArrayList images;
    /**
     * Sets the row count. prices, images and highlights, when present, need an entry at every
     * position.
     */
    public ArrayList names;

    /**
     * Shared by every instance and read by ProductHolder on each touch.
     */
    public static IndexCallback listener;
    public ArrayList prices;
    public boolean squareMode;
    public ArrayList highlights;
    /**
     * Static and assigned only by the five-argument constructor, so onCreateViewHolder relies on
     * that constructor having run.
     */
    public static LayoutInflater inflater;
    public Context context;

    @Override
    public final int getItemCount() {
        return this.names.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String nam = (String) this.names.get(position);
        TextView name = ((ProductHolder) holder).nameView;
        LinearLayout preview = ((ProductHolder) holder).storeLayout;
        ImageView icon = ((ProductHolder) holder).iconView;
        ImageView image = ((ProductHolder) holder).imageView;
        TextView price = ((ProductHolder) holder).priceView;
        name.setText(nam);

        Object iconOrImage;
        int w = 120;
        int h = w;
        Bitmap flatColor;
        if (this.images != null && this.images.size() > 0) {

            iconOrImage = this.images.get(position);
            // Square tiles: a colour becomes a 120 by 120 bitmap filled with it and also backs the
            // name and price. A picture instead gets a half-transparent black band behind the
            // text.
            if (this.isTablet() && this.squareMode) {
                int color;
                if (iconOrImage instanceof Integer) {

                    color = (Integer) iconOrImage;
                    flatColor = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    flatColor.eraseColor(color);
                    name.setBackgroundColor(color);
                    price.setBackgroundColor(color);
                } else {

                    color = Color.parseColor("#80000000");
                    name.setBackgroundColor(color);
                    price.setBackgroundColor(color);
                    flatColor = (Bitmap) iconOrImage;
                }
                image.setImageBitmap(flatColor);
            } else if (iconOrImage instanceof Integer) {

                image.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundColor((Integer) iconOrImage);

            } else if (iconOrImage instanceof Bitmap) {

                icon.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap((Bitmap) iconOrImage);
            }
        }
        int alpha;
        if (this.highlights != null) {
            boolean highlight = (Boolean) this.highlights.get(position);
            if (highlight) {
                // Highlighted rows get a near-white grey of 245; the others get -1, which is
                // opaque white.
                alpha = 245;
                preview.setBackgroundColor(Color.argb(alpha, alpha, alpha, alpha));
            } else {
                preview.setBackgroundColor(-1);
            }
        }

        if (this.prices != null) {
            String finalPrice = (String)this.prices.get(position);

            try {
                DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                double value = Double.parseDouble(finalPrice);
                String str;
                // Above 99, whole values lose their decimals: 150.0 shows 150, 150.5 shows 150.50
                // and 99 shows 99.00. Locale.UK keeps the decimal separator a dot.
                if (value > 99.0) {
                    int intValue = (int) value;
                    str = value == (double) intValue ? String.valueOf(intValue) : decimalFormat.format(value);
                } else {
                    str = decimalFormat.format(value);
                }

                price.setText(str);
            } catch (NumberFormatException ex) {
                // Text that is not a number is shown unchanged.
                price.setText(finalPrice);
            }

            // Total rows are shown in bold
            String choice = name.getText().toString();
            String[] set = new String[]{"Total", "Gesamt", "Итого", "Ukupno"};
            int index = 0;

            while(true) {
                if (index >= 4) {
                    // Style 1 is bold and 0 is normal. Only on phones are non-total rows reset to
                    // normal; on tablets they keep the typeface the view already had.
                    if (!this.isTablet()) {
                        name.setTypeface(null, 0);
                        price.setTypeface(null, 0);
                    }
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
        if (this.isTablet() && this.squareMode) {
            View view = inflater.inflate(R.layout.item_square, parent, false);
            ProductHolder holder = new ProductHolder(view);
            holder.iconView = view.findViewById(R.id.imageViewIcon);
            holder.imageView = view.findViewById(R.id.imageViewImage);
            holder.nameView = view.findViewById(R.id.textViewRecycler1);
            holder.priceView = view.findViewById(R.id.textViewRecycler2);
            holder.storeLayout = view.findViewById(R.id.lyStores);
            view.setOnClickListener(holder);
            view.setOnLongClickListener(holder);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.recyclerview, parent, false);
            ProductHolder holder = new ProductHolder(view);
            holder.iconView = view.findViewById(R.id.imageViewIcon);
            holder.imageView = view.findViewById(R.id.imageViewImage);
            holder.nameView = view.findViewById(R.id.textViewRecycler1);
            holder.priceView = view.findViewById(R.id.textViewRecycler2);
            holder.storeLayout = view.findViewById(R.id.lyStores);
            view.setOnClickListener(holder);
            view.setOnLongClickListener(holder);
            return holder;
        }
    }

    public final String getName(int position) {
        return (String) this.names.get(position);
    }

    /**
     * Uses context, which only the five-argument constructor sets.
     */
    public final boolean isTablet() {
        Configuration configuration = this.context.getResources().getConfiguration();
        return (configuration.smallestScreenWidthDp >= 600);
    }

    public final void updateData(ArrayList newNames, ArrayList newPrices, ArrayList newImages) {
        this.names = newNames;
        this.prices = newPrices;
        this.images = newImages;
        // highlights is left as it was, and every row is rebound.
        this.notifyDataSetChanged();
    }

    public ProductAdapter() {
    }

    public ProductAdapter(FragmentActivity context, ArrayList names, ArrayList prices, ArrayList images, boolean squareMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.prices = prices;
        this.images = images;
        this.squareMode = squareMode;
    }



}
