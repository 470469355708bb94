/*
 * Wire protobuf message that carries an opaque bytes payload at tag 3, alongside a common.Header
 * sub-message at tag 1 and an int32 uri at tag 2. The payload is held as an okio ByteString and is
 * not interpreted here. ADAPTER is built by reflection from the @WireField annotations and does
 * the encoding, and CREATOR parcels the message through it. newBuilder() and build() move values
 * to and from a mutable Builder, and carry the unknown fields both ways.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.internal.Internal;

import common.Header;

import okio.ByteString;

public final class InnerV2 extends AndroidMessage<InnerV2, InnerV2.Builder> {
    public static final ProtoAdapter<InnerV2> ADAPTER;
    /**
     * ADAPTER is assigned inside this initializer so that it is ready before newCreator runs and
     * before any constructor passes it to super.
     */
    public static final Parcelable.Creator<InnerV2> CREATOR = AndroidMessage.newCreator(ADAPTER = ProtoAdapter.newMessageAdapter(InnerV2.class));

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_URI = 0;
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;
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
    @com.squareup.wire.WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString payload;
    private boolean __isDefaultInstance;

    public InnerV2(Header header, Integer uri, ByteString payload) {
        this(header, uri, payload, ByteString.EMPTY);
    }

    public InnerV2(Header header, Integer uri, ByteString payload, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.header = header;
        this.uri = uri;
        this.payload = payload;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.header = this.header;
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.uri = this.uri != null ? this.uri : 0;
        // The header and payload are passed by reference. ByteString is immutable, so the builder
        // and this message see the same bytes and neither can change them.
        builder.payload = this.payload;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof InnerV2)) {
            return false;
        } else {
            InnerV2 o = (InnerV2)other;
            // All three fields and the unknown fields must match. A null payload equals only
            // another null payload, not an empty one.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.header, o.header) && Internal.equals(this.uri, o.uri) && Internal.equals(this.payload, o.payload);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field once it is nonzero. Fields are
        // folded in declaration order with a multiplier of 37, so reordering these lines changes
        // every hash.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.header != null ? this.header.hashCode() : 0);
            result = result * 37 + (this.uri != null ? this.uri.hashCode() : 0);
            result = result * 37 + (this.payload != null ? this.payload.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<InnerV2, Builder> {
        public Header header;
        public int uri;
        public ByteString payload;

        public Builder() {
        }

        public Builder header(Header header) {
            this.header = header;
            return this;
        }

        public Builder uri(Integer uri) {
            // Unboxing throws NullPointerException if the argument is null.
            this.uri = uri.intValue();
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public InnerV2 build() {
            // The payload and header pass through unchanged and may be null. The uri is never
            // null, because the Builder keeps it as a primitive int.
            return new InnerV2(this.header, this.uri, this.payload, super.buildUnknownFields());
        }
    }
}
