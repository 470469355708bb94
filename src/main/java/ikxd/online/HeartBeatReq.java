/*
 * Immutable Wire protobuf heartbeat request with a string gid (tag 1), two flags changed and
 * back_ground (tags 2 and 3), and a string-to-string map bizs (tag 4). ADAPTER encodes it from the
 * annotations, where keyAdapter and adapter give the map's key and value types, and CREATOR makes
 * it Parcelable. The Builder starts with an empty map and false flags. build hands everything plus
 * the unknown fields to the full constructor, and newBuilder does the reverse.
 */
package ikxd.online;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

public final class HeartBeatReq extends AndroidMessage<HeartBeatReq, HeartBeatReq.Builder> {

    public static final ProtoAdapter<HeartBeatReq> ADAPTER = ProtoAdapter.newMessageAdapter(HeartBeatReq.class);

    public static final Parcelable.Creator<HeartBeatReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_GID = "";

    /**
     * DEFAULT_CHANGED and DEFAULT_BACK_GROUND match the false that newBuilder substitutes for a
     * null flag.
     */
    public static final Boolean DEFAULT_CHANGED = false;

    public static final Boolean DEFAULT_BACK_GROUND = false;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String gid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean changed;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean back_ground;

    /**
     * This is encoded as a protobuf map field, so the order of entries carries no meaning on the
     * wire.
     */
    @WireField(
            tag = 4,
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final Map<String, String> bizs;

    private boolean __isDefaultInstance;

    public HeartBeatReq(String gid, Boolean changed, Boolean backGround, Map<String, String> bizs) {
        this(gid, changed, backGround, bizs, ByteString.EMPTY);
    }

    public HeartBeatReq(String gid, Boolean changed, Boolean backGround, Map<String, String> bizs, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.gid = gid;
        this.changed = changed;
        this.back_ground = backGround;
        // The map goes through Internal.immutableCopyOf. equals and hashCode call bizs methods
        // directly, so it must never be null.
        this.bizs = Internal.immutableCopyOf("bizs", bizs);
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.gid = this.gid;
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.changed = this.changed != null && this.changed;
        builder.back_ground = this.back_ground != null && this.back_ground;
        // This gives the builder its own mutable map, so puts on the builder do not affect this
        // request.
        builder.bizs = Internal.copyOf(this.bizs);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof HeartBeatReq)) {
            return false;
        } else {
            HeartBeatReq that = (HeartBeatReq) other;
            // Map equality ignores entry order. A null flag and a false flag are not equal here,
            // even though both become false after newBuilder.
            return this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.gid, that.gid) && Internal.equals(this.changed, that.changed) && Internal.equals(this.back_ground, that.back_ground) && this.bizs.equals(that.bizs);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Fields are folded in the order gid, changed, back_ground, bizs, and each step
            // multiplies by 37 before adding. Boolean.hashCode gives 1231 for true and 1237 for
            // false, so two requests that differ only in changed hash differently. The result is
            // cached unless it is 0.
            int partial = result * 37;
            int fieldHash;
            if (this.gid != null) {
                fieldHash = this.gid.hashCode();
            } else {
                fieldHash = 0;
            }

            partial = (partial + fieldHash) * 37;
            if (this.changed != null) {
                fieldHash = this.changed.hashCode();
            } else {
                fieldHash = 0;
            }

            partial = (partial + fieldHash) * 37;
            int backGroundHash;
            if (this.back_ground != null) {
                backGroundHash = this.back_ground.hashCode();
            } else {
                backGroundHash = 0;
            }

            result = (partial + backGroundHash) * 37 + this.bizs.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<HeartBeatReq, Builder> {
        public String gid;

        /**
         * The primitive flags default to false, so built requests have a non-null value for both.
         * Their setters unbox, so a null argument throws NullPointerException.
         */
        public boolean changed;

        public boolean back_ground;

        public Map<String, String> bizs;

        public Builder() {
            this.bizs = Internal.newMutableMap();
        }

        public Builder gid(String gid) {
            this.gid = gid;
            return this;
        }

        public Builder changed(Boolean changed) {
            this.changed = changed;
            return this;
        }

        public Builder back_ground(Boolean backGround) {
            this.back_ground = backGround;
            return this;
        }

        /**
         * Entries are checked for nulls, and then the caller's map object itself is kept, so later
         * changes the caller makes to that map reach this builder.
         */
        public Builder bizs(Map<String, String> bizs) {
            Internal.checkElementsNotNull(bizs);
            this.bizs = bizs;
            return this;
        }

        public HeartBeatReq build() {
            return new HeartBeatReq(this.gid, this.changed, this.back_ground, this.bizs, super.buildUnknownFields());
        }
    }
}
