/*
 * Carries an activity's result code and optional data intent across a Parcel, writing and reading
 * the fields in the same order.
 */
package result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable result of an activity: the result code and an optional data intent.
 */
class ActivityResult : Parcelable {
  val resultCode: Int
  val data: Intent?

  constructor(resultCode: Int, data: Intent?) {
    this.resultCode = resultCode
    this.data = data
  }

  constructor(parcel: Parcel) {
    resultCode = parcel.readInt()
    data =
      if (parcel.readInt() == 0) {
        null
      } else {
        Intent.CREATOR.createFromParcel(parcel)
      }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun toString(): String {
    return "ActivityResult{" + "resultCode=" + resultCodeToString(resultCode) + ", data=" + data + '}'
  }

  override fun writeToParcel(
    dest: Parcel,
    flags: Int,
  ) {
    dest.writeInt(resultCode)
    // A 0/1 presence marker comes before the intent so the parcel constructor knows whether an
    // intent follows, and this field order must match that constructor.
    dest.writeInt(if (data == null) 0 else 1)
    data?.writeToParcel(dest, flags)
  }

  companion object {
    /**
     * Maps the two standard result codes to their names and prints any other code as its number,
     * so 5 becomes "5".
     */
    fun resultCodeToString(resultCode: Int): String {
      return when (resultCode) {
        Activity.RESULT_OK -> "RESULT_OK"
        Activity.RESULT_CANCELED -> "RESULT_CANCELED"
        else -> resultCode.toString()
      }
    }

    /**
     * Exposed as a static field so the Parcelable framework can find the creator.
     */
    @JvmField
    val CREATOR =
      object : Parcelable.Creator<ActivityResult> {
        override fun createFromParcel(parcel: Parcel): ActivityResult {
          return ActivityResult(parcel)
        }

        override fun newArray(size: Int): Array<ActivityResult?> {
          return arrayOfNulls(size)
        }
      }
  }
}
