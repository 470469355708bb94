/*
 * Maps a payload encoding to and from its wire number. Only 0 is known, and fromValue returns
 * UNRECOGNIZED for any other number, such as 5.
 */
package net.calvovio.ymicro.srv.ypush;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Encoding of a CommonNotice payload.
 */
public enum PayloadType implements WireEnum {
  PAYLOAD_TYPE_PB(0),
  UNRECOGNIZED(-1);

  public static final ProtoAdapter<PayloadType> ADAPTER = ProtoAdapter.newEnumAdapter(PayloadType.class);

  private final int value;

  PayloadType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or UNRECOGNIZED.
   */
  public static PayloadType fromValue(int value) {
    switch (value) {
      case 0: return PAYLOAD_TYPE_PB;
      default: return UNRECOGNIZED;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
