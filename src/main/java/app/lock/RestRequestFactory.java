package app.lock;

import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RequestModifier;

public interface RestRequestFactory {
    RequestExecutor authenticate(RequestExecutor request, String deviceId);

    /**
     * The facade's clock sync passes a null baseUri here.
     */
    RequestModifier createRestClient(String baseUri);
}
