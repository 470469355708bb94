/*
 * Wire protobuf message that pairs a common.Header sub-message at tag 1 with an int32 uri at tag
 * 2, and keeps undeclared bytes as unknown fields. ADAPTER is built by reflection from the
 * @WireField annotations and handles the wire format, passing the header to Header's own adapter.
 * CREATOR parcels the message through the same adapter. Changes go through newBuilder() into a
 * Builder, and build() turns it back into a new immutable instance.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.internal.Internal;

import common.Header;

import okio.ByteString;

public final class Inner extends AndroidMessage<Inner, Inner.Builder> {
    public static final ProtoAdapter<Inner> ADAPTER;
    /**
     * ADAPTER must be assigned here, before any Inner is constructed, because every constructor
     * hands it to the superclass.
     */
    public static final Parcelable.Creator<Inner> CREATOR = AndroidMessage.newCreator(ADAPTER = ProtoAdapter.newMessageAdapter(Inner.class));

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_URI = 0;
    @com.squareup.wire.WireField(
            tag = 1,
            adapter = "common.Header#ADAPTER"
    )
    public final Header header;
    @com.squareup.wire.WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer uri;
    private boolean __isDefaultInstance;

    public Inner(Header header, Integer uri) {
        this(header, uri, ByteString.EMPTY);
    }

    public Inner(Header header, Integer uri, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.header = header;
        this.uri = uri;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // The header is shared by reference, not copied, and it may be null.
        builder.header = this.header;
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.uri = this.uri != null ? this.uri : 0;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Inner)) {
            return false;
        } else {
            Inner o = (Inner)other;
            // Unknown fields are compared first, so two messages with the same header and uri but
            // different preserved bytes are not equal. Internal.equals treats two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.header, o.header) && Internal.equals(this.uri, o.uri);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.header != null ? this.header.hashCode() : 0);
            result = result * 37 + (this.uri != null ? this.uri.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<Inner, Builder> {
        public Header header;
        /**
         * This field is a primitive, so an Inner built without calling uri() carries 0 rather than
         * null. The header stays null unless it is set.
         */
        public int uri;

        public Builder() {
        }

        public Builder header(Header header) {
            this.header = header;
            return this;
        }

        public Builder uri(Integer uri) {
            this.uri = uri.intValue();
            return this;
        }

        @Override
        public Inner build() {
            return new Inner(this.header, this.uri, super.buildUnknownFields());
        }
    }
}
