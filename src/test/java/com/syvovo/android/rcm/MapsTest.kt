package com.syvovo.android.rcm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityManagerMapBinding
import com.syvovo.and.rcm.robot.manager.ui.RobotMapManagerActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotMapMigrateActivity
import com.syvovo.android.backend.addRobot
import com.syvovo.android.rcm.MapScreens.HALL
import com.syvovo.android.rcm.MapScreens.LOBBY
import com.syvovo.android.rcm.MapScreens.bitmap
import com.syvovo.android.rcm.MapScreens.click
import com.syvovo.android.rcm.MapScreens.open
import com.syvovo.android.rcm.MapScreens.openRobotScreen
import com.syvovo.android.rcm.MapScreens.paintedNear
import com.syvovo.android.rcm.MapScreens.titles
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.glide.ProgressManager
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapInfoData
import com.telvono.and.datamodel.SelectionItemData
import com.telvono.and.datamodel.YJPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Shared by the map and task-record tests: the way in from the app's start, and what the screens show. */
object MapScreens {
    const val LOBBY = "WIYXVIM3HVW7"
    const val HALL = "HW5FMAJEHD7U"

    /** Opens [route] with the extras RobotDetailActivity's menu passes. */
    inline fun <reified T : Activity> RcmTest.open(route: String, rid: String, name: String): T {
        ARouter.getInstance().build(route).withString("EXT_KEY_RID", rid).withString("EXT_KEY_ROBOT_NAME", name)
            .withBoolean("EXTRA_KEY_FROM_DETAILS", true).navigation()
        return awaitStart()
    }

    inline fun <reified T : Activity> RcmTest.openRobotScreen(route: String, rid: String, name: String): T =
        signIn().let { open(route, rid, name) }

    /** The titles of a selection list (its adapter's items, shown or scrolled away). */
    fun RecyclerView.titles(): List<String> =
        (adapter as? BaseQuickAdapter<*, *>)?.data.orEmpty().map { (it as SelectionItemData<*>).title }

