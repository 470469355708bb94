/*
 * Defines an immutable Wire message pairing a locale string with a message string, plus a Builder
 * that collects both and any unknown fields. Neither field has a builder default, so either may be
 * null in a built instance; newBuilder() copies both back unchanged, and equals and hashCode treat
 * null as a value of its own.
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
 * Provides a localized message to the user.
 */
public final class LocalizedMessage extends AndroidMessage<LocalizedMessage, LocalizedMessage.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<LocalizedMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LocalizedMessage.class);

  public static final Parcelable.Creator<LocalizedMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public static final String DEFAULT_LOCALE = "";

  public static final String DEFAULT_MESSAGE = "";

  /**
   * The locale used following the specification defined RFC 5646. Examples are: "en-US"
   * <p> "en-US", "fr-CH", "es-MX"
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String locale;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String message;

  private boolean __isDefaultInstance;

  public LocalizedMessage(String locale, String message) {
    this(locale, message, ByteString.EMPTY);
  }

  public LocalizedMessage(String locale, String message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.locale = locale;
    this.message = message;
  }

  public final boolean __isDefaultInstance() {
    return __isDefaultInstance;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.locale = locale;
    builder.message = message;
    // Unknown fields are carried over so a rebuilt message keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LocalizedMessage)) return false;
    LocalizedMessage o = (LocalizedMessage) other;
    // Unknown fields take part in equality, so two messages with the same locale and text but
    // different unknown bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(locale, o.locale)
        && Internal.equals(message, o.message);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where 0 means not yet computed; a null field adds 0
    // after the multiply by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (locale != null ? locale.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LocalizedMessage, Builder> {
    public String locale;

    public String message;

    public Builder() {
    }

    public Builder locale(String locale) {
      this.locale = locale;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    @Override
    public LocalizedMessage build() {
      // An unset locale or message reaches the constructor as null.
      return new LocalizedMessage(locale, message, super.buildUnknownFields());
    }
  }
}
