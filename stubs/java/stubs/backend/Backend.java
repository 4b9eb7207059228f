package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StandIns;

/**
 * Stand-in for the app's backend server: the PHP endpoints the app posts JSON to on
 * backend.example, db.backend.example, api.backend.example, api.example, db-server.example,
 * api.shopserver.example, server.example and pos-server.example (the host does not matter here,
 * only the file name of the path). A small working replacement: it keeps accounts, their stores,
 * employees and each store's synced tables in memory, and answers in the forms the app reads
 * ("Success", "Error 404", "Success id realId", lines, JSON arrays named as JsonSyncer reads them).
 * Licence, subscription and trial questions get the refusing answer; only a test's own call may
 * change an account's answers (through {@link #account(String)}).
 */
public final class Backend implements HttpHandler {

    /** An account as the app registers it (db-insert-new-user.php). */
    public static final class Account {
        public String username, usermail, password, deviceHash = "", realName = "";
        public int deviceTriesLeft = 3;
        // The licence, plan, trial and subscription answers: they refuse until a test sets them.
        public String licence = "-1";
        public String type = "0";
        public String trial = "cpos_trial_not_found";
        public boolean subscription;
        public int maxStores;
        public int maxEmployees;
        public PaymentAccount paymentAccount;
        final Map<String, Store> stores = new LinkedHashMap<>();
        final List<String> trialDevices = new ArrayList<>();
    }

    /**
     * A card payment account: made when the app first asks for its onboarding URL, active with the
     * details the onboarding gives once that is completed ({@link #completeOnboarding}).
     */
    public static final class PaymentAccount {
        public final String id;
        boolean active;
        String businessName, currency, line1, postalCode, city, country;
        boolean documents;

        PaymentAccount(String id) {
            this.id = id;
        }
    }

    static final class Store {
        String name;
        String kds = "0";
        final Map<String, List<JSONObject>> tables = new HashMap<>();
        final Map<String, Integer> counters = new HashMap<>();
        final List<Employee> employees = new ArrayList<>();
        final List<String[]> employeeTables = new ArrayList<>();

        Store(String name) {
            this.name = name;
        }

        List<JSONObject> rows(String table) {
            return tables.computeIfAbsent(table, t -> new ArrayList<>());
        }
    }

    static final class Employee {
        String name, password, insert, edit, delete, realName, deviceHash = "";
        int deviceTriesLeft = 3;
        Account owner;
        Store store;
    }

    // Who a request speaks for: an account's owner, or one of its employees.
    private static final class Caller {
        final Account account;
        final Employee employee;

        Caller(Account account, Employee employee) {
            this.account = account;
            this.employee = employee;
        }

        String name() {
            return employee != null ? employee.name : account.username;
        }
    }

    // The synced tables, named as JsonSyncer reads them, with each column's type:
    // s text, i integer, d decimal, b Base64 data ("null" = none).
    private static final Map<String, LinkedHashMap<String, Character>> COLUMNS = new LinkedHashMap<>();
    // endpoint -> {table, renames of request fields to columns}
    private static final Map<String, String[]> INSERTS = new HashMap<>();
    // endpoint -> {table, key column, request field holding the key, renames}
    private static final Map<String, String[]> UPDATES = new HashMap<>();
    // endpoint -> {table, key column, request field holding the key}; no key empties the table
    private static final Map<String, String[]> DELETES = new HashMap<>();
    // endpoint -> the tables it answers with
    private static final Map<String, String> GETS = new HashMap<>();

