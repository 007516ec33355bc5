/*
 * Drives the app's QR scanning from end to end. zxing draws QR labels into grey byte frames,
 * CameraStandIn feeds them in, and the app's reader decodes them; the test then checks which
 * screen or dialog each text leads to. A scanner only reads frames after its preview renderer has
 * run one surface-created, surface-changed and draw cycle, so display must follow every scanner
 * start, and scan waits for streaming before it shows a frame. Results are read from Robolectric's
 * record of started activities and shown dialogs, and each is consumed once, so later checks see
 * only newer ones.
 */
package com.syvovo.android.rcm

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.opengl.GLSurfaceView
import android.util.Size
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.common.ui.QRCodeCaptureActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotMainFragment
import com.syvovo.and.rcm.web.ui.AppWebActivity
import com.syvovo.android.standin.camera.CameraStandIn
import com.syvovo.android.standin.camera.ShadowStandInImage
import com.syvovo.android.standin.camera.ShadowStandInSession
import com.telvono.and.datamodel.WebParamsData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import qrcode.QrCodeReader

/** Scanning with the camera stand-in (stubs/camera): frames show QR labels made here; decoding is zxing's. */
@Config(shadows = [ShadowStandInSession::class, ShadowStandInImage::class])
class QrScanTest : RcmTest() {

    /**
     * Runs before every test, so each test's scanner finds the camera installed on the current
     * AppHost.app with these three sizes.
     */
    @Before
    fun camera() = CameraStandIn.install(AppHost.app, Size(1920, 1080), Size(1280, 720), Size(640, 480))

    /** A printed QR label holding [text], as grey levels. */
    private fun label(text: String, size: Int = 240): ByteArray {
        // The UTF-8 hint keeps non-ASCII text, as in the reader test, decodable back to the same
        // string.
        val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // The frame is row-major: index it is column it % size and row it / size, so with size 240
        // index 481 is column 1, row 2. Dark modules become 0 and light ones -1, the byte for 255.
        return ByteArray(size * size) { if (bits[it % size, it / size]) 0 else -1 }
    }

    private fun scan(text: String) {
        // Waits for the camera to stream, so the label reaches a running scanner rather than
        // arriving before one listens.
        waitUntil { CameraStandIn.streaming }
        CameraStandIn.show(label(text), 240)
    }

    /** The display's part: the GL thread gets its surface and draws, which runs the scanner's camera setup. */
    private fun display(scanner: QRCodeCaptureActivity) {
        val view = scanner.findViewById<GLSurfaceView>(R.id.glsv_camera_preview)
        // The renderer is a private field of GLSurfaceView, so reflection reaches it. The GL
        // arguments are null, the surface is a 1080 by 1920 portrait, and the calls come in the
        // order the GL thread makes them.
        ReflectionHelpers.getField<GLSurfaceView.Renderer>(view, "mRenderer").run {
            onSurfaceCreated(null, null)
            onSurfaceChanged(null, 1080, 1920)
            onDrawFrame(null)
        }
    }

    /**
     * Starts the scanner through its route; the returned activity has already had display run, so
     * frames can be scanned at once.
     */
    private fun openScanner(): QRCodeCaptureActivity {
        ARouter.getInstance().build("/common/qrcode/scan/activity").navigation()
        return awaitStart<QRCodeCaptureActivity>().also { display(it) }
    }

    private fun nextStart(): Intent {
        // peek leaves the intent queued, so the wait does not lose it; nextStartedActivity then
        // removes it, and a second call returns the next start.
        waitUntil { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        return shadowOf(AppHost.app).nextStartedActivity
    }

    /** Text of the result dialog; OK closes it. */
    private fun answer(): String {
        var dialog: AlertDialog? = null
        // Dialogs stay in the shown list after they close, so only showing ones count and the
        // latest of them is taken.
        waitUntil { dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }; dialog != null }
        val text = dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the dismissal run, so the next scan meets no open dialog.
        AppHost.idle()
        return text
    }

