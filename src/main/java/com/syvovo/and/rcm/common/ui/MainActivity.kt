/*
 * Hosts the app's main screen: a ViewPager2 of routed tab fragments switched only from a bottom
 * navigation bar, plus an in-app upgrade flow. On every resume it asks the view model for version
 * info; the observed result goes through checkUpgrade to showUpgradeDialog, whose confirm button
 * leads through a permission check to downloadApk and then installApk. Fields such as downloading,
 * upgradeConfirmed and pendingVersionCode carry state between these callbacks so that a dialog is
 * not re-shown during a download or for a version already answered. It also subscribes to EventBus
 * events for push binding and language changes.
 */
package com.syvovo.and.rcm.common.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.and.common.lib.dialog.ApkVersionUpgradeDialog
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityMainBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.telvono.and.baselib.constant.brightnessLevel
import com.telvono.and.baselib.constant.speedLevel
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.extensions.getPackageVersionCode
import com.telvono.and.baselib.extensions.getSpByName
import com.telvono.and.baselib.extensions.goHome
import com.telvono.and.baselib.extensions.installApk
import com.telvono.and.baselib.extensions.isDialogShowing
import com.telvono.and.baselib.manager.FileDownloader
import com.telvono.and.baselib.security.AndPermission
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.utils.FileMan
import com.telvono.and.baselib.utils.ToastUtils
import com.telvono.and.datamodel.AppVersionInfoData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/common/activity/main")
class MainActivity : AppBaseVMActivity<MainViewModel, CommonActivityMainBinding>() {
    /**
     * The one upgrade dialog the download callbacks update; it is replaced on each
     * showUpgradeDialog call and set to null when the user cancels.
     */
    private var upgradeDialog: ApkVersionUpgradeDialog? = null
    /**
     * Set to true by the first progress callback and cleared on error or completion; while true,
     * showUpgradeDialog returns without replacing the dialog.
     */
    private var downloading = false
    /**
     * Together with pendingVersionCode, records that the user already answered the dialog for one
     * target version, so checkUpgrade does not prompt again for that same version.
     */
    private var upgradeConfirmed = false
    /**
     * Index of the page shown in the pager; it is saved under the key "index" and restored from
     * it.
     */
    private var pendingVersionCode = 0
    private var currentTab = 0

    /**
     * Set after the all-files-access settings screen is opened, so that the next onResume checks
     * the storage permissions again.
     */
    private var needStoragePermission: Boolean = false
    /**
     * Absolute path of the last finished download, read by the dialog's install action.
     */
    private var apkFilePath: String? = null
    /**
     * URL of a download waiting on the settings-screen permission round trip; while it is
     * non-empty, onResume skips fetching version info.
     */
    private var pendingApkUrl: String = ""

