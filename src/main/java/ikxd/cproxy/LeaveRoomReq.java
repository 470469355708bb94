/*
 * Wire protobuf message holding a single optional string, room_id, at tag 1; ADAPTER encodes and
 * decodes it and CREATOR lets it cross Android Parcel boundaries. Fields are final, so a changed
 * copy comes from newBuilder, a setter call, then build, which carries over both room_id and the
 * unknown fields.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class LeaveRoomReq extends AndroidMessage<LeaveRoomReq, LeaveRoomReq.Builder> {
  public static final ProtoAdapter<LeaveRoomReq> ADAPTER = ProtoAdapter.newMessageAdapter(LeaveRoomReq.class);

  public static final Parcelable.Creator<LeaveRoomReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ROOM_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String room_id;

  private boolean __isDefaultInstance;

  public LeaveRoomReq(String room_id) {
    this(room_id, ByteString.EMPTY);
  }

  public LeaveRoomReq(String room_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.room_id = room_id;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.room_id = room_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LeaveRoomReq)) return false;
    LeaveRoomReq o = (LeaveRoomReq) other;
    // Null-safe comparison: two messages with null room_id and the same unknown fields are equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(room_id, o.room_id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // With u the unknown-fields hash, the result is u*37 + room_id.hashCode(), wrapping on int
      // overflow; a null room_id adds 0.
      result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LeaveRoomReq, Builder> {
    public String room_id;

    public Builder() {
    }

    public Builder room_id(String room_id) {
      this.room_id = room_id;
      return this;
    }

    @Override
    public LeaveRoomReq build() {
      return new LeaveRoomReq(room_id, super.buildUnknownFields());
    }
  }
}
