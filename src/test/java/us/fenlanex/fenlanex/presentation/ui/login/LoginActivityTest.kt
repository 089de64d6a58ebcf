package us.fenlanex.fenlanex.presentation.ui.login

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.splash.SplashActivity

class LoginActivityTest : ScreenTest() {
    @Test
    fun splashLeadsToLoginAndAMemberLogsInToHome() {
        open<SplashActivity>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val login = nextScreen()
        assertEquals(LoginActivity::class.java.name, login.component?.className)

        val screen = open<LoginActivity>(login).get()
        screen.view<TextView>(R.id.loginUsername).text = "demo@example.com"
        screen.view<TextView>(R.id.loginPassword).text = "Demo#2024"
        screen.view<TextView>(R.id.tvLogin).performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
    }
}
