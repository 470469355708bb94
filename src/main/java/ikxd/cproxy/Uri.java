package ikxd.cproxy;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kind of a CProxy message. A response's number is its request's plus one; numbers follow the
 * order of CProxy's payload fields.
 */
public enum Uri implements WireEnum {
  kUriNone(0),
  kUriHeartbeatReq(6),
  kUriHeartbeatRes(7),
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
      case 0: return kUriNone;
      case 6: return kUriHeartbeatReq;
      case 7: return kUriHeartbeatRes;
      default: return UNRECOGNIZED;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
