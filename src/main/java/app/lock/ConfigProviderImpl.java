package app.lock;

import app.async.CancellationToken;
import app.async.Promise;

import net.dalsalix.mc.model.Config;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RestHandler;

import clock.ClockProvider;

/**
 * The request goes over the plain transport, without user authorization.
 */
public class ConfigProviderImpl implements ConfigProvider {
    private final ClockProvider timeProvider;
    private final ApiUrlBuilder restService;
    private final RestHandler httpClient;
    private final RequestExecutor transport;

    public ConfigProviderImpl(
            final ClockProvider timeProvider,
            final ApiUrlBuilder restService,
            final RestHandler httpClient,
            final RequestExecutor transport,
            final int osType){
        this.timeProvider = timeProvider;
        this.restService = restService;
        this.httpClient = httpClient;
        this.transport = transport;
    }

    /**
     * A null config or one without a server time is returned unchanged.
     */
    private Config syncServerTime(final Config config){
        if (config != null && config.getNow() != null) {
                // If the response contains a time, update timeProvider
                // to calibrate us towards the server time.
            timeProvider.updateFromServer(
                        config.getNow()
                );
        }

        return config;
    }

    private Promise<Config> requestConfig(final CancellationToken cancellationToken){
        final String configUrl = this.restService.getConfigUrl();
        return this.httpClient.execute(transport, configUrl, Request.HttpMethod.GET, null, Config.class, cancellationToken);
    }

    /**
     * Downloads a Config entity from the server.
     * @param cancellationToken A CancellationToken to cancel the request.
     * @return Returns a Task which when completed, yields the downloaded Config instance.
     */
    @Override
    public Promise<Config> fetchConfig(final CancellationToken cancellationToken) {
        // The clock is calibrated before the caller receives the config.
        return requestConfig(cancellationToken)
                .then(result -> syncServerTime(result));
    }

}
