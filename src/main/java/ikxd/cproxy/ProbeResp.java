/*
 * Wire protobuf message with no declared fields; its whole content is the unknown fields kept from
 * decoding, which newBuilder copies into a builder and build puts back, so a decoded and rebuilt
 * message keeps every unrecognized field.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

public final class ProbeResp extends AndroidMessage<ProbeResp, ProbeResp.Builder> {
  public static final ProtoAdapter<ProbeResp> ADAPTER = ProtoAdapter.newMessageAdapter(ProbeResp.class);

  public static final Parcelable.Creator<ProbeResp> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  private boolean __isDefaultInstance;

  public ProbeResp() {
    this(ByteString.EMPTY);
  }

  public ProbeResp(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ProbeResp)) return false;
    ProbeResp o = (ProbeResp) other;
    // Equal exactly when the unknown-field bytes match, so any two instances made with the
    // no-argument constructor are equal.
    return unknownFields().equals(o.unknownFields());
  }

  @Override
  public int hashCode() {
    // Unlike the messages with fields, nothing is stored in the inherited hash cache.
    return unknownFields().hashCode();
  }

  public static final class Builder extends Message.Builder<ProbeResp, Builder> {
    public Builder() {
    }

    @Override
    public ProbeResp build() {
      return new ProbeResp(super.buildUnknownFields());
    }
  }
}
