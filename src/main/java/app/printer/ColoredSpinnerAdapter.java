package app.printer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//class for modifying the spinner item colors
public final class ColoredSpinnerAdapter extends ArrayAdapter {
    /**
     * Applied to both the closed spinner and its drop-down rows. It defaults to 0, which is
     * transparent, until set.
     */
    public int textColor;
    public ColoredSpinnerAdapter(Context context, int resource, List list) {
        super(context, resource, list);
    }
    // This method is called when the drop-down items of the spinner need to be displayed
    @Override
    public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
        View dropDownView = super.getDropDownView(position, view, viewGroup);
        ((TextView) dropDownView).setTextColor(this.textColor);
        return dropDownView;
    }

    // This method is called when the spinner view needs to be displayed
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) super.getView(position, view, viewGroup);
        // Set the text color of the selected item to the desired color
        textView.setTextColor(this.textColor);
        return textView;
    }
    // This method is called to determine if the item at a particular position is enabled for use
    @Override
    public final boolean isEnabled(int position) {
        // Every entry stays selectable, including the first one.
        return true;
    }
}
