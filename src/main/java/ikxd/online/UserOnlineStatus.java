/*
 * Defines a message reporting one user's presence: a uid plus two flags, online and in the room.
 * ADAPTER encodes it with an unsigned 64-bit uid and two booleans, and CREATOR parcels it through
 * that adapter. The message holds boxed, nullable fields, while Builder holds primitives, so every
 * message built through Builder has all three fields non-null.
 */
package ikxd.online;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class UserOnlineStatus extends AndroidMessage<UserOnlineStatus, UserOnlineStatus.Builder> {
  public static final ProtoAdapter<UserOnlineStatus> ADAPTER = ProtoAdapter.newMessageAdapter(UserOnlineStatus.class);

  public static final Parcelable.Creator<UserOnlineStatus> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Default values exposed for readers. Nothing in the constructors applies them, so a message
   * built by a constructor with null keeps null.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Boolean DEFAULT_ONLINE = false;

  public static final Boolean DEFAULT_IN_GAME = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  /**
   * 是否在线
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean online;

  /**
   * 是否在房间内
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean in_game;

  private boolean __isDefaultInstance;

  public UserOnlineStatus(Long uid, Boolean online, Boolean in_game) {
    this(uid, online, in_game, ByteString.EMPTY);
  }

  public UserOnlineStatus(Long uid, Boolean online, Boolean in_game, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.online = online;
    this.in_game = in_game;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.uid = uid != null ? uid : 0L;
    builder.online = online != null && online;
    builder.in_game = in_game != null && in_game;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserOnlineStatus)) return false;
    UserOnlineStatus o = (UserOnlineStatus) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(online, o.online)
        && Internal.equals(in_game, o.in_game);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Worked example: with unknown-fields hash r, uid 5, online true and in_game false, the
      // result is ((r*37 + 5)*37 + 1231)*37 + 1237, because Boolean hashes true to 1231 and false
      // to 1237.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (online != null ? online.hashCode() : 0);
      result = result * 37 + (in_game != null ? in_game.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserOnlineStatus, Builder> {
    /**
     * These are primitives, so a new Builder starts at uid 0 and both flags false.
     */
    public long uid;

    public boolean online;

    public boolean in_game;

    public Builder() {
    }

    /**
     * The argument is unboxed into a primitive, so passing null throws NullPointerException; the
     * same holds for online() and in_game().
     */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    /**
     * 是否在线
     */
    public Builder online(Boolean online) {
      this.online = online;
      return this;
    }

    /**
     * 是否在房间内
     */
    public Builder in_game(Boolean in_game) {
      this.in_game = in_game;
      return this;
    }

    @Override
    public UserOnlineStatus build() {
      // Autoboxing the primitive fields means build() never passes null for uid, online or
      // in_game.
      return new UserOnlineStatus(uid, online, in_game, buildUnknownFields());
    }
  }
}
