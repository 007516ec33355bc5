/*
 * Shows the app's version screen and runs an in-app upgrade flow. Version info comes from the
 * launching bundle or from the view model's live data. Each arrival refreshes the check-version
 * row, and after a user-requested check it either shows a toast or opens the upgrade dialog. The
 * dialog's confirm button branches on its current label: download or redownload goes through the
 * storage permission check into FileDownloader, and install hands over the saved APK. The download
 * callbacks rewrite that same dialog, sharing upgradeDialog, isDownloading and apkPath with the
 * rest of the class.
 */
package com.syvovo.and.rcm.common.ui

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.ApkVersionUpgradeDialog
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityAppVersionBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.telvono.and.baselib.extensions.getAppName
import com.telvono.and.baselib.extensions.getAppVersionCode
import com.telvono.and.baselib.extensions.getPackageVersionCode
import com.telvono.and.baselib.extensions.installApk
import com.telvono.and.baselib.extensions.isDialogShowing
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.manager.FileDownloader
import com.telvono.and.baselib.security.AndPermission
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.utils.FileMan
import com.telvono.and.baselib.utils.ToastUtils
import com.telvono.and.baselib.utils.ToastUtils.showToastMessage
import com.telvono.and.datamodel.AppVersionInfoData
import com.telvono.and.datamodel.WebParamsData

@Route(path = "/common/version/info/activity")
class AppVersionActivity : AppBaseVMActivity<MainViewModel, CommonActivityAppVersionBinding>() {
    /**
     * The one upgrade dialog that the download callbacks update; it is replaced whenever a new
     * dialog is shown and set to null on cancel.
     */
    private var upgradeDialog: ApkVersionUpgradeDialog? = null
    /**
     * Set on every progress tick and cleared on error or completion; while it is true, a new
     * version check will not replace the dialog.
     */
    private var isDownloading = false
    /**
     * Absolute path of the last finished download, read by both the automatic install and the
     * install-now button.
     */
    private var apkPath: String? = null
    private var versionInfo: AppVersionInfoData? = null
    /**
     * Marks a user-requested check, so only the next live-data emission opens the dialog or the
     * toast; other emissions only refresh the row.
     */
    private var isCheckingVersion = false
    private var resumeCheckPending = false
    private var pendingApkUrl: String = ""

    // The binding is created reflectively through its static inflater looked up by name
    override fun createViewBinding(): CommonActivityAppVersionBinding =
        CommonActivityAppVersionBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as CommonActivityAppVersionBinding

    /**
     * Seeds versionInfo from the launching extras so the row can show its red dot before any
     * check; a null bundle or missing key leaves it null.
     */
    override fun onArgumentsParsed(bundle: Bundle?) {
        versionInfo = bundle?.getParcelable("EXTRA_KEY_APP_VERSION")
    }

    override fun onReady() {
        viewBinding.tvAppVersionName.text = getAppName()
        updateVersionViews()
    }

    /**
     * Wires three rows: one opens the shared web activity on a bundled HTML asset, one opens the
     * feature log route, and one starts a fresh version check.
     */
    override fun initViews() {
        viewBinding.sivAppVersionFeatureIntroduce.onClick {
            val bundle = Bundle()
            bundle.putParcelable(
                "EXTRA_KEY_ANY_DATA", WebParamsData(
                    "file:///android_asset/html/app_current_version_feature_log.html",
                    false,
                    false,
                    true,
                    null,
                    R.string.version_feature_introduce,
                    false
                )
            )
            openActivity("/web/common/main/activity", bundle)
        }
        viewBinding.sivAppVersionFeatureLog.onClick {
            openActivity("/common/version/feature/activity")
        }
        viewBinding.sivAppVersionCheckVersion.onClick {
            // The flag must be set before the request so that the emission it triggers is treated
            // as an explicit check.
            isCheckingVersion = true
            viewModel.getAppVersionInfo(true)
        }
    }

    override fun getTitleRes(): Int = R.string.version_info

