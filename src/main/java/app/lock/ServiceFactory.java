/*
 * Builds the SDK's object graph once from a Builder's settings and exposes the pieces through
 * getters. The constructor wires them in dependency order. The URL builder, request executor, REST
 * handler and auth store come first, then the user, auth and request layers, then keys, config,
 * notifications and command execution on top. One ClockProvider is shared by every part that needs
 * server time, and every store is in memory, so each build starts with empty state.
 */
package app.lock;

import android.app.Application;
import android.os.Build;

import analytics.ErrorLogger;
import auth.TokenRefreshHandler;
import blelock.BleLockCommunicator;
import clock.ClockProvider;
import config.ApiServiceConfig;
import facade.CommandExecutionFacade;
import functional.Callback;
import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.Grant;
import net.dalsalix.mc.model.PushPackage;
import net.dalsalix.mc.model.auth.AuthStorageData;
import net.dalsalix.mc.relay.DataConnectionRelayImpl;
import net.dalsalix.mc.relay.NeoWebSocketFactory;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.DefaultRequestExecutor;
import net.dalsalix.mc.rest.DefaultRestHandler;
import net.dalsalix.mc.rest.HttpUrlConnectionTransport;
import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RequestModifiers;
import storage.MemoryStore;
import sync.SyncService;
import transceiver.DataTransceiver;

/** The lock SDK's services, wired together; ServiceFactory.Builder makes it. */
public class ServiceFactory {
    /**
     * Shared by the key, config, command and BLE parts, so a server offset set on it applies to
     * all of them.
     */
    private final ClockProvider clock = new ClockProvider();
    private final UserManager userManager;
    private final AuthenticationManagerImpl authenticationManager;
    private final RestRequesterImpl restRequester;
    private final InternalUserManagerImpl internalUserManager;
    private final KeyManagerImpl keyManager;
    private final ConfigProviderImpl configProvider;
    private final NotificationManagerImpl notificationManager;
    private final PassThroughManagerImpl passThroughManager;
    private final DataConnectionRelayImpl dataConnectionRelay;
    private final CommandExecutionFacadeImpl commandExecutionFacade;
    private final BleLockCommunicator bleLockCommunicator;

