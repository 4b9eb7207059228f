/*
 * Handles two buttons of OrderCreatedFragment. Mode 0 returns to table selection. Any other mode
 * opens a dialog of saved printer names followed by entries for adding a USB or a Bluetooth
 * printer, and passes the choice to PrinterDialogListener.
 */
package app.orders;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.R;

import app.pos.HomeFragment;

import java.util.ArrayList;

import app.actions.DismissDialogListener;

public final class PrinterChooserClickListener implements View.OnClickListener {
    public final int mode;
    public final OrderCreatedFragment fragment;
    public PrinterChooserClickListener(OrderCreatedFragment self,int mode) {
        this.mode=mode;
        this.fragment = self;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0:
                HomeFragment.showMainFragment(new TableSelectionFragment(),fragment.getActivity());
                return;
            default:
                var self = this.fragment;
                var printersList = (ArrayList) self.database.queryColumn("printers","name","","");
                // The array is two slots larger than the list, so toArray fills it in place and
                // leaves the last two slots for the add entries; three saved printers give five
                // choices.
                var printers = new String[printersList.size() + 2];
                printers = (String[]) printersList.toArray(printers);

                // Last two entries offer adding a new USB or Bluetooth printer
                printers[printers.length-2] = self.getString(R.string.select_usb_printer);
                printers[printers.length-1] = self.getString(R.string.select_new_bluetooth);

                var builder = new MaterialAlertDialogBuilder(self.getContext(), R.style.AlertDialogTheme);
                var title = self.getString(R.string.choose_printer);
                builder.setTitle(title);

                builder.setItems(printers,new PrinterDialogListener(this,printers,printersList,1));

                builder.setNegativeButton(self.getString(R.string.cancel),new DismissDialogListener(10));

                builder.create().show();



        }
    }
}
