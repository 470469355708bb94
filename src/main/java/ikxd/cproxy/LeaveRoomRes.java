/*
 * Wire protobuf message with a single optional string, room_id, under tag 1, which ADAPTER reads
 * and writes and CREATOR rebuilds from an Android Parcel. To alter one, call newBuilder, which
 * copies room_id and any unknown fields kept from decoding, change the builder and call build.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class LeaveRoomRes extends AndroidMessage<LeaveRoomRes, LeaveRoomRes.Builder> {
  public static final ProtoAdapter<LeaveRoomRes> ADAPTER = ProtoAdapter.newMessageAdapter(LeaveRoomRes.class);

  public static final Parcelable.Creator<LeaveRoomRes> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ROOM_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String room_id;

  private boolean __isDefaultInstance;

  public LeaveRoomRes(String room_id) {
    this(room_id, ByteString.EMPTY);
  }

  public LeaveRoomRes(String room_id, ByteString unknownFields) {
    // room_id is stored unchecked and may be null, for instance when a builder never set it.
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
    if (!(other instanceof LeaveRoomRes)) return false;
    LeaveRoomRes o = (LeaveRoomRes) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(room_id, o.room_id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is computed lazily and stored in the inherited cache; a zero result cannot be told
    // apart from not yet computed, so it is recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LeaveRoomRes, Builder> {
    public String room_id;

    public Builder() {
    }

    public Builder room_id(String room_id) {
      this.room_id = room_id;
      return this;
    }

    @Override
    public LeaveRoomRes build() {
      // Unknown fields added to this builder, including those copied by newBuilder, are bundled
      // into the new message.
      return new LeaveRoomRes(room_id, super.buildUnknownFields());
    }
  }
}
