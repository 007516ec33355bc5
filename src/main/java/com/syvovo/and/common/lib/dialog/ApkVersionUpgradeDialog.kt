/*
 * Builds an app-upgrade prompt on the shared animated dialog base. Callers chain setters for
 * version name, file size, description and force mode before the view exists, and
 * onCustomContentReady copies those stored values into the layout. Once the view is ready,
 * setProgressVisible and setProgress drive the progress bar. The bar stays null until then, so
 * progress calls made earlier have no effect.
 */
package com.syvovo.and.common.lib.dialog

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.baselib.widgets.TextProgressBar

class ApkVersionUpgradeDialog : AppAnimationFragmentDialog() {

    private var progressBar: TextProgressBar? = null

    /**
     * Description, version name and file size are read only in onCustomContentReady, so setting
     * them after the view is built leaves the shown text unchanged.
     */
    private var desc: CharSequence = ""
    private var defaultText: CharSequence = ""
    private var versionName: CharSequence = ""
    private var fileSize: CharSequence = ""

    init {
        // The buttons switch to download progress and install, so the dialog stays open until
        // the caller dismisses it.
        params.dismissOnConfirmClick = false
        params.dismissOnCancelClick = false
    }

    fun setFileSize(size: CharSequence): ApkVersionUpgradeDialog {
        this.fileSize = size
        return this
    }

    fun setVersionName(name: String): ApkVersionUpgradeDialog {
        this.versionName = name
        return this
    }

    override fun onCustomContentReady(customContentView: View) {
        val versionNameTV = customContentView.findViewById<TextView>(R.id.tv_dialog_app_upgrade_version_name)
        val descTV = customContentView.findViewById<TextView>(R.id.tv_dialog_app_upgrade_version_desc)
        val fileSizeTV = customContentView.findViewById<TextView>(R.id.tv_dialog_app_upgrade_version_file_size)

        progressBar = customContentView.findViewById(R.id.tpb_dialog_app_upgrade_version_progress)

        // An empty version name leaves the layout's own text in place instead of showing the label
        // with a blank value.
        if (!TextUtils.isEmpty(versionName)) {
            versionNameTV?.text = String.format(getString(R.string.version_colon_f), versionName)
        }
        // The description is parsed as HTML, so markup in it renders as formatting rather than as
        // raw tags.
        descTV?.text = Html.fromHtml(desc.toString())

        fileSizeTV?.text = String.format(getString(R.string.file_size_colon_f), fileSize)
    }

    override fun getLayoutRes(): Int = R.layout.com_lib_dialog_app_version_upgrade

    /**
     * 是否显示进度条
     */
    fun setProgressVisible(visible: Boolean): ApkVersionUpgradeDialog {
        // Before onCustomContentReady runs, progressBar is null and these calls do nothing.
        progressBar?.setVisible(visible)
        if (visible) {
            progressBar?.showProgress()
        } else {
            progressBar?.showText()
        }
        return this
    }

    /**
     * A finished download replaces the bar with finishedText and ignores progress; otherwise only
     * the bar's current value changes.
     */
    fun setProgress(progress: Float, isFinished: Boolean = false, finishedText: String = "") {
        if (isFinished) {
            progressBar?.showText(finishedText)
        } else {
            progressBar?.currentValue = progress
        }
    }

    /**
     * 强制升级时不提供取消按钮
     */
    fun setForceUpgrade(force: Boolean): ApkVersionUpgradeDialog {
        setCancelHiddenChain(force)
        return this
    }

    fun setDesc(desc: CharSequence): ApkVersionUpgradeDialog {
        this.desc = desc
        return this
    }
}
