/*
 * Pairs a common Header and a Uri enum with up to eight optional payload messages, each on its own
 * tag from 11 to 18, as a Wire protobuf message that Android can also parcel. Besides the Uri
 * constant it keeps a raw numeric code in _uri_value, which getUriValue() exposes and which
 * newBuilder(), equals() and hashCode() all carry along. Instances are built through Builder,
 * where setting uri refreshes the numeric code unless the constant is UNRECOGNIZED. Nothing here
 * checks how many payloads are set: any of them may be null, or several may be filled at once.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import common.Header;

import okio.ByteString;

public final class CProxy extends AndroidMessage<CProxy, CProxy.Builder> {
  public static final ProtoAdapter<CProxy> ADAPTER = ProtoAdapter.newMessageAdapter(CProxy.class);

  public static final Parcelable.Creator<CProxy> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public static final Uri DEFAULT_URI = Uri.kUriNone;

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "common.Header#ADAPTER"
  )
  public final Header header;

  @WireField(
      tag = 2,
      adapter = "ikxd.cproxy.Uri#ADAPTER"
  )
  public final Uri uri;

  private int _uri_value = DEFAULT_URI.getValue();

  /**
   * A field that another encoder writes on tags 3 to 10 has no member here, so it is kept in
   * unknownFields and written back out on re-encode.
   */
  @WireField(
      tag = 11,
      adapter = "ikxd.cproxy.ToastNotify#ADAPTER"
  )
  public final ToastNotify toast_notify;

  @WireField(
      tag = 12,
      adapter = "ikxd.cproxy.JoinRoomReq#ADAPTER"
  )
  public final JoinRoomReq join_room_req;

  @WireField(
      tag = 13,
      adapter = "ikxd.cproxy.JoinRoomRes#ADAPTER"
  )
  public final JoinRoomRes join_room_res;

  @WireField(
      tag = 14,
      adapter = "ikxd.cproxy.LeaveRoomReq#ADAPTER"
  )
  public final LeaveRoomReq leave_room_req;

  @WireField(
      tag = 15,
      adapter = "ikxd.cproxy.LeaveRoomRes#ADAPTER"
  )
  public final LeaveRoomRes leave_room_res;

  @WireField(
      tag = 16,
      adapter = "ikxd.cproxy.HeartbeatReq#ADAPTER"
  )
  public final HeartbeatReq heartbeat_req;

  @WireField(
      tag = 17,
      adapter = "ikxd.cproxy.HeartbeatRes#ADAPTER"
  )
  public final HeartbeatRes heartbeat_res;

  @WireField(
      tag = 18,
      adapter = "ikxd.cproxy.ProbeNotify#ADAPTER"
  )
  public final ProbeNotify probe_notify;

  private boolean __isDefaultInstance;

  /**
   * The numeric code is passed separately from uri and nothing here checks it against
   * uri.getValue(). Because equals() compares both, two messages with the same uri but different
   * codes are not equal.
   */
  public CProxy(Header header, Uri uri, int _uri_value, ToastNotify toast_notify,
      JoinRoomReq join_room_req, JoinRoomRes join_room_res, LeaveRoomReq leave_room_req,
      LeaveRoomRes leave_room_res, HeartbeatReq heartbeat_req, HeartbeatRes heartbeat_res,
      ProbeNotify probe_notify) {
    this(header, uri, _uri_value, toast_notify, join_room_req, join_room_res, leave_room_req, leave_room_res, heartbeat_req, heartbeat_res, probe_notify, ByteString.EMPTY);
  }

  public CProxy(Header header, Uri uri, int _uri_value, ToastNotify toast_notify,
      JoinRoomReq join_room_req, JoinRoomRes join_room_res, LeaveRoomReq leave_room_req,
      LeaveRoomRes leave_room_res, HeartbeatReq heartbeat_req, HeartbeatRes heartbeat_res,
      ProbeNotify probe_notify, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.header = header;
    this.uri = uri;
    this._uri_value = _uri_value;
    this.toast_notify = toast_notify;
    this.join_room_req = join_room_req;
    this.join_room_res = join_room_res;
    this.leave_room_req = leave_room_req;
    this.leave_room_res = leave_room_res;
    this.heartbeat_req = heartbeat_req;
    this.heartbeat_res = heartbeat_res;
    this.probe_notify = probe_notify;
  }

  /**
   * Returns the stored int without touching the enum, so it works even when uri is null.
   */
  public final int getUriValue() {
    return this._uri_value;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.header = header;
    builder.uri = uri;
    // Copying the private code keeps it through a builder round trip; the builder itself can
    // change it only through uri().
    builder._uri_value = _uri_value;
    builder.toast_notify = toast_notify;
    builder.join_room_req = join_room_req;
    builder.join_room_res = join_room_res;
    builder.leave_room_req = leave_room_req;
    builder.leave_room_res = leave_room_res;
    builder.heartbeat_req = heartbeat_req;
    builder.heartbeat_res = heartbeat_res;
    builder.probe_notify = probe_notify;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CProxy)) return false;
    CProxy o = (CProxy) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(header, o.header)
        && Internal.equals(uri, o.uri)
        && Internal.equals(_uri_value, o._uri_value)
        && Internal.equals(toast_notify, o.toast_notify)
        && Internal.equals(join_room_req, o.join_room_req)
        && Internal.equals(join_room_res, o.join_room_res)
        && Internal.equals(leave_room_req, o.leave_room_req)
        && Internal.equals(leave_room_res, o.leave_room_res)
        && Internal.equals(heartbeat_req, o.heartbeat_req)
        && Internal.equals(heartbeat_res, o.heartbeat_res)
        && Internal.equals(probe_notify, o.probe_notify);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (header != null ? header.hashCode() : 0);
      // Enum hashCode is identity-based, so this hash is stable only within one process and must
      // not be persisted or compared across runs.
      result = result * 37 + (uri != null ? uri.hashCode() : 0);
      // Added as a plain int, apart from the uri constant's own hash; for example, a code of 3
      // adds 3 to the running value times 37.
      result = result * 37 + _uri_value;
      result = result * 37 + (toast_notify != null ? toast_notify.hashCode() : 0);
      result = result * 37 + (join_room_req != null ? join_room_req.hashCode() : 0);
      result = result * 37 + (join_room_res != null ? join_room_res.hashCode() : 0);
      result = result * 37 + (leave_room_req != null ? leave_room_req.hashCode() : 0);
      result = result * 37 + (leave_room_res != null ? leave_room_res.hashCode() : 0);
      result = result * 37 + (heartbeat_req != null ? heartbeat_req.hashCode() : 0);
      result = result * 37 + (heartbeat_res != null ? heartbeat_res.hashCode() : 0);
      result = result * 37 + (probe_notify != null ? probe_notify.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CProxy, Builder> {
    public Header header;

    public Uri uri;

    /**
     * Private and 0 in a fresh builder; only uri() and newBuilder() set it.
     */
    private int _uri_value;

    public ToastNotify toast_notify;

    public JoinRoomReq join_room_req;

    public JoinRoomRes join_room_res;

    public LeaveRoomReq leave_room_req;

    public LeaveRoomRes leave_room_res;

    public HeartbeatReq heartbeat_req;

    public HeartbeatRes heartbeat_res;

    public ProbeNotify probe_notify;

    public Builder header(Header header) {
      this.header = header;
      return this;
    }

    public Builder uri(Uri uri) {
      this.uri = uri;
      // For UNRECOGNIZED the previous code is kept, so a builder made by newBuilder() from a
      // message with an unmatched uri number still builds with that number.
      if (uri != Uri.UNRECOGNIZED) {
        this._uri_value = uri.getValue();
      }
      return this;
    }

    public Builder toast_notify(ToastNotify toast_notify) {
      this.toast_notify = toast_notify;
      return this;
    }

    public Builder join_room_req(JoinRoomReq join_room_req) {
      this.join_room_req = join_room_req;
      return this;
    }

    public Builder join_room_res(JoinRoomRes join_room_res) {
      this.join_room_res = join_room_res;
      return this;
    }

    public Builder leave_room_req(LeaveRoomReq leave_room_req) {
      this.leave_room_req = leave_room_req;
      return this;
    }

    public Builder leave_room_res(LeaveRoomRes leave_room_res) {
      this.leave_room_res = leave_room_res;
      return this;
    }

    public Builder heartbeat_req(HeartbeatReq heartbeat_req) {
      this.heartbeat_req = heartbeat_req;
      return this;
    }

    public Builder heartbeat_res(HeartbeatRes heartbeat_res) {
      this.heartbeat_res = heartbeat_res;
      return this;
    }

    public Builder probe_notify(ProbeNotify probe_notify) {
      this.probe_notify = probe_notify;
      return this;
    }

    @Override
    public CProxy build() {
      // The builder's code is passed as is; if neither uri() nor newBuilder() set it, it is 0
      // whatever value DEFAULT_URI has.
      return new CProxy(header, uri, _uri_value, toast_notify, join_room_req, join_room_res, leave_room_req, leave_room_res, heartbeat_req, heartbeat_res, probe_notify, super.buildUnknownFields());
    }
  }
}
