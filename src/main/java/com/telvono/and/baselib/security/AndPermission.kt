/*
 * Runs Android runtime permission requests and checks on behalf of a FragmentActivity.
 * PermissionBuild collects the permissions and callbacks; start() then attaches or reuses a
 * view-less PermissionFragment under a fixed tag and passes it the list plus an internal listener.
 * The fragment skips permissions already held, calls requestPermissions, and from the result
 * reports grant, denial, or a rationale whose executor re-requests through the same fragment.
 * checkPermissions only reads current state without prompting. Calls made off the main thread are
 * posted to the UI thread first.
 */
package com.telvono.and.baselib.security

import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * The constructor is private, so builders come only from the companion's from() overloads.
 */
class AndPermission private constructor() {

    interface PermissionListener {
        /**
         * Receives the executor so the caller can explain the permissions and then ask again by
         * calling execute.
         */
        fun showRationale(permissions: List<String>, executor: PermissionExecutor)

        fun onGranted()

        fun onDenied(permissions: List<String>)
    }

    interface PermissionExecutor {
        fun execute(permissions: List<String>)
    }

    companion object {
        /**
         * Lets one fragment per activity be found and reused across builders, so its state
         * persists between requests.
         */
        private const val fragmentTag = "AndPermissionFragmentTag"

        fun from(activity: FragmentActivity): PermissionBuild {
            return PermissionBuild(WeakReference(activity))
        }

        fun from(fragment: Fragment): PermissionBuild {
            // The fragment must be attached, since requireActivity throws otherwise; the request
            // is bound to its host activity.
            return PermissionBuild(WeakReference(fragment.requireActivity()))
        }
    }

    /**
     * Held weakly so a retained builder does not keep the activity alive; once the reference is
     * cleared, the steps that need the activity are skipped.
     */
    class PermissionBuild(private val activityRef: WeakReference<FragmentActivity>) {
        private var permissions: List<String>? = null

        private var grantAction: () -> Unit = {}

        private var deniedAction: (List<String>) -> Unit = {}

        private var listener: PermissionListener? = null

        private var rationaleAction: (List<String>, PermissionExecutor) -> Unit = { _, _ -> }

        /**
         * Routes fragment events. A set listener takes priority; because its call returns non-null
         * Unit, the elvis branch runs the lambda only when no listener was set.
         */
        private val callback = object : PermissionListener {
            override fun showRationale(permissions: List<String>, permissionsExecutor: PermissionExecutor) {
                this@PermissionBuild.listener?.showRationale(permissions, permissionsExecutor)
                        ?: rationaleAction(permissions, permissionsExecutor)
            }

            override fun onGranted() {
                this@PermissionBuild.listener?.onGranted()
                        ?: grantAction()
            }

            override fun onDenied(permissions: List<String>) {
                this@PermissionBuild.listener?.onDenied(permissions)
                        ?: deniedAction(permissions)
            }
        }

        /**
         * Reuses the tagged fragment if present. Otherwise it adds a new one and executes pending
         * transactions at once, so the fragment is attached before request() uses its context.
         */
        private fun obtainFragment(): PermissionFragment {
            val supportFragmentManager = activityRef.get()?.supportFragmentManager
            return if (supportFragmentManager?.findFragmentByTag(fragmentTag) == null) {
                PermissionFragment().apply {
                    supportFragmentManager?.beginTransaction()?.add(this, fragmentTag)?.commit()
                    supportFragmentManager?.executePendingTransactions()
                }
            } else {
                supportFragmentManager?.findFragmentByTag(fragmentTag) as PermissionFragment
            }
        }

        fun setDeniedAction(block: (List<String>) -> Unit = {}): PermissionBuild {
            this.deniedAction = block
            return this
        }

        fun setGrantAction(block: () -> Unit = {}): PermissionBuild {
            this.grantAction = block
            return this
        }

        fun setRationaleAction(block: (List<String>, PermissionExecutor) -> Unit = { _, _ -> }): PermissionBuild {
            this.rationaleAction = block
            return this
        }

        @UiThread
        private fun dispatchBlock(block: (Boolean, List<String>) -> Unit, permissionDenied: ArrayList<String>) {
            block(permissionDenied.isEmpty(), permissionDenied)
        }

        @UiThread
        private fun requestFromUiThread(build: PermissionBuild, rp: List<String>) {
            build.obtainFragment().request(rp, build.callback)
        }

