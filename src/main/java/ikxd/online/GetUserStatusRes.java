/*
 * Immutable Wire protobuf response that lists UserOnlineStatus entries (tag 1, each encoded as a
 * nested message) and carries a uint64 from_type (tag 2). It matches GetUserStatusReq field for
 * field, with user_list in place of uids. ADAPTER encodes and decodes from the annotations, and
 * CREATOR wraps it for Android Parcels. The Builder assembles instances, and newBuilder can reopen
 * an instance as a Builder.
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

public final class GetUserStatusRes extends AndroidMessage<GetUserStatusRes, GetUserStatusRes.Builder> {

    public static final ProtoAdapter<GetUserStatusRes> ADAPTER = ProtoAdapter.newMessageAdapter(GetUserStatusRes.class);

    public static final Parcelable.Creator<GetUserStatusRes> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_FROM_TYPE = 0L;

    /**
     * The adapter string points at UserOnlineStatus.ADAPTER, which is looked up by name to encode
     * and decode each entry.
     */
    @WireField(
            tag = 1,
            adapter = "ikxd.online.UserOnlineStatus#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<UserOnlineStatus> user_list;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long from_type;

    private boolean __isDefaultInstance;

    public GetUserStatusRes(List<UserOnlineStatus> userList, Long fromType) {
        this(userList, fromType, ByteString.EMPTY);
    }

    public GetUserStatusRes(List<UserOnlineStatus> userList, Long fromType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The list is stored through Internal.immutableCopyOf, so the response's list cannot be
        // modified. equals and hashCode rely on it being non-null.
        this.user_list = Internal.immutableCopyOf("user_list", userList);
        this.from_type = fromType;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder gets its own mutable copy, so callers can append entries without touching
        // this response.
        builder.user_list = Internal.copyOf(this.user_list);
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.from_type = this.from_type != null ? this.from_type : 0L;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GetUserStatusRes)) {
            return false;
        } else {
            GetUserStatusRes that = (GetUserStatusRes) other;
            // Entries are compared in order, each with its own equals, after unknownFields.
            return this.unknownFields().equals(that.unknownFields()) && this.user_list.equals(that.user_list) && Internal.equals(this.from_type, that.from_type);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // This uses the same 37-multiplier scheme as the request. With unknown-fields hash U,
            // list hash L and from_type null, the result is (U*37+L)*37+0. It is cached in the
            // inherited field unless it comes out as 0.
            int partial = (result * 37 + this.user_list.hashCode()) * 37;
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

    public static final class Builder extends Message.Builder<GetUserStatusRes, Builder> {
        public List<UserOnlineStatus> user_list;

        /**
         * The primitive defaults to 0, so built responses never carry a null from_type.
         */
        public long from_type;

        public Builder() {
            this.user_list = Internal.newMutableList();
        }

        /**
         * Null entries are rejected, and the list is kept as passed rather than copied.
         */
        public Builder user_list(List<UserOnlineStatus> userList) {
            Internal.checkElementsNotNull(userList);
            this.user_list = userList;
            return this;
        }

        /**
         * Auto-unboxing makes a null argument throw NullPointerException.
         */
        public Builder from_type(Long fromType) {
            this.from_type = fromType;
            return this;
        }

        public GetUserStatusRes build() {
            return new GetUserStatusRes(this.user_list, this.from_type, super.buildUnknownFields());
        }
    }
}
