/*
 * Defines an immutable protocol-buffer message pairing an int32 code with a nested
 * LocalizedMessage, encoded through the reflective Wire adapter and passable through Android
 * parcels. Changes go through newBuilder, the Builder's setters and build; equality and hashing
 * include the nested message and any unknown fields kept from decoding.
 */
package common;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class Detail extends AndroidMessage<Detail, Detail.Builder> {
  /**
   * The nested field is encoded through LocalizedMessage's own ADAPTER, named by the string in its
   * annotation.
   */
  public static final ProtoAdapter<Detail> ADAPTER = ProtoAdapter.newMessageAdapter(Detail.class);

  public static final Parcelable.Creator<Detail> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Equals the Builder's starting type_uri, since its int field begins at 0; localize_message has
   * no default and stays null unless set.
   */
  public static final Integer DEFAULT_TYPE_URI = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer type_uri;

  @WireField(
      tag = 10,
      adapter = "common.LocalizedMessage#ADAPTER"
  )
  public final LocalizedMessage localize_message;

  public Detail(Integer type_uri, LocalizedMessage localize_message) {
    // Starts with no unknown fields.
    this(type_uri, localize_message, ByteString.EMPTY);
  }

  public Detail(Integer type_uri, LocalizedMessage localize_message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.type_uri = type_uri;
    this.localize_message = localize_message;
  }

  private boolean __isDefaultInstance;

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.type_uri = type_uri != null ? type_uri : 0;
    // Message and builder reference the same nested instance.
    builder.localize_message = localize_message;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Detail)) return false;
    Detail o = (Detail) other;
    // Internal.equals treats two nulls as equal and otherwise defers to the nested message's own
    // equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(type_uri, o.type_uri)
        && Internal.equals(localize_message, o.localize_message);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field unless the result is 0; for example unknown hash h and
    // type_uri 3 give (h*37 + 3)*37 plus the nested message's hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (type_uri != null ? type_uri.hashCode() : 0);
      result = result * 37 + (localize_message != null ? localize_message.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Detail, Builder> {
    /**
     * An int, so an unset type_uri builds as 0 rather than null.
     */
    public int type_uri;

    public LocalizedMessage localize_message;

    public Builder() {
    }

    /**
     * Unboxed into the int field, so the argument must be non-null.
     */
    public Builder type_uri(Integer type_uri) {
      this.type_uri = type_uri;
      return this;
    }

    public Builder localize_message(LocalizedMessage localize_message) {
      this.localize_message = localize_message;
      return this;
    }

    @Override
    public Detail build() {
      // Collects any unknown fields added to this builder, such as those copied in by newBuilder.
      return new Detail(Integer.valueOf(type_uri), localize_message, super.buildUnknownFields());
    }
  }
}
