/*
 * Wire protobuf message with four optional fields: strings msg (tag 1) and toast (tag 4) and
 * booleans logout (tag 2) and multi_app (tag 3), encodable through ADAPTER and passable between
 * Android components through CREATOR. Instances are immutable; newBuilder copies every field and
 * the unknown fields, setters change the builder, and build makes a new message. Strings may stay
 * null all along, but the builder keeps the booleans as primitives, so build always yields
 * non-null logout and multi_app, false when never set.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class ToastNotify extends AndroidMessage<ToastNotify, ToastNotify.Builder> {
  public static final ProtoAdapter<ToastNotify> ADAPTER = ProtoAdapter.newMessageAdapter(ToastNotify.class);

  public static final Parcelable.Creator<ToastNotify> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MSG = "";

  public static final Boolean DEFAULT_LOGOUT = false;

  public static final Boolean DEFAULT_MULTI_APP = false;

  public static final String DEFAULT_TOAST = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String msg;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean logout;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean multi_app;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String toast;

  private boolean __isDefaultInstance;

  public ToastNotify(String msg, Boolean logout, Boolean multi_app, String toast) {
    this(msg, logout, multi_app, toast, ByteString.EMPTY);
  }

  public ToastNotify(String msg, Boolean logout, Boolean multi_app, String toast,
      ByteString unknownFields) {
    // Every argument is stored as given, with no null checks.
    super(ADAPTER, unknownFields);
    this.msg = msg;
    this.logout = logout;
    this.multi_app = multi_app;
    this.toast = toast;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg = msg;
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.logout = logout != null && logout;
    builder.multi_app = multi_app != null && multi_app;
    builder.toast = toast;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ToastNotify)) return false;
    ToastNotify o = (ToastNotify) other;
    // Internal.equals is null-safe, so a directly constructed message with null logout does not
    // equal one built with logout false.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg, o.msg)
        && Internal.equals(logout, o.logout)
        && Internal.equals(multi_app, o.multi_app)
        && Internal.equals(toast, o.toast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields fold in tag order, times 37 each step: with u the unknown-fields hash, msg null,
      // logout true, multi_app false and toast null, the result is
      // (((u*37+0)*37+1231)*37+1237)*37+0, wrapping on int overflow.
      result = result * 37 + (msg != null ? msg.hashCode() : 0);
      result = result * 37 + (logout != null ? logout.hashCode() : 0);
      result = result * 37 + (multi_app != null ? multi_app.hashCode() : 0);
      result = result * 37 + (toast != null ? toast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ToastNotify, Builder> {
    public String msg;

    public boolean logout;

    public boolean multi_app;

    public String toast;

    public Builder() {
    }

    public Builder msg(String msg) {
      this.msg = msg;
      return this;
    }

    public Builder logout(Boolean logout) {
      // Unboxes the argument, so null throws NullPointerException; the same holds for multi_app.
      this.logout = logout;
      return this;
    }

    public Builder multi_app(Boolean multi_app) {
      this.multi_app = multi_app;
      return this;
    }

    public Builder toast(String toast) {
      this.toast = toast;
      return this;
    }

    @Override
    public ToastNotify build() {
      // The primitive booleans box to non-null values here, so only msg and toast can reach the
      // message as null.
      return new ToastNotify(msg, logout, multi_app, toast, super.buildUnknownFields());
    }
  }
}
