// Stand-in for the app's cloud server, for runs and tests: app versions and the APK download,
// version history, feedback, crash logs, push-registration binding, the robot-LAN registration path
// and static web pages (agreement, privacy, work orders) that use the app's JS bridge "app".
package com.syvovo.android.backend

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class AppVersion(val versionCode: Int, val versionName: String, val desc: String, val forceUpgrade: Boolean, val time: Long) {
    /** A small zip in the APK's place; its entry names the version. */
    val apk: ByteArray by lazy {
        ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("META-INF/version.txt")); z.write("$versionName ($versionCode)\n$desc\n".toByteArray()); z.closeEntry()
            }
        }.toByteArray()
    }
    val fileName: String get() = "rcm-app-$versionName.apk"
    val fileSize: String get() = if (apk.size < 1024 * 1024) "%.1fKB".format(apk.size / 1024.0) else "%.1fMB".format(apk.size / 1048576.0)
}

/** Publishes an app version; the highest versionCode is what the update check offers. */
fun BackendServer.publishAppVersion(versionCode: Int, versionName: String, desc: String, forceUpgrade: Boolean = false): AppVersion =
    edit { AppVersion(versionCode, versionName, desc, forceUpgrade, System.currentTimeMillis()).also { appVersions += it } }

internal fun BackendServer.appRoutes() {
    publishAppVersion(1, "1.0.0", "First release")
    val upgrade = "robot-service/robot/api/remote/upgrade"

    get("$upgrade/getAppPhoneVersion") {
        val v = appVersions.maxByOrNull { it.versionCode } ?: throw ApiError(2701, "no app version published")
        mapOf("targetVersionCode" to v.versionCode, "targetVersionName" to v.versionName, "forceUpgrade" to v.forceUpgrade,
            "upgradeDesc" to v.desc, "upgradeType" to if (v.forceUpgrade) 2 else 1,
            "upgradeUrl" to "${url}files/app/${v.fileName}", "fileSize" to v.fileSize)
    }

    get("$upgrade/listVersionHist") {
        appVersions.sortedByDescending { it.versionCode }.map {
            mapOf("versionName" to it.versionName, "versionCode" to "${it.versionCode}", "upgradeDesc" to it.desc,
                "fileSize" to it.fileSize, "time" to it.time)
        }
    }

    // The download carries the app's Authorization header; without a valid one the answer is HTTP 401.
    get("files/app/{file}", auth = false) {
        if (tokens[header("Authorization")] == null) return@get MockResponse().setResponseCode(401).setBody("no permission")
        appVersions.firstOrNull { it.fileName == p("file") }?.let { bytes(it.apk, "application/vnd.android.package-archive") }
            ?: envelope(404, "no such file", null).setResponseCode(404)
    }

    // Crash logs may come before any login, so no token is needed; the body is JSON sent as text/plain.
    post("$upgrade/log", auth = false) {
        crashLogs += JsonParser.parseString(body).asJsonObject
        true
    }

    post("robot-service/api/remote/feedback/add") {
        feedbacks += mapOf("userName" to user.userName, "time" to System.currentTimeMillis().toString()) +
            listOf("brandName", "osVersion", "appLang", "appVersion", "title", "content").associateWith { p(it) }
        true
    }

    post("robot-service/robot/api/remote/pushconfig/regid/add") {
        val regId = json.get("regId")?.asString ?: ""
        if (regId.isEmpty()) throw ApiError(2702, "regId is empty")
        pushBindings[regId] = json.get("userId")?.asString?.ifEmpty { null } ?: user.id
        true
    }

    // Robot LAN (BaseShortResp envelope): the robot confirms its new RID and comes online.
    post("robot/api/short/map/v2/manualRegisterRid", auth = false) {
        val r = robots[p("rid")]
        if (r != null) { r.online = true; r.login = true }
        json(mapOf("code" to if (r != null) 200 else 404, "msg" to if (r != null) "ok" else "unknown rid ${p("rid")}",
            "timestamp" to System.currentTimeMillis(), "result" to (r != null)))
    }

    get("doc/user-agreement", auth = false) { page("User agreement", agreementText("user agreement")) }
    get("doc/privacy-policy", auth = false) { page("Privacy policy", agreementText("privacy policy")) }
    get("app-work-order/orderList.html", auth = false) { page("Work orders", WORK_ORDER_BODY) }
}

private fun BackendServer.agreementText(what: String): String {
    val companies = users.values.map { it.companyName }.distinct().joinToString(", ")
    return "<p>This $what applies between you and $companies when you use the robot cloud app.</p>" +
        "<p><a href=\"#\" onclick=\"appCall('app.openBrowser', location.href); return false\">Open in browser</a></p>"
}

private fun page(title: String, body: String) = MockResponse()
    .setHeader("Content-Type", "text/html; charset=utf-8")
    .setBody("""<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>$title</title><script>$BRIDGE_JS</script></head><body><h3>$title</h3>$body
<p><button onclick="appCall('app.closeWindow')">Close</button></p></body></html>""")

/** The call side of DSBridge: the app's DWebView injects window._dsbridge and answers callbacks by name. */
private const val BRIDGE_JS = """
window.dscb = window.dscb || 0;
function appCall(method, args, cb) {
  var arg = {data: args === undefined ? null : args};
  if (typeof cb == 'function') { var name = 'dscb' + window.dscb++; window[name] = cb; arg._dscbstub = name; }
  var ret = '';
  if (window._dsbridge) ret = _dsbridge.call(method, JSON.stringify(arg));
  else if (navigator.userAgent.indexOf('_dsbridge') != -1) ret = prompt('_dsbridge=' + method, JSON.stringify(arg));
  return JSON.parse(ret || '{}').data;
}"""

/** Lists the user's robots and their faults as work orders, calling the API with the token the app hands over. */
private const val WORK_ORDER_BODY = """<div id="list">Loading…</div>
<script>
function api(path) {
  return fetch('/' + path, {headers: {Authorization: window.token}}).then(function (r) { return r.json(); });
}
function show(token) {
  window.token = token;
  api('robot-service/robot/api/remote/robotData/listRobot').then(function (res) {
    if (res.code != 0) { document.getElementById('list').textContent = res.msg; return; }
    var list = document.getElementById('list'); list.innerHTML = '';
    res.data.forEach(function (robot) {
      var item = document.createElement('div');
      item.textContent = robot.name + ' (' + robot.code + '): ' + (robot.online ? 'online' : 'offline');
      list.appendChild(item);
      api('robot-service/robot/api/remote/fault/pageList?page=1&pageSize=20&rid=' + robot.rid).then(function (f) {
        (f.data || []).forEach(function (fault) {
          var line = document.createElement('div');
          line.textContent = '  #' + fault.id + ' ' + fault.errorTime + ' ' + fault.errorCode + ' ' + fault.errorDes;
          item.appendChild(line);
        });
      });
    });
  });
}
appCall('app.getAppToken', {}, show);
</script>"""
