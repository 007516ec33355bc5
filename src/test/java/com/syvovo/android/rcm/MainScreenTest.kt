/*
 * Checks the main screen after sign-in: its pager pages, push-registration binding, and the fleet
 * list with status text, grey icon and lock badge. It also covers unlocking a locked robot with a
 * reason, the robot-switching drawer inside robot screens, and the Mine tab's entries. The class
 * runs with Robolectric's native graphics so that icon bitmaps hold real pixels for isGrey.
 * fleetCards waits for the three cards and their bitmap icons before returning them by robot name.
 * Several tests lock the garage robot on the shared server before signing in, so the list first
 * loads with it locked.
 */
package com.syvovo.android.rcm

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.amulyakhare.textdrawable.TextDrawable
import com.syvovo.and.common.lib.dialog.ChoiceAndDescDialog
import com.syvovo.and.rcm.common.ui.MainActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity
import com.syvovo.android.backend.addUser
import com.syvovo.android.backend.setLocked
import com.telvono.and.baselib.R
import com.telvono.and.baselib.dialog.BaseFragmentDialog
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.datamodel.WebParamsData
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * dialog is non-null only once the fragment's dialog has been created, so call this on a showing
 * dialog.
 */
fun BaseFragmentDialog.click(id: Int) = dialog!!.findViewById<View>(id).performClick()

