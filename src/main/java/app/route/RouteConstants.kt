/*
 * Holds the ARouter path strings that name the app's pages and fragments, a few extra-key names
 * and a request code, all as compile-time constants, plus openWebPage for launching the web page
 * route. ARouter matches a path exactly, so each string has to equal the path its target
 * registers. openWebPage builds a Postcard for WEB_MAIN_ACTIVITY with a WebParamsData attached. It
 * then chooses between plain navigation and navigation for a result, based on closePageResultCode
 * and the kind of Context passed in.
 */
package app.route

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.telvono.and.datamodel.WebParamsData

/**
 * The private constructor keeps the class from being instantiated, so callers reach members as
 * RouteConstants.NAME through the companion.
 */
class RouteConstants private constructor(){
    companion object{
        /**
         * ARouter takes the first path segment as the group unless one is given, so this route and
         * WEB_MAIN_FRAGMENT fall in group web, while the /common/... entries below share group
         * common.
         */
        const val WEB_MAIN_ACTIVITY = "/web/common/main/activity"
        const val WEB_MAIN_FRAGMENT = "/web/common/main/fragment"
        const val LOGIN_MAIN_ACTIVITY = "/common/login/main/activity"

        const val HOME_MAIN_FRAGMENT = "/common/home/main/fragment"
        const val MINE_ROBOT_FRAGMENT = "/common/lib/mine/robot/fragment"
        const val APP_SETTING_ACTIVITY = "/common/app-setting/main/activity"
        const val VERSION_INFO_ACTIVITY = "/common/version/info/activity"
        const val MODIFY_PASSWORD_ACTIVITY = "/common/modify/password/activity"
        const val FEEDBACK_ACTIVITY = "/common/feedback/activity"
        const val ABOUT_US_ACTIVITY = "/common/aboutUs/activity"
        const val SET_LANGUAGE_ACTIVITY = "/common/setLanguage/activity"
        const val PUSH_SETTINGS_ACTIVITY = "/common/push/settings/activity"
        const val QRCODE_SCAN_ACTIVITY = "/common/qrcode/scan/activity"
        const val VERSION_FEATURE_ACTIVITY = "/common/version/feature/activity"
        const val LOCATION_SELECT_ACTIVITY = "/common/location/select/activity"
        const val CLEAN_RECORDS_ACTIVITY = "/common/clean/records/activity"
        const val FAULT_INFO_ACTIVITY = "/common/fault/info/activity"
        const val APPOINTMENT_MANAGER_ACTIVITY = "/common/appointment/manager/activity"
        const val APPOINTMENT_ADD_ACTIVITY = "/common/appointment/add/activity"
        const val LOG_MANAGER_ACTIVITY = "/common/log/manager/activity"
        const val CLEAN_RECORDS_DETAIL_ACTIVITY = "/common/clean/recordsDetail/activity"
        const val MINE_ROBOT = "/common/mine/robot"
        const val SCREENSAVER_ACTIVITY = "/common/screensaver/activity"
        const val SCREENSAVER_SETTING_ACTIVITY = "/common/screensaver/setting/activity"
        const val CONSUMABLES_ACTIVITY = "/common/consumables/activity"
        const val SHORT_MAIN_ACTIVITY = "/short/main/activity"
        const val HOMEPAGE_ACTIVITY = "/main/homepage/activity"

        /**
         * This value has no leading slash, so it is a key name rather than a route; ARouter.build
         * rejects paths that do not start with a slash.
         */
        const val INTERCEPT_FLAG = "isIntercept"


        const val DEBUG_MOCK_CONFIG_ACTIVITY = "/debug/mock/config/activity"
        /**
         * ORIGIN_PATH and ORIGIN_BUNDLE are plain key names interleaved with the debug routes, and
         * lacking a slash they cannot be routed to.
         */
        const val ORIGIN_PATH = "originPath"
        const val DEBUG_MOCK_API_RECORDS_ACTIVITY = "/debug/mock/api/records/activity"
        const val ORIGIN_BUNDLE = "originBundle"
        const val DEBUG_MOCK_CRASH_LOG_ACTIVITY = "/debug/mock/crash/log/activity"

        /**
         * This is a fixed request code; openWebPage does not use it and takes its request code
         * from WebParamsData.closePageResultCode instead.
         */
        const val REQUEST_CODE = 100
        const val ACTIVITY_MAIN              = "/common/activity/main"
        const val TASK_MANAGER_ACTIVITY = "/task/manager/activity"
        /**
         * The entries below alternate between groups, for example ROBOT_MAIN_FRAGMENT in group
         * robot and TASK_EXECUTE_ACTIVITY in group task; the order of declarations has no effect
         * on lookup.
         */
        const val ROBOT_MAIN_FRAGMENT         = "/robot/fragment/main"
        const val TASK_EXECUTE_ACTIVITY = "/task/execute/activity"
        const val ROBOT_MAP_MANAGER_ACTIVITY = "/robot/map/manager/activity"
        const val TASK_EDIT_ACTIVITY = "/task/edit/activity"
        const val ROBOT_DETAIL_ACTIVITY = "/robot/activity/robot/detail"
        const val TASK_EDIT_PARTITION_ACTIVITY = "/task/edit/partition/activity"
        const val ROBOT_REALTIME_INFO_ACTIVITY = "/robot/realtime/info/activity"
        const val TASK_EDIT_ALONG_EDGE_ACTIVITY = "/task/edit/alongEdge/activity"
        const val ROBOT_TASK_WORKING_DETAIL = "/robot/task/working/detail"
        const val TASK_EDIT_CUSTOM_ACTIVITY = "/task/edit/custom/activity"
        const val ROBOT_FAULT_INFO_ACTIVITY = "/robot/fault/info/activity"
        const val TASK_EDIT_COMBINED_ACTIVITY = "/task/edit/combined/activity"
        const val ROBOT_TASK_RECORD_ACTIVITY = "/robot/task/record/activity"
        const val MANUAL_CONTROL_ACTIVITY = "/manual/control/main/activity"
        const val ROBOT_TASK_RECORD_DETAIL_ACTIVITY = "/robot/task/record/detail/activity"
        const val MAP_MANAGER_ACTIVITY = "/map/manager/activity"
        const val ROBOT_TASK_APPOINTMENT_ACTIVITY = "/robot/task/appointment/activity"
        const val MAP_SCAN_ACTIVITY = "/map/scan/map/activity"
        const val ROBOT_APPOINTMENT_ADD_ACTIVITY = "/robot/appointment/add/activity"
        const val MAP_ADD_FUNCTIONS_ACTIVITY = "/map/add/functions/activity"
        const val ROBOT_APPOINTMENT_HISTORY_ACTIVITY = "/robot/appointment/history/activity"
        const val MAP_REFLINE_ACTIVITY = "/map/refline/activity"
        const val ROBOT_APPOINTMENT_DETAIL_ACTIVITY = "/robot/appointment/detail/activity"
        const val MAP_REFLINE_CREATE_ACTIVITY = "/map/refline/create/activity"
        const val ROBOT_MAP_MIGRATE_ACTIVITY = "/robot/map/migrate/activity"
        const val MAP_MIGRATE_ACTIVITY = "/map/migrate/activity"
        const val ROBOT_CONSUMABLES_MANAGER_ACTIVITY = "/robot/consumables/manager/activity"
        const val MAP_EDIT_MAIN_ACTIVITY = "/map/edit/main/activity"
        const val ROBOT_INFO_SETTING_ACTIVITY = "/robot/info/setting/activity"
        const val MAP_COLLECT_DATASET_ACTIVITY = "/map/collect/dataset/activity"
        const val ROBOT_VERSION_OTA_ACTIVITY = "/robot/version/ota/activity"
        const val MAP_EDIT_ORIGIN_DATA_ACTIVITY = "/map/edit/origin/data/activity"
        const val ROBOT_REMOTE_EXECUTE_ACTIVITY = "/robot/remote/execute/activity"
        const val MAP_EDIT_ESPLANADE_ACTIVITY = "/map/edit/esplanade/activity"
        const val ROBOT_QRCODE_REGISTER_ACTIVITY = "/robot/qrcode/register/activity"
        const val MAP_ESPLANADE_ACTIVITY = "/map/esplanade/activity"
        const val ROBOT_MANUAL_REGISTER_ACTIVITY = "/robot/manual/register/activity"
        const val MAP_VIRTUAL_WALL_ACTIVITY = "/map/virtual/wall/activity"
        const val SERVE_MAIN_FRAGMENT         = "/serve/fragment/main"
        const val MAP_VIRTUAL_WALL_EDIT_ACTIVITY = "/map/virtual/wall/edit/activity"
        const val PRODUCT_MAIN_FRAGMENT       = "/product/fragment/main"
        const val MINE_FRAGMENT_MAIN         = "/mine/fragment/main"
        const val MINE_ACCOUNT_INFO_ACTIVITY = "/mine/account/info/activity"

        /**
         * The video routes form their own group, video, and the WebRTC and full-screen variants
         * are separate paths, not options of one page.
         */
        const val VIDEO_LIVE_ACTIVITY = "/video/live/video/activity"
        const val VIDEO_LIVE_WEBRTC_ACTIVITY = "/video/live/video/webrtc/activity"
        const val VIDEO_FULL_LIVE_ACTIVITY = "/video/full/live/video/activity"

        /**
         * 打开WEB页
         */
        fun openWebPage(context: Context, params: WebParamsData) {
            // build only prepares the Postcard and resolution happens at navigation; the receiving
            // page must read the WebParamsData Parcelable under the same key EXTRA_KEY_ANY_DATA.
            val postcard: Postcard = ARouter.getInstance()
                .build(WEB_MAIN_ACTIVITY)
                .withParcelable("EXTRA_KEY_ANY_DATA", params)
            // 设置了关闭页面结果码时，带请求码跳转
            if (params.closePageResultCode != -1) {
                // With an Activity, ARouter starts the page for a result using closePageResultCode
                // as the request code, so the result returns to that activity; a Context matching
                // neither earlier branch, such as an application context, gets plain navigation
                // and no result.
                when (context) {
                    is Activity -> postcard.navigation(context, params.closePageResultCode)
                    is Fragment -> postcard.navigation(context.requireActivity(), params.closePageResultCode)
                    else -> postcard.navigation()
                }
            } else {
                // For example, closePageResultCode 5 with an Activity context starts for a result
                // with request code 5, while the value -1 skips that and ends here with an
                // ordinary start.
                postcard.navigation()
            }
        }
    }

}
