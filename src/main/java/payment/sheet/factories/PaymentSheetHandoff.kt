/*
 * Holds the starter arguments of a payment sheet launch and builds a PaymentSheetViewModel from
 * them, passing the context, a nullable ID taken from those arguments and the given work context.
 */
package payment.sheet.factories

import android.content.Context
import com.stripe.android.paymentsheet.PaymentSheetContractV2
import kotlin.coroutines.CoroutineContext
import viewmodel.PaymentSheetViewModel
import viewmodel.PaymentSheetViewModelContract

class PaymentSheetHandoff(val starterArgs: PaymentSheetContractV2.Args) {
    fun getRequestCode(): Int? {
        return this.starterArgs.e()
    }

    fun createViewModel(appContext: Context, workContext: CoroutineContext): PaymentSheetViewModelContract {
        return PaymentSheetViewModel(appContext, this.starterArgs.a().h()?.getId(), workContext)
    }
}
