package ikxd.online;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kind of an IKXDOnlineProto message. A response's number is its request's plus one; numbers
 * follow the order of IKXDOnlineProto's payload fields.
 */
public enum Uri implements WireEnum {
  kOnlineUriNone(0),
  kUriHeartBeatReq(3),
  kUriHeartBeatRes(4),
  UNRECOGNIZED(-1);

  public static final ProtoAdapter<Uri> ADAPTER = ProtoAdapter.newEnumAdapter(Uri.class);

  private final int value;

  Uri(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or UNRECOGNIZED.
   */
  public static Uri fromValue(int value) {
    switch (value) {
      case 0: return kOnlineUriNone;
      case 3: return kUriHeartBeatReq;
      case 4: return kUriHeartBeatRes;
      default: return UNRECOGNIZED;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