    /**
     * Only on Android 11 (R) and later, and only when the app is not yet an external storage
     * manager, does this prompt the user to grant access by hand.
     */
    private fun requestStorageManagerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showManualStoragePermissionDialog()
            }
        }
    }

    private fun fetchLatestVersion() {
        viewModel.getAppVersionInfo()
    }

    /**
     * Falls back to an explanation dialog when the permissions are missing; confirming that dialog
     * makes a second, interactive request through requestDownloadAppPermissions.
     */
    private fun requestDownloadPermissions(apkUrl: String) {
        AndPermission.from(this)
            .checkPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { isGranted, _ ->
                if (isGranted) {
                    beginApkDownload(apkUrl)
                } else {
                    showDownloadAppExplainDialog(apkUrl)
                }
            }
    }

    /**
     * Puts the dialog into its downloading state, with the confirm text set to "downloading", the
     * flag false, and progress shown at 0, before the download starts.
     */
    private fun beginApkDownload(apkUrl: String) {
        upgradeDialog?.apply {
            updateConfirmText(getString(R.string.downloading), false)
            setProgressVisible(true)
            setProgress(0f)
        }
        downloadApk(apkUrl)
    }

    /**
     * The page is moved before currentTab is updated, so currentTab always names the page actually
     * shown.
     */
    private fun switchTab(position: Int) {
        selectTab(position)
        currentTab = position
    }

    /**
     * The APK is always saved under the same name in the app root directory, so each download
     * overwrites the one before it.
     */
    private fun downloadApk(apkUrl: String) {
        val saveDir = FileMan.externalDirs.appRootDir
        FileDownloader.create(this)
            .url(apkUrl)
            .dirPath(saveDir)
            .fileName("rcm-app-upgrade.apk")
            .timeout(1000)
            .progress { progress ->
                downloading = true
                printLog("文件下载进度: $progress", "MainActivity")
                // Progress is handed to the UI thread, and it is applied only while the dialog is
                // still showing.
                runOnUiThread {
                    upgradeDialog?.takeIf { it.isDialogShowing() }?.setProgress(progress)
                }
            }
            .onError { error ->
                downloading = false
                printLog("文件下载错误: $error", "MainActivity")
                // On error the dialog shows a failed state and its confirm text becomes
                // "redownload", which the confirm action treats like "download now".
                upgradeDialog?.let { dialog ->
                    if (dialog.isDialogShowing()) {
                        dialog.setProgressVisible(false)
                        dialog.setProgress(0f, true, getString(R.string.download_failed))
                        dialog.updateConfirmText(getString(R.string.redownload), true)
                    }
                }
                ToastUtils.showToastMessage(error)
            }
            .onComplete { file ->
                downloading = false
                printLog("文件下载成功: $file", "MainActivity")
                // The path is stored before the dialog text changes to "install now", so a later
                // tap on install can find the file.
                apkFilePath = file.absolutePath
                printLog("Apk 文件地址: ${apkFilePath}", "MainActivity")
                runOnUiThread {
                    upgradeDialog?.let { dialog ->
                        if (dialog.isDialogShowing()) {
                            dialog.updateConfirmText(getString(R.string.install_now), true)
                            dialog.setProgress(
                                100f,
                                true,
                                getString(R.string.downloaded)
                            )
                        }
                    }
                    // Installation starts at once after download; the "install now" button lets
                    // the user start it again.
                    apkFilePath?.let { installApk(it) }
                }
            }
            .start()
    }

    /**
     * The three overrides below give the base activity its binding and its view model, and leave
     * onReady empty.
     */
    override fun onReady() = Unit

    override fun createViewBinding(): CommonActivityMainBinding =
        CommonActivityMainBinding.inflate(layoutInflater)

    override fun createViewModel(): MainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

    /**
     * The adapter reports four pages, but the bottom navigation only ever selects page 0 or 1.
     */
    private fun createPagerAdapter() = object : FragmentStateAdapter(this) {
        override fun getItemCount(): Int = 4

        override fun createFragment(position: Int): Fragment {
            // A fragment already registered under the tag of its position is reused; otherwise a
            // new one is built through the router.
            return supportFragmentManager.findFragmentByTag(position.toString())
                ?: createTabFragment(position)
        }
    }


    /**
     * Position 1 routes to the mine fragment; every other position, including 2 and 3, routes to
     * the robot fragment.
     */
    private fun createTabFragment(position: Int): Fragment {
        val path = if (position == 1) {
            "/mine/fragment/main"
        } else {
            "/robot/fragment/main"
        }
        return ARouter.getInstance()
            .build(path)
            .navigation() as Fragment
    }

    override fun getTitleRes(): Int = -1

    /**
     * The dispatch flag is ignored; back always sends the user home instead of finishing this
     * activity.
     */
    override fun handleBackPress(dispatchBackPress: Boolean) {
        goHome()
    }

    override fun initData() {
        // Registration here is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        viewModel.appVersionInfoLiveData.observe(this) {
            onUpgradeInfo(it)
        }
    }

    private fun onUpgradeInfo(upgradeInfo: AppVersionInfoData) {
        checkUpgrade(upgradeInfo)
    }

    /**
     * The measured root width is stored in speedLevel and the height in brightnessLevel, keeping
     * the names as declared.
     */
    private fun updateRootSize() {
        speedLevel = viewBinding.root.width
        brightnessLevel = viewBinding.root.height
        printLog(
            "root width = " + speedLevel + " , height = " + brightnessLevel,
            "MainActivity"
        )
    }

    override fun initViews() {
        // Posting to the root delays the read until after layout; a width and height read earlier
        // would still be 0.
        viewBinding.root.post {
            updateRootSize()
        }
        viewBinding.bnvMainBottomNavigation.setOnNavigationItemSelectedListener { menuItem ->
            onTabSelected(menuItem)
        }
        viewBinding.vpMainContainerRoot.apply {
            // Swiping is disabled so that only the bottom navigation can change pages, and the
            // offscreen limit of 4 keeps every page alive.
            isUserInputEnabled = false
            offscreenPageLimit = 4
            adapter = createPagerAdapter()
        }
    }

    override fun isCustomContentView(): Boolean = true

    private fun onTabSelected(menuItem: MenuItem): Boolean {
        // Unknown menu ids fall back to tab 0. The method returns true so the tapped item is shown
        // as selected even when the page does not change.
        val tabIndex = when (menuItem.itemId) {
            R.id.tab_main_robot -> 0
            R.id.tab_main_mine -> 1
            else -> 0
        }
        if (currentTab != tabIndex) {
            switchTab(tabIndex)
        }
        return true
    }

    override fun shouldHideStatusBar(): Boolean = true

    /**
     * Interactive request: the rationale step goes ahead right away, a grant starts the download,
     * and a denial only shows a toast.
     */
    private fun requestDownloadAppPermissions(apkUrl: String) {
        AndPermission.from(this)
            .setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .setGrantAction {
                beginApkDownload(apkUrl)
            }
            .setDeniedAction {
                ToastUtils.showToastMessage("授权失败!")
            }
            .setRationaleAction { list, executor ->
                executor.execute(list)
            }
            .start()
    }

    /**
     * Example: installed version 10, server target 12. The dialog is shown until the user answers
     * it; after that pendingVersionCode is 12 and confirmed is true, so later fetches that still
     * report 12 are skipped. A target of 13 shows the dialog again.
     */
    private fun checkUpgrade(upgradeInfo: AppVersionInfoData) {
        if (upgradeInfo.targetVersionCode > getPackageVersionCode() &&
            (!upgradeConfirmed || pendingVersionCode != upgradeInfo.targetVersionCode)
        ) {
            showUpgradeDialog(upgradeInfo)
        }
    }

    private fun showDownloadAppExplainDialog(apkUrl: String) {
        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setContentChain("App内部升级功能需要下载并保存升级包，需要您授权外部存储卡权限！")
            .setCancelTextChain("暂不授权")
            .setCancelActionChain { }
            .setConfirmTextChain("授权并升级")
            .setConfirmActionChain {
                requestDownloadAppPermissions(apkUrl)
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * The URL defaults to empty, so calls without it only restore the permission and do not resume
     * a download afterwards.
     */
    private fun showManualStoragePermissionDialog(
        apkUrl: String = "",
    ) {
        AppAnimationFragmentDialog()
            .setTitleChain("授权")
            .setCanceledOnTouchOutsideChain(false)
            .setContentChain("应用需要授权外部存储权限后方可正常使用!")
            .setConfirmTextChain("去授权")
            .setCancelTextChain("暂不")
            .setConfirmActionChain {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:${packageName}")
                    startActivity(intent)
                    // Set only after the settings screen is launched, so that onResume, which runs
                    // on return, can check the grant again.
                    needStoragePermission = true
                    pendingApkUrl = apkUrl
                }
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Any older dialog is dismissed first so that only one upgrade dialog exists at a time.
     */
    private fun showUpgradeDialog(upgradeInfo: AppVersionInfoData) {
        if (downloading) return
        upgradeDialog?.dismissAllowingStateLoss()
        val dialog = ApkVersionUpgradeDialog()
        upgradeDialog = dialog
        dialog.setDesc(upgradeInfo.upgradeDesc)
            .setFileSize(upgradeInfo.fileSize)
            .setVersionName(upgradeInfo.targetVersionName)
            .setForceUpgrade(upgradeInfo.forceUpgrade)
            .setTitleChain(getString(R.string.new_version_published))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.download_now))
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setCancelActionChain {
                // Cancelling marks this target version as answered, so checkUpgrade will not show
                // it again on the next resume.
                dialog.dismissAllowingStateLoss()
                pendingVersionCode = upgradeInfo.targetVersionCode
                upgradeConfirmed = true
                upgradeDialog = null
            }
            .setConfirmActionChain {
                pendingVersionCode = upgradeInfo.targetVersionCode
                upgradeConfirmed = true
                // The action is chosen from the dialog's current confirm text, which the download
                // callbacks change: "download now" or "redownload" starts a download, and "install
                // now" installs the stored APK.
                if (TextUtils.equals(dialog.confirmText, getString(R.string.download_now)) ||
                    TextUtils.equals(dialog.confirmText, getString(R.string.redownload))
                ) {
                    requestDownloadPermissions(upgradeInfo.upgradeUrl)
                } else if (TextUtils.equals(dialog.confirmText, getString(R.string.install_now))) {
                    apkFilePath?.let { installApk(it) }
                }
            }
            .setCanceledOnTouchOutsideChain(false)
            .setCancelableChain(!upgradeInfo.forceUpgrade)
            .showInManager(supportFragmentManager)
    }

    private fun selectTab(position: Int, smoothScroll: Boolean = false) {
        viewBinding.vpMainContainerRoot.setCurrentItem(position, smoothScroll)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The robot singletons are released before super.onDestroy.
        RobotManager.releaseRobotManager()
        RobotRealtimeTaskInfoManager.releaseInstance()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: AppEvent) {
        if (event.id == AppEventID.BIND_PUSH_REGISTRATION_ID) {
            // The sender must put a String in extraData; the cast throws for null or for any other
            // type.
            val registrationId = event.extraData as String
            registerPush(registrationId)
        } else if (event.id == AppEventID.CHANGE_LANGUAGE) {
            // The activity restarts so that the new language is applied.
            restartActivity(MainActivity::class.java)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down event is consumed and routed to goHome; key-up and other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            handleBackPress(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("index", currentTab)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, so the first tab is the default.
        currentTab = savedInstanceState.getInt("index")
    }

    override fun onResume() {
        super.onResume()
        // 读取手机的存储权限
        if (needStoragePermission) {
            needStoragePermission = false
            AndPermission.from(this)
                .setPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .setGrantAction {
                    // The external files are recreated before the pending download resumes, and
                    // the download starts only when a URL was saved.
                    FileMan.recreateExternalFile {
                        if (pendingApkUrl.isNotEmpty()) {
                            beginApkDownload(pendingApkUrl)
                        }
                    }
                }
                .setDeniedAction {
                    ToastUtils.showToastMessage("授权失败!")
                }
                .setRationaleAction { list, executor ->
                    executor.execute(list)
                }
                .start()
        }
        // Version info is fetched on each resume unless a download is waiting on permission, so
        // returning from settings does not open a new dialog.
        if (pendingApkUrl.isEmpty()) {
            fetchLatestVersion()
        }
    }

    private fun registerPush(registrationId: String = "") {
        // An empty argument falls back to the stored id in shared preferences; binding happens
        // only when one of the two is non-empty.
        var pushRegistrationId = registrationId
        if (pushRegistrationId.isEmpty()) {
            pushRegistrationId = getSpByName(
                "SPName:push:registration:id"
            ).getString("key:user:push:registration:id", "") ?: ""
        }
        if (pushRegistrationId.isNotEmpty()) {
            viewModel.bindPushRegistrationID(pushRegistrationId, 1)
        }
    }

    private fun restoreState() = Unit

}
