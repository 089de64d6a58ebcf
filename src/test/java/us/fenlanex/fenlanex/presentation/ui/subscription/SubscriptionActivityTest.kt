/*
 * Runs the subscription flow through its pages against the server's records for the member's
 * watch. Before each test, a session is saved, the watch is bound to the member, the member's
 * products are stored locally and the first one is selected. The flow is a single activity that
 * shows one fragment at a time, so page() polls for the resumed fragment and pageOf waits until it
 * has the expected type. openRenewPage picks a country, passes the terms and waits for a price.
 * The tests then cover a paid renewal, an unpaid sheet, a promo code that is known and one that is
 * refused, and the shorter path for a member who already has a country.
 */
package us.fenlanex.fenlanex.presentation.ui.subscription

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.subscription.renew.RenewSubscriptionFragment
import app.subscription.renew.RenewSubscriptionViewModel
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import subscription.SubscriptionSuccessFragment
import subscription2.SubscriptionTermsFragment
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.subscription.promo_code.PromoCodeActivity
import us.fenlanex.fenlanex.repository.LocalRepository
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse

/** The subscription flow for the member's M5 watch, against the backend stand-in. */
class SubscriptionActivityTest : ScreenTest() {
    @Before
    fun ownAWatch() {
        saveSession()
        runBlocking {
            // Binds the watch to the member before the products are fetched, so the products
            // returned include it.
            repository().updateAddress("M5-0001", 192, null, null, 0).await()
            // The fetch result is cast to Success, so a failed fetch throws here and the test
            // stops before any flow runs.
            repository().saveRecord((repository().fetchMemberProducts().await() as golfapi.ApiResult.Success).data)
        }
        // The flow works on the selected product, and that is the first of the products just
        // saved.
        GlobalContext.get().get<LocalRepository>().setSelectedProduct(repository().getProducts().first())
    }

    private fun Activity.page(): Fragment {
        var page: Fragment? = null
        waitUntil {
            // Of all the fragments the activity holds, the first one that is resumed counts as the
            // current page. Polling continues while none is.
            page = (this as SubscriptionActivity).supportFragmentManager.fragments.firstOrNull { it.isResumed }
            page != null
        }
        return page!!
    }

    private inline fun <reified T : Fragment> Activity.pageOf(): T {
        // Polls until the resumed page has type T, then reads it again to return it.
        waitUntil { page() is T }
        return page() as T
    }

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

    private fun Fragment.click(id: Int) = find<View>(id).performClick()

    /** Country, terms and the renew page with its price, as a member without a saved country sees them. */
    private fun openRenewPage(): Pair<Activity, RenewSubscriptionFragment> {
        val screen = open<SubscriptionActivity>().get()
        val country = screen.page()
        val spinner = country.find<Spinner>(R.id.categorySpinner)
        // The country spinner is ready once it holds more than one row.
        waitUntil { spinner.count > 1 }
        spinner.pickRow("United Kingdom")
        // The hint text only becomes visible after a country is picked, and it is then tapped to
        // move on.
        waitUntil { country.find<View>(R.id.hintText).visibility == View.VISIBLE }
        country.click(R.id.hintText)
        screen.pageOf<SubscriptionTermsFragment>().click(R.id.menuButton)
        val renew = screen.pageOf<RenewSubscriptionFragment>()
        // The renew page is ready once its price text on the right is no longer empty.
        waitUntil { renew.find<TextView>(R.id.rightText).text.isNotEmpty() }
        return screen to renew
    }

    @Test
    fun aPaidRenewalIsRecordedOnTheServerAndClosesToHome() {
        val (screen, renew) = openRenewPage()
        // Picking United Kingdom must save the country id 826.
        assertEquals(826, savedCountryId())
        // The payment sheet's next result is set to Completed before the tap on countText opens
        // it.
        PaymentSheet.nextResult = PaymentSheetResult.Completed
        renew.click(R.id.countText)
        // The member pays the invoice the sheet shows, as the payment provider would report it.
        val model = ViewModelProvider(renew)[RenewSubscriptionViewModel::class.java]
        // The test thread sleeps in 10 ms steps until the view model holds the invoice. The server
        // then marks that invoice's payment intent as paid.
        while (model.invoice == null) Thread.sleep(10)
        server.store.markInvoicePaid(model.invoice!!.paymentIntent)

        val success = screen.pageOf<SubscriptionSuccessFragment>()
        // The renewal counts as recorded once the first product has a premium subscription with
        // expired equal to 0.
        waitUntil { repository().getProducts().first().subscription.any { it.type == "premium" && it.expired == 0 } }
        success.click(R.id.statusText)
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun aMemberWithACountryStartsAtTheTermsAndBackClosesTheFlow() {
        // A member who already has a saved country skips the country page, and the flow opens at
        // the terms.
        memberLogsIn()
        val screen = open<SubscriptionActivity>().get()
        screen.pageOf<SubscriptionTermsFragment>().click(R.id.backButton)
        // Back on the terms page must finish the whole activity at once.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anUnpaidSheetLeavesTheSubscriptionAsItWas() {
        val (screen, renew) = openRenewPage()
        renew.click(R.id.countText)
        // With no completed result set for the sheet, the flow shows the add-country notice dialog
        // instead of the success page.
        waitUntil { dialogMessage() == RuntimeEnvironment.getApplication().getString(R.string.fragment_add_country_notice_callout) }
        assertFalse(screen.page() is SubscriptionSuccessFragment)
        // The product must still have no premium subscription.
        assertFalse(repository().getProducts().first().hasPremiumSubscriptions())
    }

    @Test
    fun aPromoCodeThatTheServerKnowsPricesTheInvoiceAndAnUnknownOneIsRefused() {
        val (_, renew) = openRenewPage()
        renew.click(R.id.subtitleText)
        val intent = nextScreen()
        assertEquals(PromoCodeActivity::class.java.name, intent.component?.className)

        val promo = open<PromoCodeActivity>(intent).get()
        promo.view<View>(R.id.submitButton).performClick()
        // Submitting an empty code sets no result at all.
        assertNull(shadowOf(promo).resultIntent)
        promo.view<TextView>(R.id.etPromoCode).text = "BOGEY99"
        promo.view<View>(R.id.submitButton).performClick()
        // An unknown code brings up the invalid-promo dialog, and the screen stays open.
        waitUntil { dialogMessage() == RuntimeEnvironment.getApplication().getString(R.string.invalid_promo) }

        promo.view<TextView>(R.id.etPromoCode).text = "EAGLE50"
        promo.view<View>(R.id.submitButton).performClick()
        waitUntil { promo.isFinishing }
        val result = shadowOf(promo).resultIntent
        assertEquals("EAGLE50", result.getStringExtra("PROMO_CODE"))
        val full = ViewModelProvider(renew)[RenewSubscriptionViewModel::class.java].productDetails.value!!
        @Suppress("DEPRECATION")
        val priced = result.getParcelableExtra<CreateInvoiceResponse>("INVOICE")!!
        // The known code halves the price: for example, a full unitAmount of 1000 must come back
        // on the invoice as 500.
        assertEquals(full.unitAmount / 2, priced.unitAmount)
    }
}
