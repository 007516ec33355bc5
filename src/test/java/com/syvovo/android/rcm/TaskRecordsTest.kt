/*
 * Covers the task record screens and the live task screen of a robot on the fake backend. It
 * checks the record list's totals and paging, a record's figures and drawn path, and the live map
 * with its route, laser hits and track paged by index. Screens are opened by route, and values are
 * compared with what the server holds. Drawn content is checked on the map views' bitmaps.
 */
package com.syvovo.android.rcm

import android.graphics.Color
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.rcm.robot.manager.adapter.RobotTaskExecutedRecordListAdapter
import com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotTaskExecutingDetailActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotTaskRecordActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotTaskRecordDetailActivity
import com.syvovo.android.backend.CleanRecord
import com.syvovo.android.backend.addRobot
import com.syvovo.android.backend.startTask
import com.syvovo.android.rcm.MapScreens.HALL
import com.syvovo.android.rcm.MapScreens.LOBBY
import com.syvovo.android.rcm.MapScreens.bitmap
import com.syvovo.android.rcm.MapScreens.click
import com.syvovo.android.rcm.MapScreens.openRobotScreen
import com.syvovo.android.rcm.MapScreens.paintedNear
import com.telvono.and.datamodel.LaserAndLocationData
import com.telvono.and.datamodel.RealtimeTaskPathData
import com.telvono.and.datamodel.YJPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Robolectric paint real pixels, so the bitmaps below can be probed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskRecordsTest : RcmTest() {
    private val records = "/robot/task/record/activity"

    /**
     * Null until the list has an adapter of this type, which the waits rely on.
     */
    private fun RobotTaskRecordActivity.adapter() = viewBinding.rvRobotTaskRecordList.adapter as? RobotTaskExecutedRecordListAdapter

    @Test
    fun recordListShowsTotalsAndLoadsMore() {
        val robot = server.addRobot("REC0RDS00001", "Records R1")
        server.edit {
            val map = robot.currentMap
            val now = System.currentTimeMillis()
            // Sixty records, each one hour long and ending an hour before the previous one, so X0
            // is the newest.
            repeat(60) { i ->
                robot.records += CleanRecord("X$i", map, map.tasks[0], now - (i + 1) * 3_600_000L, now - i * 3_600_000L,
                    1.55f, 3f, 2.26f, 75, emptyList())
            }
        }
        val a = openRobotScreen<RobotTaskRecordActivity>(records, robot.rid, robot.name)
        // The first page holds 50 of the 60 records.
        waitUntil { a.adapter()?.data?.size == 50 }
        // 93 min shown in hours, 135.6 m², 60 runs
        assertEquals("1.6", a.viewBinding.tvActivityRobotExecutedTaskTotalTime.text.toString())
        assertEquals("135.6", a.viewBinding.tvActivityRobotExecutedTaskTotalArea.text.toString())
        assertEquals("60", a.viewBinding.tvActivityRobotExecutedTaskTotalCount.text.toString())
        // scrolling to the end asks for page 2
        a.viewBinding.rvRobotTaskRecordList.scrollToPosition(50)
        waitUntil { a.adapter()!!.data.size == 60 }
        // The pages join in order, newest first, with no record repeated or lost.
        assertEquals((0 until 60).map { "X$it" }, a.adapter()!!.data.map { it.id })
    }

    @Test
    fun recordDetailShowsFiguresAndCleanedPath() {
        val list = openRobotScreen<RobotTaskRecordActivity>(records, LOBBY, "Lobby S1")
        waitUntil { list.adapter()?.data?.isNotEmpty() == true }
        // The server's record that matches the first list row supplies the expected figures.
        val rec = server.edit { robots.getValue(LOBBY).records.first { it.id == list.adapter()!!.data[0].id } }
        list.viewBinding.rvRobotTaskRecordList.click(0)
        val a = awaitStart<RobotTaskRecordDetailActivity>()
        // Waits until the map image is drawn at the record map's width.
        waitUntil { a.viewBinding.amvRobotTaskRecordDetailMapView.bitmap()?.width == rec.map.width }
        assertEquals(rec.map.name, a.viewBinding.tvTaskRecordDetailMapName.text.toString())
        assertEquals("${rec.cleanArea} ㎡", a.viewBinding.tvTaskRecordDetailTotalCleanArea.text.toString())
        assertEquals("${rec.completionRate}%", a.viewBinding.tvTaskRecordDetailCleanPercent.text.toString())
        assertEquals("${rec.cleanMinutes} min", a.viewBinding.tvTaskRecordDetailTotalCleanTime.text.toString())
        // the cleaned path over the map image
        val p = rec.track[rec.track.size / 2]
        val image = a.viewBinding.amvRobotTaskRecordDetailMapView.bitmap()!!
        // Bitmap rows run downward while map y runs upward, so the row is height − 1 − y; the
        // middle track point must carry the path colour.
        assertEquals(Color.rgb(30, 120, 255), image.getPixel(p.x.toInt(), rec.map.height - 1 - p.y.toInt()))
    }

    /**
     * From the detail screen's work card: the map, the planned route on it (though it came before the map
     * image), the progress, the laser hits on the map's walls once the app takes the map origin off, and the
     * track paged by index: the whole track first, then only the points after the index the app sends back
     * (drawn on to the track so far), and the whole track again for a new run.
     */
    @Test
    fun runningTaskShowsTrackPagedByIndexAndLaserOnWalls() {
        server.taskSteps = 400
        server.mapImageDelayMs = 1_000
        val run = server.startTask(HALL, "Floor1", "Zone A")
        val detail = openRobotScreen<RobotDetailActivity>("/robot/activity/robot/detail", HALL, "Hall W2")
        // The detail screen's task info must belong to this run before the work card is opened.
        waitUntil { RobotRealtimeTaskInfoManager.getTaskInfo()?.startTime == run.startTime }
        detail.viewBinding.cvActivityRobotDetailWorkStatusRoot.performClick()
        val a = awaitStart<RobotTaskExecutingDetailActivity>()
        val tracks = mutableListOf<RealtimeTaskPathData>()
        val lasers = mutableListOf<LaserAndLocationData>()
        // Observing forever collects every emission of the screen's view model, not only the
        // latest.
        a.viewModel.robotRealtimeTaskPathLiveData.observeForever { tracks += it }
        a.viewModel.robotLaserDataLiveData.observeForever { lasers += it }
        val map = a.viewBinding.ymlRobotTaskExecutingDetailMapView
        waitUntil { map.mapView.bitmap()?.width == run.map.width && lasers.isNotEmpty() }
        val corner = run.task.points[0]
        // The first route point is looked for on the route layer, with y flipped by the map
        // height.
        waitUntil { map.routeView.robotBaseBitmap?.paintedNear(corner.x, run.map.height - corner.y) == true }
        assertTrue(a.viewBinding.tvTaskExecutingDetailTaskName.text.startsWith("Zone A("))
        assertTrue(a.viewBinding.tvTaskExecutingDetailCleanPercent.text.matches(Regex("\\d+%")))
        // Every laser hit, in map cells, must lie within one cell of a wall, which holds only once
        // the map origin has been taken off.
        assertTrue(lasers.last().gridPhits.isNotEmpty() && lasers.last().gridPhits.all { p ->
            (-1..1).any { dx -> (-1..1).any { dy -> run.map.wall(p.x.toInt() + dx, p.y.toInt() + dy) } }
        })

        fun List<YJPoint>.cells() = map { it.x to it.y }
        waitUntil(12_000) { tracks.size >= 2 }
        val (first, second) = tracks
        // Flag 1 marks the whole track so far, and flag 2 an increment after it.
        assertEquals(listOf(1, 2), listOf(first.flag, second.flag))
        // The two pages together must equal the run's path up to the second page's index, with no
        // gap or overlap.
        assertEquals(run.path.take(second.index).map { it.x to it.y }, first.pointList.cells() + second.pointList.cells())
        waitUntil(12_000) { tracks.size >= 3 }
        val start = first.pointList.first()
        val latest = tracks[2].pointList.last()
        val track = { map.realTimePathRouteView.robotBaseBitmap }
        waitUntil { track()?.paintedNear(latest.x, run.map.height - latest.y) == true }
        // The start point must still be painted, so new points are drawn over the track so far.
        assertTrue(track()!!.paintedNear(start.x, run.map.height - start.y))

        val next = server.startTask(HALL, "Floor1", "Edge Right")
        waitUntil(12_000) { tracks.size > 3 }
        val again = tracks.last()
        // A new run starts again with flag 1 and its own path.
        assertEquals(1, again.flag)
        assertEquals(next.path.take(again.index).map { it.x to it.y }, again.pointList.cells())
        val last = again.pointList.last()
        waitUntil { map.realTimePathRouteView.robotBaseBitmap?.paintedNear(last.x, run.map.height - last.y) == true }
    }
}
