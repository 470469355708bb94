/*
 * Immutable Wire protobuf message with two int64 fields, next at tag 1 and timestamp at tag 2,
 * plus any unrecognized bytes kept as unknown fields. ADAPTER is built by reflection from the
 * @WireField annotations and handles encoding and decoding. CREATOR lets the message pass through
 * an Android Parcel using that same adapter. To change a value, newBuilder() copies the fields
 * into a mutable Builder, and build() makes a fresh instance from it. equals and hashCode cover
 * the unknown fields as well as the declared ones.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class HeartbeatRes extends AndroidMessage<HeartbeatRes, HeartbeatRes.Builder> {
    public static final ProtoAdapter<HeartbeatRes> ADAPTER;
    /**
     * ADAPTER is assigned inside this initializer so that it exists before newCreator uses it. It
     * also exists before any constructor passes it to super, so both must stay in this one
     * statement.
     */
    public static final Parcelable.Creator<HeartbeatRes> CREATOR = AndroidMessage.newCreator(ADAPTER = ProtoAdapter.newMessageAdapter(HeartbeatRes.class));

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_NEXT = 0L;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    @com.squareup.wire.WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long next;
    @com.squareup.wire.WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long timestamp;
    private boolean __isDefaultInstance;

    /**
     * This form starts with no unknown fields. Null arguments are accepted and stay null.
     */
    public HeartbeatRes(Long next, Long timestamp) {
        this(next, timestamp, ByteString.EMPTY);
    }

    public HeartbeatRes(Long next, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.next = next;
        this.timestamp = timestamp;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.next = this.next != null ? this.next : 0L;
        builder.timestamp = this.timestamp != null ? this.timestamp : 0L;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof HeartbeatRes)) {
            return false;
        } else {
            HeartbeatRes o = (HeartbeatRes)other;
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.next, o.next) && Internal.equals(this.timestamp, o.timestamp);
        }
    }

    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means not yet computed, so a hash
        // that really comes out as 0 is recomputed on every call. With next 5 and timestamp 7,
        // Long.hashCode gives 5 and 7, so the result is (u*37+5)*37+7, where u is the hash of the
        // unknown fields.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.next != null ? this.next.hashCode() : 0);
            result = result * 37 + (this.timestamp != null ? this.timestamp.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<HeartbeatRes, Builder> {
        public long next;
        public long timestamp;

        public Builder() {
        }

        /**
         * The argument is unboxed at once, so passing null throws NullPointerException instead of
         * clearing the field.
         */
        public Builder next(Long next) {
            this.next = next.longValue();
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp.longValue();
            return this;
        }

        @Override
        public HeartbeatRes build() {
            // Fields that were never set still hold 0 from their primitive defaults, so a built
            // message never has a null next or timestamp.
            return new HeartbeatRes(this.next, this.timestamp, super.buildUnknownFields());
        }
    }
}
