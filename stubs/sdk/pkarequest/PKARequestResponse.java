// Stand-in for the post-box SDK's request outcome enum (outside code that can't be had here); see MyRenzSdk.
package pkarequest;

public enum PKARequestResponse {
    PKARequestResponseOK,
    PKARequestResponseError,
    PKARequestResponseUnavailable
}
