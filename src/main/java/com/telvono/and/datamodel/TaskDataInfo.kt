/*
 * Carries one task (name, mode, two blow-type codes, nested subtasks, a list of path points and an
 * optional direction point) across Android Parcels and, through the generated Moshi adapter, to
 * and from JSON. writeToParcel and CREATOR.createFromParcel share a hand-written binary layout
 * whose field order must match exactly. Subtasks are written recursively inside their parent, so a
 * whole tree of tasks flattens into one parcel stream.
 */
package com.telvono.and.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class TaskDataInfo constructor(
    val taskName: String = "",
    val taskMode: Int = 0,
    val leftBlowType: Int = 0,
    val rightBlowType: Int = 0,
    val subTaskData: List<TaskDataInfo> = emptyList(),
    val pathData: List<YJPoint> = emptyList(),
    val directionPoint: YJPoint? = null
) : Parcelable{

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TaskDataInfo> = object : Parcelable.Creator<TaskDataInfo> {
            override fun createFromParcel(source: Parcel): TaskDataInfo {
                val tmpTaskName = source.readString() as String
                val tmpTaskMode = source.readInt()
                val tmpLeftBlowType = source.readInt()
                val tmpRightBlowType = source.readInt()
                // Each list is prefixed by its size. The loop reads exactly that many nested
                // tasks, recursing through CREATOR so each subtask consumes its own full record,
                // including its own subtasks, before the next one starts.
                val subTaskDataSize = source.readInt()
                val tmpSubTaskData = ArrayList<TaskDataInfo>(subTaskDataSize)
                for(i in 0 until subTaskDataSize){
                    tmpSubTaskData.add(CREATOR.createFromParcel(source))
                }
                val pathDataSize = source.readInt()
                val tmpPathData = ArrayList<YJPoint>(pathDataSize)
                for (i in 0 until pathDataSize){
                    tmpPathData.add(parcelableCreator<YJPoint>().createFromParcel(source))
                }
                // 0 marks a missing direction point
                val hasDirectionPoint = source.readInt()
                // A point body follows in the stream only when the flag is nonzero. Skipping the
                // read on 0 keeps the reader aligned with what writeToParcel produced.
                val tmpDirectionPoint = if (hasDirectionPoint == 0){null} else {
                    parcelableCreator<YJPoint>().createFromParcel(source)
                }

                return TaskDataInfo(
                    tmpTaskName,tmpTaskMode,tmpLeftBlowType,tmpRightBlowType,tmpSubTaskData,tmpPathData,tmpDirectionPoint
                )
            }

            override fun newArray(size: Int): Array<out TaskDataInfo?> = arrayOfNulls(size)

        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "TaskDataInfo(taskName=$taskName, taskMode=$taskMode, leftBlowType=$leftBlowType, " +
                "rightBlowType=$rightBlowType, subTaskData=$subTaskData, pathData=$pathData, " +
                "directionPoint=$directionPoint)"
    }

    /**
     * Writes fields in the same order createFromParcel reads them. Adding, removing or reordering
     * a field means changing both sides together, or every later field is read from the wrong
     * bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.taskName)
        dest.writeInt(this.taskMode)
        dest.writeInt(this.leftBlowType)
        dest.writeInt(this.rightBlowType)
        dest.writeInt(this.subTaskData.size)
        this.subTaskData.forEach {
            it.writeToParcel(dest,flags)
        }
        dest.writeInt(this.pathData.size)
        this.pathData.forEach {
            it.writeToParcel(dest,flags)
        }
        // For example, a task with no direction point ends its record with a single int 0. With
        // one, it ends with 1 followed by that point's own parcel fields.
        if(this.directionPoint == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            this.directionPoint.writeToParcel(dest,flags)
        }
    }

}
