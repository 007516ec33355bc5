/*
 * Shows the user's robots in a vertical RecyclerView and keeps a single-choice selection over
 * them. setData wraps each MineRobotData in a SelectionItemData that is marked selected when its
 * rid matches the given rid. It then, on the main thread, creates the adapter once and hands it
 * the list. Item clicks move the selection flag to an available robot, update selectedIndex and
 * selectedRid, and report the robot to the listener given to setOnItemClickedListener; unavailable
 * robots are reported without changing the selection. setAdapterType must be called before the
 * first setData, because the adapter reads the type only when it is created.
 */
package com.syvovo.and.common.lib.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvovo.and.common.lib.R
import com.syvovo.and.common.lib.adapter.MineRobotEdgeListAdapter
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.SelectionItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 我的机器人列表
 */
class MineRobotListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var titleView: TextView? = null

    private var robotListView: RecyclerView? = null

    private var adapter: MineRobotEdgeListAdapter? = null

    private var clickListener: ((MineRobotData) -> Unit)? = null

    /**
     * Position of the selected item in the adapter list, or -1 when there is none; both setData
     * and clicks set it.
     */
    var selectedIndex: Int = -1
        private set

    /**
     * Rid of the robot last chosen by a click; setData does not change it.
     */
    var selectedRid: String = ""
        private set

    private var adapterType: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.com_lib_layout_my_robot_list_edge, this, true)

        titleView = findViewById(R.id.tv_my_robot_list_edge_title)
        robotListView = findViewById(R.id.lv_my_robot_list_edge_robot)
    }

    /**
     * The guard attaches the click handler and layout manager only once, so later adapterType
     * changes do not reach the existing adapter.
     */
    private fun setupAdapter() {
        if (null != adapter) {
            return
        }

        val nonNullAdapter = MineRobotEdgeListAdapter(adapterType)
        adapter = nonNullAdapter

        nonNullAdapter.setOnItemClickListener { _, _, position ->
            (nonNullAdapter.data[position] as SelectionItemData<MineRobotData>).apply {
                // 是否已经选中
                if (this.selected) {
                    // 已经选中， 则无需更新
                    return@setOnItemClickListener
                }

                // 是否在线
                if (!this.data.available) {
                    // An offline robot is still reported so the caller can react, but the current
                    // selection stays as it was.
                    clickListener?.invoke(this.data)
                    return@setOnItemClickListener
                }

                this.selected = true
                nonNullAdapter.notifyItemChanged(position)

                selectedRid = data.rid

                // 通知更新
                clickListener?.invoke(this.data)

                // The old item is cleared only after the new one is flagged. The check skips this
                // step when nothing was selected yet (-1).
                if (selectedIndex >= 0) {
                    (nonNullAdapter.data[selectedIndex] as SelectionItemData<MineRobotData>).selected =
                        false
                    nonNullAdapter.notifyItemChanged(selectedIndex)
                }

                selectedIndex = position
            }
        }

        robotListView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = nonNullAdapter
        }
    }

    fun setAdapterType(type: Int) {
        this.adapterType = type
    }

    /**
     * 更新机器人列表数据
     *
     * @param mineRobotData 原始机器人数据
     * @param selectRid 表示选中的机器人rid
     */
    fun setData(mineRobotData: List<MineRobotData>, selectRid: String) {
        appLaunch {
            val realData = ArrayList<SelectionItemData<MineRobotData>>(mineRobotData.size)
            var selectCheckDropped = false
            var newSelectedIndex = -1
            // Every item whose rid matches gets selected = true, but only the first one becomes
            // selectedIndex. For rids a, b, a with selectRid a, items 0 and 2 are flagged and the
            // index is 0.
            mineRobotData.forEachIndexed { index, data ->
                val selectedRobot = TextUtils.equals(selectRid, data.rid)
                // 选中指定编号的机器人，并且遍历的时候 第一次选中的
                if (selectedRobot && !selectCheckDropped) {
                    selectCheckDropped = true
                    newSelectedIndex = index
                }
                realData.add(
                    SelectionItemData(
                        selectedRobot,
                        data.robotName(),
                        data
                    )
                )
            }

            // Adapter and selection changes run on the main thread because RecyclerView must be
            // updated there.
            withContext(Dispatchers.Main) {
                setupAdapter()
                adapter?.setList(realData)
                selectedIndex = newSelectedIndex
            }
        }
    }

    fun setOnItemClickedListener(clickListener: (MineRobotData) -> Unit) {
        this.clickListener = clickListener
    }
}
