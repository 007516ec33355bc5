/*
 * Integer task-type codes with name lookup and classification. getTaskTypeName maps each named
 * code to a string from com.telvono.and.baseres.R and returns an empty string for any other code.
 * The predicates test codes against single values or against ranges cut at boundary600.
 * getTaskName goes through getAppContext(), so that context must be set up first. The TaskType
 * object forwards to some of the top-level functions for callers that prefer the TaskType.xxx(...)
 * form.
 */
package com.telvono.and.baselib.extensions

import android.content.Context
import com.telvono.and.baseres.R

/**
 * Small codes 0 to 8, separate from the three-digit task types; the isTypeOne to isTypeFour checks
 * compare against statusOne to statusFour.
 */
internal const val statusZero = 0
internal const val statusOne = 1
internal const val statusTwo = 2
internal const val statusThree = 3
internal const val statusFour = 4
internal const val statusFive = 5
internal const val statusSix = 6
internal const val statusSeven = 7
internal const val statusEight = 8

/**
 * Kept as a comma-separated string, so a caller has to split it before testing one code.
 */
internal const val enabledTypes = "2,4,5,6,7,8"

internal const val modeZero = 0
internal const val modeOne = 1
internal const val modeTwo = 2

/**
 * Default code held as text, not as an Int.
 */
internal const val defaultTypeCode = "0"
// 通用任务
internal const val taskTypeNone = 0              // 未指定
internal const val customTask = 101              // 自定义任务
/**
 * 102 shares the custom_task string with 101 and lies in isCustomType's 101 to 199 range.
 */
internal const val customTaskLegacy = 102        // 自定义任务
// 基础导航类
internal const val navigationTask = 201          // 导航任务
internal const val automaticRechargeTask = 202   // 自动回桩
internal const val automaticParking = 203        // 自动停车
/**
 * 204 has its own navigation_trash_task string, separate from 201.
 */
internal const val navigationTrashTask = 204     // 导航任务

// 分区子任务
internal const val partitionTask = 301           // 分区
// 侧边子任务
internal const val rightSideTask = 401           // 右侧边
internal const val leftSideTask = 402            // 左侧边

// 组合任务

internal const val combinedTask = 501            // 组合

internal const val combinedPatrolTask = 502      // 巡防
/**
 * 503 and 504 pass isCombinedType but have no name, so getTaskTypeName returns an empty string for
 * them.
 */
internal const val reservedCombined503 = 503     // 保留
internal const val reservedCombined504 = 504     // 保留

internal const val typeSix = 6
/**
 * Codes below 600 count as basic, including 0 and negatives. 600 is also the exclusive upper end
 * of the combined range 501 to 599.
 */
internal const val boundary600 = 600
internal const val recordRefline = 601    // 记线
internal const val buildingMap = 701      // 建图
internal const val recordDataset = 702    // 建数据集

/**
 * 801 has no name and is not below 600, so it is neither basic nor combined.
 */
internal const val reservedType801 = 801   // 预留

// ========================= 翻译与标签 =========================
/**
 * 根据任务类型返回对应的字符串资源文本，未知类型返回空字符串。
 *
 * @param taskType 任务类型编码，用于区分不同的主任务类别
 */
fun Context.getTaskTypeName(taskType: Int): String = when (taskType) {


    // ========== 自定义任务 ==========
    customTask -> getString(R.string.custom_task)            // 自定义任务
    customTaskLegacy -> getString(R.string.custom_task)

    // ========== 基础导航 ==========
    navigationTask -> getString(R.string.navigation_task)                // 导航任务

    automaticRechargeTask -> getString(R.string.automatic_recharge_task) // 自动回桩
    automaticParking -> getString(R.string.automatic_parking)            // 自动停车
    navigationTrashTask -> getString(R.string.navigation_trash_task)     // 导航任务

    // ========== 分区子任务 ==========
    partitionTask -> getString(R.string.partition_task)                  // 分区

    // ========== 侧边子任务 ==========
    rightSideTask -> getString(R.string.right_side_task)                 // 右侧边
    leftSideTask -> getString(R.string.left_side_task)                   // 左侧边

    // ========== 组合任务 ==========
    combinedTask -> getString(R.string.combined_task)   // 组合任务
    combinedPatrolTask -> getString(R.string.combined_patrol_task)       // 巡防


    // ========== 记线 ==========
    recordRefline -> getString(R.string.record_refline)                  // 记线

    // ========== 建图 ==========
    buildingMap -> getString(R.string.building_map)                // 建图

    // ========== 数据集 ==========
    recordDataset -> getString(R.string.record_dataset)              // 记录数据集

    else -> ""

}

