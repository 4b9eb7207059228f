/*
 * Inventory screen whose buttons open the article, category and discount lists and start an XML
 * import or export of the articles. Export goes through a storage-permission step: the export
 * button's ClickDispatcher holds permissionLauncher, and the granted callback calls exportData,
 * which hands off to MenuClickListener mode 5. Results of resultLauncher reach importArticles
 * through ExportResultCallback mode 2. importArticles parses the whole file, checks its numbers,
 * then wipes the local or server tables and inserts the file's rows. Both launchers are registered
 * in onCreate, because the Activity Result API needs them registered before the fragment starts.
 */
package app.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.actions.ClickDispatcher;
import app.holder.PermissionHelper;
import app.insights.ExportResultCallback;
import app.pos.HomeFragment;
import app.pos.PosDatabase;

/**
 * Inventory hub: opens the article, category and discount lists, exports the articles and their
 * categories to an XML file under Documents/Articles, and imports such a file in their place.
 */
public class ExportFragment extends HomeFragment {
    /**
     * Hidden, with progressBar shown, while an import runs.
     */
    public View contentView;
    public ProgressBar progressBar;
    public PosDatabase database;
    public PermissionHelper session;
    /**
     * Its result is an ActivityResult that ExportResultCallback mode 2 turns into an
     * importArticles call for the picked file.
     */
    public ActivityResultLauncher resultLauncher;
    /**
     * Its result is the permission Boolean. ExportResultCallback mode 1 calls exportData when that
     * is true.
     */
    public ActivityResultLauncher permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) toolbar.setTitle(getString(R.string.inventory));
        }
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ExportResultCallback(this, 2));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ExportResultCallback(this, 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export, container, false);
        contentView = view.findViewById(R.id.layoutExportContent);
        progressBar = view.findViewById(R.id.progressBarExport);
        PosDatabase userDb = new PosDatabase(getActivity());
        // As in the article form, the first userData value names the per-user database opened
        // next.
        String username = userDb.queryColumn("userData", "*", "", "").get(0);
        userDb.close();
        database = new PosDatabase(getActivity(), username + "_db");
        session = new PermissionHelper(getActivity(), 17);

        view.findViewById(R.id.btnArticles).setOnClickListener(new MenuClickListener(this, 0));
        view.findViewById(R.id.btnCategories).setOnClickListener(new MenuClickListener(this, 1));
        view.findViewById(R.id.btnDiscounts).setOnClickListener(new MenuClickListener(this, 2));
        view.findViewById(R.id.btnImport).setOnClickListener(new MenuClickListener(this, 3));
        // Export goes through ClickDispatcher 6 with permissionLauncher, so the permission can be
        // asked for before anything is written.
        view.findViewById(R.id.btnExport).setOnClickListener(new ClickDispatcher(6, this, permissionLauncher));
        return view;
    }

    /**
     * Export once writing is allowed: only with at least one article (MenuClickListener 5).
     */
    public void exportData() {
        new MenuClickListener(this, 5).onClick(getView());
    }

    /**
     * Writes every category and article (with its own VAT, if any) to
     * Documents/Articles/articles_d-m-y.xml.
     */
    public void exportArticles() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Articles");
        // mkdirs returns false when the directory already exists, so its result is not checked. If
        // the directory cannot be made, the FileOutputStream below throws and the error toast
        // shows.
        directory.mkdirs();
        Calendar cal = Calendar.getInstance();
        // The name is day-month-year with no zero padding, using Calendar's zero-based month plus
        // one. A second export on the same day overwrites the first file.
        File file = new File(directory, "articles_" + cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR) + ".xml");
        try (OutputStream out = new FileOutputStream(file)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "inventory");
            // The two columns come back as one flat list, name then color for each row, so the
            // loop steps by two: [Drinks, c1, Food, c2].
            ArrayList<String> categories = database.queryColumn("category", "nameCategory, color", "", "");
            for (int i = 0; i < categories.size(); i += 2) {
                xml.startTag(null, "category");
                xml.attribute(null, "nameCategory", categories.get(i));
                xml.attribute(null, "color", categories.get(i + 1));
                xml.endTag(null, "category");
            }
            for (Object item : database.getArticles("", "")) {
                Article article = (Article) item;
                xml.startTag(null, "article");
                // String.valueOf writes the text "null" for a missing category or sale type, and
                // the import reads that text back unchanged.
                xml.attribute(null, "nameCategory", String.valueOf(article.getNameCategory()));
                xml.attribute(null, "name", article.getName());
                xml.attribute(null, "saleType", String.valueOf(article.getSaleType()));
                xml.attribute(null, "price", String.valueOf(article.getPrice()));
                xml.attribute(null, "stock", String.valueOf(article.getStock()));
                // One extra query per article for its own VAT. Articles without a VAT row get no
                // vat attribute and are imported without one.
                ArrayList<String> vat = database.queryColumn("article_vat", "vat", "idArticle", String.valueOf(article.getIdArticle()));
                if (!vat.isEmpty()) xml.attribute(null, "vat", vat.get(0));
                if (article.getImage() != null && article.getImage().length > 0)
                    xml.attribute(null, "image", Base64.encodeToString(article.getImage(), Base64.NO_WRAP));
                xml.endTag(null, "article");
            }
            xml.endTag(null, "inventory");
            xml.endDocument();
            Toast.makeText(getContext(), getString(R.string.articles_exported, "Documents/Articles/" + file.getName()), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error_exporting_articles), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces all articles, their VAT rows and all categories by those of an exported file. In
     * sync mode the store on the server is replaced too.
     */
    public void importArticles(Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        // Sync mode is chosen by the session code "1". In that mode every change goes to the
        // server, with the session password as the token and the session's store name.
        boolean online = session.getCode().equals("1");
        String token = online ? session.getPassword() : null;
        String store = online ? session.getStoreName() : null;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            ArrayList<HashMap<String, String>> categories = new ArrayList<>();
            ArrayList<HashMap<String, String>> articles = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Every start tag except the root becomes a map of its attributes. Category tags
                // go to categories, and every other tag counts as an article.
                if (event != XmlPullParser.START_TAG || parser.getName().equals("inventory")) continue;
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                (parser.getName().equals("category") ? categories : articles).add(row);
            }
            // Validation pass: every number is parsed before anything is deleted, so a malformed
            // color, price or stock throws here and leaves the tables as they were.
            for (HashMap<String, String> category : categories) Integer.parseInt(category.get("color"));
            for (HashMap<String, String> article : articles) {
                Double.parseDouble(article.get("price"));
                Integer.parseInt(article.get("stock"));
            }
            if (online) {
                // Tables are cleared in the order VAT rows, articles, categories, the reverse of
                // the insert order below.
                database.deleteOnServer("article_vat", "", "", token, store);
                database.deleteOnServer("article", "", "", token, store);
                database.deleteOnServer("category", "", "", token, store);
            } else {
                database.clearTable("article_vat");
                database.clearTable("article");
                database.clearTable("category");
            }
            for (HashMap<String, String> category : categories) {
                // Category row order is name, then color as an Integer.
                Object[] row = {category.get("nameCategory"), Integer.valueOf(category.get("color"))};
                if (online) database.insertRowWithServer("category", row, token, store);
                else database.insertRow("category", row);
            }
            for (HashMap<String, String> article : articles) {
                String image = article.get("image");
                // Article row order: category, name, by-weight flag ("1" or "true" become true),
                // price, stock, then image bytes or null.
                Object[] row = {article.get("nameCategory"), article.get("name"),
                        "1".equals(article.get("saleType")) || "true".equals(article.get("saleType")),
                        Double.parseDouble(article.get("price")), Integer.parseInt(article.get("stock")),
                        image == null ? null : Base64.decode(image, Base64.DEFAULT)};
                // The new row id links the article's VAT row. An id of -1 means no VAT row is
                // written.
                long id = online ? database.insertRowWithServer("article", row, token, store) : database.insertRow("article", row);
                if (id != -1 && article.get("vat") != null) {
                    // The id is narrowed to int for the article_vat row.
                    Object[] vatRow = {(int) id, article.get("vat")};
                    if (online) database.insertRowWithServer("article_vat", vatRow, token, store);
                    else database.insertRow("article_vat", vatRow);
                }
            }
            Toast.makeText(getContext(), getString(R.string.articles_imported), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error_importing_articles), Toast.LENGTH_LONG).show();
        }
        // Runs after success and failure alike, with contentView as the clicked view.
        new MenuClickListener(this, 4).onClick(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // database is still null if the view was never created, hence the check.
        if (database != null) database.close();
    }
}
