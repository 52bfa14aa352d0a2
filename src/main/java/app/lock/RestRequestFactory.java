package app.lock;

import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RequestModifier;

public interface RestRequestFactory {
    RequestExecutor authenticate(RequestExecutor baseRequester, String userId);

    /**
     * The facade's clock sync passes a null userId here.
     */
    RequestModifier createRestClient(String userId);
}
