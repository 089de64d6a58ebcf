package result

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/** Parcelable request to launch an IntentSender with an optional fill-in intent and flags. */
class IntentSenderRequest : Parcelable {
  val intentSender: IntentSender
  val fillInIntent: Intent?
  val flagsMask: Int
  /**
   * When the sender is launched, only the bits set in flagsMask are taken from flagsValues.
   */
  val flagsValues: Int

  constructor(intentSender: IntentSender, fillInIntent: Intent?, flagsMask: Int, flagsValues: Int) {
    this.intentSender = intentSender
    this.fillInIntent = fillInIntent
    this.flagsMask = flagsMask
    this.flagsValues = flagsValues
  }

  constructor(parcel: Parcel) {
    // Fields are read in the same order writeToParcel writes them. The intent sender must be
    // present, or !! throws NullPointerException.
    intentSender = parcel.readParcelable(IntentSender::class.java.classLoader)!!
    @Suppress("DEPRECATION")
    fillInIntent = parcel.readParcelable(Intent::class.java.classLoader)
    flagsMask = parcel.readInt()
    flagsValues = parcel.readInt()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(
    dest: Parcel,
    flags: Int,
  ) {
    dest.writeParcelable(intentSender, flags)
    // writeParcelable accepts null, so a missing fill-in intent is read back as null.
    dest.writeParcelable(fillInIntent, flags)
    dest.writeInt(flagsMask)
    dest.writeInt(flagsValues)
  }

  /** A class to facilitate building an IntentSenderRequest.  */
  class Builder {
    private val intentSender: IntentSender
    private var fillInIntent: Intent? = null
    private var flagsMask = 0
    private var flagsValues = 0

    /**
     * Constructor called with the IntentSender to be sent.
     *
     * @param intentSender The IntentSender to launch.
     */
    constructor(intentSender: IntentSender) {
      this.intentSender = intentSender
    }

    /**
     * Convenience constructor that uses the IntentSender of a PendingIntent.
     *
     * @param pendingIntent The PendingIntent to launch.
     */
    constructor(pendingIntent: PendingIntent) : this(pendingIntent.intentSender!!)

    /** Sets the optional fill-in intent. */
    fun setFillInIntent(fillInIntent: Intent?): Builder {
      this.fillInIntent = fillInIntent
      return this
    }

    /** Sets the flag values and the flag mask.  */
    fun setFlags(
      values: Int,
      mask: Int,
    ): Builder {
      // The arguments are values first and mask second, the reverse of the constructor's order.
      flagsValues = values
      flagsMask = mask
      return this
    }

    /**
     * Combine all of the options that have been set and return a new
     * [IntentSenderRequest] object.
     */
    fun build(): IntentSenderRequest {
      // Each call builds a new request from the current settings, so the builder can be reused.
      return IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
    }
  }

  companion object {
    @JvmField
    val CREATOR =
      object : Parcelable.Creator<IntentSenderRequest> {
        override fun createFromParcel(inParcel: Parcel): IntentSenderRequest {
          return IntentSenderRequest(inParcel)
        }

        override fun newArray(size: Int): Array<IntentSenderRequest?> {
          return arrayOfNulls(size)
        }
      }
  }
}
