// Stand-in for a gateway's Bluetooth module, which can't be had here. On Robolectric's Bluetooth
// GATT shadows it accepts connections to its device, offers the service it advertises with one
// writable characteristic, takes the message written there and answers the write.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class StandInGateway {
    private static final UUID MESSAGE = UUID.fromString("8f2e0001-5a1d-4c3b-9e7f-2a6b0c1d3e4f");

    private final BluetoothDevice device;
    private final UUID service;
    private final List<BluetoothGatt> connections = new CopyOnWriteArrayList<>();

    public StandInGateway(BluetoothDevice device, UUID service) {
        this.device = device;
        this.service = service;
        shadowOf(device).setGattConnectionInterceptor(this::connect);
    }

    private void connect(BluetoothGatt gatt) {
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(MESSAGE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(gattService);
        connections.add(gatt);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** The messages written to the gateway, in order. */
    public List<String> messages() {
        return connections.stream()
                .map(gatt -> shadowOf(gatt).getLatestWrittenBytes())
                .filter(bytes -> bytes != null)
                .map(bytes -> new String(bytes, StandardCharsets.UTF_8))
                .collect(Collectors.toList());
    }
}
