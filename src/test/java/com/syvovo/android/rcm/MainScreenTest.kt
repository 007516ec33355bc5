package com.syvovo.android.rcm

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syvovo.and.common.lib.dialog.UserProtocolDialog
import com.syvovo.and.rcm.common.ui.LoginActivity
import com.syvovo.and.rcm.common.ui.MainActivity
import com.syvovo.android.backend.publishAppVersion
import com.telvono.and.baselib.R
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest : RcmTest() {

    /** From the app's start: launch, consent (first run), log in as admin, and land on MainActivity. */
    private fun loginToMain(): MainActivity {
        val splash = AppHost.launch() as FragmentActivity
        splash.supportFragmentManager.fragments.filterIsInstance<UserProtocolDialog>().firstOrNull()
            ?.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        val login = awaitStart<LoginActivity>()
        login.findViewById<EditText>(R.id.edt_input_account).setText("admin")
        login.findViewById<EditText>(R.id.edt_input_password).setText("Admin123")
        login.findViewById<CheckBox>(R.id.cb_login_agreement).isChecked = true
        login.findViewById<View>(R.id.btn_do_login).performClick()
        return awaitStart()
    }

    private fun androidx.fragment.app.DialogFragment.isDialogShowingX() = dialog?.isShowing == true

    @Test
    fun explore() {
        System.setProperty("rcm.screens", "/tmp/rcm/screens-main")
                val main = loginToMain()
        AppHost.idle(2000)
        AppHost.screenshot(main, "m01-main")
        val list = main.findViewById<RecyclerView>(R.id.rv_fragment_robot_manager_list)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        AppHost.idle(1000)
        AppHost.screenshot(main, "m02-main-list")
        println("DIALOGS=" + ShadowDialog.getShownDialogs().map { it.javaClass.name + " " + it.isShowing })
        for (i in 0 until list.childCount) {
            val c = list.getChildAt(i)
            println("CARD $i " + c.findViewById<TextView>(R.id.tv_adapter_mine_robot_name).text + " | " + c.findViewById<TextView>(R.id.tv_adapter_mine_robot_status).text)
        }
        main.findViewById<BottomNavigationView>(R.id.bnv_main_bottom_navigation).selectedItemId = R.id.tab_main_mine
        AppHost.idle(2000)
        AppHost.screenshot(main, "m03-mine")
        val mine = main.supportFragmentManager.fragments[1].view!!
        println("MINE " + mine.findViewById<TextView>(R.id.tv_mine_fragment_user_name).text + " | " + mine.findViewById<TextView>(R.id.tv_mine_fragment_app_version).text + " | " + mine.findViewById<android.widget.ImageView>(R.id.civ_mine_fragment_info_avatar).drawable)
        main.findViewById<BottomNavigationView>(R.id.bnv_main_bottom_navigation).selectedItemId = R.id.tab_main_robot
        AppHost.idle(500)
        list.getChildAt(2).performClick()
        AppHost.idle(500)
        AppHost.screenshot(main, "m04-locked")
        fun dlg(): List<com.telvono.and.baselib.dialog.BaseFragmentDialog> = main.supportFragmentManager.fragments[0].childFragmentManager.fragments.filterIsInstance<com.telvono.and.baselib.dialog.BaseFragmentDialog>()
        println("LOCKDLG " + dlg())
        dlg().last().dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        AppHost.idle(500)
        val choice = dlg().last()
        println("CHOICE " + choice)
        choice.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        AppHost.idle(300)
        println("TOAST1 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " showing=" + choice.isDialogShowingX())
        choice.dialog!!.findViewById<EditText>(R.id.edt_dialog_choice_desc_content_input).setText("repaired")
        choice.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()?.contains("nlock") == true }
        println("TOAST2 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " locked=" + server.robots["6VKXPO7D01HF"]!!.locked)
        AppHost.idle(1000)
        AppHost.screenshot(main, "m05-unlocked")
        list.getChildAt(0).performClick()
        val detail = awaitStart<FragmentActivity>()
        println("DETAIL " + detail)
        AppHost.idle(1000)
        org.robolectric.Shadows.shadowOf(detail).clickMenuItem(com.telvono.and.baselib.R.id.and_lib_base_menu_single1)
        AppHost.idle(1000)
        waitUntil(3000) { false.also{} || true }
        AppHost.idle(1000)
        AppHost.screenshot(detail, "m06-drawer")
        val rl = detail.findViewById<RecyclerView>(R.id.lv_my_robot_list_edge_robot)
        println("DRAWER " + rl?.adapter?.itemCount)
        for (i in 0 until (rl?.childCount ?: 0)) println("DROW " + rl.getChildAt(i).findViewById<TextView>(R.id.tv_adapter_mine_robot_edge_name).text)
        rl.getChildAt(1).performClick()
        AppHost.idle(500)
        AppHost.screenshot(detail, "m07-switched")
        println("PAGER " + main.findViewById<ViewPager2>(R.id.vp_main_container_root).currentItem)
    }
}
