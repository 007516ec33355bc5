/*
 * Registers a robot by type and number through the manual-register screen and checks the server's
 * new record. It then looks numbers up through the QR-code route, whose screen depends on whether
 * the number is a registered robot, a free robot code or no code at all. pickType reads the type
 * popup by reflection and lays its list out by hand, because the popup shows no real window.
 * register taps and idles, so any validation toast is already shown. A second test checks that
 * missing inputs only toast and leave the server's robot count unchanged.
 */
package com.syvovo.android.rcm

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.robot.manager.ui.RobotManualRegisterActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotRegisterInfoActivity
import com.telvono.and.baselib.widgets.ListPopupWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class RobotRegisterTest : RcmTest() {

    private fun openRegister(): RobotManualRegisterActivity {
        signIn()
        ARouter.getInstance().build("/robot/manual/register/activity").navigation()
        return awaitStart()
    }

    /** Opens the robot-type list and picks the [index]th type. */
    private fun RobotManualRegisterActivity.pickType(index: Int) {
        // Waits until the popup field is set before tapping the type field that opens it.
        waitUntil { ReflectionHelpers.getField<Any?>(this, "robotTypePopup") != null }
        findViewById<TextView>(R.id.tv_robot_manual_register_robot_type).performClick()
        val list = ReflectionHelpers.getField<ListPopupWindow<*>>(this, "robotTypePopup")
            .contentView.findViewById<RecyclerView>(R.id.rv_base_lib_layout_pop_list)
        // The list is measured and laid out at 600 by 600 so rows exist; getChildAt counts
        // laid-out children, which here equal positions because the list starts at its top.
        list.measure(0, 0)
        list.layout(0, 0, 600, 600)
        list.getChildAt(index).performClick()
    }

    private fun RobotManualRegisterActivity.register() {
        findViewById<TextView>(R.id.btn_robot_manual_register_do_register).performClick()
        AppHost.idle()
    }

    private fun lookUp(no: String): RobotRegisterInfoActivity {
        ARouter.getInstance().build("/robot/qrcode/register/activity").withString("ExtraData:QRCode:No", no).navigation()
        return awaitStart()
    }

    private fun RobotRegisterInfoActivity.title() = findViewById<TextView>(R.id.toolbar_title).text.toString()

    @Test
    fun registerByHandThenLookUpQrNumbers() {
        val screen = openRegister()
        screen.pickType(0)
        assertEquals("S1(Sweeper S1)", screen.findViewById<TextView>(R.id.tv_robot_manual_register_robot_type).text.toString())
        // Type S1 and number 7 give the code YJ-S1-00007: the number is padded to five digits
        // after the type.
        screen.findViewById<EditText>(R.id.edt_robot_manual_register_robot_number).setText("7")
        screen.register()

        waitUntil { screen.isFinishing }
        assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast())
        // the robot answered the ping on its network: no failure dialog
        assertTrue(screen.supportFragmentManager.fragments.none { it is AppAnimationFragmentDialog })
        // single fails unless exactly one robot holds this code.
        val robot = server.edit { robots.values.single { it.code == "YJ-S1-00007" } }
        assertEquals("YJ-S1-00007", robot.name)
        assertTrue("the robot confirmed its id on its own network", robot.online)

        // The QR look-up: the registered number, a robot code no robot holds yet, and a number that is no robot code.
        val registered = lookUp("YJ-S1-00007")
        // A registered number opens the detail title, carrying that robot's rid.
        waitUntil { registered.title() == "机器详情" }
        assertEquals(robot.rid, registered.viewModel.robotQRCodeInfoLiveData.value!!.rid)
        val free = lookUp("YJ-W2-00099")
        waitUntil { free.title() == "注册机器" }
        // An unregistered but valid code opens the register title with two product types.
        assertEquals(2, free.viewModel.robotQRCodeInfoLiveData.value!!.productTypeList!!.size)
        val unknown = lookUp("QR-0001")
        var dialog: AppAnimationFragmentDialog? = null
        waitUntil { dialog = unknown.supportFragmentManager.fragments.filterIsInstance<AppAnimationFragmentDialog>().firstOrNull(); dialog?.contentView != null }
        assertEquals(unknown.getString(R.string.no_qrcode_info), dialog!!.contentView!!.text.toString())
        // Confirming the no-information dialog closes the look-up screen.
        dialog!!.confirmView!!.performClick()
        assertTrue(unknown.isFinishing)
    }

    @Test
    fun incompleteInputIsRefusedBeforeAnyRequest() {
        val before = server.edit { robots.size }
        val screen = openRegister()
        screen.register()
        assertEquals(screen.getString(R.string.pls_select_robot_type), ShadowToast.getTextOfLatestToast())
        screen.pickType(1)
        screen.register()
        assertEquals(screen.getString(R.string.pls_input_robot_number), ShadowToast.getTextOfLatestToast())
        // The robot count is unchanged, so neither attempt created a robot on the server.
        assertEquals(before, server.edit { robots.size })
    }
}
