/*
 * Carries a sequence id, a user id and an integer flag as a Wire protobuf message that Android can
 * also parcel through the same ADAPTER. The fields are fixed at construction. newBuilder() copies
 * them into a mutable Builder and build() creates a new request from it. The three values sit on
 * tags 1 to 3 as plain 64- and 32-bit integers.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class AddFakeReliableMsgsReq extends AndroidMessage<AddFakeReliableMsgsReq, AddFakeReliableMsgsReq.Builder> {
  public static final ProtoAdapter<AddFakeReliableMsgsReq> ADAPTER = ProtoAdapter.newMessageAdapter(AddFakeReliableMsgsReq.class);

  public static final Parcelable.Creator<AddFakeReliableMsgsReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public static final Long DEFAULT_SEQID = 0L;

  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_USE_V3 = 0;

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long seqid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long uid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer use_v3;

  private boolean __isDefaultInstance;

  public AddFakeReliableMsgsReq(Long seqid, Long uid, Integer use_v3) {
    this(seqid, uid, use_v3, ByteString.EMPTY);
  }

  public AddFakeReliableMsgsReq(Long seqid, Long uid, Integer use_v3, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.seqid = seqid;
    this.uid = uid;
    this.use_v3 = use_v3;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.seqid = seqid != null ? seqid : 0L;
    builder.uid = uid != null ? uid : 0L;
    builder.use_v3 = use_v3 != null ? use_v3 : 0;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddFakeReliableMsgsReq)) return false;
    AddFakeReliableMsgsReq o = (AddFakeReliableMsgsReq) other;
    // Boxed fields are compared with Internal.equals, which treats two nulls as equal and a null
    // and a value as different.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(seqid, o.seqid)
        && Internal.equals(uid, o.uid)
        && Internal.equals(use_v3, o.use_v3);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null seqid adds 0, the same as 0L, because Long.hashCode(0L) is 0. equals still tells
      // the two apart, so this only causes a hash collision, not wrong equality.
      result = result * 37 + (seqid != null ? seqid.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (use_v3 != null ? use_v3.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddFakeReliableMsgsReq, Builder> {
    /**
     * Primitive fields start at 0, so any field never set is built as 0 rather than null.
     */
    public long seqid;

    public long uid;

    public int use_v3;

    public Builder seqid(Long seqid) {
      this.seqid = seqid;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder use_v3(Integer use_v3) {
      this.use_v3 = use_v3;
      return this;
    }

    @Override
    public AddFakeReliableMsgsReq build() {
      // Boxes the three primitives, so a request made by the builder never has null fields, unlike
      // one made directly through the constructor.
      return new AddFakeReliableMsgsReq(seqid, uid, use_v3, super.buildUnknownFields());
    }
  }
}
