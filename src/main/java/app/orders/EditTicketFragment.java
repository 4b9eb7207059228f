/*
 * Shows one ticket article's quantity for editing and hands the edit to TicketButtonListener,
 * which reads and changes the same totals, counts, observations and itemLines maps this fragment
 * receives. The constructor stores the starting quantity twice, as the editable quantity and as
 * the fixed originalQuantity, so saving can work from the difference. onCreateView opens a second
 * database whose name comes from the default one, fills the views and wires the three buttons, and
 * onDestroy closes that database. Leaving through closeDrawer and saving both rebuild a
 * TicketFragment from the same map objects.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.pos.HomeFragment;
import app.pos.PosDatabase;
import util.StringUtils;

import com.talbeza.cafePOS.R;

import java.util.HashMap;

public final class EditTicketFragment extends HomeFragment {
    public Button minusButton;
    public Button plusButton;
    public Button manageEmployeesButton;
    public EditText quantityEdit;
    public EditText observationEdit;
    public TextView observationLabel;
    public PosDatabase db;
    /**
     * Set in onCreateView to whether itemLines already holds the article, which picks the
     * listener's update path; it stays false if view setup throws before that check.
     */
    public boolean hasExisting;
    public final HashMap totals;
    public final HashMap counts;
    public final HashMap observations;
    public final String articleName;
    /**
     * Moved by the minus and plus buttons within 0 to 100, while originalQuantity keeps the
     * constructor value.
     */
    public Integer quantity;
    public final Integer originalQuantity;
    public final String ticketId;
    public final String tableName;
    public final boolean isPrinted;
    public final HashMap itemLines;
    public final String unitLabel;
    public final String userName;
    public final boolean hasNote;
    public final String observationText;

    public EditTicketFragment(HashMap totals, HashMap counts, HashMap observations, String articleName, Integer quantity2, String ticketId, String tableName, boolean isPrinted, HashMap itemLines, String unitLabel, String userName, boolean hasNote, String observationText) {
        this.totals = totals;
        this.counts = counts;
        this.observations = observations;
        this.articleName = articleName;
        this.quantity = quantity2;
        this.originalQuantity = quantity2;
        this.ticketId = ticketId;
        this.tableName = tableName;
        this.isPrinted = isPrinted;
        this.itemLines = itemLines;
        this.unitLabel = unitLabel;
        this.userName = userName;
        this.hasNote = hasNote;
        this.observationText = observationText;
    }

    @Override
    public final boolean closeDrawer() {
        // The same map objects are passed back, so leaving this way keeps them as they stand.
        TicketFragment listener = new TicketFragment(this.totals, this.counts, this.observations, this.ticketId, this.tableName, this.isPrinted, this.itemLines, this.userName);
        HomeFragment.showMainFragment(listener, getActivity());
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_ticket, container, false);
        PosDatabase db2 = new PosDatabase(getActivity());
        // The first value from the userData query names the database to open; the default database
        // is closed as soon as that name is read.
        String appDbName = (String) db2.queryColumn("userData", "*", "", "").get(0);
        db2.close();
        this.db = new PosDatabase(getActivity(), StringUtils.concat(appDbName, "_db"));
        this.minusButton = (Button) view.findViewById(R.id.btnMinus);
        this.plusButton = (Button) view.findViewById(R.id.btnPlus);
        this.observationLabel = (TextView) view.findViewById(R.id.textViewObservation);
        this.observationEdit = (EditText) view.findViewById(R.id.editTextTextObservation);
        this.manageEmployeesButton = (Button) view.findViewById(R.id.btnManageEmployees);
        this.quantityEdit = (EditText) view.findViewById(R.id.art_textQuantity);
        Toolbar tb = (Toolbar) getActivity().findViewById(R.id.toolbar);
        try {
            this.quantityEdit.setText(this.quantity.toString());
            // Disabled so the quantity changes only through the minus and plus buttons, which
            // update this text and the quantity field together.
            this.quantityEdit.setEnabled(false);
            // A match means the article already has per-unit lines, so the title adds unitLabel.
            if (this.itemLines.containsKey(this.articleName)) {
                this.hasExisting = true;
                tb.setTitle(getString(R.string.ticket) + ": " + this.articleName + " " + this.unitLabel);
            } else {
                this.hasExisting = false;
                tb.setTitle(getString(R.string.ticket) + ": " + this.articleName);
            }

            if (this.hasNote) {
                // The note is shown read-only, because observationText, not
                // this field, is what gets saved.
                this.observationLabel.setVisibility(View.VISIBLE);
                this.observationEdit.setVisibility(View.VISIBLE);
                this.observationEdit.setEnabled(false);
                this.observationEdit.setText(this.observationText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode 0 decrements, 1 increments and any other value, here 2, saves the edit.
        this.minusButton.setOnClickListener(new TicketButtonListener(this, 0));
        this.plusButton.setOnClickListener(new TicketButtonListener(this, 1));
        this.manageEmployeesButton.setOnClickListener(new TicketButtonListener(this, 2));
        // Clears any click handler left on the activity's toolbar.
        tb.setOnClickListener(null);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.db.close();
    }

    @Override
    public final HomeFragment asFragment() {
        return new TableSelectionFragment();
    }
}
