/*
 * Implements SessionFactory; the constructor accepts the user repository, device session and
 * device details without storing them.
 */
package app.lock;

import session.SessionFactory;

public class DeviceSessionFactory implements SessionFactory {

    public DeviceSessionFactory(
            final UserRepository userRepository,
            final DeviceSession deviceSession,
            final int deviceType,
            final String deviceManufacturer,
            final String deviceModel) {
    }
}
