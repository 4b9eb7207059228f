/*
 * Runs one job picked by mode. Owner and arg are cast to whatever that mode expects, so the caller
 * must pair them correctly; a wrong pairing throws ClassCastException, which the catch below
 * swallows like any other failure. The download modes block on ApiHttpClient.postToUrl, then hand
 * the reply and the owner's database to a JsonSyncer, whose sync methods do the merge. Modes 1 and
 * 23 touch views and activities. Mode 22 checks the e-mail and, when it is free, posts a new
 * SyncTask of mode 23 with the same owner and arg to the main looper, so the activity change
 * happens on the main thread.
 */
package app.printer;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.talbeza.cafePOS.LoginRegister.CodeConfirmation;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import app.fragments.ArticlesFragment;
import app.fragments.CategoriesFragment;
import app.fragments.DiscountsFragment;
import app.pos.ApiHttpClient;
import app.pos.JsonSyncer;
import app.receipts.DelayedRunnable;
import loginflow.RegisterClickListener;

/**
 * Work run on a thread, or posted, for one screen. Modes 0, 2, 3 and 4 download the store's VAT,
 * articles, categories or discounts (arg is the account JSON) and merge them into the owner's
 * database. Mode 1 makes a colour button of the category form square once it is laid out. Mode 22
 * asks whether the e-mail in arg is free for a new account; mode 23 then opens the code step.
 */
public final class SyncTask implements Runnable {
    /**
     * Chooses the case in run; 23 and any value not listed below fall to the default branch.
     */
    public final int mode;
    /**
     * Fragment, register listener or other object whose fields the chosen mode reads; it is typed
     * as Object because each mode needs a different class.
     */
    public final Object owner;
    /**
     * A request body string, a Button or an e-mail, depending on the mode.
     */
    public final Object arg;

    public SyncTask(int mode, Object owner, Object arg) {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void run() {
        try {
            switch (mode) {
                case 0: {
                    // Blocks until the reply arrives; arg is posted as is, as the request body.
                    String reply = new ApiHttpClient().postToUrl("https://backend.example/db-get-vat-json.php", (String) arg);
                    JsonSyncer syncer = new JsonSyncer(((VatSettingsFragment) owner).database, reply);
                    // Rates are merged first and article VAT second; mode 2 ends with the same
                    // syncArticleVat call.
                    syncer.syncVat();
                    syncer.syncArticleVat();
                    break;
                }
                case 1: {
                    Button button = (Button) arg;
                    ViewGroup.LayoutParams params = button.getLayoutParams();
                    // The height is set to the current width. Before layout getWidth returns 0,
                    // which would give a zero-height button, so this must run after the button is
                    // measured.
                    params.height = button.getWidth();
                    button.setLayoutParams(params);
                    break;
                }
                case 2: {
                    String reply = new ApiHttpClient().postToUrl("https://backend.example/db-get-articles-json.php", (String) arg);
                    JsonSyncer syncer = new JsonSyncer(((ArticlesFragment) owner).articleDb, reply);
                    syncer.syncArticles();
                    syncer.syncArticleVat();
                    break;
                }
                case 3: {
                    String reply = new ApiHttpClient().postToUrl("https://backend.example/db-get-categories-json.php", (String) arg);
                    new JsonSyncer(((CategoriesFragment) owner).database, reply).syncCategories();
                    break;
                }
                case 4: {
                    String reply = new ApiHttpClient().postToUrl("https://backend.example/db-get-discounts-json.php", (String) arg);
                    new JsonSyncer(((DiscountsFragment) owner).database, reply).syncDiscounts();
                    break;
                }
                case 22: {
                    // JSONObject.quote adds the surrounding quotes and escapes quotes or
                    // backslashes in the e-mail, so the body stays valid JSON.
                    String request = "{\"usermail\":" + JSONObject.quote((String) arg) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    // Only an exact "No_Records" reply counts as free; any other text, including
                    // one with extra whitespace, takes the else branch.
                    if (new ApiHttpClient().postToUrl("https://api.example/db-get-usermail-exists.php", request).equals("No_Records")) {
                        new Handler(Looper.getMainLooper()).post(new SyncTask(23, owner, arg));
                    } else {
                        // Both outcomes are posted to the main looper because this branch runs on
                        // the calling thread.
                        new Handler(Looper.getMainLooper()).post(new DelayedRunnable(this, 22));
                    }
                    break;
                }
                // Expects owner to be a RegisterClickListener whose register field is the
                // activity; arg becomes the "email" extra that CodeConfirmation reads.
                default: {
                    RegisterClickListener listener = (RegisterClickListener) owner;
                    Intent intent = new Intent(listener.register, CodeConfirmation.class);
                    intent.putExtra("email", (String) arg);
                    listener.register.startActivity(intent);
                    listener.register.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    // Finishing the register screen keeps it off the back stack once the code step
                    // opens.
                    listener.register.finish();
                }
            }
        } catch (Exception e) {
            // A failed download leaves the local data as it was.
            e.printStackTrace();
        }
    }
}
