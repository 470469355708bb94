/*
 * Wire protobuf request holding a single string room_id at tag 1, with undeclared bytes kept as
 * unknown fields. ADAPTER is built by reflection from the @WireField annotation and encodes the
 * message, and CREATOR parcels it through that adapter. newBuilder() and build() copy room_id and
 * the unknown fields to and from a mutable Builder.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class JoinRoomReq extends AndroidMessage<JoinRoomReq, JoinRoomReq.Builder> {
    public static final ProtoAdapter<JoinRoomReq> ADAPTER;
    /**
     * ADAPTER is assigned here so that it is ready before newCreator runs and before any
     * constructor hands it to the superclass.
     */
    public static final Parcelable.Creator<JoinRoomReq> CREATOR = AndroidMessage.newCreator(ADAPTER = ProtoAdapter.newMessageAdapter(JoinRoomReq.class));

    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_ROOM_ID = "";

    @com.squareup.wire.WireField(tag = 1,adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String room_id;
    private boolean __isDefaultInstance;

    public JoinRoomReq(String room_id) {
        this(room_id, ByteString.EMPTY);
    }

    public JoinRoomReq(String room_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.room_id = room_id;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // Strings are immutable, so sharing the reference is enough. The room_id may be null,
        // since nothing here checks it.
        builder.room_id = this.room_id;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof JoinRoomReq)) {
            return false;
        } else {
            JoinRoomReq o = (JoinRoomReq) other;
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.room_id, o.room_id);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // The result is cached in the inherited field. For a room_id of "a", String.hashCode
            // gives 97, so the result is u*37+97, where u is the hash of the unknown fields.
            result = result * 37 + (this.room_id != null ? this.room_id.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<JoinRoomReq, Builder> {
        /**
         * This field starts as null, and the setter takes the String directly with no unboxing. So
         * calling build() without room_id() yields a message whose room_id is null.
         */
        public String room_id;

        public Builder() {
        }

        public JoinRoomReq.Builder room_id(String room_id) {
            this.room_id = room_id;
            return this;
        }

        @Override
        public JoinRoomReq build() {
            return new JoinRoomReq(this.room_id, super.buildUnknownFields());
        }
    }
}
