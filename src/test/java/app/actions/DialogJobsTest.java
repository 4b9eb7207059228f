/*
 * Robolectric tests that drive DialogClickListener jobs directly, calling onClick with
 * BUTTON_POSITIVE and no dialog. The discount test seeds the main and account databases, starts
 * HomeActivity with no network and shows an AddDiscountFragment for one discount. It then runs job
 * 17. The tile test builds a TablesFragment by hand with three tiles and runs job 13.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import app.fragments.AddDiscountFragment;
import app.fragments.DiscountClickListener;
import app.fragments.DiscountsFragment;
import app.pos.DraggableFab;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.TableDeleteListener;
import app.printer.TablesFragment;

/**
 * Jobs that run through the shared dialog listener: deleting a discount of a local café account
 * and deleting a tile in the table-layout editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogJobsTest {
    private static final String ACCOUNT = "cafe@example.com";
    private final Context context = RuntimeEnvironment.getApplication();

    private void idle() {
        // Advances the main looper by 300 ms, running posted work and fragment transactions due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void confirmingTheDeleteRemovesTheDiscountAndGoesBackToTheList() {
        PosDatabase main = new PosDatabase(context);
        // The main database gets an account row, which the screens read as the username, plus an
        // app_settings row, before HomeActivity starts.
        main.insertRow("userData", new Object[]{ACCOUNT, "hash", 1});
        main.insertRow("app_settings", new Object[]{"en", 1, 0, 0});
        main.close();
        // The account's own database uses the same name the screens open: the account followed by
        // "_db".
        PosDatabase db = new PosDatabase(context, ACCOUNT + "_db");
        db.insertRow("discount", new Object[]{10});
        // With no discount left the list would open the form again.
        db.insertRow("discount", new Object[]{20});
        // A local account on a device without a network: the session check waits for one.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The third token, "hash", becomes the password, the same value stored in userData.
        Intent intent = new Intent(context, HomeActivity.class).putExtra("USER_SERVER_INFO", "0 -1 hash");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        AddDiscountFragment fragment = new AddDiscountFragment();
        // The form is given the stored row whose value is 10, the one to delete.
        fragment.discountData = db.queryColumn("discount", "*", "value", "10");
        HomeFragment.showMainFragment(fragment, home);
        idle();

        // Runs the action as if the positive button were pressed; -1 is
        // DialogInterface.BUTTON_POSITIVE, and no dialog object is needed.
        new DialogClickListener(new DiscountClickListener(fragment, 1), 17).onClick(null, -1);
        idle();

        // Only the discount of 20 remains, and the frame shows the discounts list again.
        assertEquals(Arrays.asList("20"), db.getColumnValues("discount", "value"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout) instanceof DiscountsFragment);
    }

    @Test
    public void deletingATileTakesItOutOfTheEditor() {
        TablesFragment tables = new TablesFragment();
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        tables.tablesLayout = new ConstraintLayout(themed);
        DraggableFab[] tiles = {new DraggableFab(themed), new DraggableFab(themed), new DraggableFab(themed)};
        for (DraggableFab tile : tiles) {
            tables.tablesLayout.addView(tile);
            // Each tile goes into both the layout and tableViews, the two places a delete must
            // clear.
            tables.tableViews.add(tile);
        }

        // No idle follows, so the deletion has to happen within onClick itself.
        new DialogClickListener(new TableDeleteListener(tables, 2, false, tiles[1]), 13).onClick(null, -1);

        assertEquals(2, tables.tableViews.size());
        assertEquals(2, tables.tablesLayout.getChildCount());
        // The middle tile is gone from both places, while the other two stay.
        assertFalse(tables.tableViews.contains(tiles[1]));
    }
}
