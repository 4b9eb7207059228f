/*
 * Click handler for TicketFragment's pay button (mode 0) and its toolbar (any other mode). The pay
 * path totals the ticket and opens OrderCreatedFragment as the main screen; the toolbar path
 * returns to OrderFragment as a secondary screen. Both pass the ticket's maps on as the same
 * objects, so the next screen works on the same order data.
 */
package app.orders;

import android.graphics.Color;
import android.view.View;

import app.pos.HomeFragment;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class TicketButtonListener2 implements View.OnClickListener {
    public final int mode;
    public final TicketFragment owner;

    public TicketButtonListener2(TicketFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                TicketFragment ticket = this.owner;
                // Acts only while the button text is white; onCreateView recolours it with btnOff
                // when the ticket has no prices.
                if (ticket.payButton.getTextColors().getDefaultColor() == Color.WHITE) {
                    double totalPrice = ticket.getTotalPrice();
                    String totalText;
                    // Whole totals above 99 are shown without decimals
                    if (totalPrice > 99.0 && totalPrice == (int) totalPrice) {
                        totalText = String.valueOf((int) totalPrice);
                    } else {
                        totalText = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK)).format(totalPrice);
                    }
                    OrderCreatedFragment paymentFragment = new OrderCreatedFragment(
                            ticket.prices,
                            ticket.counts,
                            ticket.variants,
                            totalText,
                            ticket.time,
                            ticket.date,
                            ticket.grams,
                            ticket.note);
                    HomeFragment.showMainFragment(paymentFragment, ticket.getActivity());
                }
                break;
            default:
                TicketFragment orderTicket = this.owner;
                // onCreateView sets the title to the ticket label plus the item count, so this
                // check passes on the ticket screen.
                if (orderTicket.toolbar.getTitle().toString().contains(orderTicket.getString(R.string.ticket))) {
                    HomeFragment.showSecondaryFragment(
                            new OrderFragment(true, orderTicket.prices, orderTicket.counts, orderTicket.variants, orderTicket.time, orderTicket.date, orderTicket.printFlag, orderTicket.grams, orderTicket.note),
                            orderTicket.getActivity());
                }
                break;
        }
    }
}
