/*
 * Wraps a single common Result as a response message, encoded by Wire on tag 1 and parcelable
 * through CREATOR. newBuilder() and build() pass the same Result reference along rather than
 * copying it. That sharing works because a Result cannot change after construction.
 */
package ikxd.cproxy;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import common.Result;

import okio.ByteString;

public final class AddFakeReliableMsgsResp extends AndroidMessage<AddFakeReliableMsgsResp, AddFakeReliableMsgsResp.Builder> {
  public static final ProtoAdapter<AddFakeReliableMsgsResp> ADAPTER = ProtoAdapter.newMessageAdapter(AddFakeReliableMsgsResp.class);

  public static final Parcelable.Creator<AddFakeReliableMsgsResp> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * The whole Result is written as a nested length-delimited message under tag 1.
   */
  @WireField(
      tag = 1,
      adapter = "common.Result#ADAPTER"
  )
  public final Result result;

  private boolean __isDefaultInstance;

  public AddFakeReliableMsgsResp(Result result) {
    this(result, ByteString.EMPTY);
  }

  public AddFakeReliableMsgsResp(Result result, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.result = result;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.result = result;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddFakeReliableMsgsResp)) return false;
    AddFakeReliableMsgsResp o = (AddFakeReliableMsgsResp) other;
    // Equality recurses into Result.equals, so it depends on both results' codes, messages, magic
    // values, details and unknown fields.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(result, o.result);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // this.result is required here because the local variable named result hides the field.
      result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddFakeReliableMsgsResp, Builder> {
    /**
     * Null until set; build() then makes a response whose result is null.
     */
    public Result result;

    public Builder result(Result result) {
      this.result = result;
      return this;
    }

    @Override
    public AddFakeReliableMsgsResp build() {
      return new AddFakeReliableMsgsResp(result, super.buildUnknownFields());
    }
  }
}
