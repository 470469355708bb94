/*
 * Defines an envelope message that carries a header, a Uri selector and four optional payloads: a
 * user-status request and response, and a heartbeat request and response. ADAPTER encodes and
 * decodes it from the @WireField tags, and CREATOR moves it across Android parcels through that
 * same adapter. Instances are immutable and are built through Builder or copied with newBuilder.
 * The Uri enum and its integer form _uri_value are stored side by side and are kept in step only
 * by Builder.uri(). Nothing in the shown code limits how many payloads one message holds, so a
 * message can carry all four at once.
 */
package ikxd.online;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import common.Header;

import okio.ByteString;

/**
 * RPC base
 */
public final class IKXDOnlineProto extends AndroidMessage<IKXDOnlineProto, IKXDOnlineProto.Builder> {
  public static final ProtoAdapter<IKXDOnlineProto> ADAPTER = ProtoAdapter.newMessageAdapter(IKXDOnlineProto.class);

  /**
   * CREATOR is built from ADAPTER, so ADAPTER must be declared above it; Java runs static
   * initializers in textual order, and swapping the two would hand null to newCreator.
   */
  public static final Parcelable.Creator<IKXDOnlineProto> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Uri DEFAULT_URI = Uri.kOnlineUriNone;

  /**
   * header begin 消息头
   */
  @WireField(
      tag = 1,
      adapter = "common.Header#ADAPTER"
  )
  public final Header header;

  /**
   * The selector for the envelope; equals and hashCode compare it separately from its integer copy
   * in _uri_value.
   */
  @WireField(
      tag = 2,
      adapter = "ikxd.online.Uri#ADAPTER"
  )
  public final Uri uri;

  @WireField(
      tag = 3,
      adapter = "ikxd.online.GetUserStatusReq#ADAPTER"
  )
  public final GetUserStatusReq user_online_status_req;

  @WireField(
      tag = 4,
      adapter = "ikxd.online.GetUserStatusRes#ADAPTER"
  )
  public final GetUserStatusRes user_online_status_res;

  @WireField(
      tag = 5,
      adapter = "ikxd.online.HeartBeatReq#ADAPTER"
  )
  public final HeartBeatReq heartbeat_req;

  @WireField(
      tag = 6,
      adapter = "ikxd.online.HeartBeatRes#ADAPTER"
  )
  public final HeartBeatRes heartbeat_res;

  /**
   * Holds the integer form of uri. Both constructors overwrite this initial value with their
   * argument.
   */
  private int _uri_value = DEFAULT_URI.getValue();

  private boolean __isDefaultInstance;

  public IKXDOnlineProto(Header header, Uri uri, int _uri_value, GetUserStatusReq user_online_status_req, GetUserStatusRes user_online_status_res, HeartBeatReq heartbeat_req, HeartBeatRes heartbeat_res) {
    this(header, uri, _uri_value, user_online_status_req, user_online_status_res, heartbeat_req, heartbeat_res, ByteString.EMPTY);
  }

  public IKXDOnlineProto(Header header, Uri uri, int _uri_value, GetUserStatusReq user_online_status_req, GetUserStatusRes user_online_status_res, HeartBeatReq heartbeat_req, HeartBeatRes heartbeat_res, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.header = header;
    this.uri = uri;
    this._uri_value = _uri_value;
    this.user_online_status_req = user_online_status_req;
    this.user_online_status_res = user_online_status_res;
    this.heartbeat_req = heartbeat_req;
    this.heartbeat_res = heartbeat_res;
  }

  /**
   * Returns the stored integer rather than deriving it from uri, so it stays available when uri is
   * UNRECOGNIZED or null.
   */
  public final int getUriValue() {
    return _uri_value;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  /**
   * Copies field references only, so the builder shares the same nested payload objects; it also
   * carries _uri_value and the unknown fields across unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.header = header;
    builder.uri = uri;
    builder._uri_value = _uri_value;
    builder.user_online_status_req = user_online_status_req;
    builder.user_online_status_res = user_online_status_res;
    builder.heartbeat_req = heartbeat_req;
    builder.heartbeat_res = heartbeat_res;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IKXDOnlineProto)) return false;
    IKXDOnlineProto o = (IKXDOnlineProto) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(header, o.header)
        && Internal.equals(uri, o.uri)
        && Internal.equals(_uri_value, o._uri_value)
        && Internal.equals(user_online_status_req, o.user_online_status_req)
        && Internal.equals(user_online_status_res, o.user_online_status_res)
        && Internal.equals(heartbeat_req, o.heartbeat_req)
        && Internal.equals(heartbeat_res, o.heartbeat_res);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result and uses 0 to mean "not yet computed". A
    // result that happens to equal 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (header != null ? header.hashCode() : 0);
      result = result * 37 + (uri != null ? uri.hashCode() : 0);
      result = result * 37 + _uri_value;
      result = result * 37 + (user_online_status_req != null ? user_online_status_req.hashCode() : 0);
      result = result * 37 + (user_online_status_res != null ? user_online_status_res.hashCode() : 0);
      result = result * 37 + (heartbeat_req != null ? heartbeat_req.hashCode() : 0);
      result = result * 37 + (heartbeat_res != null ? heartbeat_res.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IKXDOnlineProto, Builder> {
    public Header header;

    public Uri uri;

    public GetUserStatusReq user_online_status_req;

    public GetUserStatusRes user_online_status_res;

    public HeartBeatReq heartbeat_req;

    public HeartBeatRes heartbeat_res;

    /**
     * Starts at 0 and changes only through uri() or newBuilder(). There is no public setter, so a
     * builder created fresh and given no uri builds a message whose getUriValue() is 0.
     */
    private int _uri_value;

    /**
     * header begin 消息头
     */
    public Builder header(Header header) {
      this.header = header;
      return this;
    }

    /**
     * Keeps _uri_value in step with uri, except for UNRECOGNIZED, which leaves the previous
     * integer in place. A null argument throws NullPointerException at getValue().
     */
    public Builder uri(Uri uri) {
      this.uri = uri;
      if (uri != Uri.UNRECOGNIZED) {
        this._uri_value = uri.getValue();
      }
      return this;
    }

    public Builder user_online_status_req(GetUserStatusReq user_online_status_req) {
      this.user_online_status_req = user_online_status_req;
      return this;
    }

    public Builder user_online_status_res(GetUserStatusRes user_online_status_res) {
      this.user_online_status_res = user_online_status_res;
      return this;
    }

    public Builder heartbeat_req(HeartBeatReq heartbeat_req) {
      this.heartbeat_req = heartbeat_req;
      return this;
    }

    public Builder heartbeat_res(HeartBeatRes heartbeat_res) {
      this.heartbeat_res = heartbeat_res;
      return this;
    }

    @Override
    public IKXDOnlineProto build() {
      // No field is checked here; any field left unset reaches the message as null.
      return new IKXDOnlineProto(header, uri, _uri_value, user_online_status_req, user_online_status_res, heartbeat_req, heartbeat_res, buildUnknownFields());
    }
  }
}
