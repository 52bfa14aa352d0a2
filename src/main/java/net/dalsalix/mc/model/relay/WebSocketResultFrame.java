/*
 * Final frame of a run: resultCode and resultType are plain strings, and result stays a raw JSON
 * tree for the caller to read as whatever type it expects.
 */
package net.dalsalix.mc.model.relay;

import com.google.gson.JsonElement;

/** Ends a relay run: resultCode "Ok" with a result, else an error of resultType. */
public class WebSocketResultFrame extends WebSocketRequestFrame {
    private String resultCode;
    private JsonElement result;
    private String resultType;

    public String getResultCode() {
        return resultCode;
    }

    public JsonElement getResult() {
        return result;
    }

    public String getResultType() {
        return resultType;
    }
}
