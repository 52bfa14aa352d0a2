/*
 * Decodes a ConfigEntry from a flags byte, a role code, an unsigned-short version and two
 * byte-length-prefixed strings, with bit 0x01 of the flags passed as the boolean argument.
 */
package app.crypt.symmetric;

import app.protocol.ConfigEntry;

import java.util.HashMap;
import java.util.Map;

import net.dalsalix.mc.tlcp.ProtocolException;

public class KeyInfoCodec extends Codec<ConfigEntry> {
    private final static Map<Integer, ConfigEntry.Role> roles = new HashMap<Integer, ConfigEntry.Role>();

    static {
        roles.put(1, ConfigEntry.Role.OwnerMode);
        roles.put(2, ConfigEntry.Role.Unauthenticated);
    }

    @Override
    protected ConfigEntry parse(PrimitiveReader reader, int commandVersion) throws ProtocolException {
        int flags = reader.readUnsignedByte();
        int roleCode = reader.readUnsignedByte();

        ConfigEntry.Role foundRole = roles.get(roleCode);
        // Only codes 1 and 2 are mapped; any other code throws ProtocolException(28) before the
        // rest is read.
        if(foundRole == null)
            throw new ProtocolException(28);

        int version = reader.readUnsignedShort();
        // new String(byte[]) decodes with the platform default charset.
        String name = new String(reader.readByteSizedBytes());
        String label = new String(reader.readByteSizedBytes());
        return new ConfigEntry(
                foundRole,
                version,
                (flags & 0x01) != 0,
                name, label
        );
    }
}
