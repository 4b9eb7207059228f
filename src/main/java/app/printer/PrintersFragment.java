/*
 * Lists the current user's printers and opens the matching edit screen when the adapter reports a
 * removed index. It reads the user name from the shared database and keeps that user's database
 * open for the fragment's lifetime. When the helper's code is "1", it first runs a background task
 * with the login details and waits for it to finish before reading the printers table. Printer
 * rows arrive as a flat list, nine values each, with the seventh giving the connection type.
 */
package app.printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.actions.ClickHandler;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.tasks.BackgroundTask;
import androidx.appcompat.app.AppCompatActivity;

public class PrintersFragment extends HomeFragment implements IndexCallback {
    public RecyclerView printersRecycler;

    /**
     * Replaced on each loadPrinters call; onIndexRemoved reads printer names from it.
     */
    public ProductAdapter printersAdapter;
    public PosDatabase database;
    public PermissionHelper helper;


    @Override
    public final HomeFragment asFragment() {
        return new PrintersFragment();
    }

    /**
     * Back from this screen always returns to configuration.
     */
    @Override
    public boolean closeDrawer() {
        HomeFragment.showMainFragment(new ConfigurationFragment(), getActivity());
        return true;
    }
    public Button addPrinterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.available_printers));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.printers_list, container, false);
        try {
            addPrinterButton = view.findViewById(R.id.btnAddNewPrinter);
            printersRecycler = view.findViewById(R.id.recyclerViewPrinter);

            PosDatabase posDatabase = new PosDatabase(getActivity());
            ArrayList<String> stores = posDatabase.queryColumn("userData","*", "","");
            // An empty userData table throws here; the catch below logs it and the list is left
            // unfilled.
            String db = stores.get(0);
            posDatabase.close();
            database = new PosDatabase(getActivity(),db+"_db");

            helper = new PermissionHelper(getActivity(),17);

            if(helper.getCode().equals("1")){
                String appSecret = "LKaccessKey9818";
                String key1 = "YOUR_ACCESS_KEY";
                // JSONObject.quote escapes and wraps each user value, so a quote in a store name
                // cannot break the JSON text.
                String parameters = "{\"username\":"+JSONObject.quote(db)+",\"password\":"+JSONObject.quote(helper.getPassword())+",\""+appSecret+"\":\""+key1+"\",\"storename\":"+JSONObject.quote(helper.getStoreName())+"}";

                Thread thread = new Thread( new BackgroundTask(25,this,parameters));
                thread.start();


                // Wait for the thread to finish
                try {
                    // join blocks until the task's run returns, so loadPrinters below reads the
                    // table only after the task has finished.
                    thread.join();
                } catch (InterruptedException e) {
                    // If interrupted, the list loads without waiting for the task.
                    e.printStackTrace();
                }
            }

            loadPrinters();
        } catch (Exception e){
            e.printStackTrace();
        }
        // The listener is set outside the try, so the add button still works when loading fails
        // after the button was found.
        addPrinterButton.setOnClickListener(new ClickHandler(this,15));


            return view;
    }


    @Override
    public void onIndexChanged(int newIndex) {
    }

    /**
     * Opens the edit screen for the printer at this index. Its name is looked up in the printers
     * table, and the row's seventh value picks the screen, which receives the row: "1" TCP, "2"
     * USB, "3" Bluetooth. Any other type keeps the new printers list, which redisplays this
     * screen.
     */
    @Override
    public void onIndexRemoved(int removedIndex) {
        String name = printersAdapter.getName(removedIndex);
        ArrayList<String> printerData = database.queryColumn("printers","*","name",name);
        HomeFragment target = new PrintersFragment();
        switch (printerData.get(6)){
            case "1":
                TcpPrinterFragment fragment = new TcpPrinterFragment(0);
                target = fragment;
                fragment.arguments = printerData;
                break;
            case "2":
                AddUsbPrinterFragment usbPrinterFragment = new AddUsbPrinterFragment(0);
                target = usbPrinterFragment;
                usbPrinterFragment.printerData = printerData;
                break;
            case "3":
                BluetoothPrinterFragment fragment1= new BluetoothPrinterFragment(0);
                target=fragment1;
                fragment1.printerData = printerData;
        }
        HomeFragment.showMainFragment(target, getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The per-user database stays open for the fragment's lifetime because row taps query it.
        // It is null if onCreateView failed before opening it.
        if (database != null) database.close();
    }
    /**
     * The table comes back as one flat list of nine values per printer, with the name at offset 0
     * and the type at offset 6. With two printers the list holds 18 values; the second printer's
     * name is at 9 and its type at 15.
     */
    public void loadPrinters() {
        printersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Fetch printers from the database
        ArrayList<String> printerData = database.queryColumn("printers","*", "","");

        // Extract printer names and types
        ArrayList<String> printerNames = new ArrayList<>();
        ArrayList<String> printerTypes = new ArrayList<>();

        for (int i = 0; i < printerData.size(); i+=9) {
            printerNames.add(printerData.get(i));
            switch (printerData.get(i+6)){
                case "1":
                    printerTypes.add("TCP");
                    break;
                case "2":
                    printerTypes.add("USB");
                    break;
                case "3":
                    printerTypes.add("Bluetooth");
                    break;
                default:
                    printerTypes.add("Unknown");
            }
        }
        printersAdapter = new ProductAdapter(getActivity(), printerNames,printerTypes,null,false);
        // listener is a static field of the adapter class, so the most recently loaded list's
        // fragment receives index callbacks.
        ProductAdapter.listener = this;
        printersRecycler.setAdapter(printersAdapter);
    }
}
