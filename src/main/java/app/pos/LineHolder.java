/*
 * Row holder for the order summary list; a long press takes that row's article line back out of
 * the current order. It parses the row's label and price and works out the article key the owning
 * OrderFragment uses. It then lowers or drops that article in the fragment's paired quantity and
 * price maps, its per-weight counts and its custom-option counts, removes the row through
 * ticketListAdapter and refreshes the total. SummaryAdapter creates these holders, fills nameView
 * and priceView, and holds the shared listener that leads to the fragment.
 */
package app.pos;

import android.view.View;
import android.widget.TextView;

import app.orders.ArticleSelectionListener;
import app.orders.OrderFragment;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.recyclerview.widget.RecyclerView;

public final class LineHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    public TextView nameView ;
    public TextView priceView;

    @Override
    public final void onClick(View view)
    {
        ArticleSelectionListener listener = SummaryAdapter.listener;
        if (listener != null) {
            getBindingAdapterPosition();
            listener.getClass();
        }

    }

    @Override
    public final boolean onLongClick(View view)
    {
        ArticleSelectionListener listener = SummaryAdapter.listener;
        if (listener != null) {
            int position = this.getBindingAdapterPosition();
            OrderFragment fragment = listener.paymentFragment;
            // priceByArticle and quantityByArticle are kept in step with savedPrices and
            // savedQuantities: every branch below writes or removes the same key in all four maps.
            AbstractMap priceByArticle = fragment.priceByArticle;

            LinkedHashMap quantityByArticle = fragment.quantityByArticle;
            try {
                // The last token holds the quantity after a one-character prefix
                String[] items = ((String)fragment.ticketListAdapter.names.get(position)).split(" ");
                // This row's price. It is subtracted from the article's running price total when
                // only part of the article is removed.
                double price = Double.parseDouble((String)fragment.ticketListAdapter.prices.get(position));
                int qty = Integer.parseInt(items[items.length - 1].substring(1));
                // name is the label without its quantity token. Its own last token is tested below
                // as a weight such as 250g.
                String name = String.join(" ", Arrays.copyOf(items, items.length - 1));
                String[] split = name.split(" ");
                String strFull = split[split.length - 1];
                StringBuilder m1 = new StringBuilder("");
                // -6942069 marks a line without a weight
                int weight = -6942069;
                boolean isCustom = false;
                String strP = "";
                boolean weighed = false;
                // A last token of digits followed by g is a weight, so Latte 250g gives weight 250
                // and strFull Latte.
                if (strFull.charAt(strFull.length() - 1) == 'g') {
                    try {
                        // A token that merely ends in g, such as Egg, fails to parse here before
                        // weight changes, and the catch leaves the line unweighed.
                        Integer.parseInt(strFull.substring(0, strFull.length() - 1));
                        weight = Integer.parseInt(strFull.substring(0, strFull.length() - 1));

                        for (int i = 0; i < split.length - 1; ++i) {
                            m1.append(split[i]).append(" ");
                        }

                        strFull = m1.toString().trim();
                        // A weight counts only when the remaining text is a saved article key or
                        // ends in a bracketed option. An empty remainder makes charAt throw into
                        // the catch.
                        weighed = fragment.savedQuantities.containsKey(strFull) || strFull.charAt(strFull.length() - 1) == ')';
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Unweighed lines fall back to the full label and the no-weight marker, undoing
                // any partial parse above.
                if (!weighed) {
                    m1 = new StringBuilder(name);
                    weight = -6942069;
                } else if (!fragment.savedQuantities.containsKey(strFull)) {
                    try {
                        Pattern pattern = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher = pattern.matcher(strFull);
                        strP = null;

                        // Keeps the last match, so for Tea (big) (oat) the option is oat.
                        while(matcher.find()) {
                            strP = matcher.group(1);
                        }

                        for (String customL : (Set<String>) fragment.customCounts.keySet()) {
                            for (String customF : (Set<String>) ((HashMap) fragment.customCounts.get(customL)).keySet()) {
                                if (customF.equals(strP)) {
                                    isCustom = true;
                                    break;
                                }
                            }
                        }

                        if (isCustom) {
                            // Stripping the bracketed option gives the article key, so Tea (oat)
                            // with option oat becomes Tea.
                            m1 = new StringBuilder(strFull.replace("(" + strP + ")", "").trim());
                        } else {
                            strP = "";
                        }
                    } catch (Exception ex) {
                        strP = "";
                    }
                }

                String strPC = m1.toString().trim();
                // Second pass for labels ending in ')' whose full text is neither a saved nor a
                // weighed article key. A trailing known option is stripped the same way and kept
                // in strP.
                if (!isCustom && strPC.charAt(strPC.length() - 1) == ')') {
                    if (fragment.savedQuantities != null && fragment.weightCounts != null && !fragment.savedQuantities.containsKey(strPC) && !fragment.weightCounts.containsKey(strPC)) {
                        Pattern pattern = Pattern.compile("\\(([^)]+)\\)");
                        Matcher mat = pattern.matcher(strPC);
                        String group = null;

                        while(mat.find()) {
                            group = mat.group(1);
                        }

                        for (String strI : (Set<String>) fragment.customCounts.keySet()) {
                            for (String mapK : (Set<String>) ((HashMap) fragment.customCounts.get(strI)).keySet()) {
                                if (mapK.equals(group)) {
                                    isCustom = true;
                                    break;
                                }
                            }
                        }

                        if (isCustom) {
                            strPC = strPC.replace("(" + group + ")", "").trim();
                            strP = group;
                        }
                    }
                }
                strFull = strPC.trim();

                // The per-weight path needs a parsed weight and a weight map for the article. That
                // map holds, for each weight, how many units of it are in the order.
                if (fragment.weightCounts.containsKey(strFull) && weight != -6942069) {
                    try {
                        HashMap<Integer, Integer> weightMap = (HashMap)fragment.weightCounts.get(strFull);
                        Integer weightQty = (Integer)weightMap.get(weight);
                        // Comparing Integer with int unboxes, so a weight missing from the map
                        // throws. The inner catch is empty, so the row is still removed
                        // afterwards.
                        if (weightQty == qty) {
                            weightMap.remove(weight);
                            fragment.weightCounts.put(strFull, weightMap);
                            // An article whose listed and saved counts are both 1 is dropped from
                            // all four maps.
                            if ((Integer)quantityByArticle.get(strFull) == 1 && (Integer)fragment.savedQuantities.get(strFull) == 1) {
                                priceByArticle.remove(strFull);
                                quantityByArticle.remove(strFull);
                                fragment.savedQuantities.remove(strFull);
                                fragment.savedPrices.remove(strFull);
                            } else {
                                int totQ = (Integer)fragment.savedQuantities.get(strFull);
                                if (totQ == qty) {
                                    priceByArticle.remove(strFull);
                                    quantityByArticle.remove(strFull);
                                    fragment.savedQuantities.remove(strFull);
                                    fragment.savedPrices.remove(strFull);
                                } else {
                                    // Partial removal subtracts this row. For example, saved 5 at
                                    // 12.50 minus a row of 2 at 5.00 leaves 3 at 7.50.
                                    double totP = (Double)fragment.savedPrices.get(strFull) - price;
                                    int newQ = totQ - qty;
                                    fragment.savedQuantities.put(strFull, newQ);
                                    quantityByArticle.put(strFull, newQ);
                                    fragment.savedPrices.put(strFull, totP);
                                    priceByArticle.put(strFull, totP);
                                }
                            }
                        } else {
                            weightMap.put(weight, weightQty - qty);
                            fragment.weightCounts.put(strFull, weightMap);
                            int totQ = (Integer)fragment.savedQuantities.get(strFull);
                            if (totQ == qty) {
                                priceByArticle.remove(strFull);
                                quantityByArticle.remove(strFull);
                                fragment.savedQuantities.remove(strFull);
                                fragment.savedPrices.remove(strFull);
                            } else {
                                double totP = (Double)fragment.savedPrices.get(strFull) - price;
                                int newQ = totQ - qty;
                                fragment.savedQuantities.put(strFull, newQ);
                                quantityByArticle.put(strFull, newQ);
                                fragment.savedPrices.put(strFull, totP);
                                priceByArticle.put(strFull, totP);
                            }
                        }

                        if (isCustom) {
                            // Weighed custom options are counted under a key built from the
                            // article name, a space, a marker character, the weight and a second
                            // marker.
                            String customKey = strFull + " \u203b" + weight + "\u205c";
                            // Removing the last remaining option drops the whole entry; otherwise
                            // only this row's option is removed.
                            if (((HashMap) fragment.customCounts.get(customKey)).keySet().size() == 1) {
                                fragment.customCounts.remove(customKey);
                            } else {
                                HashMap customCounts = (HashMap) fragment.customCounts.get(customKey);
                                customCounts.remove(strP);
                                fragment.customCounts.put(customKey, customCounts);
                            }
                        }
                    } catch (Exception ex) {
                    }
                } else if (isCustom) {
                    // Custom rows without a weight: removing the whole saved count drops the
                    // article from all four maps. It also takes its option out of customCounts, or
                    // the whole entry when that option was its only one.
                    if (qty == (Integer)fragment.savedQuantities.get(strFull)) {
                        priceByArticle.remove(strFull);
                        quantityByArticle.remove(strFull);
                        fragment.savedQuantities.remove(strFull);
                        fragment.savedPrices.remove(strFull);
                        if (((HashMap) fragment.customCounts.get(strFull)).keySet().size() == 1) {
                            fragment.customCounts.remove(strFull);
                        } else {
                            HashMap customCounts = (HashMap) fragment.customCounts.get(strFull);
                            customCounts.remove(strP);
                            fragment.customCounts.put(strFull, customCounts);
                        }
                    } else {
                        HashMap customCounts = (HashMap) fragment.customCounts.get(strFull);
                        customCounts.remove(strP);
                        fragment.customCounts.put(strFull, customCounts);
                        int newQ = (Integer)fragment.savedQuantities.get(strFull) - qty;
                        double newP = (Double)fragment.savedPrices.get(strFull) - price;
                        fragment.savedQuantities.put(strFull, newQ);
                        quantityByArticle.put(strFull, newQ);
                        fragment.savedPrices.put(strFull, newP);
                        priceByArticle.put(strFull, newP);
                    }
                } else if (qty == (Integer)fragment.savedQuantities.get(strFull)) {
                    priceByArticle.remove(strFull);
                    quantityByArticle.remove(strFull);
                    fragment.savedQuantities.remove(strFull);
                    fragment.savedPrices.remove(strFull);
                } else {
                    int newQ = (Integer)fragment.savedQuantities.get(strFull) - qty;
                    double newP = (Double)fragment.savedPrices.get(strFull) - price;
                    fragment.savedQuantities.put(strFull, newQ);
                    quantityByArticle.put(strFull, newQ);
                    fragment.savedPrices.put(strFull, newP);
                    priceByArticle.put(strFull, newP);
                }

                // Removal runs only if no exception happened above; the total is updated in either
                // case. removeItem notifies the list itself.
                fragment.ticketListAdapter.removeItem(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            fragment.updateTotal();
        }

        // Returning true consumes the long press, so the view does not also deliver a click.
        return true;
    }

    public LineHolder(View view)
    {
        super(view);
    }
}
