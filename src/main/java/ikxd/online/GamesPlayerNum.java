/*
 * Immutable protobuf message built on the Wire runtime that pairs a string gid (tag 1) with an
 * int32 count num (tag 2). ADAPTER reads the @WireField annotations to encode and decode it, and
 * CREATOR reuses ADAPTER so instances can travel in an Android Parcel. The nested Builder is the
 * mutable way to assemble one, and newBuilder turns an instance back into a Builder, carrying
 * unrecognized tags along in unknownFields.
 */
package ikxd.online;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class GamesPlayerNum extends AndroidMessage<GamesPlayerNum, GamesPlayerNum.Builder> {

    public static final ProtoAdapter<GamesPlayerNum> ADAPTER = ProtoAdapter.newMessageAdapter(GamesPlayerNum.class);

    public static final Parcelable.Creator<GamesPlayerNum> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_GID = "";

    /**
     * Equals the 0 that newBuilder puts in the builder when num is null.
     */
    public static final Integer DEFAULT_NUM = Integer.valueOf(0);

    /**
     * Tag numbers and adapter types in these annotations define the wire format, so changing
     * either stops this side from reading data written with the old values.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String gid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer num;

    private boolean __isDefaultInstance;

    /**
     * Use this constructor for messages with no unknown fields; either field may be null here.
     */
    public GamesPlayerNum(String gid, Integer num) {
        this(gid, num, ByteString.EMPTY);
    }

    public GamesPlayerNum(String gid, Integer num, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.gid = gid;
        this.num = num;
    }

    public final boolean __isDefaultInstance() {
        return this.__isDefaultInstance;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.gid = this.gid;
        // A null field, which the constructor allows, is copied as the builder's default.
        builder.num = this.num != null ? this.num : 0;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GamesPlayerNum)) {
            return false;
        } else {
            GamesPlayerNum that = (GamesPlayerNum) other;
            // unknownFields is compared first, so two messages with the same gid and num but
            // different preserved unknown tags are not equal. Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.gid, that.gid) && Internal.equals(this.num, that.num);
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and a result that works out to 0 is
        // recomputed on every call. Each field is folded in by multiplying by 37 and then adding,
        // so with unknown-fields hash U, gid null and num 5 the result is (U*37+0)*37+5 = 1369U+5.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            int partial = result * 37;
            int gidHash;
            if (this.gid != null) {
                gidHash = this.gid.hashCode();
            } else {
                gidHash = 0;
            }

            int partialWithGid = (partial + gidHash) * 37;
            int numHash;
            if (this.num != null) {
                numHash = this.num.hashCode();
            } else {
                numHash = 0;
            }

            result = partialWithGid + numHash;
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<GamesPlayerNum, Builder> {
        public String gid;

        /**
         * Because this field is primitive, a built message always has a non-null num (0 if never
         * set), while gid stays null unless it is set.
         */
        public int num;

        public Builder() {
        }

        public Builder gid(String gid) {
            this.gid = gid;
            return this;
        }

        /**
         * The argument is unboxed on assignment, so passing null throws NullPointerException.
         */
        public Builder num(Integer num) {
            this.num = num;
            return this;
        }

        public GamesPlayerNum build() {
            return new GamesPlayerNum(this.gid, this.num, super.buildUnknownFields());
        }
    }
}
