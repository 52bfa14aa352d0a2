/*
 * A LockBinding implementation constructed from an ApiUrlBuilder and a RestRequester.
 */
package app.lock;

import net.dalsalix.mc.rest.ApiUrlBuilder;

import facade.LockBinding;

public class RestBinding implements LockBinding {

    public RestBinding(ApiUrlBuilder restConfig, RestRequester client) {

    }
}