    fun RecyclerView.click(position: Int) {
        scrollToPosition(position)
        AppHost.idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    fun ImageView.bitmap(): Bitmap? = (drawable as? BitmapDrawable)?.bitmap

    /** Whether anything is drawn within 2 px of (x, y). */
    fun Bitmap.paintedNear(x: Float, y: Float): Boolean =
        (-2..2).any { dx -> (-2..2).any { dy -> Color.alpha(getPixel(x.toInt() + dx, y.toInt() + dy)) > 0 } }
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapsTest : RcmTest() {
    private val route = "/robot/map/manager/activity"
    private val migrate = "/robot/map/migrate/activity"

    @Test
    fun mapManagerShowsMapPointsTasksAndPath() {
        val a = openRobotScreen<RobotMapManagerActivity>(route, LOBBY, "Lobby S1")
        val map = a.viewBinding.ymlRobotMapManagerMapView
        val floor1 = server.robots.getValue(LOBBY).maps.getValue("Floor1")
        // Glide brought the stand-in's PNG: walls black, floor light, as the grid says
        waitUntil { map.mapView.bitmap()?.width == floor1.width }
        val image = map.mapView.bitmap()!!
        assertEquals(Color.BLACK, image.getPixel(9, floor1.height - 1 - 9))
        assertEquals(Color.rgb(254, 254, 254), image.getPixel(50, floor1.height - 1 - 50))
        assertEquals(listOf("Floor1", "Floor2"), a.viewBinding.rvRobotMapManagerMapList.titles())
        // function points on the visible point layer, tasks and start points listed
        waitUntil { map.funPointView.getFunctionPointList().size == floor1.points.size }
        assertEquals(View.VISIBLE, map.funPointView.visibility)
        waitUntil { a.viewBinding.rvRobotMapManagerTaskList.titles().size == floor1.tasks.size }
        waitUntil { a.viewBinding.rvRobotMapManagerStartPointList.titles() == listOf("Start A", "Start B") }
        // a task's path is drawn over the map where its cells are
        a.viewBinding.rvRobotMapManagerTaskList.click(0)
        val corner = floor1.tasks[0].points[0]
        waitUntil { map.routeView.robotBaseBitmap?.paintedNear(corner.x, floor1.height - corner.y) == true }
        assertEquals(View.VISIBLE, map.routeView.visibility)
        // shown again, the map comes from Glide's cache with no progress; its end still drops the progress listener
        val again = open<RobotMapManagerActivity>(route, LOBBY, "Lobby S1")
        waitUntil { again.viewBinding.ymlRobotMapManagerMapView.mapView.bitmap()?.width == floor1.width }
        assertNull(ProgressManager.findListener("${server.url}files/map/${floor1.id}.png"))
        // refresh asks the robot to upload its latest map
        val before = floor1.time
        Thread.sleep(5)
        val slots = listOf(R.id.and_lib_base_menu_single1, R.id.and_lib_base_menu_single2, R.id.and_lib_base_menu_single3)
        shadowOf(a).clickMenuItem(slots[a.menuList.indexOfFirst { it.menuId == 1000 }])
        waitUntil { ShadowToast.getTextOfLatestToast() == "已下发刷新地图指令，请稍后再试！" }
        assertTrue(floor1.time > before)
    }

    /** The layers put a map cell where the map bitmap shows it, whatever the sample size and the matrix. */
    @Test
    fun layersPlaceCellsOnTheMapPixels() {
        // PointTransforms: cell -> bitmap pixel (y flipped, sampled) and back; through a matrix and back
        assertEquals(PointF(30f, 350f), PointTransforms.toWorld(60f, 100f, 800, 2))
        assertEquals(YJPoint(60f, 100f, 1f), PointTransforms.toScreen(YJPoint(30f, 350f, 1f), 800, 2))
        val m = Matrix().apply { setScale(1.5f, 1.5f); postRotate(30f); postTranslate(40f, -7f) }
        val back = PointTransforms.inverseMapByMatrix(PointTransforms.mapByMatrix(30f, 350f, m), m)
        assertEquals(30f, back.x, 1e-3f); assertEquals(350f, back.y, 1e-3f)

        // the widgets: a 2000x1500 map is sampled by 2; a point's screen place is its pixel through the image matrix
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = RobotActivityManagerMapBinding.inflate(activity.layoutInflater)
            .also { activity.setContentView(it.root) }.ymlRobotMapManagerMapView
        layout.setMapInfo(MapInfoData(1500, 2000, 0.05f, -37.5f, -50f))
        layout.mapView.setImageBitmap(Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888))
        AppHost.idle()
        val point = MapFunctionData(0f, "Door", 1, 400f, 300f)
        layout.showFunctionPoints(listOf(point))
        assertEquals(2, layout.mapView.originInSampleSize)
        assertEquals(200f, point.innerImageX); assertEquals(600f, point.innerImageY)
        val screen = floatArrayOf(200f, 600f).also { layout.mapView.imageMatrix.mapPoints(it) }
        assertEquals(screen[0], point.innerScreenX, 1e-3f); assertEquals(screen[1], point.innerScreenY, 1e-3f)
    }

    @Test
    fun migrationCopiesChosenMapsToTheTargetRobot() {
        server.addRobot("MIGRATE00001", "Source S9", mapNames = listOf("Basement", "Attic"))
        val a = openRobotScreen<RobotMapMigrateActivity>(migrate, "MIGRATE00001", "Source S9")
        waitUntil { a.viewBinding.rvRobotMapMigrateMapList.titles() == listOf("Basement", "Attic") }
        // only online robots other than this one are targets
        waitUntil { a.viewBinding.rvRobotMapMigrateRobotList.titles() == listOf("Lobby S1", "Hall W2") }
        a.viewBinding.rvRobotMapMigrateMapList.click(0)
        a.viewBinding.rvRobotMapMigrateRobotList.click(1)
        a.viewBinding.btnRobotMapMigrateConfirm.performClick()
        AppHost.idle()
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<AppAnimationFragmentDialog>().single()
        dialog.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "地图迁移成功!" }
        // the target's map list (as the app reads it) now holds the map
        val target = open<RobotMapManagerActivity>(route, HALL, "Hall W2")
        waitUntil { target.viewBinding.rvRobotMapManagerMapList.titles() == listOf("Floor1", "Floor2", "Basement") }
    }

    @Test
    fun migrationRefusedWithoutMapOrTarget() {
        val a = openRobotScreen<RobotMapMigrateActivity>(migrate, LOBBY, "Lobby S1")
        val backups = server.edit { mapBackups.toMap() }
        waitUntil { a.viewBinding.rvRobotMapMigrateMapList.titles().isNotEmpty() && a.viewBinding.rvRobotMapMigrateRobotList.titles().isNotEmpty() }
        a.viewBinding.btnRobotMapMigrateConfirm.performClick()
        assertEquals("请选择需要迁移的地图", ShadowToast.getTextOfLatestToast())
        a.viewBinding.rvRobotMapMigrateMapList.click(0)
        a.viewBinding.btnRobotMapMigrateConfirm.performClick()
        assertEquals("请选择要迁移到哪台机器", ShadowToast.getTextOfLatestToast())
        AppHost.idle(500)
        assertTrue(a.supportFragmentManager.fragments.none { it is AppAnimationFragmentDialog })
        assertEquals(backups, server.edit { mapBackups.toMap() })
    }
}
