/*
 * Defines an immutable protocol-buffer message with five optional fields, encoded and decoded
 * through the reflective Wire adapter and passable through Android parcels. Instances change only
 * by copying into the mutable Builder via newBuilder, setting fields, then calling build, which
 * boxes the primitive builder fields back into the message. Equality and hashing include the
 * unknown fields kept from decoding.
 */
package common;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class BizAction extends AndroidMessage<BizAction, BizAction.Builder> {
  public static final ProtoAdapter<BizAction> ADAPTER = ProtoAdapter.newMessageAdapter(BizAction.class);

  /**
   * Parcelling reuses ADAPTER, so parcel contents follow the same protobuf encoding.
   */
  public static final Parcelable.Creator<BizAction> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * The numeric defaults equal what a fresh Builder yields, since its long fields start at 0; the
   * Builder's string and bytes fields start as null instead of these empty values.
   */
  public static final Long DEFAULT_ACTION = 0L;

  public static final String DEFAULT_SNAME = "";

  public static final String DEFAULT_KEY = "";

  public static final ByteString DEFAULT_VALUE = ByteString.EMPTY;

  public static final Long DEFAULT_VALID_TIME = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long action;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sname;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String key;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString value;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long valid_time;

  public BizAction(Long action, String sname, String key, ByteString value, Long valid_time) {
    // Messages built directly start with no unknown fields.
    this(action, sname, key, value, valid_time, ByteString.EMPTY);
  }

  public BizAction(Long action, String sname, String key, ByteString value, Long valid_time,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.action = action;
    this.sname = sname;
    this.key = key;
    this.value = value;
    this.valid_time = valid_time;
  }

  private boolean __isDefaultInstance;

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.action = action != null ? action : 0L;
    builder.sname = sname;
    builder.key = key;
    builder.value = value;
    builder.valid_time = valid_time != null ? valid_time : 0L;
    // Unknown fields carry over so a decode, newBuilder, build round trip keeps tags this class
    // does not declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BizAction)) return false;
    BizAction o = (BizAction) other;
    // Unknown fields take part, so two messages with equal declared fields but different
    // unrecognized bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(action, o.action)
        && Internal.equals(sname, o.sname)
        && Internal.equals(key, o.key)
        && Internal.equals(value, o.value)
        && Internal.equals(valid_time, o.valid_time);
  }

  @Override
  public int hashCode() {
    // hashCode is an inherited caching field; 0 means not yet computed, so a hash that really is 0
    // is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field folds in as result*37 plus its hash; for example unknown-fields hash h and
      // action 5 give h*37 + 5 before sname is added.
      result = result * 37 + (action != null ? action.hashCode() : 0);
      result = result * 37 + (sname != null ? sname.hashCode() : 0);
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (valid_time != null ? valid_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BizAction, Builder> {
    /**
     * Primitive fields, so an unset action or valid_time builds as 0, never null.
     */
    public long action;

    public String sname;

    public String key;

    public ByteString value;

    public long valid_time;

    public Builder() {
    }

    /**
     * The argument is unboxed into a primitive, so it must be non-null.
     */
    public Builder action(Long action) {
      this.action = action;
      return this;
    }

    public Builder sname(String sname) {
      this.sname = sname;
      return this;
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder value(ByteString value) {
      this.value = value;
      return this;
    }

    public Builder valid_time(Long valid_time) {
      this.valid_time = valid_time;
      return this;
    }

    @Override
    public BizAction build() {
      return new BizAction(Long.valueOf(action), sname, key, value, Long.valueOf(valid_time),
          super.buildUnknownFields());
    }
  }
}
