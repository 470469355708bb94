/*
 * Defines an immutable Wire protocol-buffer message of fourteen tagged fields, plus a raw integer
 * that shadows the message-type enum, along with its builder and nested enum. Values are set on
 * the Builder, whose build() passes them and any collected unknown fields to the full constructor;
 * newBuilder() copies an instance back into a Builder, turning null numbers and flags into 0 and
 * false. The enum field and _msgtype_value travel together: the msgtype setter refreshes the
 * integer only for recognized constants, so an UNRECOGNIZED constant keeps whatever number was
 * copied in earlier. equals and hashCode cover every field, the raw integer included.
 */
package common;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

/**
 * 消息通用头部
 */
public final class Header extends AndroidMessage<Header, Header.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Header> ADAPTER = ProtoAdapter.newMessageAdapter(Header.class);

  public static final Parcelable.Creator<Header> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public static final String DEFAULT_SNAME = "";

  public static final Long DEFAULT_SEQID = 0L;

  public static final Long DEFAULT_CODE = 0L;

  public static final String DEFAULT_LANG = "";

  public static final String DEFAULT_TID = "";

  public static final String DEFAULT_ROOMID = "";

  public static final String DEFAULT_METHOD = "";

  public static final String DEFAULT_VERSION = "";

  public static final MSGTYPE DEFAULT_MSGTYPE = MSGTYPE.MSGTYPE_UNKNOWN;

  public static final Boolean DEFAULT_BACK_GROUND = false;

  public static final ByteString DEFAULT_BIZ = ByteString.EMPTY;

  public static final ByteString DEFAULT_ROUTING_KEY = ByteString.EMPTY;

  public static final String DEFAULT_GAMEID = "";

  /**
   * 业务服务名称
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sname;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long seqid;

  /**
   * 业务错误码
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long code;

  /**
   * 语言类型
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String lang;

  /**
   * 跟踪ID
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String tid;

  /**
   * 房间ID
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String roomid;

  /**
   * 接口方法名
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String method;

  /**
   * 接口版本
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String version;

  @WireField(
      tag = 9,
      adapter = "common.Header$MSGTYPE#ADAPTER"
  )
  public final MSGTYPE msgtype;

  /**
   * Holds the raw number for msgtype, which can differ from msgtype.getValue() when msgtype is
   * UNRECOGNIZED (whose own value is -1), for example a 7 that fromValue could not map; every
   * constructor call overwrites this initializer.
   */
  private int _msgtype_value = DEFAULT_MSGTYPE.getValue();

  /**
   * 是否后台
   */
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean back_ground;

  /**
   * 业务内容
   */
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString biz;

  /**
   * 扩展信息
   */
  @WireField(
      tag = 12,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final Map<String, ByteString> extend;

  /**
   * 消息推送路由
   */
  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString routing_key;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String gameid;

  private boolean __isDefaultInstance;

  public Header(String sname, Long seqid, Long code, String lang, String tid, String roomid,
      String method, String version, MSGTYPE msgtype, int _msgtype_value, Boolean back_ground,
      ByteString biz, Map<String, ByteString> extend, ByteString routing_key, String gameid) {
    this(sname, seqid, code, lang, tid, roomid, method, version, msgtype, _msgtype_value, back_ground, biz, extend, routing_key, gameid, ByteString.EMPTY);
  }

  public Header(String sname, Long seqid, Long code, String lang, String tid, String roomid,
      String method, String version, MSGTYPE msgtype, int _msgtype_value, Boolean back_ground,
      ByteString biz, Map<String, ByteString> extend, ByteString routing_key, String gameid,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sname = sname;
    this.seqid = seqid;
    this.code = code;
    this.lang = lang;
    this.tid = tid;
    this.roomid = roomid;
    this.method = method;
    this.version = version;
    this.msgtype = msgtype;
    this._msgtype_value = _msgtype_value;
    this.back_ground = back_ground;
    this.biz = biz;
    // Unlike the other fields, extend goes through Internal.immutableCopyOf, and equals and
    // hashCode below use it without a null check.
    this.extend = Internal.immutableCopyOf("extend", extend);
    this.routing_key = routing_key;
    this.gameid = gameid;
  }

  /**
   * Returns the stored raw number rather than msgtype.getValue(), so a caller still sees 7 when
   * msgtype is UNRECOGNIZED.
   */
  public final int getMsgtypeValue() {
    return this._msgtype_value;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sname = sname;
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.seqid = seqid != null ? seqid : 0L;
    builder.code = code != null ? code : 0L;
    builder.lang = lang;
    builder.tid = tid;
    builder.roomid = roomid;
    builder.method = method;
    builder.version = version;
    builder.msgtype = msgtype;
    // Copying the raw value keeps an unrecognized number through a rebuild, since the builder has
    // no setter for it.
    builder._msgtype_value = _msgtype_value;
    builder.back_ground = back_ground != null && back_ground;
    builder.biz = biz;
    builder.extend = Internal.copyOf(extend);
    builder.routing_key = routing_key;
    builder.gameid = gameid;
    // Carried over so build() re-attaches them through buildUnknownFields.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Header)) return false;
    Header o = (Header) other;
    // Both msgtype and _msgtype_value must match, so two UNRECOGNIZED headers holding raw values 5
    // and 7 are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sname, o.sname)
        && Internal.equals(seqid, o.seqid)
        && Internal.equals(code, o.code)
        && Internal.equals(lang, o.lang)
        && Internal.equals(tid, o.tid)
        && Internal.equals(roomid, o.roomid)
        && Internal.equals(method, o.method)
        && Internal.equals(version, o.version)
        && Internal.equals(msgtype, o.msgtype)
        && Internal.equals(_msgtype_value, o._msgtype_value)
        && Internal.equals(back_ground, o.back_ground)
        && Internal.equals(biz, o.biz)
        && extend.equals(o.extend)
        && Internal.equals(routing_key, o.routing_key)
        && Internal.equals(gameid, o.gameid);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed. Each step
    // multiplies the running value by 37 and adds the next field's hash, with null counting as 0;
    // for example, a running value of 2 and a field hash of 5 give 79. A total that is itself 0 is
    // recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sname != null ? sname.hashCode() : 0);
      result = result * 37 + (seqid != null ? seqid.hashCode() : 0);
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (lang != null ? lang.hashCode() : 0);
      result = result * 37 + (tid != null ? tid.hashCode() : 0);
      result = result * 37 + (roomid != null ? roomid.hashCode() : 0);
      result = result * 37 + (method != null ? method.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (msgtype != null ? msgtype.hashCode() : 0);
      result = result * 37 + _msgtype_value;
      result = result * 37 + (back_ground != null ? back_ground.hashCode() : 0);
      result = result * 37 + (biz != null ? biz.hashCode() : 0);
      result = result * 37 + extend.hashCode();
      result = result * 37 + (routing_key != null ? routing_key.hashCode() : 0);
      result = result * 37 + (gameid != null ? gameid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * UNRECOGNIZED (-1) covers any number outside 0 to 3.
   */
  public enum MSGTYPE implements WireEnum {
    MSGTYPE_UNKNOWN(0),

    MSGTYPE_REQ(1),

    MSGTYPE_RESP(2),

    MSGTYPE_NOTICE(3),

    UNRECOGNIZED(-1);

    public static final ProtoAdapter<MSGTYPE> ADAPTER = ProtoAdapter.newEnumAdapter(MSGTYPE.class);

    private final int value;

    MSGTYPE(int value) {
      this.value = value;
    }

    /**
     * Return the constant for {@code value} or UNRECOGNIZED.
     */
    public static MSGTYPE fromValue(int value) {
      // Maps only 0 through 3 to named constants; fromValue(7) or fromValue(-1) both give
      // UNRECOGNIZED, whose getValue() is -1, not 7.
      switch (value) {
        case 0: return MSGTYPE_UNKNOWN;
        case 1: return MSGTYPE_REQ;
        case 2: return MSGTYPE_RESP;
        case 3: return MSGTYPE_NOTICE;
        default: return UNRECOGNIZED;
      }
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * seqid, code and back_ground are primitives, so an unset one builds as 0 or false, and passing
   * null to their setters throws NullPointerException while unboxing; the string, ByteString and
   * enum fields stay null unless set.
   */
  public static final class Builder extends Message.Builder<Header, Builder> {
    public String sname;

    public long seqid;

    public long code;

    public String lang;

    public String tid;

    public String roomid;

    public String method;

    public String version;

    public MSGTYPE msgtype;

    /**
     * Private with no setter of its own: only msgtype() and Header.newBuilder() change it, and it
     * starts at 0.
     */
    private int _msgtype_value;

    public boolean back_ground;

    public ByteString biz;

    public Map<String, ByteString> extend;

    public ByteString routing_key;

    public String gameid;

    public Builder() {
      // Starts with an empty mutable map, so a fresh builder never hands build() a null extend.
      extend = Internal.newMutableMap();
    }

    public Builder sname(String sname) {
      this.sname = sname;
      return this;
    }

    public Builder seqid(Long seqid) {
      this.seqid = seqid;
      return this;
    }

    public Builder code(Long code) {
      this.code = code;
      return this;
    }

    public Builder lang(String lang) {
      this.lang = lang;
      return this;
    }

    public Builder tid(String tid) {
      this.tid = tid;
      return this;
    }

    public Builder roomid(String roomid) {
      this.roomid = roomid;
      return this;
    }

    public Builder method(String method) {
      this.method = method;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    public Builder msgtype(MSGTYPE msgtype) {
      this.msgtype = msgtype;
      // UNRECOGNIZED leaves the raw value untouched so a number copied in by newBuilder survives:
      // with 7 stored, msgtype(UNRECOGNIZED) keeps 7, while msgtype(MSGTYPE_REQ) sets 1. A null
      // argument passes this test and then throws NullPointerException on getValue().
      if (msgtype != MSGTYPE.UNRECOGNIZED) {
        this._msgtype_value = msgtype.getValue();
      }
      return this;
    }

    public Builder back_ground(Boolean back_ground) {
      this.back_ground = back_ground;
      return this;
    }

    public Builder biz(ByteString biz) {
      this.biz = biz;
      return this;
    }

    public Builder extend(Map<String, ByteString> extend) {
      // The map is kept by reference, so changes made to it before build() reach the built header.
      Internal.checkElementsNotNull(extend);
      this.extend = extend;
      return this;
    }

    public Builder routing_key(ByteString routing_key) {
      this.routing_key = routing_key;
      return this;
    }

    public Builder gameid(String gameid) {
      this.gameid = gameid;
      return this;
    }

    @Override
    public Header build() {
      // buildUnknownFields returns what addUnknownFields collected, such as the fields newBuilder
      // carried over.
      return new Header(sname, seqid, code, lang, tid, roomid, method, version, msgtype, _msgtype_value, back_ground, biz, extend, routing_key, gameid, super.buildUnknownFields());
    }
  }
}