/**
 * 判断指定任务类型是否小于 600。
 */
fun isBasicType(taskType: Int) = taskType < boundary600

/**
 * 判断指定任务类型是否处于组合任务范围（501 至 599）。
 */
fun isCombinedType(taskType: Int) = taskType in combinedTask until boundary600


/**
 * 判断指定任务类型是否处于自定义任务范围（101 至 199）。
 */
fun isCustomType(taskType: Int) = taskType in customTask until 200


/** 判断指定任务类型是否是导航任务。 */
fun isNavigationTask(taskType: Int) = taskType == navigationTask // 导航任务

/** 判断当前任务类型是否为分区操作。 */
fun isPartitionTask(taskType: Int) = taskType == partitionTask // 分区

/** 判断是否为“记录数据集”任务。 */
fun isRecordDataset(taskType: Int) = taskType == recordDataset // 记录数据集


/**
 * 601 is not below boundary600, so this type is neither basic nor combined; the same holds for 701
 * and 702.
 */
fun isRecordRefline(taskType: Int) = taskType == recordRefline // 记线
/** 判断是否为建图任务。 */
fun isBuildingMap(taskType: Int) = taskType == buildingMap     // 建图



/** 判断是否为模式4。 */
fun isTypeFour(taskType: Int) = taskType == statusFour

/**
 * 判断是否为模式3。
 */
fun isTypeThree(taskType: Int) = taskType == statusThree

/**
 * 判断是否为模式1。
 */
fun isTypeOne(taskType: Int) = taskType == statusOne

/**
 * 判断是否为模式2。
 */
fun isTypeTwo(taskType: Int) = taskType == statusTwo

/** 判断任务码是否属于模式1或模式2。 */
fun isTypeOneOrTwo(taskType: Int) = isTypeOne(taskType) || isTypeTwo(taskType)

/** 根据任务类型返回可读名称，供界面展示使用。 */
fun getTaskName(taskType: Int) = getAppContext().getTaskTypeName(taskType)

/**
 * 目前已暂停使用 后续需要重新规划
 */
@Deprecated("目前已暂停使用该类型，后续需要重新规划")
fun legacyNoOp() = Unit


/**
 * Codes 0 to 5 with the same values as the first statusX constants.
 */
internal const val codeZero = 0
internal const val codeOne = 1
internal const val codeTwo = 2
internal const val codeThree = 3
internal const val codeFour = 4
internal const val codeFive = 5

/**
 * The task type checks above, called as TaskType.xxx(...).
 */
object TaskType {
    fun getTaskTypeName(context: Context, taskType: Int): String = context.getTaskTypeName(taskType)

    /**
     * The calls are fully qualified because an unqualified isCombinedType here would resolve to
     * this member and recurse forever.
     */
    fun isCombinedType(taskType: Int): Boolean = com.telvono.and.baselib.extensions.isCombinedType(taskType)

    fun isNavigationTask(taskType: Int): Boolean = com.telvono.and.baselib.extensions.isNavigationTask(taskType)

    fun isPartitionTask(taskType: Int): Boolean = com.telvono.and.baselib.extensions.isPartitionTask(taskType)

    fun isTypeTwo(taskType: Int): Boolean = com.telvono.and.baselib.extensions.isTypeTwo(taskType)

    /**
     * True for codes 1 and 2 only.
     */
    fun isTypeOneOrTwo(taskType: Int): Boolean = com.telvono.and.baselib.extensions.isTypeOneOrTwo(taskType)
}
