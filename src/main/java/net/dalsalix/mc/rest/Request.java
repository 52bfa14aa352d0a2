/*
 * Describes an HTTP request built through RequestBuilder: the builder gathers url, method,
 * headers, a body with its content type and the Accept values, and build() copies them into a
 * Request. RequestBuilder.from turns a Request back into a builder, so a RequestModifier can add
 * headers or change fields and build a new Request without touching the old one.
 */
package net.dalsalix.mc.rest;

import java.util.ArrayList;
import java.util.List;

/** An HTTP request: url, method, headers and an optional body. */
public class Request {
    public enum HttpMethod {
        GET, POST, PUT, PATCH, DELETE
    }

    private final String url;
    private final HttpMethod method;
    private final List<Header> headers;
    private final byte[] body;
    private final String contentType;
    private final String accept;
    private final String acceptCharset;

    /**
     * Copies the header list, so later calls on the same builder do not change a Request already
     * built; the body array is shared, not copied.
     */
    private Request(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new ArrayList<>(builder.headers);
        this.body = builder.body;
        this.contentType = builder.contentType;
        this.accept = builder.accept;
        this.acceptCharset = builder.acceptCharset;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    /**
     * Returns the internal list itself, so a caller that adds to it changes this Request.
     */
    public List<Header> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public String getAccept() {
        return accept;
    }

    public String getAcceptCharset() {
        return acceptCharset;
    }

    public static class RequestBuilder {
        private String url;
        /**
         * GET unless setMethod is called; url stays null until setUrl.
         */
        private HttpMethod method = HttpMethod.GET;
        private final List<Header> headers = new ArrayList<>();
        private byte[] body;
        private String contentType;
        private String accept;
        private String acceptCharset;

        /**
         * Copies every field, headers in their order, e.g. a request with header A followed by
         * addHeaders with B builds with A then B.
         */
        public static RequestBuilder from(Request request) {
            RequestBuilder builder = new RequestBuilder()
                    .setUrl(request.url)
                    .setMethod(request.method)
                    .setBody(request.body, request.contentType)
                    .setAccept(request.accept, request.acceptCharset);
            builder.headers.addAll(request.headers);
            return builder;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder addHeaders(List<Header> headers) {
            this.headers.addAll(headers);
            return this;
        }

        /**
         * Body and content type are set together, so passing null for one clears it.
         */
        public RequestBuilder setBody(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
            return this;
        }

        /**
         * Accept and Accept-Charset are set as a pair, the same way as the body.
         */
        public RequestBuilder setAccept(String accept, String acceptCharset) {
            this.accept = accept;
            this.acceptCharset = acceptCharset;
            return this;
        }

        /**
         * Nothing is checked here; a url that was never set reaches the Request as null.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
