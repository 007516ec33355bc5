/*
 * Checks rules under every network call: the error shown when the server cannot be reached, the
 * headers the shared OkHttp client adds, and the release addresses. In a separate class it checks
 * that a session saved in the cache survives a restart. The companion points the API address at a
 * closed local port before any test of the class runs. CachedSessionApp preloads the cache before
 * the base application starts.
 */
package com.syvovo.android.rcm

import android.os.Build
import com.telvono.and.baselib.AndLib
import com.telvono.and.baselib.BaseApplication
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.constant.SWEEPER_API_PATH
import com.telvono.and.baselib.constant.apiUrl
import com.telvono.and.baselib.constant.releaseBaseUrl
import com.telvono.and.baselib.constant.webWorkOrderUrl
import com.telvono.and.baselib.db.manager.AppCacheManager
import com.telvono.and.baselib.db.operator.AppDBCacheOperator
import com.telvono.and.baselib.exception.Error
import com.telvono.and.baselib.manager.UserManager
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Rules under every request, with the app pointed at a port where nothing listens. */
class SessionRulesTest : RcmTest() {

    companion object {
        @JvmStatic
        @BeforeClass
        fun offline() {
            // Binding port 0 gets a free port from the system, and use closes that socket at once,
            // so the address names a port that refuses connections.
            System.setProperty("rcm.api.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        }
    }

    @Test
    fun unreachableServerShowsTheConnectError() {
        val login = consentToLogin()
        login.viewBinding.cbLoginAgreement.isChecked = true
        login.viewBinding.edtInputAccount.setText("admin")
        login.viewBinding.edtInputPassword.setText("Admin123")
        login.viewBinding.btnDoLogin.performClick()
        // The login click fails with the connect error text and the user stays signed out.
        waitUntil { ShadowToast.getTextOfLatestToast() == Error.CONNECT_ERROR.error }
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun everyCallCarriesThePublicHeaders() {
        UserManager.setAuthToken("t0k3n")
        val headers = MockWebServer().use { mock ->
            mock.enqueue(MockResponse())
            // A raw request through the shared client, answered by a local mock, lets the test
            // read the headers exactly as sent.
            OkHttpClientManager.okHttpClient.newCall(Request.Builder().url(mock.url("/")).build()).execute().close()
            mock.takeRequest().headers
        }
        assertEquals("t0k3n", headers["Authorization"])
        assertEquals("Android", headers["client"])
        assertEquals(Build.BRAND, headers["brand"])
        assertEquals(Build.VERSION.RELEASE, headers["osVersion"])
        assertEquals("1.0.0-R", headers["version"])
        // The timestamp header is epoch milliseconds and must lie between 0 and 5000 ms before
        // this check.
        assertTrue(System.currentTimeMillis() - headers["timestamp"]!!.toLong() in 0..5_000)
    }

    /** Without the setting, the build type ("release", as Gradle writes it) picks the addresses. */
    @Test
    fun aReleaseBuildAddressesTheReleaseServer() {
        assertEquals(releaseBaseUrl + SWEEPER_API_PATH, apiUrl)
        assertEquals(releaseBaseUrl + "app-work-order/orderList.html", webWorkOrderUrl)
    }
}

/** The app as started after an earlier session left its token and user info in APP_CACHE_KV. */
class CachedSessionApp : BaseApplication() {
    override fun onCreate() {
        AndLib.init(this)
        // runBlocking waits for both saves, which run after AndLib.init and finish before
        // super.onCreate, so startup finds the token and user info already stored.
        runBlocking {
            AppDBCacheOperator.saveCacheValue("Authorization", "t0k3n")
            AppDBCacheOperator.saveCacheValue("userInfo", """{"userName":"admin","phone":"13800000001"}""")
        }
        super.onCreate()
    }
}

class SessionCacheTest : RcmTest() {
    @Test
    @Config(application = CachedSessionApp::class)
    fun startRestoresTheCachedSession() {
        // The user info is restored asynchronously after start, hence the wait.
        waitUntil { UserManager.getCurrentUserInfo() != null }
        assertEquals("13800000001", UserManager.getCurrentUserInfo()!!.phone)
        assertEquals("t0k3n", AppCacheManager.getCache("Authorization"))
    }
}
