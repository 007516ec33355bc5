/*
 * Shows a crash report full-screen and lets the user restart, close or upload it. onCreate reads
 * the log text, record ID and time from intent extras, shows the text and starts observing the
 * view model. Uploading opens a loading dialog and looks the record up by ID. If the record is
 * already marked uploaded, the success dialog opens at once. Otherwise the record goes to the view
 * model, whose observers close the dialog and report the result. Back navigation is swallowed.
 */
package com.syvovo.and.rcm.common.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hjq.toast.Toaster
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.model.UploadCrashLogViewModel
import com.telvono.and.baselib.constant.isRk3288Device
import com.telvono.and.baselib.db.manager.AppCrashLogManager
import com.telvono.and.baselib.dialog.BaseFragmentDialog
import com.telvono.and.baselib.dialog.LoadingDialog
import com.telvono.and.baselib.extensions.killProcess
import com.telvono.and.baselib.extensions.makeInvisible
import com.telvono.and.baselib.extensions.postDelayRun
import com.telvono.and.baselib.extensions.restartApp
import com.telvono.and.baselib.manager.ActManager

class DefaultShowCrashActivity : AppCompatActivity() {

    /**
     * Lets the failure callback and the view model observers close the dialog that uploadLog
     * opened. It is null when no upload is running.
     */
    private var loadingDialog: LoadingDialog? = null
    private var crashLog: String = ""
    /**
     * Empty when the "CrashLogID" extra is missing. It is the key for the record lookup.
     */
    private var crashLogId: String = ""
    private var crashLogTime = 0L
    private val viewModel: UploadCrashLogViewModel by lazy {
        UploadCrashLogViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering the activity here means closeApp's finishAllActivities also finishes this
        // screen.
        ActManager.addActivity(this)

        crashLog = intent.getStringExtra("crashLog").orEmpty()
        crashLogId = intent.getStringExtra("CrashLogID").orEmpty()
        crashLogTime = intent.getLongExtra("crashLogTime", 0L)

        setContentView(R.layout.common_activity_crash_error)

        val btnCrashLogCloseApp = findViewById<View>(R.id.btn_crash_log_close_app)

        // Hides the close button on devices matching isRk3288Device.
        if (isRk3288Device) {
            btnCrashLogCloseApp?.makeInvisible()
        }

        findViewById<View>(R.id.sv_base_lib_crash_log_root)

        findViewById<TextView>(R.id.tv_base_lib_crash_log)?.text = crashLog

        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming back on ACTION_DOWN keeps it from the default handling, so back never closes
        // this screen. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {

    }

    fun restartApp(view: View) {
        this.restartApp()
    }

    fun closeApp(view: View) {
        ActManager.finishAllActivities()
        // Kills the process 350 ms after finishAllActivities is called, not in the same step.
        postDelayRun(350L) {
            killProcess()
        }
    }

    fun uploadLog(view: View) {
        loadingDialog = LoadingDialog.newInstance(
            true,
            getString(R.string.upload_crash_log_tip),
            R.style.LoadingDialogStyle_FullScreen_Mask
        )
        loadingDialog?.showDialog(supportFragmentManager)
        uploadCrashLog()
    }

    private fun uploadCrashLog() {
        // The first lambda handles a failed lookup by showing a toast and closing the loading
        // dialog. The trailing lambda receives the record that was found.
        AppCrashLogManager.getRecordByID(crashLogId, {
            // 崩溃log上传失败
            Toaster.show(getString(R.string.upload_failed))
            dismissLoading()
        }) {
            if (it.uploaded) {
                // 崩溃日志上传成功
                showUploadSuccessDialog()
            } else {
                viewModel.uploadCrashLog(it)
            }
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismissDialog()
        loadingDialog = null
    }

    private fun observeViewModel() {
        viewModel.apply {
            errorLiveData.observe(this@DefaultShowCrashActivity) {
                Toaster.show(it.error)
                dismissLoading()
            }

            // The loading dialog closes either way. Only true opens the success dialog.
            uploadCrashLogLiveData.observe(this@DefaultShowCrashActivity) {
                if (it) {
                    showUploadSuccessDialog()
                }
                dismissLoading()
            }
        }
    }

    private fun showUploadSuccessDialog() {
        // Back and outside touches cannot dismiss the dialog, so its confirm button, which
        // restarts the app, is the only action.
        BaseFragmentDialog()
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setCancelHiddenChain(true)
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.crash_log_upload_success_tip))
            .setConfirmTextChain(getString(R.string.reboot_now))
            .setConfirmActionChain {
                this@DefaultShowCrashActivity.restartApp()
            }.showInManager(supportFragmentManager)
    }
}
