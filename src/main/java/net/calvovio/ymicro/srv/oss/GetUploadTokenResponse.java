/*
 * Defines a response message that returns five strings: an upload token, three host names and a
 * bucket. ADAPTER encodes them as string fields tagged 1 to 5, and CREATOR parcels the message
 * through that adapter. Callers read the public final fields directly; Builder and newBuilder
 * create copies that have some fields changed.
 */
package net.calvovio.ymicro.srv.oss;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class GetUploadTokenResponse extends AndroidMessage<GetUploadTokenResponse, GetUploadTokenResponse.Builder> {
  public static final ProtoAdapter<GetUploadTokenResponse> ADAPTER = ProtoAdapter.newMessageAdapter(GetUploadTokenResponse.class);

  public static final Parcelable.Creator<GetUploadTokenResponse> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Each default is the empty string, but neither the constructors nor Builder apply these
   * constants. An unset field stays null, so readers must tell null apart from "".
   */
  public static final String DEFAULT_UPLOADTOKEN = "";

  public static final String DEFAULT_UPLOADHOST = "";

  public static final String DEFAULT_MANAGEHOST = "";

  public static final String DEFAULT_ACCESSHOST = "";

  public static final String DEFAULT_BUCKET = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uploadToken;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uploadHost;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String manageHost;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String accessHost;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String bucket;

  private boolean __isDefaultInstance;

  public GetUploadTokenResponse(String uploadToken, String uploadHost, String manageHost, String accessHost, String bucket) {
    this(uploadToken, uploadHost, manageHost, accessHost, bucket, ByteString.EMPTY);
  }

  /**
   * Assigns the arguments as given, with no null or empty checks.
   */
  public GetUploadTokenResponse(String uploadToken, String uploadHost, String manageHost, String accessHost, String bucket, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uploadToken = uploadToken;
    this.uploadHost = uploadHost;
    this.manageHost = manageHost;
    this.accessHost = accessHost;
    this.bucket = bucket;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  /**
   * Strings are immutable, so sharing the references leaves the original untouched when the
   * builder is changed.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uploadToken = uploadToken;
    builder.uploadHost = uploadHost;
    builder.manageHost = manageHost;
    builder.accessHost = accessHost;
    builder.bucket = bucket;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetUploadTokenResponse)) return false;
    GetUploadTokenResponse o = (GetUploadTokenResponse) other;
    // Unknown fields are compared first. Internal.equals treats two nulls as equal, so a null
    // field matches only another null and never "".
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uploadToken, o.uploadToken)
        && Internal.equals(uploadHost, o.uploadHost)
        && Internal.equals(manageHost, o.manageHost)
        && Internal.equals(accessHost, o.accessHost)
        && Internal.equals(bucket, o.bucket);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning "not yet computed". A
    // null field adds 0 at its step, so a null field hashes the same as any string whose hashCode
    // is 0, such as "".
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uploadToken != null ? uploadToken.hashCode() : 0);
      result = result * 37 + (uploadHost != null ? uploadHost.hashCode() : 0);
      result = result * 37 + (manageHost != null ? manageHost.hashCode() : 0);
      result = result * 37 + (accessHost != null ? accessHost.hashCode() : 0);
      result = result * 37 + (bucket != null ? bucket.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetUploadTokenResponse, Builder> {
    /**
     * The five fields start as null and are passed to build() as they stand.
     */
    public String uploadToken;

    public String uploadHost;

    public String manageHost;

    public String accessHost;

    public String bucket;

    public Builder() {
    }

    public Builder uploadToken(String uploadToken) {
      this.uploadToken = uploadToken;
      return this;
    }

    public Builder uploadHost(String uploadHost) {
      this.uploadHost = uploadHost;
      return this;
    }

    public Builder manageHost(String manageHost) {
      this.manageHost = manageHost;
      return this;
    }

    public Builder accessHost(String accessHost) {
      this.accessHost = accessHost;
      return this;
    }

    public Builder bucket(String bucket) {
      this.bucket = bucket;
      return this;
    }

    @Override
    public GetUploadTokenResponse build() {
      // Every string set on the builder goes into the message as it stands, and every field left
      // unset becomes null.
      return new GetUploadTokenResponse(uploadToken, uploadHost, manageHost, accessHost, bucket, buildUnknownFields());
    }
  }
}