    private ServiceFactory(Builder b) {
        // The device identity is given to the user, internal-user and command layers.
        DeviceSession device = new AndroidDeviceInfo(b.application);
        ApiUrlBuilder urls = new ApiUrlBuilder(new ApiServiceConfig(b.baseUri, b.token));
        // Every request carries client headers naming the SDK, the Android release and SDK level,
        // and the app's package name.
        RequestExecutor executor = RequestModifiers.withModifier(
                new DefaultRequestExecutor(new HttpUrlConnectionTransport(null)),
                RequestModifiers.clientHeaders("lock-sdk", "1", "Android " + Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                        b.application.getPackageName()));
        DefaultRestHandler restHandler = new DefaultRestHandler();
        // One auth store is shared by UserManager, which writes tokens at log-in, and by
        // AuthenticationManagerImpl.
        MemoryStore<AuthStorageData> authStore = new MemoryStore<>();

        userManager = new UserManager(authStore, urls, device);
        authenticationManager = new AuthenticationManagerImpl(urls, authStore, executor, restHandler, b.tokenRefreshHandler, b.errorLogger);
        restRequester = new RestRequesterImpl(restHandler, executor, authenticationManager.getAuthenticator());
        // UserManager needs the requester, the requester needs the authenticator, and the
        // authenticator uses the auth store that UserManager also uses. So the requester is
        // injected after construction, before any logIn can run.
        userManager.setRequester(restRequester);
        internalUserManager = new InternalUserManagerImpl(userManager, urls, restRequester, b.cloudMessageSource, device, b.errorLogger);
        // Crypt artifacts, grants and push packages live in memory only. removedUsers lets the key
        // manager react when a user logs out.
        keyManager = new KeyManagerImpl(clock, new MemoryStore<CryptArtifacts>(), new MemoryStore<Grant>(), new MemoryStore<PushPackage.List>(),
                urls, restRequester, userManager.removedUsers(), internalUserManager);
        configProvider = new ConfigProviderImpl(clock, urls, restHandler, executor, 0);
        notificationManager = new NotificationManagerImpl(restRequester, urls, internalUserManager, keyManager, b.cloudMessageSource, configProvider, b.errorLogger);
        passThroughManager = new PassThroughManagerImpl(urls, restRequester);
        dataConnectionRelay = new DataConnectionRelayImpl(new NeoWebSocketFactory(null));
        // CommandProtocolManager gets internalUserManager as its user repository and keyManager as
        // its artifact lookup. Clock syncs reach locks through the relay and the Builder's
        // lockTransceivers.
        commandExecutionFacade = new CommandExecutionFacadeImpl(authenticationManager.getAuthenticator(), device, b.errorLogger,
                new CommandProtocolManager(internalUserManager, keyManager, clock), passThroughManager, keyManager, urls, clock,
                new SyncService(dataConnectionRelay, b.lockTransceivers));
        // Without a BLE service id there is no BLE communicator, and getBleLockCommunicator
        // returns null.
        bleLockCommunicator = b.bleServiceId == null ? null : new BleUuidGenerator(clock, null, b.errorLogger, b.bleServiceId);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public BleLockCommunicator getBleLockCommunicator() {
        return bleLockCommunicator;
    }

    public CommandExecutionFacade getCommandExecutionFacade() {
        return commandExecutionFacade;
    }

    public ClockProvider getClock() {
        return clock;
    }

    public AuthenticationManagerImpl getAuthenticationManager() {
        return authenticationManager;
    }

    public KeyManagerImpl getKeyManager() {
        return keyManager;
    }

    public InternalUserManagerImpl getInternalUserManager() {
        return internalUserManager;
    }

    public NotificationManagerImpl getNotificationManager() {
        return notificationManager;
    }

    public ConfigProviderImpl getConfigProvider() {
        return configProvider;
    }

    public RestRequesterImpl getRestRequester() {
        return restRequester;
    }

    public static class Builder {
        private final Application application;
        private TokenRefreshHandler tokenRefreshHandler;
        private String baseUri;
        private String token;
        private ErrorLogger errorLogger;
        private CloudMessageSource cloudMessageSource;
        private String bleServiceId;
        /**
         * Used when setLockTransceivers is never called: any lookup throws IllegalStateException
         * naming the lock.
         */
        private Callback<String, DataTransceiver, RuntimeException> lockTransceivers = lockId -> {
            throw new IllegalStateException("No link to lock " + lockId + ".");
        };

        /**
         * The application is required; every other setting stays null unless set.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder setTokenRefreshHandler(TokenRefreshHandler handler) {
            this.tokenRefreshHandler = handler;
            return this;
        }

        /** The lock server, e.g. http://127.0.0.1:port; token is sent as ?t= when set. */
        public Builder setServer(String baseUri, String token) {
            this.baseUri = baseUri;
            this.token = token;
            return this;
        }

        public Builder setErrorLogger(ErrorLogger errorLogger) {
            this.errorLogger = errorLogger;
            return this;
        }

        public Builder setCloudMessageSource(CloudMessageSource source) {
            this.cloudMessageSource = source;
            return this;
        }

        public Builder setBleServiceId(String serviceId) {
            this.bleServiceId = serviceId;
            return this;
        }

        /** Data links to locks by lock id, for clock syncs through the server's relay. */
        public Builder setLockTransceivers(Callback<String, DataTransceiver, RuntimeException> lockTransceivers) {
            this.lockTransceivers = lockTransceivers;
            return this;
        }

        /**
         * Each build creates an independent graph with its own clock and stores.
         */
        public ServiceFactory build() {
            return new ServiceFactory(this);
        }
    }
}
