/*
 * Builds the add/edit form for one article from the user's own database: the category spinner, the
 * VAT field or fiscal-label spinner and, when editing, the article's stored values and image. The
 * caller must set article before the fragment is created, because onCreate picks the toolbar title
 * from it and onCreateView fills the form from it. Clicks go to ArticleHolder instances that carry
 * this fragment and an action code, and they read the public view and state fields. The image
 * picker's result comes back through onActivityResult and applyPickedImage. The database opened in
 * onCreateView is closed in onDestroy.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;

/**
 * Form for adding or editing an article. A null article means add; ArticleHolder handles the
 * buttons by action code.
 */
public class ArticleFragment extends HomeFragment {
    /**
     * Null while adding. When editing it supplies the initial field values, the image and the id
     * used for the VAT lookup.
     */
    public Article article;
    /**
     * Set only when editing, to the article's id as a string, ready to serve as a queryColumn
     * filter value.
     */
    public String articleId;
    public EditText nameInput;
    public EditText priceInput;
    public EditText stockInput;
    public EditText vatInput;
    public Spinner categorySpinner;
    public Spinner vatSpinner;
    public RadioGroup unitGroup;
    public Button uploadButton;
    public Button submitButton;
    public Button clearButton;
    public ImageView imagePreview;
    /**
     * Current image of the form: decoded from the stored bytes when editing, or replaced by
     * applyPickedImage. It is null if neither happened.
     */
    public Bitmap image;
    // The VAT in force for this article when the form opened: its own rate, else the default.
    public String currentVat;
    /**
     * Per-user database, opened in onCreateView and closed in onDestroy.
     */
    public PosDatabase db;
    public PermissionHelper session;