    static {
        table("articles", "idArticle:i nameCategory name saleType:i price:d stock:i image:b");
        table("tables", "idTable:i xPos yPos isSquare:i heightScreen:i widthScreen:i");
        table("articlesVAT", "idArticle:i vat");
        table("categories", "nameCategory color");
        table("discounts", "idDiscount:i value:d");
        table("vat", "vat");
        table("orders", "idOrder:i completed:i time tableNumber:i realOrderId:i");
        table("ordersArticles", "idOrder:i idArticle:i quantity:i totalPrice:d orderOfOrder:i observations");
        table("printers", "name hostPrinter portPrinter:i printReceipt:i printerDeviceName printerDeviceSN typePrinter automaticPrint:i paperWidth:i");
        table("printerCategories", "namePrinter nameCategory");
        table("receipts", "idReceipt:i valueDiscount:i date price:d operationPayment refunded:i cash:d changeReceipt:d userName realReceiptId:i");
        table("receiptArticle", "idReceipt:i idArticle:i name quantity:i totalPrice:d");
        table("receiptParams", "name location tel deleteUsername:i logo:b currency");
        table("esir", "enabled");

        INSERTS.put("db-insert-new-printer.php", new String[]{"printers", ""});
        INSERTS.put("db-insert-new-category.php", new String[]{"categories", ""});
        INSERTS.put("db-insert-new-table.php", new String[]{"tables", ""});
        INSERTS.put("db-insert-new-printerscategory.php", new String[]{"printerCategories", ""});
        INSERTS.put("db-insert-new-discount.php", new String[]{"discounts", ""});
        INSERTS.put("db-insert-new-esir.php", new String[]{"esir", ""});
        INSERTS.put("db-insert-new-vat.php", new String[]{"vat", ""});
        INSERTS.put("db-insert-new-articlesvat-with-id.php", new String[]{"articlesVAT", ""});
        INSERTS.put("db-insert-new-article.php", new String[]{"articles", "articleCategory=nameCategory articleName=name articleSaleType=saleType articlePrice=price articleStock=stock base64_img=image imgNull=image"});
        INSERTS.put("db-insert-new-receipt.php", new String[]{"receipts", "change=changeReceipt"});
        INSERTS.put("db-insert-new-receiptarticle-with-id.php", new String[]{"receiptArticle", "nameArticle=name"});
        INSERTS.put("db-insert-new-order.php", new String[]{"orders", ""});
        INSERTS.put("db-insert-new-ordersarticle-with-id.php", new String[]{"ordersArticles", ""});
        INSERTS.put("db-insert-new-receiptparams.php", new String[]{"receiptParams", "nullLogo=logo"});

        UPDATES.put("db-update-printer.php", new String[]{"printers", "name", "oldName", ""});
        UPDATES.put("db-update-category.php", new String[]{"categories", "nameCategory", "oldNameCategory", ""});
        UPDATES.put("db-update-order.php", new String[]{"orders", "idOrder", "idOrder", ""});
        UPDATES.put("db-update-discount.php", new String[]{"discounts", "idDiscount", "idDiscount", ""});
        UPDATES.put("db-update-article-stock.php", new String[]{"articles", "idArticle", "idArticle", "newStock=stock"});
        UPDATES.put("db-update-articlesvat.php", new String[]{"articlesVAT", "idArticle", "idArticle", ""});
        UPDATES.put("db-update-receipt-refunded.php", new String[]{"receipts", "realReceiptId", "idReceipt", "idReceipt=realReceiptId"});
        UPDATES.put("db-update-article.php", new String[]{"articles", "idArticle", "idArticle", "base64_img=image imgNull=image"});

        DELETES.put("db-delete-esir.php", new String[]{"esir", null, null});
        DELETES.put("db-delete-category.php", new String[]{"categories", "nameCategory", "nameCategory"});
        DELETES.put("db-delete-all-categories.php", new String[]{"categories", null, null});
        DELETES.put("db-delete-receiptarticles.php", new String[]{"receiptArticle", "idReceipt", "idReceipt"});
        DELETES.put("db-delete-discount.php", new String[]{"discounts", "idDiscount", "idDiscount"});
        DELETES.put("db-delete-tableLayout.php", new String[]{"tables", null, null});
        DELETES.put("db-delete-orderarticles.php", new String[]{"ordersArticles", "idOrder", "idOrder"});
        DELETES.put("db-delete-vat.php", new String[]{"vat", "vat", "vat"});
        DELETES.put("db-delete-article.php", new String[]{"articles", "idArticle", "idArticle"});
        DELETES.put("db-delete-all-articles.php", new String[]{"articles", null, null});
        DELETES.put("db-delete-printercategories.php", new String[]{"printerCategories", "namePrinter", "namePrinter"});
        DELETES.put("db-delete-printer.php", new String[]{"printers", "name", "name"});
        DELETES.put("db-delete-articlevat.php", new String[]{"articlesVAT", null, null});

        GETS.put("db-get-all-data-store-json.php", "articles tables articlesVAT categories discounts vat orders ordersArticles printers printerCategories receipts receiptArticle receiptParams");
        GETS.put("db-get-tables-data-json.php", "tables orders ordersArticles");
        GETS.put("db-get-orders-json.php", "orders ordersArticles");
        GETS.put("db-get-printers-json.php", "printers printerCategories");
        GETS.put("db-get-receipt-params-json.php", "receiptParams");
        GETS.put("db-get-table-layout-json.php", "tables");
        GETS.put("db-get-articles-json.php", "articles articlesVAT");
        GETS.put("db-get-categories-json.php", "categories");
        GETS.put("db-get-discounts-json.php", "discounts");
        GETS.put("db-get-vat-json.php", "vat articlesVAT");
        GETS.put("db-get-receipts-data-json.php", "receipts receiptArticle articles receiptParams");
    }

