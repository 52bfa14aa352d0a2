/*
 * Supplies the JSON parts of AbstractRestHandler: applyBody fills in the request builder before
 * sending, and parseBody reads the reply bytes through the deserializer.
 */
package net.dalsalix.mc.rest;

import java.lang.reflect.Type;

/** A REST handler that sends and receives JSON. */
public class SerializingRestHandler extends AbstractRestHandler {
    private final RequestSerializer serializer;
    private final ResponseDeserializer deserializer;

    public SerializingRestHandler(RequestSerializer serializer, ResponseDeserializer deserializer) {
        this.serializer = serializer;
        this.deserializer = deserializer;
    }

    @Override
    protected <TIn> void applyBody(Request.RequestBuilder requestBuilder, TIn body) {
        // Accept is set on every request, even one without a body.
        requestBuilder.setAccept("application/json", "utf-8");
        // A null body leaves body and content type unset, so e.g. a GET carries no Content-Type.
        if (body != null)
            requestBuilder.setBody(serializer.serialize(body), "application/json; charset=utf-8");
    }

    @Override
    protected <TOut> TOut parseBody(byte[] bytes, Type type) {
        return deserializer.deserialize(bytes, type);
    }
}
