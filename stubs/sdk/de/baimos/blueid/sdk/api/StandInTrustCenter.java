// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): the trust center's grants, per trust
// center host, in memory.
package de.baimos.blueid.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInTrustCenter {
    private static final Map<String, List<SecuredObject>> GRANTS = new ConcurrentHashMap<>();

    private StandInTrustCenter() {
    }

    /** Grants every device of the trust center [host] a key for [lock]. */
    public static void grant(String host, SecuredObject.Lock lock) {
        GRANTS.computeIfAbsent(host, h -> new ArrayList<>()).add(new SecuredObject(lock));
    }

    public static void clear() {
        GRANTS.clear();
    }

    static List<SecuredObject> securedObjectsFor(String host, String deviceId) {
        List<SecuredObject> objects = GRANTS.get(host);
        return objects == null ? new ArrayList<>() : new ArrayList<>(objects);
    }
}
