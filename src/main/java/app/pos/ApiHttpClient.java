package app.pos;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// --- Http Client (with token/header support) ---
public final class ApiHttpClient {
    /**
     * The setting that points every request at the stand-ins on this machine: a base address such
     * as http://127.0.0.1:8080. When it is set, scheme, host and port of each URL are replaced by
     * it and the path is kept; when it is not, requests go where the code says.
     */
    public static final String HOSTS_SETTING = "cafepos.hosts";
    /**
     * One shared client per instance, so its connection pool is reused across calls.
     */
    public final OkHttpClient httpClient;
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    public ApiHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String hosts = System.getProperty(HOSTS_SETTING);
        if (hosts != null && !hosts.isEmpty()) {
            HttpUrl base = HttpUrl.get(hosts);
            builder.addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
        this.httpClient = builder.build();
    }

    /**
     * Posts JSON to the local invoice endpoint with a bearer token and returns the raw response
     * body whatever the status code.
     */
    public final String createInvoice(String authToken, String jsonData) throws IOException {
        String urlVals = "http://127.0.0.1:3566/api/invoices";

        RequestBody requestBody = RequestBody.create(jsonData, jsonMediaType);

        Request request = new Request.Builder()
                .url(urlVals)
                .addHeader("Authorization", "Bearer " + authToken)
                .post(requestBody)
                .build();

        try (Response response = this.httpClient.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Same as a plain post but with an Api-Key header; an IOException is rethrown unchecked, so
     * callers see it without a throws clause.
     */
    public final String postWithApiKey(String urlStr, String jsonData) {
        try {
            String apiKey = "YOUR_API_KEY";
            RequestBody requestBody = RequestBody.create(jsonData, jsonMediaType);

            Request request = new Request.Builder()
                    .url(urlStr)
                    .addHeader("Authorization", "Api-Key " + apiKey)
                    .post(requestBody)
                    .build();

            try (Response response = this.httpClient.newCall(request).execute()) {
                return response.body().string();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Posts JSON with no authorization header and returns the body text.
     */
    public final String postToUrl(String urlVals, String jsonData) throws IOException {
        RequestBody requestBody = RequestBody.create(jsonData, jsonMediaType);

        Request request = new Request.Builder()
                .url(urlVals)
                .post(requestBody)
                .build();

        try (Response response = this.httpClient.newCall(request).execute()) {
            return response.body().string();
        }
    }

    // The name VersionCheckTask calls: a plain post.
    public final String post(String url, String jsonData) throws IOException {
        return postToUrl(url, jsonData);
    }

    // The name the kitchen-display polling calls: the KDS endpoints take the Api-Key header.
    public final String postJson(String url, String jsonData) {
        return postWithApiKey(url, jsonData);
    }

    /**
     * The response is closed by try-with-resources before the caller gets it, so its body cannot
     * be read afterwards; only status and headers remain usable.
     */
    public final Response getAttention(String authToken) throws IOException {
        String urlVals = "http://127.0.0.1:3566/api/attention";

        Request request = new Request.Builder()
                .url(urlVals)
                .addHeader("Authorization", "Bearer " + authToken)
                .get()
                .build();

        try (Response response = this.httpClient.newCall(request).execute()) {
            return response;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