    override fun initData() {
        // Observing with this activity as owner means emissions are delivered only while it is at
        // least started.
        viewModel.appVersionInfoLiveData.observe(this) {
            onVersionInfoChanged(it)
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumeCheckPending) {
            resumeCheckPending = false
            AndPermission.from(this)
                .setPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .setGrantAction {
                    FileMan.recreateExternalFile {
                        if (!pendingApkUrl.isNullOrEmpty()) prepareDownload(pendingApkUrl)
                    }
                }
                .setDeniedAction {
                    showToastMessage("授权失败!")
                }
                .setRationaleAction { permissions, executor ->
                    executor.execute(permissions)
                }
                .start()
        }
    }

    private fun onVersionInfoChanged(data: AppVersionInfoData) {
        versionInfo = data
        updateVersionViews()
        if (isCheckingVersion) {
            isCheckingVersion = false
            checkAndShowUpgrade(data)
        }
    }

    /**
     * With no info yet the row keeps its defaults. For example, installed code 5 and target 7 show
     * the red dot and the target name, while target 5 hides the dot and clears the description.
     */
    private fun updateVersionViews() {
        versionInfo?.run {
            viewBinding.sivAppVersionCheckVersion.setStatusSize(12.0F)
            viewBinding.sivAppVersionCheckVersion.setRedDotVisible(targetVersionCode > getAppVersionCode())
            viewBinding.sivAppVersionCheckVersion.setDesc(if (targetVersionCode > getAppVersionCode()) targetVersionName else "")
        }
    }

    /**
     * Compares against getPackageVersionCode, whereas the row refresh uses getAppVersionCode; an
     * equal code counts as no update.
     */
    private fun checkAndShowUpgrade(versionData: AppVersionInfoData) {
        val currentVersionCode = getPackageVersionCode()
        if (versionData.targetVersionCode > currentVersionCode) {
            showNewVersionPublishDialog(versionData)
        } else {
            ToastUtils.showToastMessageIn(this, "无更新")
        }
    }

