/*
 * Wire protobuf message with a numeric envelope, carrying an int64 seqid at tag 1, an int32
 * msgtype at tag 2, an int32 version at tag 3 and an int64 magic at tag 4. It also holds an opaque
 * bytes payload at tag 10, and unlike Inner and InnerV2 it has no Header. ADAPTER is built by
 * reflection from the @WireField annotations and keeps any unrecognized tags, such as 5 through 9,
 * as unknown fields. CREATOR parcels the message through the same adapter. newBuilder() and
 * build() round-trip values through a mutable Builder.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class InnerV3 extends AndroidMessage<InnerV3, InnerV3.Builder> {
    public static final ProtoAdapter<InnerV3> ADAPTER;
    /**
     * ADAPTER is assigned inside this initializer so that it exists before newCreator and before
     * any constructor passes it to super.
     */
    public static final Parcelable.Creator<InnerV3> CREATOR = AndroidMessage.newCreator(ADAPTER = ProtoAdapter.newMessageAdapter(InnerV3.class));

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_SEQID = 0L;
    public static final Integer DEFAULT_MSGTYPE = 0;
    public static final Integer DEFAULT_VERSION = 0;
    public static final Long DEFAULT_MAGIC = 0L;
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;
    @com.squareup.wire.WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long seqid;
    @com.squareup.wire.WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer msgtype;
    @com.squareup.wire.WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer version;
    @com.squareup.wire.WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long magic;
    /**
     * Tag 10 leaves tags 5 through 9 unassigned in this class. Changing any tag number breaks
     * compatibility with data that was already encoded.
     */
    @com.squareup.wire.WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString payload;
    private boolean __isDefaultInstance;

    public InnerV3(Long seqid, Integer msgtype, Integer version, Long magic, ByteString payload) {
        this(seqid, msgtype, version, magic, payload, ByteString.EMPTY);
    }

    public InnerV3(Long seqid, Integer msgtype, Integer version, Long magic, ByteString payload, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.seqid = seqid;
        this.msgtype = msgtype;
        this.version = version;
        this.magic = magic;
        this.payload = payload;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.seqid = this.seqid != null ? this.seqid : 0L;
        builder.msgtype = this.msgtype != null ? this.msgtype : 0;
        builder.version = this.version != null ? this.version : 0;
        builder.magic = this.magic != null ? this.magic : 0L;
        // The payload has no numeric default, so it is copied as it is and may be null.
        builder.payload = this.payload;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof InnerV3)) {
            return false;
        } else {
            InnerV3 o = (InnerV3)other;
            // The checks run in order and stop at the first mismatch: unknown fields first, then
            // seqid, msgtype, version, magic and payload. Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.seqid, o.seqid) && Internal.equals(this.msgtype, o.msgtype) && Internal.equals(this.version, o.version) && Internal.equals(this.magic, o.magic) && Internal.equals(this.payload, o.payload);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // For example, take seqid 3, msgtype 1, version 2, magic 0 and a null payload.
            // Long.hashCode and Integer.hashCode give 3, 1, 2 and 0, and null gives 0, so the
            // chain is ((((u*37+3)*37+1)*37+2)*37+0)*37+0, where u is the hash of the unknown
            // fields.
            result = result * 37 + (this.seqid != null ? this.seqid.hashCode() : 0);
            result = result * 37 + (this.msgtype != null ? this.msgtype.hashCode() : 0);
            result = result * 37 + (this.version != null ? this.version.hashCode() : 0);
            result = result * 37 + (this.magic != null ? this.magic.hashCode() : 0);
            result = result * 37 + (this.payload != null ? this.payload.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<InnerV3, Builder> {
        /**
         * The numeric Builder fields are primitives that start at 0, the same value as the
         * DEFAULT_ constants. So build() always yields a non-null seqid, msgtype, version and
         * magic, while the payload stays null unless it is set.
         */
        public long seqid;
        public int msgtype;
        public int version;
        public long magic;
        public ByteString payload;

        public Builder() {
        }

        public Builder seqid(Long seqid) {
            // Unboxing here throws NullPointerException if seqid is null. The msgtype, version and
            // magic setters behave the same way.
            this.seqid = seqid.longValue();
            return this;
        }

        public Builder msgtype(Integer msgtype) {
            this.msgtype = msgtype.intValue();
            return this;
        }

        public Builder version(Integer version) {
            this.version = version.intValue();
            return this;
        }

        public Builder magic(Long magic) {
            this.magic = magic.longValue();
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public InnerV3 build() {
            return new InnerV3(this.seqid, this.msgtype, this.version, this.magic, this.payload, super.buildUnknownFields());
        }
    }
}
