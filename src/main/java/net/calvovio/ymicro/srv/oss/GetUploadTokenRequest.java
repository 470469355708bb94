/*
 * Defines a request message with no declared fields, used as an empty payload. ADAPTER and CREATOR
 * handle encoding and parceling. Equality and hashing depend only on the unknown fields, so any
 * two requests decoded without extra data are equal.
 */
package net.calvovio.ymicro.srv.oss;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

public final class GetUploadTokenRequest extends AndroidMessage<GetUploadTokenRequest, GetUploadTokenRequest.Builder> {
  public static final ProtoAdapter<GetUploadTokenRequest> ADAPTER = ProtoAdapter.newMessageAdapter(GetUploadTokenRequest.class);

  public static final Parcelable.Creator<GetUploadTokenRequest> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  private boolean __isDefaultInstance;

  public GetUploadTokenRequest() {
    this(ByteString.EMPTY);
  }

  public GetUploadTokenRequest(ByteString unknownFields) {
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
    if (!(other instanceof GetUploadTokenRequest)) return false;
    GetUploadTokenRequest o = (GetUploadTokenRequest) other;
    return unknownFields().equals(o.unknownFields());
  }

  @Override
  public int hashCode() {
    // This is not cached, unlike the classes that have fields; each call rehashes the
    // unknown-field bytes.
    return unknownFields().hashCode();
  }

  public static final class Builder extends Message.Builder<GetUploadTokenRequest, Builder> {
    public Builder() {
    }

    @Override
    public GetUploadTokenRequest build() {
      // Only unknown fields added to the builder survive; a fresh Builder yields a request with
      // empty unknown fields.
      return new GetUploadTokenRequest(buildUnknownFields());
    }
  }
}
