package app.lock;

import app.async.CancellationToken;
import app.async.Promise;

import net.dalsalix.mc.model.Config;

/**
 * Supplies the server Config entity.
 */
public interface ConfigProvider {
    /**
     * Downloads a Config entity from the server.
     * @param cancellationToken A CancellationToken to cancel the request.
     * @return Returns a Task which when completed, yields the downloaded Config instance.
     */
    Promise<Config> fetchConfig(CancellationToken cancellationToken);
}
