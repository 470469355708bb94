/*
 * Defines an immutable Wire message for list paging: a snap value, an offset, a page size limit
 * and a total count, all 64-bit. A Page comes either from the constructors, where any field may be
 * null, or from the Builder, where each field is a primitive long; newBuilder() moves an instance
 * back into a Builder. equals and hashCode compare all four values plus unknown fields.
 */
package common;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * 列表分页
 * <p> 如 offset=0 limit =20 则返回第 1 页的20条数据
 * <p> 如 offset=10 limit=10 则返回第 2 页的10条数据
 */
public final class Page extends AndroidMessage<Page, Page.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Encoding follows the INT64 annotations on tags 1 to 4 below.
   */
  public static final ProtoAdapter<Page> ADAPTER = ProtoAdapter.newMessageAdapter(Page.class);

  public static final Parcelable.Creator<Page> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * 排序表示中构建条件的起始记录
   */
  public static final Long DEFAULT_SNAP = 0L;

  /**
   * These defaults match the 0 the builder gives an unset field.
   */
  public static final Long DEFAULT_OFFSET = 0L;

  public static final Long DEFAULT_LIMIT = 0L;

  public static final Long DEFAULT_TOTAL = 0L;

  /**
   * 排序表示中构建条件的起始记录
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long snap;

  /**
   * 偏移量
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long offset;

  /**
   * 一页显示多少条数据
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long limit;

  /**
   * 满足这些条件的总记录数
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long total;

  private boolean __isDefaultInstance;

  public Page(Long snap, Long offset, Long limit, Long total) {
    this(snap, offset, limit, total, ByteString.EMPTY);
  }

  public Page(Long snap, Long offset, Long limit, Long total, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.snap = snap;
    this.offset = offset;
    this.limit = limit;
    this.total = total;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A null field, which the constructor allows, is copied as the builder's default.
    builder.snap = snap != null ? snap : 0L;
    builder.offset = offset != null ? offset : 0L;
    builder.limit = limit != null ? limit : 0L;
    builder.total = total != null ? total : 0L;
    // Unknown fields travel with the copy so build() attaches them again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Page)) return false;
    Page o = (Page) other;
    // Null and 0 count as different: a constructed Page with a null offset does not equal one
    // whose offset is 0, yet calling newBuilder().build() on it yields the latter.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(snap, o.snap)
        && Internal.equals(offset, o.offset)
        && Internal.equals(limit, o.limit)
        && Internal.equals(total, o.total);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field; each value is added after multiplying the running
    // total by 37, so order matters: offset 10 with limit 20 hashes differently from offset 20
    // with limit 10, since the two totals differ by 10 times 1332.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (snap != null ? snap.hashCode() : 0);
      result = result * 37 + (offset != null ? offset.hashCode() : 0);
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      result = result * 37 + (total != null ? total.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Page, Builder> {
    /**
     * All four fields are primitive. Passing null to any setter throws NullPointerException while
     * unboxing, and an unset field builds as 0. A built Page therefore never holds null, while one
     * made through the constructor can; newBuilder copies such a null as 0.
     */
    public long snap;

    public long offset;

    public long limit;

    public long total;

    public Builder() {
    }

    public Builder snap(Long snap) {
      this.snap = snap;
      return this;
    }

    public Builder offset(Long offset) {
      this.offset = offset;
      return this;
    }

    public Builder limit(Long limit) {
      this.limit = limit;
      return this;
    }

    public Builder total(Long total) {
      this.total = total;
      return this;
    }

    @Override
    public Page build() {
      // Unknown fields gathered by addUnknownFields, such as those newBuilder copied, are attached
      // here.
      return new Page(snap, offset, limit, total, super.buildUnknownFields());
    }
  }
}
