/*
 * Protocol Buffers lite message with a repeated field 1 of Item messages, keeping unrecognized
 * fields as raw bytes so they survive a parse and reserialize round trip. Parsing goes through
 * parser, which runs the stream constructor; building goes through Builder, which collects items
 * and hands its list to a new ItemList in buildPartial. Built instances keep their item list
 * unmodifiable and cache their serialized size on first use. getDefaultInstance is a shared empty
 * instance that Builder.mergeFrom skips.
 */
package items;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

public final class ItemList extends GeneratedMessageLite implements MessageLiteOrBuilder {

    public static Parser<ItemList> parser = new AbstractParser<ItemList>() {
        @Override
        public ItemList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Parse errors carry the partly filled message, which Builder.mergeFrom still merges
            // before rethrowing.
            return new ItemList(input, extensionRegistry);
        }
    };

    private static final ItemList defaultInstance;

    static {
        // The noInit constructor leaves items null, so initFields must follow to give the default
        // an empty list.
        defaultInstance = new ItemList(true);
        defaultInstance.initFields();
    }

    public static ItemList getDefaultInstance() {
        return defaultInstance;
    }

    private final ByteString unknownFields;
    /**
     * -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;

    private List<Item> items;

    private void initFields() {
        items = Collections.emptyList();
    }

    private ItemList(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Leaves items unset; the caller must run initFields.
     */
    private ItemList(boolean noInit) {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Reads tags until 0, the end of input, or until parseUnknownField returns false; unknown
     * fields are copied into a byte buffer.
     */
    private ItemList(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        initFields();
        // Bit 1 records that items was swapped from the shared empty list to a mutable ArrayList,
        // done on the first occurrence of field 1.
        int mutable_bitField = 0;
        boolean done = false;
        ByteString.Output unknownFields = ByteString.newOutput();
        CodedOutputStream output = CodedOutputStream.newInstance(unknownFields, 1);
        try {
            while (!done) {
                try {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, output, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2. Each
                        // occurrence appends one Item.
                        case 10: {
                            if (!((mutable_bitField & 1) == 1)) {
                                items = new ArrayList<>();
                                mutable_bitField |= 1;
                            }
                            items.add(input.readMessage(Item.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
                catch (InvalidProtocolBufferException ex) {
                    // Attaching this lets the caller recover the items read before the error.
                    throw ex.setUnfinishedMessage(this);
                } catch (IOException ex) {
                    throw new InvalidProtocolBufferException(ex.getMessage()).setUnfinishedMessage(this);
                }
            }
        }
        finally {
            // Runs on success and failure alike, so even a partial message gets an unmodifiable
            // list and its unknown fields.
            if (((mutable_bitField & 1) == 1)) {
                items = Collections.unmodifiableList(items);
            }
            // An IOException from flush is ignored; unknownFields is always assigned.
            try { output.flush(); } catch (IOException e) {} finally { this.unknownFields = unknownFields.toByteString(); }
            makeExtensionsImmutable();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches sizes first, since writeMessage writes each Item's length prefix
        // from its size.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        // Example: two Items of 5 bytes each cost 1 tag byte, 1 length byte and 5 bytes apiece, 14
        // in all, plus the unknown bytes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public Parser<ItemList> getParserForType() {
        return parser;
    }

    @Override
    public final boolean isInitialized() {
        // There are no required fields, so the answer is true and is cached.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;
        memoizedIsInitialized = 1;
        return true;
    }

    public int getItemCount() {
        return items.size();
    }

    public List<Item> getItemList() {
        return items;
    }

    public static ItemList.Builder newBuilder() {
        return ItemList.Builder.create();
    }

    @Override
    public ItemList.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public ItemList.Builder toBuilder() {
        return newBuilder(this);
    }

    public static ItemList.Builder newBuilder(ItemList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ItemList, ItemList.Builder> implements MessageLiteOrBuilder {

        /**
         * Starts as the shared immutable empty list; bit 1 of bitField marks that items is a
         * builder-owned ArrayList.
         */
        private List<Item> items =
                Collections.emptyList();
        private int bitField;

        private static ItemList.Builder create() {
            return new ItemList.Builder();
        }

        private void maybeForceBuilderInitialization() {
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        @Override
        public ItemList.Builder clone() {
            // Goes through buildPartial, so the clone and this builder share the frozen list until
            // one of them adds.
            return create().mergeFrom(buildPartial());
        }

        @Override
        public ItemList.Builder mergeFrom(ItemList other) {
            if (other == ItemList.getDefaultInstance()) return this;
            if (!other.items.isEmpty()) {
                // An empty builder adopts other's unmodifiable list by reference and clears bit 1,
                // so a later add copies it first; otherwise it copies on write and appends.
                // Merging [b, c] into [a] gives [a, b, c].
                if (items.isEmpty()) {
                    items = other.items;
                    bitField = (bitField & ~1);
                } else {
                    ensureItemsMutable();
                    items.addAll(other.items);
                }
            }
            // Unknown fields are appended to the builder's own.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        @Override
        public ItemList.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            ItemList parsedMessage = null;
            try {
                parsedMessage = ItemList.parser.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ItemList) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    // Merges whatever was parsed even when parsing failed, then the exception
                    // continues out.
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private void ensureItemsMutable() {
            if (!((bitField & 1) == 1)) {
                items = new ArrayList<>(items);
                bitField |= 1;
            }
        }

        @Override
        public ItemList build() {
            ItemList result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        public ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // Freezes the list and clears bit 1, so the message and builder share it and the
            // builder's next add copies it.
            if (((bitField & 1) == 1)) {
                items = Collections.unmodifiableList(items);
                bitField = (bitField & ~1);
            }
            result.items = items;
            return result;
        }
    }
}