    private fun webUrl(intent: Intent): String {
        // Fails unless the intent targets the web screen; the URL comes from the WebParamsData
        // extra.
        assertEquals(AppWebActivity::class.java.name, intent.component!!.className)
        return intent.getParcelableExtra<WebParamsData>("EXTRA_KEY_ANY_DATA")!!.url
    }

    @Test
    fun scanFromFleetListAsksForCameraThenOpensTheRobotOnItsLabel() {
        val main = signIn()
        var fleet: RobotMainFragment? = null
        waitUntil { fleet = main.supportFragmentManager.fragments.filterIsInstance<RobotMainFragment>().firstOrNull(); fleet?.view != null }
        // The toolbar's scan entry first shows the camera explanation dialog, hosted by the fleet
        // fragment.
        fleet!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.and_lib_base_menu_single1, 0)
        AppHost.idle()
        val explain = fleet!!.childFragmentManager.fragments.filterIsInstance<AppAnimationFragmentDialog>().single()
        assertEquals("使用二维码识别功能，需要您授权摄像头权限！", explain.contentView!!.text.toString())
        explain.confirmView!!.performClick()
        AppHost.idle()
        // Robolectric records the permission request as a started activity and answers nothing
        // itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(AppHost.app).nextStartedActivity.action)
        val request = shadowOf(main).lastRequestedPermission
        // The grant and the result callback are given by hand, using the request's own code.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val scanner = awaitStart<QRCodeCaptureActivity>().also { display(it) }
        // A robot label whose id the backend knows opens that robot's detail with the id as
        // EXT_KEY_RID, and the scanner finishes.
        scan("https://www.vendor.example/robot?id=HW5FMAJEHD7U")
        val detail = nextStart()
        assertEquals(RobotDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("HW5FMAJEHD7U", detail.getStringExtra("EXT_KEY_RID"))
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun labelTextDecidesWhatOpens() {
        // Granted before the scanner opens, so no permission step stands between the route and the
        // camera.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        openScanner()
        // a robot label with an id the app does not know, then text that is no web address: a dialog
        // each, and scanning goes on after it
        scan("https://www.vendor.example/robot?id=QX7ZP0MRT1AB")
        // answer also closes each dialog, so the next label reaches the same scanner.
        assertEquals("暂未查到机器信息!", answer())
        scan("WIFI:S:robots;T:WPA;;")
        assertEquals("WIFI:S:robots;T:WPA;;", answer())
        scan("机器人 S1")
        assertEquals("机器人 S1", answer())
        // a vendor address without an id, and a known id on another host: the web page
        scan("https://www.vendor.example/manual")
        assertEquals("https://www.vendor.example/manual", webUrl(nextStart()))
        // The second web case is scanned on a newly opened scanner.
        openScanner()
        scan("http://example.org/robot?id=HW5FMAJEHD7U")
        assertEquals("http://example.org/robot?id=HW5FMAJEHD7U", webUrl(nextStart()))
    }

    @Test
    fun readerDecodesPaddedCameraFramesAndNothingElse() {
        val results = ArrayList<String>()
        val reader = QrCodeReader(640, 480) { results += it }
        // An all-light 240 by 240 frame holds no code and must add nothing to results.
        CameraStandIn.show(ByteArray(240 * 240) { -1 }, 240)
        // Each frame goes to the reader's own 640 by 480 surface, which is larger than the
        // 240-pixel label.
        CameraStandIn.frame(reader.surface)
        CameraStandIn.show(label("https://www.vendor.example/robot?id=WIYXVIM3HVW7&名=大厅"), 240)
        CameraStandIn.frame(reader.surface)
        waitUntil { results.isNotEmpty() }
        // Exactly one entry: the blank frame gave none, and the label was decoded once with its
        // non-ASCII query intact.
        assertEquals(listOf("https://www.vendor.example/robot?id=WIYXVIM3HVW7&名=大厅"), results)
        reader.release()
    }
}