    private static void table(String name, String spec) {
        LinkedHashMap<String, Character> columns = new LinkedHashMap<>();
        for (String column : spec.split(" ")) {
            String[] parts = column.split(":");
            columns.put(parts[0], parts.length > 1 ? parts[1].charAt(0) : 's');
        }
        COLUMNS.put(name, columns);
    }

    /** The app's current version (db-get-app-version.php); none is published here. */
    public String appVersion;
    /** The version that Google Play offers (db-get-google-app-version.php); none is published here. */
    public String playVersion;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, JSONObject> payments = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            String body = StandIns.body(exchange);
            reply = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body.isEmpty() ? "{}" : body));
        } catch (JSONException e) {
            reply = "Error 404";
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = "Error 500";
        }
        StandIns.reply(exchange, 200, reply);
    }

    /** Registers an account as db-insert-new-user.php does, for tests that start behind sign-in. */
    public synchronized Account addAccount(String username, String usermail, String password) {
        Account account = new Account();
        account.username = username;
        account.usermail = usermail;
        account.password = password;
        accounts.add(account);
        return account;
    }

    /** The account with that user name or e-mail address, or null. */
    public synchronized Account account(String name) {
        for (Account account : accounts) {
            if (!name.isEmpty() && (name.equals(account.username) || name.equals(account.usermail))) {
                return account;
            }
        }
        return null;
    }

    /** The last confirmation code mailed to that address (db-send-email-code.php), or null. */
    public synchronized String codeSentTo(String usermail) {
        return sentCodes.get(usermail);
    }

    private Employee employee(String name) {
        for (Account account : accounts) {
            for (Store store : account.stores.values()) {
                for (Employee employee : store.employees) {
                    if (employee.name.equals(name)) {
                        return employee;
                    }
                }
            }
        }
        return null;
    }

    private boolean taken(String name) {
        return account(name) != null || employee(name) != null;
    }

    private Caller caller(JSONObject request) {
        String password = request.has("password") ? request.optString("password") : request.optString("hashedpwd");
        for (String field : new String[]{"username", "usermail"}) {
            String name = request.optString(field);
            Account account = account(name);
            if (account != null && account.password.equals(password)) {
                return new Caller(account, null);
            }
            Employee employee = employee(name);
            if (employee != null && employee.password.equals(password)) {
                return new Caller(employee.owner, employee);
            }
        }
        return null;
    }

    // An employee works in its own store; an owner names the store, which is kept from its first use.
    private Store store(Caller caller, JSONObject request) {
        if (caller.employee != null) {
            return caller.employee.store;
        }
        String name = request.has("storename") ? request.optString("storename") : request.optString("store");
        return caller.account.stores.computeIfAbsent(name, Store::new);
    }

    synchronized String answer(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "db-get-username-exists.php":
                return taken(request.optString("username")) ? "Exists" : "No_Records";
            case "db-get-usermail-exists.php":
                return account(request.optString("usermail")) != null ? "Exists" : "No_Records";
            case "db-send-email-code.php":
                sentCodes.put(request.getString("usermail"), request.getString("code"));
                return "Success";
            case "db-insert-new-user.php": {
                String username = request.getString("username");
                String usermail = request.getString("usermail");
                if (taken(username) || account(usermail) != null) {
                    return "Error username taken";
                }
                addAccount(username, usermail, request.getString("password")).deviceHash = request.optString("userHash");
                return "Success";
            }
            case "db-get-hashed-data.php":
                return hashedData(request.optString("username"));
            case "db-get-google-app-version.php":
                return playVersion == null ? "Error 404" : playVersion;
            case "db-get-app-version.php":
                return appVersion == null ? "Error 404" : appVersion;
            case "db-get-real-username-with-user.php": {
                Employee employee = employee(request.optString("username"));
                Account account = account(request.optString("username"));
                String name = employee != null ? employee.realName : account != null ? account.realName : "";
                return name.isEmpty() ? "Error 404" : name;
            }
            case "db-get-all-trial-hashes.php": {
                Account account = account(request.optString("usermail"));
                return account == null ? "" : String.join("<br>", account.trialDevices);
            }
        }
        Caller caller = caller(request);
        if (caller == null) {
            return "Error 404";
        }
        Account account = caller.account;
        switch (endpoint) {
            case "db-update-hash-tries.php": {
                if (caller.employee != null) {
                    if (caller.employee.deviceTriesLeft <= 0) return "Error 404";
                    caller.employee.deviceTriesLeft--;
                    caller.employee.deviceHash = request.getString("hash");
                } else {
                    if (account.deviceTriesLeft <= 0) return "Error 404";
                    account.deviceTriesLeft--;
                    account.deviceHash = request.getString("hash");
                }
                return "Success";
            }
            case "db-get-has-subscription.php":
                return account.subscription ? "1" : "0";
            case "db-insert-start-trial.php":
                // A trial is the licence server's to give: refused unless a test has granted it.
                if (!account.trial.equals("cpos_trial_ongoing")) {
                    return "cpos_trial_refused";
                }
                account.trialDevices.add(request.optString("androidId"));
                return "Success";
            case "db-get-username.php":
                return caller.name();
            case "db-get-real-username.php":
                return caller.employee != null ? caller.employee.realName : account.realName;
            case "db-update-user-real-name.php":
                account.realName = request.getString("restname");
                return "Success";
            case "db-insert-new-store.php": {
                String name = request.getString("storename");
                if (account.stores.containsKey(name)) return "Error store exists";
                account.stores.put(name, new Store(name));
                return "Success";
            }
            case "db-update-store-name.php": {
                String name = request.getString("newStore");
                Store store = account.stores.get(request.getString("oldStore"));
                if (store == null || account.stores.containsKey(name)) return "Error 404";
                account.stores.remove(store.name);
                store.name = name;
                account.stores.put(name, store);
                return "Success";
            }
            case "db-get-stores.php":
                return String.join("\n", account.stores.keySet());
            case "get_has_activated_payment.php":
                return !paymentsActive(account) ? "Error 404" : account.paymentAccount.id;
            case "get_account_creation_url.php":
                return "Success https://backend.example/payment-account.php?account=" + paymentAccount(account).id;
            case "cpos_validate_stripe_account.php":
                return !paymentsActive(account) ? "Error 404" : "Success";
            case "cpos_get_token.php":
                // This stub builds the token from the payment account id and a counter, unlike
                // Stripe Terminal, whose connection-token secrets follow pst_ with a random
                // string.
                return !paymentsActive(account) ? "Error 404" : "pst_" + account.paymentAccount.id + "_" + nextId("tokens");
            case "get_stripe_account_data.php":
                return !paymentsActive(account) ? "" : paymentAccountData(account);
            case "cpos_create_payment.php":
            case "cpos_create_payment_local.php":
            case "create_payment.php":
            case "create_payment_local.php":
                return createPayment(account, request);
            case "refund_payment.php": {
                JSONObject payment = payments.get(request.optString("idReceipt"));
                if (payment == null) return "Not Found";
                payment.put("refunded", true);
                return "Success";
            }
        }
        Store store = store(caller, request);
        switch (endpoint) {
            case "db-get-kds.php":
                return store.kds;
            case "db-insert-kds.php":
                store.kds = request.getString("kds");
                return "Success";
            case "db-get-max-employees-store.php":
                return String.valueOf(account.maxEmployees);
            case "db-get-employees.php": {
                StringBuilder lines = new StringBuilder();
                for (Employee employee : store.employees) {
                    if (lines.length() > 0) lines.append('\n');
                    lines.append(employee.name).append(' ').append(employee.insert).append(' ').append(employee.edit)
                            .append(' ').append(employee.delete).append(' ').append(employee.realName);
                }
                return lines.toString();
            }
            case "db-insert-new-employee.php": {
                if (taken(request.getString("eUser"))) return "Error username taken";
                Employee employee = new Employee();
                employee.owner = account;
                employee.store = store;
                setEmployee(employee, request);
                store.employees.add(employee);
                return "Success";
            }
            case "db-update-employee.php": {
                String oldName = request.getString("oldName");
                String name = request.getString("eUser");
                for (Employee employee : store.employees) {
                    if (employee.name.equals(oldName)) {
                        if (!name.equals(oldName) && taken(name)) return "Error username taken";
                        setEmployee(employee, request);
                        for (String[] pair : store.employeeTables) {
                            if (pair[1].equals(oldName)) pair[1] = name;
                        }
                        return "Success";
                    }
                }
                return "Error 404";
            }
            case "db-insert-new-employeetable.php": {
                String table = request.getString("idTable");
                store.employeeTables.removeIf(pair -> pair[0].equals(table));
                JSONArray entries = request.getJSONArray("employeesTable");
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i).getJSONObject("employeeTable");
                    store.employeeTables.add(new String[]{entry.getString("idTable"), entry.getString("eUser")});
                }
                return "Success";
            }
            case "db-get-employeetables.php": {
                StringBuilder lines = new StringBuilder();
                for (String[] pair : store.employeeTables) {
                    if (lines.length() > 0) lines.append('\n');
                    lines.append(pair[0]).append(' ').append(pair[1]);
                }
                return lines.toString();
            }
        }
        if (INSERTS.containsKey(endpoint)) return insert(INSERTS.get(endpoint), caller, store, request);
        if (UPDATES.containsKey(endpoint)) return update(UPDATES.get(endpoint), store, request);
        if (DELETES.containsKey(endpoint)) {
            String[] delete = DELETES.get(endpoint);
            store.rows(delete[0]).removeIf(row -> delete[1] == null
                    || String.valueOf(row.opt(delete[1])).equals(request.optString(delete[2])));
            return "Success";
        }
        if (GETS.containsKey(endpoint)) {
            JSONObject tables = new JSONObject();
            for (String table : GETS.get(endpoint).split(" ")) {
                tables.put(table, new JSONArray(store.rows(table)));
            }
            return tables.toString();
        }
        return "Error 404";
    }

    // The lines Login and VersionCheckTask read: licence, password hash, device hash, device tries
    // left, account type, then the trial state. Only a licensed cloud account has its store
    // (licence 1) or its store allowance (licence 0) there, as the sign-in reads it; a cloud
    // account has no trial, so without a licence its last line says so, and the periodic check
    // then asks for the subscription as the sign-in does.
    private String hashedData(String name) {
        Account account = account(name);
        Employee employee = employee(name);
        if (account == null && employee == null) {
            return "Error 404";
        }
        if (employee != null) {
            Account owner = employee.owner;
            // An employee works under its owner's licence.
            String licence = owner.licence.equals("-1") ? "-1" : "1";
            String last = licence.equals("1") ? employee.store.name
                    : owner.type.equals("1") ? "cpos_trial_not_found" : owner.trial;
            return String.join("\n", licence, employee.password, employee.deviceHash,
                    String.valueOf(employee.deviceTriesLeft), owner.type, last);
        }
        boolean licensed = account.licence.equals("0") || account.licence.equals("1");
        String last = !account.type.equals("1") ? account.trial
                : !licensed ? "cpos_trial_not_found"
                : account.licence.equals("1") && !account.stores.isEmpty() ? account.stores.keySet().iterator().next()
                : String.valueOf(account.maxStores);
        return String.join("\n", account.licence, account.password, account.deviceHash,
                String.valueOf(account.deviceTriesLeft), account.type, last);
    }

    private static void setEmployee(Employee employee, JSONObject request) throws JSONException {
        employee.name = request.getString("eUser");
        employee.password = request.getString("ePwd");
        employee.insert = request.optString("insertA", "0");
        employee.edit = request.optString("editA", "0");
        employee.delete = request.optString("deleteA", "0");
        employee.realName = request.optString("realUsername");
    }

    private int nextId(String key) {
        int id = ids.getOrDefault(key, 0) + 1;
        ids.put(key, id);
        return id;
    }

    // Payments answer with a client secret in the form the Terminal stand-in reads:
    // pi_<id>_secret_<amount in cents>.
    private String createPayment(Account account, JSONObject request) throws JSONException {
        if (!paymentsActive(account)) {
            return "Error 404";
        }
        long cents = Math.round(Double.parseDouble(request.getString("total").trim().replace(',', '.')) * 100);
        String id = String.valueOf(nextId("payments"));
        JSONObject payment = new JSONObject();
        payment.put("id", id);
        payment.put("amount", cents);
        payment.put("orderID", request.optString("orderID"));
        payment.put("refunded", false);
        payments.put(request.optString("receiptID"), payment);
        // In this stub the client secret ends in the amount in cents, unlike Stripe, whose
        // PaymentIntent client secrets end in a random string that carries no amount.
        return "pi_" + id + "_secret_" + cents;
    }

    private PaymentAccount paymentAccount(Account account) {
        if (account.paymentAccount == null) {
            account.paymentAccount = new PaymentAccount("acct" + nextId("paymentAccounts"));
        }
        return account.paymentAccount;
    }

    private static boolean paymentsActive(Account account) {
        return account.paymentAccount != null && account.paymentAccount.active;
    }

    /**
     * Completes the onboarding of that account's payment account (the provider's web onboarding,
     * which the app opens at the URL of get_account_creation_url.php, can't run here), making the
     * payment account if the app has not asked for the URL yet. The account becomes active with
     * the business details given there; without the identity documents they are due later.
     */
    public synchronized PaymentAccount completeOnboarding(String name, String businessName, String line1,
                                                          String postalCode, String city, String country,
                                                          String currency, boolean documents) {
        PaymentAccount payments = paymentAccount(account(name));
        payments.businessName = businessName;
        payments.line1 = line1;
        payments.postalCode = postalCode;
        payments.city = city;
        payments.country = country;
        payments.currency = currency;
        payments.documents = documents;
        payments.active = true;
        return payments;
    }

    // The payment account as the provider describes it: its business profile, currency and the
    // requirements still due; info_requirements is the status the settings screen shows
    // (0 good, 2 documents missing).
    private static String paymentAccountData(Account account) throws JSONException {
        PaymentAccount payments = account.paymentAccount;
        JSONObject address = new JSONObject();
        address.put("city", payments.city);
        address.put("country", payments.country);
        address.put("line1", payments.line1);
        address.put("postal_code", payments.postalCode);
        JSONObject profile = new JSONObject();
        profile.put("name", payments.businessName);
        profile.put("support_address", address);
        JSONObject requirements = new JSONObject();
        for (String field : new String[]{"alternatives", "currently_due", "errors", "eventually_due", "past_due", "pending_verification"}) {
            requirements.put(field, new JSONArray());
        }
        if (!payments.documents) {
            requirements.getJSONArray("eventually_due").put("individual.verification.document");
        }
        requirements.put("disabled_reason", JSONObject.NULL);
        JSONObject data = new JSONObject();
        data.put("business_profile", profile);
        data.put("default_currency", payments.currency);
        data.put("email", account.usermail);
        data.put("requirements", requirements);
        data.put("info_requirements", payments.documents ? 0 : 2);
        return data.toString();
    }

    // Inserts arrive as {"<plural>":[{"<singular>":{fields}}]} after the account fields.
    private String insert(String[] insert, Caller caller, Store store, JSONObject request) throws JSONException {
        String table = insert[0];
        List<JSONObject> rows = store.rows(table);
        String reply = "Success";
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            JSONArray entries = request.optJSONArray(keys.next());
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject wrapper = entries.getJSONObject(i);
                JSONObject row = row(table, renamed(wrapper.getJSONObject(wrapper.keys().next()), insert[1]));
                String first = COLUMNS.get(table).keySet().iterator().next();
                switch (table) {
                    case "articles":
                    case "discounts": {
                        int id = nextId(table);
                        row.put(first, id);
                        reply = "Success " + id;
                        break;
                    }
                    case "orders":
                    case "receipts": {
                        // The row's id, unique on this server, and its number within the store.
                        int id = nextId(table);
                        int number = store.counters.getOrDefault(table, 0) + 1;
                        store.counters.put(table, number);
                        row.put(first, id);
                        row.put(table.equals("orders") ? "realOrderId" : "realReceiptId", number);
                        if (table.equals("receipts")) row.put("userName", caller.name());
                        reply = "Success " + id + " " + number;
                        break;
                    }
                    case "vat":
                    case "receiptParams":
                    case "esir":
                        rows.clear();
                        break;
                    case "categories":
                    case "printers":
                    case "articlesVAT":
                        rows.removeIf(old -> String.valueOf(old.opt(first)).equals(String.valueOf(row.opt(first))));
                        break;
                }
                rows.add(row);
            }
        }
        return reply;
    }

    private String update(String[] update, Store store, JSONObject request) throws JSONException {
        String table = update[0];
        JSONObject given = renamed(request, update[3]);
        if (table.equals("receipts")) {
            given.put("refunded", 1);
        }
        String key = request.optString(update[2]);
        int changed = 0;
        for (JSONObject row : store.rows(table)) {
            if (String.valueOf(row.opt(update[1])).equals(key)) {
                for (Map.Entry<String, Character> column : COLUMNS.get(table).entrySet()) {
                    if (given.has(column.getKey())) {
                        row.put(column.getKey(), value(column.getValue(), given.opt(column.getKey())));
                    }
                }
                changed++;
            }
        }
        return changed > 0 ? "Success" : "Error 404";
    }

    private static JSONObject renamed(JSONObject fields, String renames) throws JSONException {
        Map<String, String> names = new HashMap<>();
        for (String rename : renames.split(" ")) {
            if (!rename.isEmpty()) names.put(rename.split("=")[0], rename.split("=")[1]);
        }
        JSONObject result = new JSONObject();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(names.getOrDefault(key, key), fields.opt(key));
        }
        return result;
    }

    private static JSONObject row(String table, JSONObject given) throws JSONException {
        JSONObject row = new JSONObject();
        for (Map.Entry<String, Character> column : COLUMNS.get(table).entrySet()) {
            row.put(column.getKey(), value(column.getValue(), given.opt(column.getKey())));
        }
        return row;
    }

    // Stores a value as its column's type; booleans become 1/0, and what does not parse is null.
    private static Object value(char type, Object given) {
        if (given == null || given == JSONObject.NULL) {
            return JSONObject.NULL;
        }
        String text = String.valueOf(given).trim();
        try {
            switch (type) {
                case 'i':
                    return text.equalsIgnoreCase("true") ? 1 : text.equalsIgnoreCase("false") ? 0 : (int) Double.parseDouble(text);
                case 'd':
                    return Double.parseDouble(text);
                case 'b':
                    return text.isEmpty() || text.equals("null") ? JSONObject.NULL : text;
                default:
                    return String.valueOf(given);
            }
        } catch (NumberFormatException e) {
            return JSONObject.NULL;
        }
    }
}
