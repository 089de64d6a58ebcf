package us.fenlanex.fenlanex.presentation.ui.support

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.ui.base.PermissionActivity
import app.ui.base.PermissionCallbacks
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import support.GattTransport
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivitySupportBinding
import us.fenlanex.fenlanex.presentation.models.Login
import us.fenlanex.fenlanex.presentation.ui.reportissue.selectcourse.ReportSelectCourseActivity
import java.util.Calendar

/**
 * Also acts as its own permission callback, so a granted CALL_PHONE request dials the support
 * number.
 */
class SupportActivity : PermissionActivity<ActivitySupportBinding>(ActivitySupportBinding::inflate), PermissionCallbacks {
    override fun onPermissionGranted(requestCode: Int?) {
        val phoneNumber = resources.getString(R.string.support_phone_number)
        // Brackets and the plus sign are stripped before dialing
        val sanitizedNumber = Uri.parse(
            "tel:" + phoneNumber
                .replace("(", "")
                .replace(")", "")
                .replace("+", "")
        )

        val callIntent = Intent(Intent.ACTION_CALL, sanitizedNumber)

        // Checked again before ACTION_CALL, since starting that intent without the permission
        // throws a SecurityException.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        startActivity(callIntent)
    }

    override val viewModel: GattTransport by viewModel()

    override fun initViews() {
        setTitleText(R.string.support_title)

        observe(viewModel.networkErrors(), ::handleError)

        observe(viewModel.dsnUpdates(), ::onDSNUpdated)
        binding.scrollView.isSmoothScrollingEnabled = true

        val transition = LayoutTransition()
        // Only appearing views animate; collapsing a section hides it at once.
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)

        // A view tagged "2" appearing scrolls to the bottom, one tagged "1" scrolls back to the top
        transition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(
                transition: LayoutTransition?,
                container: ViewGroup?,
                view: View?,
                transitionType: Int
            ) {
                val viewId = view?.getTag()?.toString()
                // Tags are compared as strings, so a view tag of either a String or an Int
                // matches.
                if (viewId == "2" && transitionType == LayoutTransition.APPEARING) {
                    requestScroll(true)
                } else if (view?.getTag()?.toString() == "1" && transitionType == LayoutTransition.APPEARING) {
                    requestScroll(false)
                }
            }

            override fun endTransition(
                transition: LayoutTransition?,
                container: ViewGroup?,
                view: View?,
                transitionType: Int
            ) {

            }
        })

        binding.container.layoutTransition = transition

        // The version label is fixed text and does not follow the build.
        binding.versionText.text = "v 2.3.7"

        binding.header.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.header.menuButton.setOnClickListener {
            onHelpClicked()
        }

        binding.reportIssueButton.setOnClickListener {
            startActivity(Intent(this, ReportSelectCourseActivity::class.java))
        }
        binding.emailButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf<String>(resources.getString(R.string.support_email))
            )
            // This MIME type limits the chooser to email apps; when none is installed the tap does
            // nothing.
            intent.setType("message/rfc822")

            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }

        binding.faqHeader.setOnClickListener {
            // True when the section is hidden now, so the tap opens it and the arrow turns to 180
            // degrees.
            val isOpen = binding.faqContent.visibility == View.GONE

            binding.faqContent.visibility = if (isOpen) View.VISIBLE else View.GONE
            rotateIcon(binding.supportIV, isOpen)
        }

        binding.websiteButton.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resources.getString(R.string.support_website))
            )
            // Unlike the email button, this has no catch, so a device without a browser throws
            // ActivityNotFoundException here.
            startActivity(intent)
        }

        binding.aboutHeader.setOnClickListener {
            val isOpen = binding.aboutContent.visibility == View.GONE

            binding.aboutContent.visibility = if (isOpen) View.VISIBLE else View.GONE
            rotateIcon(binding.aboutIV, isOpen)
        }

        binding.callButton.setOnClickListener {
            requestPermissionsIfNeeded(phoneRequestCode, android.Manifest.permission.CALL_PHONE)
        }

        val year = Calendar.getInstance().get(Calendar.YEAR)
        val companyName = getString(R.string.app_name)
        binding.copyrightText.text = "©" + year + " " + companyName
    }

    /**
     * The animated values go unused; the animator only repeats smoothScrollTo on every frame for
     * 320 ms while the expanding layout grows. Scrolling to the view's bottom coordinate reaches
     * at least the end of the content shown so far.
     */
    private fun requestScroll(scrollBottom:Boolean) {
        val anim = ValueAnimator.ofInt(0, 300)
        anim.duration = 320
        anim.addUpdateListener { animation ->
            binding.scrollView.smoothScrollTo(0,if (scrollBottom) binding.scrollView.bottom else 0)
        }
        anim.start()
    }

    private fun rotateIcon(iv: AppCompatImageView, isOpening: Boolean) {
        // Starts from the current rotation, so a tap during a running turn continues from the
        // current angle.
        val anim = ValueAnimator.ofFloat(iv.rotation, if (isOpening) 180f else 0f)
        anim.duration = 300
        anim.addUpdateListener { animation ->
            iv.rotation = animation.animatedValue as Float
        }
        anim.start()
    }

    private fun onDSNUpdated(response: Login) {
        dismissAlert()
        window
            .decorView
            .findViewById<View>(android.R.id.content)
            .requestFocus()
    }

    override fun createPermissionCallbacks(): PermissionCallbacks = this

    override fun onPermissionDenied(requestCode: Int?) {

    }

    override fun onPermissionRationale(requestCode: Int?) {

    }
}
