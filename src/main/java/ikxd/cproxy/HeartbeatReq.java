/*
 * Immutable protobuf heartbeat message with three optional fields. ADAPTER encodes and decodes it
 * by the @WireField tags. Builder gathers values for build(), and newBuilder copies a message back
 * into a Builder for edits. Fields the adapter doesn't know are kept in unknownFields and take
 * part in re-encoding, equality and hashing.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The cproxy heartbeat: the game being played, whether it changed, and the background flag.
 */
public final class HeartbeatReq extends AndroidMessage<HeartbeatReq, HeartbeatReq.Builder> {
  /**
   * Declared before CREATOR, which reads it during static initialisation; in the other order
   * CREATOR would receive null.
   */
  public static final ProtoAdapter<HeartbeatReq> ADAPTER = ProtoAdapter.newMessageAdapter(HeartbeatReq.class);

  public static final Parcelable.Creator<HeartbeatReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Tag numbers are what goes on the wire; renumbering makes old and new peers misread each other.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String game_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean changed;

  /**
   * Boxed so an absent field stays null instead of reading as false; BackgroundTest expects true
   * here while the app is in the background.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean back_ground;

  public HeartbeatReq(String game_id, Boolean changed, Boolean back_ground, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.game_id = game_id;
    this.changed = changed;
    this.back_ground = back_ground;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.game_id = game_id;
    builder.changed = changed;
    builder.back_ground = back_ground;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof HeartbeatReq)) return false;
    HeartbeatReq o = (HeartbeatReq) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(game_id, o.game_id)
        && Internal.equals(changed, o.changed)
        && Internal.equals(back_ground, o.back_ground);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field where 0 means not yet computed, so a hash that really is 0 is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field folds in as result * 37 plus its own hash, and a null field adds 0.
      result = result * 37 + (game_id != null ? game_id.hashCode() : 0);
      result = result * 37 + (changed != null ? changed.hashCode() : 0);
      result = result * 37 + (back_ground != null ? back_ground.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<HeartbeatReq, Builder> {
    public String game_id;

    public Boolean changed;

    public Boolean back_ground;

    public Builder game_id(String game_id) {
      this.game_id = game_id;
      return this;
    }

    public Builder changed(Boolean changed) {
      this.changed = changed;
      return this;
    }

    public Builder back_ground(Boolean back_ground) {
      this.back_ground = back_ground;
      return this;
    }

    @Override
    public HeartbeatReq build() {
      return new HeartbeatReq(game_id, changed, back_ground, super.buildUnknownFields());
    }
  }
}
