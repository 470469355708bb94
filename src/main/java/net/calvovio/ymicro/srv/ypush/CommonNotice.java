/*
 * Defines a Wire protobuf message that carries a string sname, a 64-bit uri, a payload type and
 * raw payload bytes, along with any unknown fields read with it. Instances are immutable. To
 * change one, newBuilder copies every field into a mutable Builder, and build makes a new message
 * from it. The payload type is held twice, as an enum and as its raw int, so equality, hashing and
 * builder round trips keep a number the enum may not name. The same adapter also backs the Android
 * Parcelable creator.
 */
package net.calvovio.ymicro.srv.ypush;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class CommonNotice extends AndroidMessage<CommonNotice, CommonNotice.Builder> {
  /**
   * Encoding, decoding and Parcelable writes all go through this adapter, which reads the
   * WireField tags declared below: 1, 2, 19 and 20.
   */
  public static final ProtoAdapter<CommonNotice> ADAPTER = ProtoAdapter.newMessageAdapter(CommonNotice.class);

  public static final Parcelable.Creator<CommonNotice> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_SNAME = "";

  public static final Long DEFAULT_URI = 0L;

  public static final PayloadType DEFAULT_PAYLOADTYPE = PayloadType.PAYLOAD_TYPE_PB;

  public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sname;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long uri;

  @WireField(
      tag = 19,
      adapter = "net.calvovio.ymicro.srv.ypush.PayloadType#ADAPTER"
  )
  public final PayloadType payloadtype;

  /**
   * PayloadType
   */
  private int _payloadtype_value = DEFAULT_PAYLOADTYPE.getValue();

  @WireField(
      tag = 20,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString payload;

  private boolean __isDefaultInstance;

  public CommonNotice(String sname, Long uri, PayloadType payloadtype, int _payloadtype_value,
      ByteString payload) {
    // A notice built this way starts with no unknown fields.
    this(sname, uri, payloadtype, _payloadtype_value, payload, ByteString.EMPTY);
  }

  public CommonNotice(String sname, Long uri, PayloadType payloadtype, int _payloadtype_value,
      ByteString payload, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sname = sname;
    this.uri = uri;
    this.payloadtype = payloadtype;
    // The raw value is stored as passed, not derived from payloadtype, so the two can disagree
    // when this constructor is called directly; the Builder setter keeps them in step for every
    // recognized type.
    this._payloadtype_value = _payloadtype_value;
    this.payload = payload;
  }

  public final int getPayloadtypeValue() {
    return _payloadtype_value;
  }

  @Override
  public CommonNotice.Builder newBuilder() {
    Builder builder = new Builder();
    builder.sname = sname;
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.uri = uri != null ? uri : 0L;
    builder.payloadtype = payloadtype;
    builder._payloadtype_value = _payloadtype_value;
    builder.payload = payload;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommonNotice)) return false;
    CommonNotice o = (CommonNotice) other;
    // Unknown fields and the raw payload number both take part, so two notices whose payloadtype
    // is UNRECOGNIZED but whose raw numbers differ are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sname, o.sname)
        && Internal.equals(uri, o.uri)
        && Internal.equals(payloadtype, o.payloadtype)
        && Internal.equals(_payloadtype_value, o._payloadtype_value)
        && Internal.equals(payload, o.payload);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    // Zero marks a hash not yet cached in the superclass field; a message whose hash really comes
    // out as zero is recomputed on each call, with the same result since every field is final.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sname != null ? sname.hashCode() : 0);
      result = result * 37 + (uri != null ? uri.hashCode() : 0);
      result = result * 37 + (payloadtype != null ? payloadtype.hashCode() : 0);
      result = result * 37 + _payloadtype_value;
      result = result * 37 + (payload != null ? payload.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  public static final class Builder extends Message.Builder<CommonNotice, Builder> {
    public String sname;

    /**
     * Primitive, so a builder never given a uri builds a message with uri 0.
     */
    public long uri;

    /**
     * Null until set, while the raw value beside it starts at 0 rather than at the message's
     * default.
     */
    public PayloadType payloadtype;

    /**
     * PayloadType
     */
    private int _payloadtype_value;

    public ByteString payload;

    public Builder sname(String sname) {
      this.sname = sname;
      return this;
    }

    public Builder uri(Long uri) {
      this.uri = uri;
      return this;
    }

    public Builder payloadtype(PayloadType payloadtype) {
      this.payloadtype = payloadtype;
      // UNRECOGNIZED has no usable number, so the raw value already held, such as one copied by
      // newBuilder, is kept; any other type overwrites it with its own value.
      if (payloadtype != PayloadType.UNRECOGNIZED) {
        this._payloadtype_value = payloadtype.getValue();
      }
      return this;
    }

    public Builder payload(ByteString payload) {
      this.payload = payload;
      return this;
    }

    @Override
    public CommonNotice build() {
      // Fields never set pass through as null, and unknown fields gathered by addUnknownFields are
      // attached.
      return new CommonNotice(sname, uri, payloadtype, _payloadtype_value, payload, super.buildUnknownFields());
    }
  }
}
