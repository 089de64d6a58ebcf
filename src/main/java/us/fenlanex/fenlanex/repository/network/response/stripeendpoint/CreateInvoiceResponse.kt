/*
 * Carries the fields returned when an invoice is created and implements Parcelable so an instance
 * can be passed between Android components. writeToParcel and the Parcel constructor must stay in
 * the same order: one Int, then seven strings. getSubscriptionExpireType parses premiumExpires and
 * sorts the time left before it against the current clock.
 */
package us.fenlanex.fenlanex.repository.network.response.stripeendpoint

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

data class CreateInvoiceResponse(
    val unitAmount: Int,
    val currency: String,
    val publishableKey: String,
    val paymentIntent: String,
    val premiumExpires: String,
    val premiumExtended: String,
    val standardExpires: String,
    val standardExtended: String,
) : Parcelable {

    /**
     * This field is not written to the parcel, so an instance rebuilt by CREATOR always starts
     * false. Because it is declared in the body, it is also left out of equals, hashCode and copy.
     */
    var openStripeSheet = false

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string read back becomes
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unitAmount)
        parcel.writeString(currency)
        parcel.writeString(publishableKey)
        parcel.writeString(paymentIntent)
        parcel.writeString(premiumExpires)
        parcel.writeString(premiumExtended)
        parcel.writeString(standardExpires)
        parcel.writeString(standardExtended)
    }
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CreateInvoiceResponse> {
        override fun createFromParcel(parcel: Parcel): CreateInvoiceResponse {
            return CreateInvoiceResponse(parcel)
        }

        override fun newArray(size: Int): Array<CreateInvoiceResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * @return None if the premium expiry date can't be parsed, Expired if it has passed,
     * LessThen300Days if fewer than 305 days remain, otherwise MoreThen300Days.
     */
    fun getSubscriptionExpireType(): SubscriptionExpireType {
        // No time zone is set on the format, so the timestamp is read in the device's default
        // zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        return try {
            val date = format.parse(premiumExpires)
            if (date != null) {
                // diff holds the expiry instant in epoch milliseconds, not a gap; the gap is taken
                // below.
                val diff = date.time
                val now = System.currentTimeMillis()
                if (now > diff) {
                    SubscriptionExpireType.Expired
                } else {
                    // convert truncates, so a gap of 305 days minus one millisecond counts as 304
                    // days and gives LessThen300Days.
                    val differenceInDays = TimeUnit.DAYS.convert(diff - now, TimeUnit.MILLISECONDS)
                    if (differenceInDays < 305) {
                        SubscriptionExpireType.LessThen300Days
                    } else {
                        SubscriptionExpireType.MoreThen300Days
                    }
                }
            } else {
                SubscriptionExpireType.None
            }
        } catch (e: Exception) {
            SubscriptionExpireType.None
        }
    }
}
