/*
 * Fetches a robot's maps, tasks and function points through robotMainApi using the inherited
 * request helper, and turns a task's raw path detail into a flat list of TaskDataInfo entries.
 * getRobotTaskPathDetailData converts the top-level task itself and passes a combined task's
 * children to buildTaskDataList, which recurses through nested combined tasks so that only
 * non-combined tasks become entries. Each entry carries either the task's point list as given or,
 * when there is none, one YJPoint per line built from that line's first point, its radius and an
 * optional second point stored as endPoint. A partition task without a direction point gets one
 * made from its first point and its direction.
 */
package com.syvovo.and.rcm.robot.manager.repository

import com.telvono.and.baselib.extensions.isCombinedType
import com.telvono.and.baselib.extensions.isPartitionTask
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.TaskListData
import com.telvono.and.datamodel.TaskPathDetailData
import com.telvono.and.datamodel.TaskPathDetailOriginData
import com.telvono.and.datamodel.YJPoint

class RobotMapRepository : RobotRepository() {

    /**
     * Flattens depth-first and keeps input order, so the children of a combined task take its
     * place: [A, Combined[B, C], D] gives [A, B, C, D]. An item with neither pointList nor
     * lineList adds nothing.
     */
    private fun buildTaskDataList(list: List<TaskPathDetailOriginData>): ArrayList<TaskDataInfo> {
        val taskList = ArrayList<TaskDataInfo>()
        list.forEach { item ->
            // 在任务里面添加子任务
            if (isCombinedType(item.taskType)) {
                // A combined task whose taskList is null contributes nothing, and the combined
                // task itself is never added.
                item.taskList?.let {
                    val childTaskList = buildTaskDataList(it)
                    taskList.addAll(childTaskList)
                }
                return@forEach
            }
            var directionPoint = item.directionPoint
            // The fallback is used only when directionPoint is missing on a partition task: it
            // takes x and y from the first point and uses item.direction as the angle.
            if (isPartitionTask(item.taskType) && directionPoint == null) {
                item.pointList?.let { pointList ->
                    directionPoint = YJPoint(
                        pointList[0].x,
                        pointList[0].y,
                        item.direction
                    )
                }
            }
            // When both lists are present, pointList is used and lineList is ignored.
            if (item.pointList != null) {
                taskList.add(
                    TaskDataInfo(
                        item.taskName,
                        item.taskType,
                        item.leftBlowType,
                        item.rightBlowType,
                        emptyList(),
                        item.pointList!!,
                        directionPoint
                    )
                )
            } else if (item.lineList != null) {
                // Each line becomes one point. For example, a line with points (1,2,0) and (5,2,0)
                // and radius r gives YJPoint(1,2,0) with radius r and endPoint (5,2,0).
                val yjPointList = ArrayList<YJPoint>()
                item.lineList!!.forEach { lineItem ->
                    val yjPoint = YJPoint(
                        lineItem.pointList[0].x,
                        lineItem.pointList[0].y,
                        lineItem.pointList[0].angle
                    )
                    yjPoint.radius = lineItem.radius
                    // 从这里的数据来看，推测返回的线数据表示为[起点，终点]
                    if (lineItem.pointList.size > 1) {
                        // A line with a single point leaves endPoint unset.
                        yjPoint.endPoint = YJPoint(
                            lineItem.pointList[1].x,
                            lineItem.pointList[1].y,
                            lineItem.pointList[1].angle
                        )
                    }
                    yjPointList.add(yjPoint)
                }

                taskList.add(
                    TaskDataInfo(
                        item.taskName,
                        item.taskType,
                        item.leftBlowType,
                        item.rightBlowType,
                        emptyList(),
                        yjPointList,
                        directionPoint
                    )
                )
            }
        }

        return taskList
    }

    /**
     * Returns only the pointList field of the parsed response for the given map and function type.
     */
    suspend fun getMapFunctionList(
        rid: String,
        mapName: String,
        functionType: String
    ): List<MapFunctionData> {
        return request {
            robotMainApi.getPointList(rid, mapName, functionType)
        }.parse { pointList }
    }

    suspend fun getRobotMapList(rid: String): List<MapListData> {
        return request {
            robotMainApi.listMaps(rid)
        }
    }

    /**
     * Unlike getMapFunctionList, the result of request is returned without a parse step.
     */
    suspend fun getRobotTaskList(rid: String, mapName: String): List<TaskListData> {
        return request {
            robotMainApi.listTasks(rid, mapName)
        }
    }

    /**
     * Applies the same conversion as buildTaskDataList to the top-level response. A combined task
     * is replaced by its flattened children, and any other task yields at most one entry.
     */
    suspend fun getRobotTaskPathDetailData(
        rid: String,
        mapName: String,
        taskName: String,
        taskType: Int
    ): TaskPathDetailData {
        return request {
            robotMainApi.getTaskDetail(rid, mapName, taskName, taskType)
        }.parse {
            val taskList = ArrayList<TaskDataInfo>()
            // 在任务里面添加子任务
            if (isCombinedType(this.taskType)) {
                this.taskList?.let {
                    taskList.addAll(buildTaskDataList(it))
                }
            } else {
                // Uses the same partition-task fallback as buildTaskDataList, here reading the
                // response's own fields.
                var taskNavPoint = directionPoint
                if (com.telvono.and.baselib.extensions.isPartitionTask(this.taskType) && taskNavPoint == null) {
                    pointList?.let { pointList ->
                        taskNavPoint = YJPoint(pointList[0].x, pointList[0].y, direction)
                    }
                }
                if (pointList != null) {
                    taskList.add(
                        TaskDataInfo(
                            this.taskName,
                            this.taskType,
                            leftBlowType,
                            rightBlowType,
                            emptyList(),
                            pointList!!,
                            taskNavPoint
                        )
                    )
                } else if (lineList != null){
                    // Same line-to-point mapping as buildTaskDataList: the first point plus
                    // radius, with the second point, if present, as endPoint.
                    val listPoint = ArrayList<YJPoint>()
                    lineList!!.forEach { item ->
                        val yjPoint = YJPoint(
                            item.pointList[0].x,
                            item.pointList[0].y,
                            item.pointList[0].angle
                        )
                        yjPoint.radius = item.radius
                        // 从这里的数据来看，推测返回的线数据表示为[起点，终点]
                        if (item.pointList.size > 1) {
                            yjPoint.endPoint = YJPoint(
                                item.pointList[1].x,
                                item.pointList[1].y,
                                item.pointList[1].angle
                            )

                        }
                        listPoint.add(yjPoint)
                    }

                    taskList.add(
                        TaskDataInfo(
                            this.taskName,
                            this.taskType,
                            leftBlowType,
                            rightBlowType,
                            emptyList(),
                            listPoint,
                            taskNavPoint
                        )
                    )
                }
            }
            // Built even when taskList stayed empty; it carries the response's mapName, taskName,
            // taskType and executeCount, and passes an empty string as the fifth argument.
            TaskPathDetailData(this.mapName, this.taskName, this.taskType, executeCount, "", taskList)
        }
    }

    /**
     * Returns the Boolean produced by request for the uploadData call.
     */
    suspend fun requestUploadLatestMap(rid: String): Boolean {
        return request {
            robotMainApi.uploadData(rid)
        }
    }
}
