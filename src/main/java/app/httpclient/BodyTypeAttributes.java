/*
 * Holds the shared attribute key under which a body type is stored.
 */
package app.httpclient;

import io.ktor.util.AttributeKey;

public abstract class BodyTypeAttributes {
    public static final AttributeKey BODY_TYPE_ATTRIBUTE_KEY =
            new AttributeKey("BodyTypeAttributeKey");
}
