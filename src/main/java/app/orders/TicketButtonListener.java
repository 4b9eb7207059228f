/*
 * Serves the three buttons of EditTicketFragment, chosen by mode: two step the pending quantity
 * and the third saves it into the ticket maps the fragment holds. Saving compares the new quantity
 * with originalQuantity and adjusts the article's count, its running total, the per-unit lines and
 * the note entries in place, then shows a TicketFragment built from those same maps. Articles that
 * already have itemLines entries take a path where the matching inner key multiplies the price in
 * the total; others update counts and totals directly.
 */
package app.orders;

import android.view.View;

import app.pos.HomeFragment;

import java.util.HashMap;
import java.util.Objects;

public final class TicketButtonListener implements View.OnClickListener {
    public final int mode;
    public final EditTicketFragment fragment;

    public TicketButtonListener(EditTicketFragment fragment2, int mode2) {
        this.mode = mode2;
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                EditTicketFragment editTicketFragment = fragment;
                // Checks the shown text rather than quantity; both change together, so this keeps
                // the quantity from going below 0.
                if (!editTicketFragment.quantityEdit.getText().toString().equals("0")) {
                    editTicketFragment.quantity = Integer.valueOf(editTicketFragment.quantity.intValue() - 1);
                    editTicketFragment.quantityEdit.setText(editTicketFragment.quantity.toString());
                    return;
                }
                return;
            case 1:
                EditTicketFragment editTicketFragment2 = fragment;
                // Caps the quantity at 100.
                if (editTicketFragment2.quantity.intValue() != 100) {
                    editTicketFragment2.quantity = Integer.valueOf(editTicketFragment2.quantity.intValue() + 1);
                    editTicketFragment2.quantityEdit.setText(editTicketFragment2.quantity.toString());
                    return;
                }
                return;
            // Any mode other than 0 or 1 saves.
            default:
                EditTicketFragment editTicketFragment3 = fragment;
                String observationText = editTicketFragment3.observationText;
                String unitLabel = editTicketFragment3.unitLabel;
                boolean hasNote = editTicketFragment3.hasNote;
                HashMap<String, HashMap<Integer, Integer>> itemLines = editTicketFragment3.itemLines;
                HashMap<String, HashMap<String, Integer>> existingObservations = editTicketFragment3.observations;
                HashMap<String, Double> itemTotalSales = editTicketFragment3.totals;
                HashMap<String, Integer> itemCounts = editTicketFragment3.counts;
                Integer orderQuantity = editTicketFragment3.originalQuantity;
                String articleName = editTicketFragment3.articleName;
                // The price is read from the article row with this name before any branch; a
                // non-numeric value makes parseDouble throw NumberFormatException before any map
                // is touched.
                double itemPrice = Double.parseDouble((String) editTicketFragment3.db.queryColumn("article", "price", "name", articleName).get(0));
                // A new quantity of zero removes this line's share of the article.
                if (editTicketFragment3.quantity.intValue() == 0) {
                    if (editTicketFragment3.hasExisting) {
                        // Exceptions from this whole removal, such as a missing map entry or an
                        // empty unitLabel, are caught and ignored, and the method still returns to
                        // the ticket with whatever updates already ran.
                        try {
                            HashMap<Integer, Integer> employeeCommand = itemLines.get(articleName);
                            for (Integer key : employeeCommand.keySet()) {
                                int commandQty = employeeCommand.get(key);
                                // Only the key equal to unitLabel without its last character is
                                // changed; a label "2x" would match key 2.
                                if (key.toString().equals(unitLabel.substring(0, unitLabel.length() - 1))) {
                                    int sales = itemCounts.get(articleName);
                                    double totalSales = itemTotalSales.get(articleName);
                                    // When the article's count equals just this line's quantity,
                                    // the article leaves all three maps.
                                    if (sales == orderQuantity.intValue()) {
                                        itemTotalSales.remove(articleName);
                                        itemCounts.remove(articleName);
                                        itemLines.remove(articleName);
                                    } else {
                                        itemCounts.put(articleName, Integer.valueOf(sales - orderQuantity.intValue()));
                                        // The key multiplies the removed amount: key 2, original
                                        // quantity 3 and price 1.5 take 9.0 off the total, while
                                        // the count drops by only 3.
                                        itemTotalSales.put(articleName, Double.valueOf(totalSales - key.intValue() * (orderQuantity.intValue() * itemPrice)));
                                        if (commandQty != orderQuantity.intValue()) {
                                            // Shrinks the inner entry, or drops it when this line
                                            // held all of it.
                                            employeeCommand.put(key, Integer.valueOf(commandQty - orderQuantity.intValue()));
                                        } else {
                                            employeeCommand.remove(key);
                                        }
                                        itemLines.put(articleName, employeeCommand);
                                    }
                                    if (hasNote) {
                                        existingObservations.remove(articleName + " ※" + key + "⁜");
                                    }
                                    // The break ends the keySet iteration right after the inner
                                    // map may have lost a key; going on would throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        if (hasNote) {
                            // On this path the note is keyed by the plain article name.
                            existingObservations.remove(articleName);
                        }
                        // Objects.equals compares the boxed values, not identity. Example: count
                        // 5, original 2 and price 3.0 leave count 3 and take 6.0 off the total.
                        if (Objects.equals(itemCounts.get(articleName), orderQuantity)) {
                            itemTotalSales.remove(articleName);
                            itemCounts.remove(articleName);
                        } else {
                            itemCounts.put(articleName, Integer.valueOf(itemCounts.get(articleName).intValue() - orderQuantity.intValue()));
                            itemTotalSales.put(articleName, Double.valueOf(itemTotalSales.get(articleName).doubleValue() - orderQuantity.intValue() * itemPrice));
                        }
                    }
                } else {
                    // An unchanged non-zero quantity leaves every map as it was.
                    if (!editTicketFragment3.quantity.equals(orderQuantity)) {
                        double newTotalQuantity = editTicketFragment3.quantity.intValue() * itemPrice;
                        if (editTicketFragment3.hasExisting) {
                            HashMap<Integer, Integer> employeeCommand2 = itemLines.get(articleName);
                            for (Integer key2 : employeeCommand2.keySet()) {
                                int commandQty2 = employeeCommand2.get(key2);
                                if (key2.toString().equals(unitLabel.substring(0, unitLabel.length() - 1))) {
                                    int itemQuantity2 = itemCounts.get(articleName);
                                    double currentTotal = itemTotalSales.get(articleName);
                                    // Decrease and increase apply the difference with opposite
                                    // signs: original 3, new 5, key 2 and price 1.5 add 2 to the
                                    // count and to the inner entry, and 2 × 2 × 1.5 = 6.0 to the
                                    // total.
                                    if (orderQuantity.intValue() > editTicketFragment3.quantity.intValue()) {
                                        itemCounts.put(articleName, Integer.valueOf(itemQuantity2 - (orderQuantity.intValue() - editTicketFragment3.quantity.intValue())));
                                        double removedTotal = (orderQuantity.intValue() - editTicketFragment3.quantity.intValue()) * itemPrice;
                                        itemTotalSales.put(articleName, Double.valueOf(currentTotal - key2.intValue() * removedTotal));
                                        employeeCommand2.put(key2, Integer.valueOf(commandQty2 - (orderQuantity.intValue() - editTicketFragment3.quantity.intValue())));
                                    } else {
                                        itemCounts.put(articleName, Integer.valueOf(editTicketFragment3.quantity.intValue() - orderQuantity.intValue() + itemQuantity2));
                                        double addedTotal = (editTicketFragment3.quantity.intValue() - orderQuantity.intValue()) * itemPrice;
                                        itemTotalSales.put(articleName, Double.valueOf(key2.intValue() * addedTotal + currentTotal));
                                        employeeCommand2.put(key2, Integer.valueOf(editTicketFragment3.quantity.intValue() - orderQuantity.intValue() + commandQty2));
                                    }
                                    itemLines.put(articleName, employeeCommand2);
                                    if (hasNote) {
                                        // The note map under the composite key records the note
                                        // text against the new quantity, replacing its earlier
                                        // count.
                                        HashMap<String, Integer> obs = existingObservations.get(articleName + " ※" + key2 + "⁜");
                                        obs.put(observationText, editTicketFragment3.quantity);
                                        existingObservations.put(articleName + " ※" + key2 + "⁜", obs);
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (hasNote) {
                                // Same note update as above, keyed by the plain article name.
                                HashMap<String, Integer> existingObservationsTotalSales = existingObservations.get(articleName);
                                existingObservationsTotalSales.put(observationText, editTicketFragment3.quantity);
                                existingObservations.put(articleName, existingObservationsTotalSales);
                            }
                            // If this line is the article's whole count, count and total are
                            // replaced by the new quantity and its price.
                            if (Objects.equals(itemCounts.get(articleName), orderQuantity)) {
                                itemCounts.put(articleName, editTicketFragment3.quantity);
                                itemTotalSales.put(articleName, Double.valueOf(newTotalQuantity));
                            } else if (orderQuantity.intValue() > editTicketFragment3.quantity.intValue()) {
                                itemCounts.put(articleName, Integer.valueOf(itemCounts.get(articleName).intValue() - (orderQuantity.intValue() - editTicketFragment3.quantity.intValue())));
                                itemTotalSales.put(articleName, Double.valueOf(itemTotalSales.get(articleName).doubleValue() - (orderQuantity.intValue() * itemPrice - newTotalQuantity)));
                            } else {
                                int itemQuantity = itemCounts.get(articleName).intValue();
                                itemCounts.put(articleName, Integer.valueOf(editTicketFragment3.quantity.intValue() - orderQuantity.intValue() + itemQuantity));
                                double currentTotal = itemTotalSales.get(articleName).doubleValue();
                                itemTotalSales.put(articleName, Double.valueOf(newTotalQuantity - orderQuantity.intValue() * itemPrice + currentTotal));
                            }
                        }
                    }
                }
                // The maps were changed in place, so the new TicketFragment sees the edit.
                TicketFragment next = new TicketFragment(editTicketFragment3.totals, editTicketFragment3.counts, editTicketFragment3.observations, editTicketFragment3.ticketId, editTicketFragment3.tableName, editTicketFragment3.isPrinted, editTicketFragment3.itemLines, editTicketFragment3.userName);
                HomeFragment.showMainFragment(next, editTicketFragment3.getActivity());
                return;
        }
    }
}
