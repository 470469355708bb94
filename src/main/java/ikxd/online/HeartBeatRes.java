/*
 * Immutable Wire protobuf heartbeat reply holding two signed int64 values, next (tag 1) and
 * timestamp (tag 2), either of which may be null when the message is built directly. ADAPTER
 * encodes from the annotations, and CREATOR carries it through Android Parcels. The Builder holds
 * primitive longs, so a reply assembled through build always has both fields set, while newBuilder
 * maps nulls back to 0.
 */
package ikxd.online;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class HeartBeatRes extends AndroidMessage<HeartBeatRes, HeartBeatRes.Builder> {

    public static final ProtoAdapter<HeartBeatRes> ADAPTER = ProtoAdapter.newMessageAdapter(HeartBeatRes.class);

    public static final Parcelable.Creator<HeartBeatRes> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_NEXT = 0L;

    public static final Long DEFAULT_TIMESTAMP = 0L;

    /**
     * These fields use INT64 rather than the UINT64 used by the status messages, so negative
     * values keep their sign when decoded.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long next;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long timestamp;

    private boolean __isDefaultInstance;

    public HeartBeatRes(Long next, Long timestamp) {
        this(next, timestamp, ByteString.EMPTY);
    }

    /**
     * No field here is a collection, so both values are stored as given.
     */
    public HeartBeatRes(Long next, Long timestamp, ByteString unknownFields) {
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
        } else if (!(other instanceof HeartBeatRes)) {
            return false;
        } else {
            HeartBeatRes that = (HeartBeatRes) other;
            // Internal.equals is null-safe, so a reply with a null next equals another reply with
            // a null next, but not one whose next is 0.
            return this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.next, that.next) && Internal.equals(this.timestamp, that.timestamp);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // With unknown-fields hash U, next 3 and timestamp null, the result is (U*37+3)*37+0 =
            // 1369U+111, with int overflow wrapping silently. A 0 result is not cached and is
            // recomputed.
            int partial = result * 37;
            int nextHash;
            if (this.next != null) {
                nextHash = this.next.hashCode();
            } else {
                nextHash = 0;
            }

            partial = (partial + nextHash) * 37;
            int timestampHash;
            if (this.timestamp != null) {
                timestampHash = this.timestamp.hashCode();
            } else {
                timestampHash = 0;
            }

            result = partial + timestampHash;
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<HeartBeatRes, Builder> {
        /**
         * Both fields default to 0, matching DEFAULT_NEXT and DEFAULT_TIMESTAMP. The setters unbox
         * their arguments, so null throws NullPointerException.
         */
        public long next;

        public long timestamp;

        public Builder() {
        }

        public Builder next(Long next) {
            this.next = next;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public HeartBeatRes build() {
            return new HeartBeatRes(this.next, this.timestamp, super.buildUnknownFields());
        }
    }
}
