/*
 * Wire protobuf message carrying one int64 timestamp, ts, under tag 1, encodable through ADAPTER
 * and passable between Android components through CREATOR. The message holds a boxed Long that the
 * constructors may leave null, while the builder keeps a primitive long, so every message made by
 * build has a non-null ts, 0 when never set.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class ProbeNotify extends AndroidMessage<ProbeNotify, ProbeNotify.Builder> {
  public static final ProtoAdapter<ProbeNotify> ADAPTER = ProtoAdapter.newMessageAdapter(ProbeNotify.class);

  public static final Parcelable.Creator<ProbeNotify> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_TS = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long ts;

  private boolean __isDefaultInstance;

  public ProbeNotify(Long ts) {
    this(ts, ByteString.EMPTY);
  }

  public ProbeNotify(Long ts, ByteString unknownFields) {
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
    if (!(other instanceof ProbeNotify)) return false;
    ProbeNotify o = (ProbeNotify) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(ts, o.ts);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // For ts = 5 the added term is Long.hashCode(5) = 5, giving u*37 + 5 with u the
      // unknown-fields hash; a null ts adds 0.
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ProbeNotify, Builder> {
    public long ts;

    public Builder() {
    }

    public Builder ts(Long ts) {
      // Auto-unboxing means a null argument throws NullPointerException and leaves ts unchanged.
      this.ts = ts;
      return this;
    }

    @Override
    public ProbeNotify build() {
      // Boxes the primitive, so ts here is never null.
      return new ProbeNotify(ts, super.buildUnknownFields());
    }
  }
}