/**
 * Native graphics makes drawing and getPixel give real colours, which isGrey and the bitmap checks
 * depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest : RcmTest() {
    // Shown on the cards as "Garage S1".
    private val garage = "6VKXPO7D01HF"

    // ViewPager2's fragment adapter tags each page "f" plus its item id, which is its position
    // here. The !! throws for a page not yet created.
    private fun page(main: MainActivity, index: Int): Fragment = main.supportFragmentManager.findFragmentByTag("f$index")!!

    /** The fleet cards once the list and their icons have loaded, by robot name. */
    private fun fleetCards(main: MainActivity): Map<String, View> {
        val list = main.findViewById<RecyclerView>(R.id.rv_fragment_robot_manager_list)
        // Admin sees exactly three robots; the wait also covers icons that are not yet a
        // BitmapDrawable.
        waitUntil { list.childCount == 3 && (0 until 3).all { list.getChildAt(it).icon().drawable is BitmapDrawable } }
        // associateBy keeps the last card for a repeated name, so the result holds one card per
        // distinct name.
        return (0 until 3).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tv_adapter_mine_robot_name).text.toString() }
    }

    private fun View.icon() = findViewById<ImageView>(R.id.iv_adapter_mine_robot_icon)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    // Samples every 4th pixel on both axes and calls the image grey only if red, green and blue
    // are equal at every sample. A 100x100 icon gives 25x25 = 625 samples, and one coloured sample
    // makes it false. Fully transparent pixels count as grey.
    private fun isGrey(view: ImageView): Boolean {
        val bitmap = view.drawable.toBitmap()
        return (0 until bitmap.width step 4).all { x ->
            (0 until bitmap.height step 4).all { y ->
                bitmap.getPixel(x, y).let { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) }
            }
        }
    }

    @Test
    fun mainScreenPagesComeFromTheRobotAndMineRoutes() {
        val main = signIn()
        // Pages 0, 2 and 3 all come from the robot route; only page 1 is the Mine page.
        assertEquals(listOf("RobotMainFragment", "MineFragment", "RobotMainFragment", "RobotMainFragment"),
            (0..3).map { page(main, it).javaClass.simpleName })
        val pager = main.findViewById<ViewPager2>(R.id.vp_main_container_root)
        main.findViewById<View>(R.id.tab_main_mine).performClick()
        assertEquals(1, pager.currentItem)
        main.findViewById<View>(R.id.tab_main_robot).performClick()
        assertEquals(0, pager.currentItem)
        // Back on the main screen starts the home screen instead of returning to login.
        main.onBackPressed()
        assertTrue(shadowOf(AppHost.app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun pushRegistrationIdIsBoundToTheUser() {
        signIn()
        // The event carries the registration id in extraData; the app is expected to send it to
        // the server for the signed-in user.
        EventBus.getDefault().post(AppEvent(10000, extraData = "push-reg-1"))
        waitUntil { server.edit { pushBindings["push-reg-1"] } != null }
        // The binding stores the user's server-side id, not the name.
        assertEquals(server.edit { users.getValue("admin").id }, server.edit { pushBindings["push-reg-1"] })
    }

    @Test
    fun fleetListShowsEachRobotsStateAndGreysTheOfflineOne() {
        server.setLocked(garage, true, "maintenance")
        val cards = fleetCards(signIn())
        // Status text per robot; the locked garage robot reads as offline.
        assertEquals(mapOf("Lobby S1" to "Online-Ready", "Hall W2" to "Online-Working", "Garage S1" to "Offline"),
            cards.mapValues { it.value.text(R.id.tv_adapter_mine_robot_status) })
        assertEquals(mapOf("Lobby S1" to false, "Hall W2" to false, "Garage S1" to true),
            cards.mapValues { isGrey(it.value.icon()) })
        assertEquals(mapOf("Lobby S1" to false, "Hall W2" to false, "Garage S1" to true),
            cards.mapValues { it.value.findViewById<View>(R.id.iv_adapter_mine_robot_locked).visibility == View.VISIBLE })
    }

    @Test
    fun userWithoutRobotsSeesTheEmptyFleetTip() {
        // An organization with no robots, so the fleet request returns an empty list.
        server.addUser("newcomer", "Newcomer1", orgId = "org-9")
        val robotPage = page(signIn("newcomer", "Newcomer1"), 0).requireView()
        // The empty view may not exist yet, so it is looked up as nullable and "== true" treats a
        // missing view as not shown.
        waitUntil { robotPage.findViewById<View?>(R.id.tv_common_empty_view_tips)?.isShown == true }
        assertEquals("暂无机器，请先绑定机器吧~", robotPage.text(R.id.tv_common_empty_view_tips))
        assertFalse(robotPage.findViewById<View>(R.id.rv_fragment_robot_manager_list).isShown)
    }

    @Test
    fun lockedRobotIsUnlockedWithAReasonThenOpens() {
        server.setLocked(garage, true, "maintenance")
        val main = signIn()
        fleetCards(main).getValue("Garage S1").performClick()
        fun dialog(): BaseFragmentDialog {
            // Dialogs here belong to the robot page's child fragment manager. The helper picks the
            // last fragment whose dialog is showing, so a confirmed dialog still attached is
            // passed over.
            waitUntil { page(main, 0).childFragmentManager.fragments.any { it is BaseFragmentDialog && it.dialog?.isShowing == true } }
            return page(main, 0).childFragmentManager.fragments.filterIsInstance<BaseFragmentDialog>().last { it.dialog!!.isShowing }
        }
        // Confirming the first dialog leads on to the reason dialog.
        dialog().click(R.id.tv_and_lib_base_dialog_confirm)
        val reasonDialog = dialog() as ChoiceAndDescDialog
        reasonDialog.click(R.id.tv_and_lib_base_dialog_confirm)
        assertEquals(main.getString(R.string.pls_input_operate_reason), ShadowToast.getTextOfLatestToast())
        // An empty reason keeps the dialog open and the robot locked on the server.
        assertTrue(reasonDialog.dialog!!.isShowing && server.edit { robots.getValue(garage).locked })

        reasonDialog.dialog!!.findViewById<EditText>(R.id.edt_dialog_choice_desc_content_input).setText("serviced")
        reasonDialog.click(R.id.tv_and_lib_base_dialog_confirm)
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.unlock_success_tip) }
        assertFalse(server.edit { robots.getValue(garage).locked })
        // The badge disappears only after the list reloads, hence the wait on fresh cards.
        waitUntil { fleetCards(main).getValue("Garage S1").findViewById<View>(R.id.iv_adapter_mine_robot_locked).visibility == View.GONE }
        fleetCards(main).getValue("Garage S1").performClick()
        assertEquals(garage, awaitStart<RobotDetailActivity>().getRobotId())
    }

    @Test
    fun drawerInRobotScreensSwitchesToAnAvailableRobotOnly() {
        server.setLocked(garage, true, "maintenance")
        fleetCards(signIn()).getValue("Lobby S1").performClick()
        val detail = awaitStart<RobotDetailActivity>()
        val rows = openDrawer(detail, 3)
        // The drawer lists all three robots in fleet order, the locked one included.
        val names = (0 until 3).map { rows.getChildAt(it).text(R.id.tv_adapter_mine_robot_edge_name) }
        assertEquals(listOf("Lobby S1", "Hall W2", "Garage S1"), names)
        // the current robot is the selected row
        assertFalse(rows.getChildAt(0).findViewById<View>(R.id.tv_adapter_mine_robot_edge_name).isEnabled)

        rows.getChildAt(1).performClick()
        // The hall robot is available, so the screen switches to it.
        assertEquals("HW5FMAJEHD7U", detail.getRobotId())
        rows.getChildAt(2).performClick()
        // The locked garage robot is refused: the id stays on the hall robot and a tip dialog
        // opens instead.
        assertEquals("HW5FMAJEHD7U", detail.getRobotId())
        AppHost.idle()
        val tip = detail.supportFragmentManager.fragments.filterIsInstance<BaseFragmentDialog>().last()
        // The tip's text begins with the lock reason given to setLocked.
        assertTrue(tip.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_content).text.startsWith("maintenance"))
    }

    @Test
    fun drawerSwitchesRobotsAfterTheCurrentOneLeavesTheAccount() {
        // Makes sure the garage robot is unlocked, whatever an earlier test left on the shared
        // server.
        server.setLocked(garage, false)
        fleetCards(signIn()).getValue("Garage S1").performClick()
        val detail = awaitStart<RobotDetailActivity>()
        openDrawer(detail, 3)
        // Closing without animation means the next openDrawer starts from a closed drawer.
        detail.getRobotBaseBinding().root.closeDrawer(Gravity.END, false)
        // Moving the current robot to another organization leaves two rows when the drawer
        // reloads.
        server.edit { robots.getValue(garage).orgId = "org-2" }
        openDrawer(detail, 2).getChildAt(0).performClick()
        // Row 0 is the lobby robot, and switching to it still works after the current robot has
        // left the account.
        assertEquals("WIYXVIM3HVW7", detail.getRobotId())
        // Puts the robot back in its organization for later tests.
        server.edit { robots.getValue(garage).orgId = "org-1" }
    }

    @Test
    fun mineTabShowsTheUserAndOpensItsEntries() {
        val main = signIn()
        main.findViewById<View>(R.id.tab_main_mine).performClick()
        val mine = page(main, 1).requireView()
        assertEquals("admin", mine.text(R.id.tv_mine_fragment_user_name))
        // The avatar is a TextDrawable, not a loaded image.
        assertTrue(mine.findViewById<ImageView>(R.id.civ_mine_fragment_info_avatar).drawable is TextDrawable)
        waitUntil { mine.findViewById<View>(R.id.iv_mine_fragment_info_top_bg).background is BitmapDrawable }

        val entries = mapOf(
            R.id.siv_mine_fragment_account_info to "AccountInfoActivity",
            R.id.siv_mine_fragment_modify_user_password to "ModifyUserPasswordActivity",
            R.id.siv_mine_fragment_feedback to "FeedbackActivity",
            R.id.siv_mine_fragment_app_setting to "AppSettingActivity",
            R.id.siv_mine_fragment_about_us to "AboutUsActivity",
            R.id.siv_mine_fragment_serve_work_order to "AppWebActivity",
        )
        // Robolectric's nextStartedActivity removes the intent it returns, so each entry waits for
        // its own intent and not the previous one.
        val opened = entries.mapValues { (id, _) ->
            mine.findViewById<View>(id).performClick()
            var next: Intent? = null
            waitUntil { next = shadowOf(AppHost.app).nextStartedActivity; next != null }
            next!!
        }
        // Each entry is matched by the simple class name of the activity it started.
        assertEquals(entries, opened.mapValues { it.value.component!!.className.substringAfterLast('.') })
        val page = opened.getValue(R.id.siv_mine_fragment_serve_work_order).extras!!.get("EXTRA_KEY_ANY_DATA") as WebParamsData
        // The work-order entry opens the web screen on a page under the server's base URL.
        assertEquals(server.url + "app-work-order/orderList.html", page.url)
    }

    @Test
    fun inDevelopmentPagesShowTheirTip() {
        val main = signIn()
        for (path in listOf("/common/home/main/fragment", "/serve/fragment/main", "/product/fragment/main")) {
            val fragment = ARouter.getInstance().build(path).navigation() as Fragment
            // commitNow attaches the fragment at once, so requireView below does not throw.
            main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            // The path is the assertion message, so a failure names the route.
            assertTrue(path, fragment.requireView().findViewById<View>(R.id.tv_in_development_tip).isShown)
        }
    }
}
