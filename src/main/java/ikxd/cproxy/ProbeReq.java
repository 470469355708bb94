/*
 * Wire protobuf message with one int64 field, ts, at tag 1; ADAPTER handles the wire format and
 * CREATOR the Android Parcel form. The message field is a nullable Long, but the builder stores a
 * primitive long that starts at 0, so messages made through build never carry null, while messages
 * made directly may.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class ProbeReq extends AndroidMessage<ProbeReq, ProbeReq.Builder> {
  public static final ProtoAdapter<ProbeReq> ADAPTER = ProtoAdapter.newMessageAdapter(ProbeReq.class);

  public static final Parcelable.Creator<ProbeReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_TS = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long ts;

  private boolean __isDefaultInstance;

  public ProbeReq(Long ts) {
    this(ts, ByteString.EMPTY);
  }

  public ProbeReq(Long ts, ByteString unknownFields) {
    // No null check on ts; equals and hashCode handle null explicitly.
    super(ADAPTER, unknownFields);
    this.ts = ts;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.ts = ts != null ? ts : 0L;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProbeReq)) return false;
    ProbeReq o = (ProbeReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(ts, o.ts);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Example: ts = 7 and unknown-fields hash u give u*37 + 7, since Long.hashCode of a
      // non-negative value below 2^31 is the value itself; overflow wraps silently.
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProbeReq, Builder> {
    public long ts;

    public Builder() {
    }

    public Builder ts(Long ts) {
      // Unboxes the argument, so null throws NullPointerException.
      this.ts = ts;
      return this;
    }

    @Override
    public ProbeReq build() {
      return new ProbeReq(ts, super.buildUnknownFields());
    }
  }
}
