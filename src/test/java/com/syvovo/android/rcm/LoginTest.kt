/*
 * Covers sign-in, lost sessions, password change, account info and logout against the test server,
 * and holds the helpers the other test files use to get past the app's start. consentToLogin
 * launches the app and accepts the consent dialog; signIn builds on it, fills the login form and
 * returns MainActivity, where the other files begin. The tests check what the app sent through the
 * server's state, read with server.edit or its fields. They check what the app kept locally
 * through UserManager.
 */
package com.syvovo.android.rcm

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.android.backend.addUser
import com.syvovo.android.backend.expireSessions
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.ui.LoginActivity
import com.syvovo.and.rcm.common.ui.MainActivity
import com.syvovo.and.rcm.common.ui.ModifyUserPasswordActivity
import com.syvovo.and.rcm.mine.center.ui.AccountInfoActivity
import com.syvovo.and.rcm.mine.center.ui.MineFragment
import com.telvono.and.baselib.dialog.BaseFragmentDialog
import com.telvono.and.baselib.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Clicks the confirm button of the dialog shown in this manager, if any. */
fun FragmentManager.clickDialogConfirm() = fragments.filterIsInstance<BaseFragmentDialog>().firstOrNull()?.confirmView?.performClick()

/** Launches the app and accepts the consent dialog; returns the login screen. */
fun RcmTest.consentToLogin(): LoginActivity {
    (AppHost.launch() as FragmentActivity).supportFragmentManager.clickDialogConfirm()
    // The return type makes awaitStart wait for LoginActivity.
    return awaitStart()
}

/** From the app's start: launch, consent, log in on LoginActivity, until MainActivity starts. */
fun RcmTest.signIn(user: String = "admin", password: String = "Admin123"): MainActivity {
    val login = consentToLogin()
    login.viewBinding.edtInputAccount.setText(user)
    login.viewBinding.edtInputPassword.setText(password)
    login.viewBinding.btnDoLogin.performClick()
    // Idling lets the login response arrive and the agreement dialog attach before
    // clickDialogConfirm looks for it.
    AppHost.idle()
    // On later logins no such dialog is attached, and clickDialogConfirm then does nothing.
    login.supportFragmentManager.clickDialogConfirm()  // the agreement dialog of a first login
    return awaitStart()
}

class LoginTest : RcmTest() {

    /** The Mine tab of the main screen, as the bottom navigation shows it. */
    private fun mineTab(main: MainActivity): MineFragment {
        // Setting selectedItemId runs the navigation listener as a tap would; the idle lets
        // MineFragment attach before single() looks for it.
        main.viewBinding.bnvMainBottomNavigation.selectedItemId = R.id.tab_main_mine
        AppHost.idle()
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    @Test
    fun logIn() {
        signIn("admin", "Admin123")
        // The server's token map is keyed by the token the app stored, so this ties the local
        // session to the server's.
        assertEquals("admin", server.edit { tokens[UserManager.getAuthToken()] })
        assertEquals("admin", UserManager.getCurrentUserInfo()!!.userName)
    }

    @Test
    fun loginScreenRefusesEmptyFieldsAndShowsTheServersMessage() {
        val login = consentToLogin()
        login.viewBinding.edtInputAccount.setText("admin")
        // A password of spaces only is refused like an empty one, before any request.
        login.viewBinding.edtInputPassword.setText("  ")
        login.viewBinding.btnDoLogin.performClick()
        // This toast comes while the agreement box is still unchecked, so the password check runs
        // before the agreement check.
        assertEquals(login.getString(R.string.pls_input_password), ShadowToast.getTextOfLatestToast())

        // With the agreement checked, the wrong password reaches the server and its message is
        // shown as the toast.
        login.viewBinding.cbLoginAgreement.isChecked = true
        login.viewBinding.edtInputPassword.setText("wrong")
        login.viewBinding.btnDoLogin.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "incorrect account or password" }
        assertFalse(UserManager.isLoggedIn())
        assertNull(AppHost.follow())
    }

    @Test
    fun lostSessionGoesBackToLogin() {
        val mine = mineTab(signIn())
        server.expireSessions("admin")          // code 10000
        mine.viewBinding.accountInfo.performClick()
        // The account screen starts first; only when its request fails does the app move on to
        // login.
        awaitStart<AccountInfoActivity>()
        awaitStart<LoginActivity>()
        assertFalse(UserManager.isLoggedIn())

        ARouter.getInstance().build("/mine/account/info/activity").navigation()  // no token: HTTP 401
        awaitStart<AccountInfoActivity>()
        awaitStart<LoginActivity>()
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun changePassword() {
        // A separate user keeps admin's password unchanged on the shared server for the other
        // tests.
        server.addUser("pat", "Secret12")
        mineTab(signIn("pat", "Secret12")).viewBinding.modifyUserPassword.performClick()
        val screen = awaitStart<ModifyUserPasswordActivity>()
        screen.viewBinding.oldPasswordInput.setText("Secret12")
        screen.viewBinding.newPasswordInput.setText("Better34")
        screen.viewBinding.newPasswordConfirmInput.setText("Better34")
        screen.viewBinding.confirmButton.performClick()
        // The screen finishes itself on success, so finishing marks the end of the request.
        waitUntil { screen.isFinishing }
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast())
        assertEquals("Better34", server.users["pat"]!!.password)
    }

    @Test
    fun accountInfoShowsTheServersRecord() {
        val mine = mineTab(signIn())
        // Changed after sign-in, so the phone shown below must come from a new fetch and not from
        // the login data.
        server.edit { users["admin"]!!.phone = "13912345678" }
        mine.viewBinding.accountInfo.performClick()
        val screen = awaitStart<AccountInfoActivity>()
        waitUntil { screen.viewBinding.accountInfoUserPhone.text == "13912345678" }
        assertEquals("admin", screen.viewBinding.accountInfoUserName.text)
        // The organization is shown as two parts joined by "-"; here both parts are the same in
        // the test data.
        assertEquals("Demo Cleaning Co.-Demo Cleaning Co.", screen.viewBinding.accountInfoUserOrganization.text)
    }

    @Test
    fun logOutFromTheMineTab() {
        val mine = mineTab(signIn())
        // Read before logout, since logging out clears the local token.
        val token = UserManager.getAuthToken()
        mine.viewBinding.userExit.performClick()
        AppHost.idle()
        // The logout confirmation is a child of MineFragment, not of the activity's fragment
        // manager.
        mine.childFragmentManager.clickDialogConfirm()
        awaitStart<LoginActivity>()
        assertFalse(server.edit { tokens.containsKey(token) })
        assertFalse(UserManager.isLoggedIn())
    }
}
