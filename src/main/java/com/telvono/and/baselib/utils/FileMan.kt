/*
 * Builds and tracks the app's directory layout: a cache tree under the app's external files
 * folder, and an optional tree under shared external storage, each with log, map, audio, video,
 * image, backup, apk and extra subfolders named by an AppConfig. A single lazily created FileMan
 * instance holds the config, the two root paths and two DirConfig snapshots, and the companion
 * exposes them. init must run first, because it sets the cache root that the directory builders
 * and the bitmap saver read. The companion also offers static helpers to copy or move folder
 * trees, delete files and save a Bitmap as PNG into the image folder.
 */
package com.telvono.and.baselib.utils

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 文件管理
 *
 * Description:
 *  - 主要用于储存外部文件的路径与APP内部缓存文件路径
 *  - 内部缓存目录 包含以下目录: 日志，地图, 音频录制，图片，备份 等
 *  - 如果需要使用外部文件, 则根据上诉目录建立外部目录
 *  - 主要是提供初始化和 文件操作功能
 */
class FileMan private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy gives exactly one FileMan for the process, and every companion member
         * reads or writes this instance.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileMan() }
        /**
         * Until init is given another config, config returns this shared default, so setters
         * called on it change what later directory builds use.
         */
        private val defaultConfig by lazy { AppConfig() }
        val config get() = instance.config
        /**
         * Call once at startup before reading cacheDirs or saving bitmaps, because cacheRootDir is
         * lateinit and throws if read before initialize sets it.
         */
        fun init(context: Application, config: AppConfig = defaultConfig) {
            instance.initialize(context, config)
        }

        /**
         * These return whatever DirConfig is current, which is the all-default DirConfig until the
         * build blocks in makeCacheDirs or makeExternalDirs have assigned a new one.
         */
        val externalDirs get() = instance.externalDirs
        val cacheDirs get() = instance.cacheDirs

        /**
         * @param srcDir 要移动的文件夹
         * @param destDir 获取到的目标文件夹
         * @param move 是否是移动文件, true删除源文件夹剩余文件
         */
        @Throws(IOException::class)
        fun copyDir(srcDir: String, destDir: String, move: Boolean) {
            val src = File(srcDir)
            // A missing or non-directory source returns quietly without copying anything.
            if (!src.exists() || !src.isDirectory) return
            val dis = File(destDir)
            if (!dis.exists()) ensureDir(dis)
            // If the destination path is an existing regular file, the copy is skipped instead of
            // writing into it.
            if (dis.exists() && !dis.isDirectory) return
            src.listFiles()!!.forEach {
                if (it.isDirectory) {
                    // Subfolders recurse with a matching destination. For example, copyDir("/a",
                    // "/b", false) with /a/x/y.txt calls copyDir("/a/x", "/b/x", false), which
                    // writes /b/x/y.txt.
                    copyDir(it.absolutePath, "$destDir${File.separator}${it.name}", move)
                } else {
                    val source = it.source().buffer()
                    val sink = File(destDir, it.name).sink().buffer()
                    // writeAll drains the buffered okio source into the sink, and an IOException
                    // from reading or writing propagates to the caller.
                    sink.writeAll(source)
                    sink.close()
                    source.close()
                    // In move mode each file is deleted right after its copy, and the recursion
                    // empties and deletes subfolders first, so src is empty by the time it is
                    // deleted.
                    if (move) deleteFile(it)
                }
            }
            if (move) deleteFile(src)
        }

        fun ensureDir(file: File): Boolean {
            // Returns true if the directory already exists or mkdirs created it, and false when a
            // regular file occupies the path or creation fails.
            return if (!file.exists()) file.mkdirs() else file.isDirectory
        }

        @UiThread
        fun deleteFile(file: File): Boolean {
            // A missing path gives false, and File.delete only removes a directory when it is
            // empty.
            return if (!file.exists()) {
                false
            } else file.delete()
        }

        @UiThread
        fun deleteFilePath(filePath: String): Boolean {
            val file = File(filePath)
            return if (!file.exists()) {
                false
            } else file.delete()
        }

        fun recreateExternalFile(
            errorAction: (Throwable) -> Unit = {},
            completeAction: () -> Unit = {}
        ) {
            // This does nothing unless external storage is enabled in the config.
            instance.externalEnabled = instance.config.isExternalEnabled
            // The flag is re-read from config alone, and the permission check happens inside
            // makeExternalDirs. Without permission, neither errorAction nor completeAction is
            // called and only a log line is written.
            if (instance.externalEnabled) {
                instance.makeExternalDirs(errorAction, completeAction)
            }
        }

        /**
         * 保存bitmap 到指定目录中
         * @param bitmap bitmap
         * @param fileName png 文件名
         * @param onError 出错 回调
         * @param onSuccess 成功保存 回调
         */
        fun saveBitmapToCacheDir(
            bitmap: Bitmap,
            fileName: String,
            onStart: () -> Unit = {},
            onError: (String) -> Unit = {},
            onSuccess: (String) -> Unit = {}
        ) {
            // Throwables that escape the inner try, such as one thrown by onStart, reach onError
            // through appLaunch's errorAction.
            appLaunch(errorAction = {
                onError(it.message ?: "save unknown error!")
            }) {
                withContext(Dispatchers.Main) {
                    onStart()
                }
                try {
                    // Path is cache root, then config.imageDir, then fileName. For example,
                    // "/x/files", "image" and "a.png" give "/x/files/image/a.png". The data is PNG
                    // whatever extension fileName has.
                    val path = "${instance.cacheRootDir}${File.separator}${instance.config.imageDir}${File.separator}$fileName"
                    val onFile = FileOutputStream(path)
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, onFile)
                    onFile.flush()
                    onFile.close()
                    withContext(Dispatchers.Main) {
                        onSuccess(path)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        onError(e.message ?: "save unknown error!")
                    }
                }
            }
        }

        /**
         * 保存bitmap 到指定目录中
         * @param bitmap bitmap
         * @param fileName png 文件名
         * @param onError 出错 回调
         * @param onSuccess 成功保存 回调
         */
        fun saveBitmapToExternalDir(
            bitmap: Bitmap,
            fileName: String,
            onStart: () -> Unit = {},
            onError: (String) -> Unit = {},
            onSuccess: (String) -> Unit = {}
        ) {
            // TODO: 保存到外部目录图片
        }
    }

    /**
     * initialize sets this only when config allows external storage and the write permission is
     * granted, while recreateExternalFile sets it from config alone.
     */
    private var externalEnabled = false

    private var application: Application? = null

    // 配置文件初始化引用
    private var config: AppConfig = defaultConfig

    /**
     * externalRootDir is assigned only in makeExternalDirs after the permission check passes, and
     * cacheRootDir is assigned in initialize.
     */
    private lateinit var externalRootDir:String
    private lateinit var cacheRootDir:String

    /**
     * Both snapshots are replaced with new DirConfig objects and never changed in place, so a
     * reference a caller already holds keeps the old paths.
     */
    private var externalDirs = DirConfig()

    private var cacheDirs = DirConfig()

    private fun initialize(context: Application, config: AppConfig) {
        application = context
        // The config must be stored before makeAllDirs, because every folder name is read from it
        // while building.
        this.config = config
        // 缓存文件目录
        cacheRootDir = context.getExternalFilesDir(null)?.absolutePath ?: Environment.getDataDirectory().absolutePath
        // Cache directories are always built. External directories are built only when
        // isExternalEnabled is true and storage is granted; until then externalDirs mirrors the
        // cache directories.
        externalEnabled = this.config.isExternalEnabled && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        this.makeAllDirs()
    }

    private fun makeAllDirs() {
        // Cache folders are built first, and when external storage is off their paths are also
        // copied into externalDirs.
        makeCacheDirs()
        if (externalEnabled) {
            makeExternalDirs()
        }
    }

    private fun makeCacheDirs() {
        appLaunch(completeAction = {
            log("成功创建所有APP缓存目录", "FileMan")
        }, errorAction = {
            log("创建APP缓存目录失败, 原因: ${it.message}", "FileMan")
        }) {
            // mkdirs results are ignored here, so folders that already exist are fine, but a
            // failed creation still shows up in cacheDirs.
            val logDir = File("$cacheRootDir${File.separator}${config.logDir}")
            logDir.mkdirs()
            val mapDir = File("$cacheRootDir${File.separator}${config.mapDir}")
            mapDir.mkdirs()
            val audioDir = File("$cacheRootDir${File.separator}${config.audioDir}")
            audioDir.mkdirs()
            val videoDir = File("$cacheRootDir${File.separator}${config.videoDir}")
            videoDir.mkdirs()
            val imageDir = File("$cacheRootDir${File.separator}${config.imageDir}")
            imageDir.mkdirs()
            val backupDir = File("$cacheRootDir${File.separator}${config.backupDir}")
            backupDir.mkdirs()
            val apkDir = File("$cacheRootDir${File.separator}${config.apkDir}")
            apkDir.mkdirs()
            // Extra folders are stored by absolute path in a set, so duplicate names collapse to
            // one entry.
            val otherSets = HashSet<String>(config.otherDirs.size)
            if (config.otherDirs.isNotEmpty()) {
                config.otherDirs.forEach {
                    val otherDir = File("$cacheRootDir${File.separator}$it")
                    otherDir.mkdirs()
                    otherSets.add(otherDir.absolutePath)
                }
            }
            cacheDirs = DirConfig(
                cacheRootDir,
                logDir.absolutePath,
                mapDir.absolutePath,
                audioDir.absolutePath,
                videoDir.absolutePath,
                imageDir.absolutePath,
                backupDir.absolutePath,
                apkDir.absolutePath,
                otherSets
            )
            log("缓存目录详情: $cacheDirs", "FileMan")
            // externalEnabled is read when this block runs, so externalDirs mirrors the cache
            // paths only while external storage is off.
            if (!externalEnabled) {
                log("没有启用外部存储目录, 使用内部缓存目录", "FileMan")
                externalDirs = DirConfig(
                    cacheRootDir,
                    logDir.absolutePath,
                    mapDir.absolutePath,
                    audioDir.absolutePath,
                    videoDir.absolutePath,
                    imageDir.absolutePath,
                    backupDir.absolutePath,
                    apkDir.absolutePath,
                    otherSets
                )
                log("外部目录详情: $externalDirs", "FileMan")
            }
        }
    }

    private fun makeExternalDirs(
        errorAction: (t:Throwable) -> Unit = {},
        completeAction: () -> Unit = {}
    ) {
        // Permission is checked against getAppContext rather than the stored application, so this
        // also runs when called from recreateExternalFile.
        if (ContextCompat.checkSelfPermission(
                getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The external root is the shared storage root plus appRootDirName, for example
            // "<storage>/<appRootDirName>/log" for the log folder.
            this.externalRootDir = "${Environment.getExternalStorageDirectory().path}${File.separator}${config.appRootDirName}"
            appLaunch(completeAction = {
                log("成功创建所有APP外部目录", "FileMan")
                completeAction()
            }, errorAction = {
                log("创建APP外部目录失败, 原因: ${it.message}", "FileMan")
                errorAction(it)
            }) {
                val logDir = File(externalRootDir,config.logDir)
                // Each mkdirs result is logged. It is false both on failure and when the folder
                // already exists.
                log("创建log:${logDir.mkdirs()}", "FileMan")
                val mapDir = File(externalRootDir, config.mapDir)
                log("创建map:${mapDir.mkdirs()}", "FileMan")
                val audioDir = File(externalRootDir, config.audioDir)
                log("创建audio:${audioDir.mkdirs()}", "FileMan")
                val videoDir = File(externalRootDir, config.videoDir)
                log("创建video:${videoDir.mkdirs()}", "FileMan")
                val imageDir = File(externalRootDir, config.imageDir)
                log("创建img:${imageDir.mkdirs()}", "FileMan")
                val backupDir = File(externalRootDir, config.backupDir)
                log("创建backup:${backupDir.mkdirs()}", "FileMan")
                val apkDir = File(externalRootDir, config.apkDir)
                log("创建apk:${apkDir.mkdirs()}", "FileMan")
                val otherSets = HashSet<String>(config.otherDirs.size)
                if (config.otherDirs.isNotEmpty()) {
                    config.otherDirs.forEach {
                        val otherDir = File(externalRootDir, it)
                        log("创建other:${otherDir.mkdirs()}", "FileMan")
                        otherSets.add(otherDir.absolutePath)
                    }
                }
                // This replaces the cache mirror that makeCacheDirs may have put into
                // externalDirs.
                externalDirs = DirConfig(
                    externalRootDir,
                    logDir.absolutePath,
                    mapDir.absolutePath,
                    audioDir.absolutePath,
                    videoDir.absolutePath,
                    imageDir.absolutePath,
                    backupDir.absolutePath,
                    apkDir.absolutePath,
                    otherSets
                )
                log("外部目录详情: $externalDirs", "FileMan")
            }
        } else {
            log("创建APP外部目录失败, 原因: 没有权限", "FileMan")
        }
    }

    /**
     * 控制整个APP内部所有路径
     */
    data class DirConfig(
        val appRootDir: String = "",
        val logDir: String = "",
        val mapDir: String = "",
        val audioDir: String = "",
        val videoDir: String = "",
        val imageDir: String = "",
        val backupDir: String = "",
        val apkDir: String = "",
        val otherDirs: HashSet<String> = HashSet()
    )

    /**
     * 控制和限制整体APP 对内存模块的命名
     */
    class AppConfig {

        private var appRoot = "YJRCM"
        private var logDirValue = "log"
        private var mapDirValue = "map"
        private var audioDirValue = "audio"
        private var videoDirValue = "video"
        private var imageDirValue = "image"
        private var backupDirValue = "backup"
        /**
         * Defaults to true, so the default config asks for external folders when permission allows
         * it.
         */
        private var externalEnabled = true

        val appRootDirName get() = appRoot
        val logDir get() = logDirValue

        val mapDir get() = mapDirValue

        val audioDir get() = audioDirValue
        val videoDir get() = videoDirValue
        val imageDir get() = imageDirValue
        val backupDir get() = backupDirValue
        val isExternalEnabled get() = externalEnabled
        val mapsDir = "maps"
        /**
         * apkDir has no setter, so the apk folder always uses this name.
         */
        val apkDir = "apk"
        /**
         * This set is mutable and read at each directory build, so addOtherDir calls made after
         * init only take effect on a later build.
         */
        val otherDirs = hashSetOf<String>()

        // 增加其他路径
        fun addOtherDir(dir: String): AppConfig {
            otherDirs.add(dir)
            // Returning this allows chained setup, for example
            // AppConfig().setLogDir("logs").addOtherDir("tmp").
            return this
        }

        // 修改主目录
        fun setAppRootDirName(dir: String): AppConfig {
            // Names are read when the folders are built and when saveBitmapToCacheDir forms its
            // path, so a rename after init can point at a folder that was never created.
            appRoot = dir
            return this
        }

        // 修改音频目录
        fun setAudioDir(dir: String): AppConfig {
            audioDirValue = dir
            return this
        }

        // 是否启动重写外部存储
        fun setExternalEnabled(enabled: Boolean): AppConfig {
            // At init this is combined with the storage permission check, and recreateExternalFile
            // uses it alone to decide whether to retry.
            this.externalEnabled = enabled
            return this
        }

        // 修改备份目录
        fun setBackupDir(dir: String): AppConfig {
            backupDirValue = dir
            return this
        }

        // 修改图片存储目录
        fun setImageDir(dir: String): AppConfig {
            imageDirValue = dir
            return this
        }

        // 修改log目录
        fun setLogDir(dir: String): AppConfig {
            logDirValue = dir
            return this
        }

        // 修改地图目录
        fun setMapDir(dir: String): AppConfig {
            mapDirValue = dir
            return this
        }

        // 修改视频存储位置
        fun setVideoDir(dir: String): AppConfig {
            videoDirValue = dir
            return this
        }

        override fun toString(): String {
            // Only the settable names are listed here.
            return "Config(appRootDirName='$appRoot', logDir='$logDirValue', mapDir='$mapDirValue'" +
                    ", audioDir='$audioDirValue', videoDir='$videoDirValue', imageDir='$imageDirValue'" +
                    ", backupDir='$backupDirValue')"
        }
    }
}