    private fun showNewVersionPublishDialog(versionData: AppVersionInfoData) {
        // Keeps a running download's dialog in place, so a repeated check cannot orphan the
        // progress updates.
        if (isDownloading) {
            return
        }
        // Dismisses any earlier dialog first, so at most one upgrade dialog is on screen and
        // referenced.
        upgradeDialog?.dismissAllowingStateLoss()
        val dialog = ApkVersionUpgradeDialog().apply {
            this@AppVersionActivity.upgradeDialog = this
        }

        // The later setCancelableChain(!forceUpgrade) overrides the earlier false, so only
        // non-forced upgrades can be dismissed with back. The cancel action clears upgradeDialog
        // so later download callbacks stop touching it.
        dialog.setDesc(versionData.upgradeDesc)
            .setFileSize(versionData.fileSize)
            .setVersionName(versionData.targetVersionName)
            .setForceUpgrade(versionData.forceUpgrade)
            .setTitleChain(getString(R.string.new_version_published))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.download_now))
            .setCancelableChain(false)
            .setCancelActionChain {
                dialog.dismissAllowingStateLoss()
                pendingApkUrl = ""
                upgradeDialog = null
            }.setConfirmActionChain {
                // The label works as state: prepareDownload, onError and onComplete rewrite it.
                // While it reads downloading, a tap matches neither branch and does nothing.
                if (TextUtils.equals(dialog.confirmText, getString(R.string.download_now)) ||
                    TextUtils.equals(dialog.confirmText, getString(R.string.redownload))
                ) {
                    checkDownloadPermissionIfNeed(versionData.upgradeUrl)
                } else if (TextUtils.equals(
                        dialog.confirmText,
                        getString(R.string.install_now)
                    )
                ) {
                    apkPath?.run {
                        this@AppVersionActivity.installApk(this)
                    }
                }
            }.setCanceledOnTouchOutsideChain(false)
            .setCancelableChain(!versionData.forceUpgrade)
            .showInManager(supportFragmentManager)
    }

    /**
     * Checks without prompting; if the permissions are already granted the download starts at
     * once, otherwise the explanation dialog appears before any system request.
     */
    private fun checkDownloadPermissionIfNeed(url: String) {
        AndPermission.from(this)
            .checkPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { grant, _ ->
                if (grant) {
                    prepareDownload(url)
                } else {
                    showDownloadAppExplainDialog(url)
                }
            }
    }

    /**
     * Declining runs an empty action, so the user only closes this prompt and the upgrade dialog
     * stays on its download label.
     */
    private fun showDownloadAppExplainDialog(url: String) {
        val dialog = AppAnimationFragmentDialog().apply {
            setTitleChain(this@AppVersionActivity.getString(R.string.tips))
            setCancelableChain(false)
            setCanceledOnTouchOutsideChain(false)
            setContentChain("App内部升级功能需要下载并保存升级包，需要您授权外部存储卡权限！")
            setCancelTextChain("暂不授权")
            setCancelActionChain {}
            setConfirmTextChain("授权并升级")
            setConfirmActionChain {
                requestDownloadAppPermissions(url)
            }
        }
        dialog.showInManager(supportFragmentManager)
    }

    /**
     * The rationale callback forwards straight to the executor, so the system prompt follows
     * without an extra screen; denial only shows a toast.
     */
    private fun requestDownloadAppPermissions(url: String) {
        AndPermission.from(this)
            .setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .setGrantAction {
                prepareDownload(url)
            }
            .setDeniedAction {
                showToastMessage("授权失败!")
            }
            .setRationaleAction { permissions, executor ->
                executor.execute(permissions)
            }
            .start()
    }

    /**
     * Moves the dialog into its downloading state at zero progress before starting; with no dialog
     * present the download still runs, with nothing on screen.
     */
    private fun prepareDownload(url: String) {
        upgradeDialog?.let { dialog ->
            dialog.updateConfirmText(getString(R.string.downloading), false)
            dialog.setProgressVisible(true)
            dialog.setProgress(0.0F)
        }
        downloadApp(url)
    }

    private fun downloadApp(url: String) {
        // A fixed file name in the app root directory means each download overwrites the previous
        // APK.
        val saveDir = FileMan.externalDirs.appRootDir
        FileDownloader.create(this)
            .url(url)
            .dirPath(saveDir)
            .fileName("rcm-app-upgrade.apk")
            .timeout(1000L)
            .progress {
                isDownloading = true
                logDebug("文件下载进度: $it", "AppVersionActivity")
                // Progress updates are posted to the UI thread before the dialog is touched.
                runOnUiThread {
                    upgradeDialog?.run {
                        // Skips updates once the dialog is dismissed, so progress is not applied
                        // to a fragment that is no longer shown.
                        if (isDialogShowing()) {
                            setProgress(it)
                        }
                    }
                }
            }
            .onError {
                // Resets the dialog to a failed state with the redownload label, so the next
                // confirm tap goes back through the permission check and starts again.
                isDownloading = false
                logDebug("文件下载错误: $it", "AppVersionActivity")
                upgradeDialog?.let { dialog ->
                    if (dialog.isDialogShowing()) {
                        dialog.setProgressVisible(false)
                        dialog.setProgress(0.0F, true, getString(R.string.download_failed))
                        dialog.updateConfirmText(getString(R.string.redownload), true)
                    }
                }
                showToastMessage(it)
            }
            .onComplete { file ->
                isDownloading = false
                logDebug("文件下载成功: $file", "AppVersionActivity")
                // Stored before the UI hop, so the install-now branch and the automatic install
                // below read the same path.
                apkPath = file.absolutePath
                logDebug("Apk 文件地址: $apkPath", "AppVersionActivity")
                runOnUiThread {
                    upgradeDialog?.let { dialog ->
                        if (dialog.isDialogShowing()) {
                            dialog.updateConfirmText(getString(R.string.install_now), true)
                            dialog.setProgress(
                                100.0F,
                                true,
                                getString(R.string.downloaded)
                            )
                        }
                    }
                    // Installs right away after completion; if the user backs out, the install-now
                    // label lets them run it again with the same file.
                    apkPath?.run {
                        this@AppVersionActivity.installApk(this)
                    }
                }
            }
            .start()
    }

    /**
     * ViewModelProvider keyed on this activity returns the same MainViewModel across configuration
     * changes, so live data and pending requests survive rotation.
     */
    override fun createViewModel(): MainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
}