    /**
     * PNG bytes of the picked image, as stored in the article's image column.
     */
    public static byte[] encodeImage(Context context, Bitmap bitmap) {
        // PNG is lossless, so the quality of 100 has no effect, and the bytes decode back to the
        // same pixels with BitmapFactory.decodeByteArray, as the edit path does.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Shows the image the picker returned and keeps it for the save.
     */
    public static void applyPickedImage(ArticleFragment fragment, Uri uri) throws IOException {
        // A cancelled or empty pick leaves the previous image and preview as they were.
        if (uri == null) return;
        // Loads the full-size bitmap through the content resolver. An unreadable Uri throws
        // IOException to the caller before any view changes.
        fragment.image = MediaStore.Images.Media.getBitmap(fragment.requireContext().getContentResolver(), uri);
        fragment.imagePreview.setImageBitmap(fragment.image);
        fragment.imagePreview.setVisibility(View.VISIBLE);
        // Gives the button the same text and color as an edit that opens with a stored image.
        fragment.uploadButton.setText(fragment.getString(R.string.change_image));
        fragment.uploadButton.setBackgroundColor(fragment.getResources().getColor(R.color.green));
    }

    @Override
    public HomeFragment asFragment() {
        return new ArticlesFragment();
    }

    @Override
    public boolean closeDrawer() {
        // Leaving the form shows a fresh ArticlesFragment as the secondary fragment, and then
        // returns true.
        HomeFragment.showSecondaryFragment(new ArticlesFragment(), getActivity());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // Reads article at creation time, so if it is assigned later the add title appears
                // even for an edit.
                if (article == null) toolbar.setTitle(getString(R.string.add_article));
                else toolbar.setTitle(getString(R.string.edit_article, article.getName()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        nameInput = view.findViewById(R.id.art_textName);
        priceInput = view.findViewById(R.id.art_textPrice);
        stockInput = view.findViewById(R.id.art_textStock);
        vatInput = view.findViewById(R.id.art_textVat);
        categorySpinner = view.findViewById(R.id.spinnerCategory);
        vatSpinner = view.findViewById(R.id.spinnerVat);
        unitGroup = view.findViewById(R.id.radioGroupUnit);
        uploadButton = view.findViewById(R.id.btnUploadImage);
        imagePreview = view.findViewById(R.id.imageViewArticle);
        submitButton = view.findViewById(R.id.btnSaveArticle);
        clearButton = view.findViewById(R.id.btnClearArticle);

        PosDatabase userDb = new PosDatabase(getActivity());
        // The first userData value is the username that names the per-user database, for example
        // "user1" opens "user1_db". The table must hold a row, or get(0) throws.
        String username = userDb.queryColumn("userData", "*", "", "").get(0);
        // Only the username is needed from the shared database, so that database is closed at
        // once.
        userDb.close();
        db = new PosDatabase(getActivity(), username + "_db");
        session = new PermissionHelper(getActivity(), 17);

        // Position 0 stands for "No Category"; the categories follow in stored order.
        ArrayList<String> categories = new ArrayList<>();
        categories.add(getString(R.string.no_category));
        categories.addAll(db.queryColumn("category", "nameCategory", "", ""));
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        ArrayList<String> vats = db.queryColumn("vat", "vat", "", "");
        // The default VAT is the first row of the vat table. With no rows, currentVat stays null
        // and the VAT field starts empty.
        currentVat = vats.isEmpty() ? null : vats.get(0);
        if (article != null) {
            articleId = String.valueOf(article.getIdArticle());
            // An article_vat row for this article overrides the default, and only its first match
            // is used.
            ArrayList<String> ownVat = db.queryColumn("article_vat", "vat", "idArticle", articleId);
            if (!ownVat.isEmpty()) currentVat = ownVat.get(0);
        }

        // With ESIR the VAT is one of the fiscal labels; otherwise it is typed in.
        ArrayList<String> esir = db.queryColumn("esir_enabled", "enabled", "", "");
        // ESIR counts as on only when the first enabled value is exactly "YES". An empty table or
        // any other value falls back to the typed field.
        if (!esir.isEmpty() && esir.get(0).equals("YES")) {
            ArrayList<String> esirVatList = new ArrayList<>();
            esirVatList.add("20% - Standardna poreska stopa");
            esirVatList.add("10% - Smanjena perska stopa");
            esirVatList.add("0% - Oslobodjeno poreza");
            esirVatList.add("0% - Nije poreski obveznik");
            ArrayAdapter<String> vatAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, esirVatList);
            vatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vatSpinner.setAdapter(vatAdapter);
            // The stored label is selected only on an exact string match. Any other VAT, such as a
            // plain typed "20", leaves the adapter's first label selected.
            if (currentVat != null && esirVatList.contains(currentVat)) vatSpinner.setSelection(esirVatList.indexOf(currentVat));
            vatSpinner.setVisibility(View.VISIBLE);
            vatInput.setVisibility(View.GONE);
        } else {
            vatSpinner.setVisibility(View.GONE);
            vatInput.setVisibility(View.VISIBLE);
            if (currentVat != null) vatInput.setText(currentVat);
        }

        if (article != null) {
            nameInput.setText(article.getName());
            priceInput.setText(String.valueOf(article.getPrice()));
            // The stock field stays empty when the stored stock equals -69420. Any other value is
            // shown, including 0.
            if (article.getStock() != -69420) stockInput.setText(String.valueOf(article.getStock()));
            // Example: with [No Category, Drinks, Food], an article in Food selects position 2. A
            // category not in the list gives -1, which is clamped to 0, No Category.
            int position = categories.indexOf(article.getNameCategory());
            categorySpinner.setSelection(Math.max(position, 0));
            // Both "1" and "true" mean sold by weight, the same test the import uses. Any other
            // value leaves the unit group as the layout set it.
            if ("1".equals(article.getSaleType()) || "true".equals(article.getSaleType()))
                unitGroup.check(R.id.radioButtonWeight);
            byte[] imageData = article.getImage();
            // A null or empty blob means no image, so the preview stays hidden and image stays
            // null.
            if (imageData != null && imageData.length > 0) {
                image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                imagePreview.setImageBitmap(image);
                imagePreview.setVisibility(View.VISIBLE);
                uploadButton.setText(getString(R.string.change_image));
                uploadButton.setBackgroundColor(getResources().getColor(R.color.green));
            }
            // In edit mode the same two buttons read as update and delete, and ArticleHolder still
            // receives codes 0 and 1.
            submitButton.setText(getString(R.string.update_article));
            clearButton.setText(getString(R.string.delete));
        }

        // Action codes: 0 submit, 1 clear or delete, 2 upload, 3 unit radio, 4 weight radio, 5
        // image preview.
        submitButton.setOnClickListener(new ArticleHolder(this, 0));
        clearButton.setOnClickListener(new ArticleHolder(this, 1));
        uploadButton.setOnClickListener(new ArticleHolder(this, 2));
        view.findViewById(R.id.radioButtonUnit).setOnClickListener(new ArticleHolder(this, 3));
        view.findViewById(R.id.radioButtonWeight).setOnClickListener(new ArticleHolder(this, 4));
        imagePreview.setOnClickListener(new ArticleHolder(this, 5));
        return view;
    }

    // The image picker answers here with the picked image's Uri.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to PermissionHelper with code 12, whatever requestCode was, after
        // wrapping resultCode and data as an ActivityResult.
        new PermissionHelper(this, 12).onActivityResult(new ActivityResult(resultCode, data));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // db is still null if the view was never created, hence the check.
        if (db != null) db.close();
    }
}
