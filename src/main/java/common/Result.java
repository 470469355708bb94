/*
 * Holds an error code, its description, a numeric magic value and a list of Detail entries as a
 * Wire protobuf message that Android can also parcel. Instances cannot change after construction.
 * To change one, call newBuilder(), which copies every field into a mutable Builder, then build(),
 * which makes a fresh Result. ADAPTER, built by reflection from the @WireField tags, does the
 * encoding and CREATOR reuses it, so tags 1, 2, 3 and 10 must stay stable for bytes already
 * written.
 */
package common;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public final class Result extends AndroidMessage<Result, Result.Builder> {
  public static final ProtoAdapter<Result> ADAPTER = ProtoAdapter.newMessageAdapter(Result.class);

  /**
   * Parceling writes and reads the same protobuf bytes as ADAPTER, so the parcel form and the wire
   * form cannot drift apart.
   */
  public static final Parcelable.Creator<Result> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public static final Long DEFAULT_ERRCODE = 0L;

  public static final String DEFAULT_ERRMSG = "";

  public static final Long DEFAULT_MAGIC = 0L;

  private static final long serialVersionUID = 0L;

  /**
   * 错误码
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long errcode;

  /**
   * 错误描述
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String errmsg;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long magic;

  /**
   * Each Detail is encoded as its own tag 10 entry in list order.
   */
  @WireField(
      tag = 10,
      adapter = "common.Detail#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Detail> details;

  private boolean __isDefaultInstance;

  public Result(Long errcode, String errmsg, Long magic, List<Detail> details) {
    this(errcode, errmsg, magic, details, ByteString.EMPTY);
  }

  public Result(Long errcode, String errmsg, Long magic, List<Detail> details, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.errcode = errcode;
    this.errmsg = errmsg;
    this.magic = magic;
    // The list is copied into an unmodifiable one, so later edits to the caller's list do not
    // reach this message.
    this.details = Internal.immutableCopyOf("details", details);
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.errcode = errcode != null ? errcode : 0L;
    builder.errmsg = errmsg;
    builder.magic = magic != null ? magic : 0L;
    // A mutable copy lets the builder add or remove entries without touching the list held by this
    // message.
    builder.details = Internal.copyOf(details);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Result)) return false;
    Result o = (Result) other;
    // Unknown fields count too, so two results with the same known values but different
    // unrecognised tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(errcode, o.errcode)
        && Internal.equals(errmsg, o.errmsg)
        && Internal.equals(magic, o.magic)
        && details.equals(o.details);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field from the Wire base class in which 0 means not yet computed, so a
    // hash that happens to sum to 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash; for example
      // errcode 5L adds 5, because Long.hashCode of a small non-negative value is the value
      // itself.
      result = result * 37 + (errcode != null ? errcode.hashCode() : 0);
      result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
      result = result * 37 + (magic != null ? magic.hashCode() : 0);
      result = result * 37 + details.hashCode();
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Result, Builder> {
    /**
     * Primitive, so the builder never holds a null code and build() always boxes a number, 0 if
     * never set.
     */
    public long errcode;

    public String errmsg;

    public long magic;

    public List<Detail> details;

    public Builder() {
      details = Internal.newMutableList();
    }

    /**
     * 错误码
     */
    public Builder errcode(Long errcode) {
      this.errcode = errcode;
      return this;
    }

    /**
     * 错误描述
     */
    public Builder errmsg(String errmsg) {
      this.errmsg = errmsg;
      return this;
    }

    public Builder magic(Long magic) {
      this.magic = magic;
      return this;
    }

    public Builder details(List<Detail> details) {
      // Wire rejects a list holding a null element here, so build() never receives null entries
      // through this setter.
      Internal.checkElementsNotNull(details);
      this.details = details;
      return this;
    }

    @Override
    public Result build() {
      // Unknown fields gathered by the builder, including those carried over by newBuilder(), are
      // passed on so that re-encoding keeps them.
      return new Result(errcode, errmsg, magic, details, super.buildUnknownFields());
    }
  }
}
