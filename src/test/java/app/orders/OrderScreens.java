package app.orders;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.pos.HomeFragment;
import app.pos.PosDatabase;

/**
 * A local café account with two articles and two tables, signed in on the home screen.
 */
final class OrderScreens {
    static final String ACCOUNT = "cafe@example.com";
    final Context context = RuntimeEnvironment.getApplication();
    final PosDatabase db;
    HomeActivity home;
    ActivityController<HomeActivity> controller;

    OrderScreens() {
        PosDatabase main = new PosDatabase(context);
        main.insertRow("userData", new Object[]{ACCOUNT, "hash", 1});
        main.insertRow("app_settings", new Object[]{"en", 1, 0, 0});
        main.close();
        db = new PosDatabase(context, ACCOUNT + "_db");
        db.insertRow("category", new Object[]{"Drinks", -16776961});
        // idArticle 1 and 2; stock 10 each
        db.insertRow("article", new Object[]{"Drinks", "Tea", false, 2.5, 10, null});
        db.insertRow("article", new Object[]{"Drinks", "Coffee", false, 1.1, 10, null});
        db.insertRow("vat", new Object[]{"20% - Opsta stopa"});
        db.insertRow("tableLayout", new Object[]{1, "100", "100", false, 1000, 1000});
        db.insertRow("tableLayout", new Object[]{2, "500", "100", true, 1000, 1000});
    }

    /** An open order on table 2: 2 Tea and 1 Coffee. Returns its idOrder. */
    String openOrder() {
        long id = db.insertRow("orders", new Object[]{0, "Mon Jan 05 10:00:00 CET 2026 01-05T10:00", 2, 7});
        db.insertRow("orders_articles", new Object[]{id, 1, 2, 5.0, 1, ""});
        db.insertRow("orders_articles", new Object[]{id, 2, 1, 1.1, 1, ""});
        return String.valueOf(id);
    }

    /**
     * On a device without a network connection, so the periodic licence check waits for one and
     * keeps the session; the app's own requests still reach the stand-ins.
     */
    HomeActivity start() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context, HomeActivity.class).putExtra("USER_SERVER_INFO", "0 -1 hash");
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        idle();
        return home;
    }

    void show(HomeFragment fragment) {
        HomeFragment.showMainFragment(fragment, home);
        idle();
    }

    /** Shows the split of the opened order of table 2 (total 6.10), as its payment screen does. */
    void showDivideBill(String idOrder) {
        DivideBillFragment divide = new DivideBillFragment();
        divide.totalText = "6.10";
        divide.customerName = idOrder;
        divide.customerNote = "2";
        show(divide);
    }

    Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }

    Fragment sub() {
        return home.getSupportFragmentManager().findFragmentById(R.id.sub_fragment_frame_layout);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until the work of the payment threads shows. */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    String one(String table, String column, String where, String value) {
        return db.queryColumn(table, column, where, value).get(0);
    }
}
