/*
 * A request view that exposes URL, method and attributes, and that can also be used as an HTTP
 * message and a coroutine scope.
 */
package app.httpclient;

import io.ktor.http.HttpMessage;
import io.ktor.http.HttpMethod;
import io.ktor.http.Url;
import io.ktor.util.Attributes;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public interface HttpRequestContext extends HttpMessage, CoroutineScope {
    Url getUrl();

    HttpMethod getMethod();

    Attributes getAttributes();

    @Override
    CoroutineContext getCoroutineContext();
}