        /**
         * Example: CAMERA and RECORD_AUDIO with only CAMERA granted gives block(false,
         * [RECORD_AUDIO]). The block runs on the UI thread. Off the main thread, it runs only if
         * the activity is still reachable.
         */
        fun checkPermissions(permission: Array<String>, block: (Boolean, List<String>) -> Unit): PermissionBuild {
            val permissionDenied = ArrayList<String>(permission.size)
            activityRef.get()?.run {
                permission.forEach {
                    if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                        permissionDenied.add(it)
                    }
                }
            }
            // The thread ids differ only when the caller is not on the main looper's thread.
            if (Looper.getMainLooper().thread.id != Thread.currentThread().id) { //判断是否为主线程
                activityRef.get()?.runOnUiThread {
                    dispatchBlock(block, permissionDenied)
                }
            } else {
                dispatchBlock(block, permissionDenied)
            }
            return this
        }

        fun setListener(listener: PermissionListener): PermissionBuild {
            this.listener = listener
            return this
        }

        fun setPermissions(vararg permission: String): PermissionBuild {
            this.permissions = permission.toList()
            return this
        }

        /**
         * setPermissions must be called first, or nothing happens. Below API 23 permissions are
         * granted at install, so success is reported without checking.
         */
        fun start() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.permissions?.run {
                    // Off the main thread, the request is posted to the activity's UI thread,
                    // because fragment transactions and permission requests belong there.
                    if (Looper.getMainLooper().thread.id != Thread.currentThread().id) { //判断是否为主线程
                        activityRef.get()?.runOnUiThread {
                            requestFromUiThread(this@PermissionBuild, this)
                        }
                    } else if (activityRef.get() != null) {
                        obtainFragment().request(this, callback)
                    }
                }
            } else {
                callback.onGranted()
            }
        }
    }

    class PermissionFragment : Fragment(), PermissionExecutor {

        private var listener: PermissionListener? = null
        private var rationaleShown = false
        /**
         * Results with any other code are ignored in onRequestPermissionsResult.
         */
        private val requestCode = 33168

        private fun hasPermission(permission: String): Boolean {
            val deviceSdkVersion = Build.VERSION.SDK_INT
            return if (deviceSdkVersion >= Build.VERSION_CODES.M) {
                // For apps targeting below API 23, PermissionChecker also consults app-ops, so a
                // permission revoked in settings counts as missing.
                val targetSdkVersion = requireContext().applicationInfo.targetSdkVersion
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
                } else {
                    PermissionChecker.checkSelfPermission(requireContext(), permission) == PermissionChecker.PERMISSION_GRANTED
                }
            } else {
                false
            }
        }

        /**
         * 权限请求结果处理
         */
        private fun handleResults(permissions: Array<String>, grantResults: IntArray) {
            // Example: CAMERA and LOCATION denied, with a rationale suggested only for CAMERA. The
            // first time, showRationale([CAMERA]) is called. If the re-request is denied again,
            // onDenied receives every denied permission.
            val rationale = ArrayList<String>()
            val denied = ArrayList<String>().apply {
                permissions.forEachIndexed { index, permission ->
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        add(permission)
                    }
                }
            }
            if (denied.isEmpty()) {
                listener?.onGranted()
            } else {
                denied.forEach {
                    // Collects the denied permissions for which the system says a rationale
                    // should be shown.
                    if (shouldShowRequestPermissionRationale(it)) {
                        rationale.add(it)
                    }
                }
                // A rationale is offered at most once per fragment instance. Afterwards, or when
                // the system suggests none (for example after "don't ask again"), the denial is
                // reported.
                if (rationale.isEmpty() || rationaleShown) {
                    listener?.onDenied(denied)
                } else {
                    rationaleShown = true
                    listener?.showRationale(rationale, this)
                }
            }
        }

        /**
         * Re-requests with the same request code, so the result returns to handleResults.
         */
        override fun execute(permissions: List<String>) {
            requestPermissions(permissions.toTypedArray(), requestCode)
        }

        /**
         * Replaces any earlier listener, so later results and rationale re-requests go to the
         * latest caller.
         */
        fun request(permissions: List<String>, listener: PermissionListener) {
            this.listener = listener
            this.listener ?: return
            val rp = ArrayList<String>(permissions.size)
            permissions.forEach {
                if (!hasPermission(it)) {
                    rp.add(it)
                }
            }
            // When everything is already granted, success is reported synchronously and no dialog
            // appears.
            if (rp.isEmpty()) {
                this.listener?.onGranted()
            } else {
                requestPermissions(rp.toTypedArray(), requestCode)
            }
        }

        override fun onRequestPermissionsResult(code: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(code, permissions, grantResults)
            if (code == requestCode) {
                // An empty result means the request interaction was interrupted, so every
                // requested permission is reported as denied.
                if (grantResults.isEmpty()) {
                    listener?.onDenied(permissions.toList())
                } else {
                    handleResults(permissions, grantResults)
                }
            }
        }
    }
}
