/*
 * Wire protobuf message with one optional string, room_id, under tag 1, encodable through ADAPTER
 * and passable between Android components through CREATOR. Instances are immutable: newBuilder
 * copies room_id and the unknown fields, the builder changes them, and build makes a new message.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class JoinRoomRes extends AndroidMessage<JoinRoomRes, JoinRoomRes.Builder> {
  public static final ProtoAdapter<JoinRoomRes> ADAPTER = ProtoAdapter.newMessageAdapter(JoinRoomRes.class);

  public static final Parcelable.Creator<JoinRoomRes> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ROOM_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String room_id;

  private boolean __isDefaultInstance;

  public JoinRoomRes(String room_id) {
    this(room_id, ByteString.EMPTY);
  }

  public JoinRoomRes(String room_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // No null check, so room_id may be null; equals and hashCode treat null as its own value.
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
    if (!(other instanceof JoinRoomRes)) return false;
    JoinRoomRes o = (JoinRoomRes) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(room_id, o.room_id);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache inherited from Message, where zero means not yet computed; a message
    // whose hash really is zero recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<JoinRoomRes, Builder> {
    public String room_id;

    public Builder() {
    }

    public Builder room_id(String room_id) {
      this.room_id = room_id;
      return this;
    }

    @Override
    public JoinRoomRes build() {
      // Passes room_id through as is, so a builder whose room_id was never set yields a message
      // with null room_id.
      return new JoinRoomRes(room_id, super.buildUnknownFields());
    }
  }
}
