/*
 * Immutable Wire protobuf request that carries a repeated list of uint64 user ids (tag 1) and a
 * uint64 from_type (tag 2). ADAPTER handles encoding from the @WireField annotations, and CREATOR
 * uses it for Android Parcel transport. Callers fill a Builder and call build. newBuilder copies
 * an instance back into a fresh Builder, including preserved unknown fields.
 */
package ikxd.online;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public final class GetUserStatusReq extends AndroidMessage<GetUserStatusReq, GetUserStatusReq.Builder> {

    public static final ProtoAdapter<GetUserStatusReq> ADAPTER = ProtoAdapter.newMessageAdapter(GetUserStatusReq.class);

    public static final Parcelable.Creator<GetUserStatusReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_FROM_TYPE = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.REPEATED
    )
    public final List<Long> uids;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long from_type;

    private boolean __isDefaultInstance;

    public GetUserStatusReq(List<Long> uids, Long fromType) {
        this(uids, fromType, ByteString.EMPTY);
    }

    public GetUserStatusReq(List<Long> uids, Long fromType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The list goes through Internal.immutableCopyOf, so the message holds an unmodifiable
        // list. equals and hashCode call methods on uids directly and depend on it never being
        // null.
        this.uids = Internal.immutableCopyOf("uids", uids);
        this.from_type = fromType;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // Internal.copyOf gives the builder its own mutable list, so adding ids to the builder
        // leaves this message unchanged.
        builder.uids = Internal.copyOf(this.uids);
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.from_type = this.from_type != null ? this.from_type : 0L;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GetUserStatusReq)) {
            return false;
        } else {
            GetUserStatusReq that = (GetUserStatusReq) other;
            // List equality is order-sensitive, so requests for [1, 2] and [2, 1] are unequal.
            return this.unknownFields().equals(that.unknownFields()) && this.uids.equals(that.uids) && Internal.equals(this.from_type, that.from_type);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // With unknown-fields hash U, list hash L and from_type 3, the result is
            // (U*37+L)*37+3, since Long.hashCode(3) is 3. The value is cached, and a 0 result is
            // recomputed each time.
            int partial = (result * 37 + this.uids.hashCode()) * 37;
            int fromTypeHash;
            if (this.from_type != null) {
                fromTypeHash = this.from_type.hashCode();
            } else {
                fromTypeHash = 0;
            }

            result = partial + fromTypeHash;
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<GetUserStatusReq, Builder> {
        public List<Long> uids;

        /**
         * Because this field is primitive, build always passes a non-null from_type. The setter
         * unboxes its argument, so null throws NullPointerException.
         */
        public long from_type;

        public Builder() {
            this.uids = Internal.newMutableList();
        }

        /**
         * Null elements are rejected, then the caller's list itself is kept rather than a copy, so
         * later changes the caller makes to that list reach this builder.
         */
        public Builder uids(List<Long> uids) {
            Internal.checkElementsNotNull(uids);
            this.uids = uids;
            return this;
        }

        public Builder from_type(Long fromType) {
            this.from_type = fromType;
            return this;
        }

        public GetUserStatusReq build() {
            return new GetUserStatusReq(this.uids, this.from_type, super.buildUnknownFields());
        }
    }
}
