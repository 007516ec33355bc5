/*
 * Keeps a process-wide registry of live activities in two parallel stacks: one holds Activity
 * instances and the other holds string aliases, with the alias at index i naming the activity at
 * index i. Callers reach the single lazily built instance only through the companion's methods,
 * which forward to the private members. Activities enter through addActivity, whose alias is the
 * simple class name, or through addActivityWithAlias. They leave through the remove methods, which
 * only drop entries, or the finish methods, which also call finish(). Alias lookups scan from the
 * bottom and match case-insensitively, so the oldest matching entry wins.
 */
package com.telvono.and.baselib.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import com.telvono.and.baselib.extensions.log
import java.util.Stack
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * Activity管理类，可以通过Activity名字或别名获取Activity实例。
 */
class ActManager private constructor() {
    /**
     * Activity栈，用于存储所有启动的Activity实例。
     */
    private val activityStack: Stack<Activity> by lazy { Stack() }

    /**
     * 别名栈，用于存储与Activity对应的别名，与activityStack保持顺序一致。
     */
    private val aliasStack: Stack<String> by lazy { Stack() }

    /**
     * 是否已经初始化的标志位。
     */
    private var initialized = false

    /**
     * 添加当前Activity到堆栈中。
     * @param activity 要添加的Activity实例。
     */
    private fun addCurrentActivity(activity: Activity) {
        // Two instances of one class share this alias, so alias lookups, which stop at the first
        // match from the bottom, reach only the lower one.
        val className = activity.javaClass.simpleName
        addActivityWithAlias2(activity, className)
    }

    /**
     * 移除当前Activity从堆栈中。
     * @param activity 要移除的Activity实例。
     */
    private fun removeActivity2(activity: Activity) {
        log("移除Activity $activity , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
        // indexOf returns the lowest position of an equal entry, or -1 when the activity is not
        // registered, in which case neither stack changes.
        val index = activityStack.indexOf(activity)
        if (index >= 0) {
            activityStack.removeElementAt(index)
            // The alias at the same index is removed to keep the stacks aligned; if the alias
            // stack is shorter than that index, only the activity is dropped.
            if (index < aliasStack.size) {
                aliasStack.removeElementAt(index)
            }
        }
        log("移除Activity $activity , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
    }

    /**
     * 从堆栈中移除指定的Activity。
     * @param activity 要移除的 Activity 实例。
     */
    private fun removeActivityFromStacks(activity: Activity) {
        log("移除Activity $activity , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
        val aliasName = activity.javaClass.simpleName
        if (activityStack.remove(activity)) {
            aliasStack.remove(aliasName)
        }
        log("移除Activity $activity , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
    }

    /**
     * 移除栈顶的Activity。
     */
    private fun removeTopActivity2() {
        // On an empty stack, pop throws EmptyStackException, which is not caught here and reaches
        // the caller; the alias is popped first, so that failure leaves the activity stack
        // untouched.
        aliasStack.pop()
        activityStack.pop()
        log("移除栈顶的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
    }

    /**
     * 根据别名移除Activity。
     * @param alias 别名。
     */
    private fun removeActivityByAlias2(alias: String) {
        // For aliases [Main, Detail, main] and the alias "MAIN", the scan stops at index 0, and
        // both stacks lose that index, leaving [Detail, main]; an alias with no match leaves both
        // stacks unchanged.
        var index = -1
        val iterator = aliasStack.iterator()
        var i = 0
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (alias.equals(item, ignoreCase = true)) {
                index = i
                break
            }
            i++
        }
        if (index >= 0) {
            aliasStack.removeElementAt(index)
            activityStack.removeElementAt(index)
        }
        log("移除别名: $alias 的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
    }

    /**
     * 获取最顶层的Activity,一般为当前Activity。
     * @return 栈顶的Activity实例。
     */
    private fun getTopActivity2(): Activity {
        log("获取栈顶的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
        // peek throws EmptyStackException when no activity is registered.
        return activityStack.peek()
    }

    /**
     * 获取最底层的Activity,一般为应用启动的第一个Activity。
     * @return 栈底的Activity实例。
     */
    private fun getBottomActivity2(): Activity {
        log("获取栈底的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
        // firstElement throws NoSuchElementException when the stack is empty.
        return activityStack.firstElement()
    }

    /**
     * 根据别名获取对应的Activity实例。
     * @param alias 别名。
     * @return 对应的Activity实例，如果不存在则结束所有Activity并返回 null 。
     */
    private fun getActivityByAlias2(alias: String): Activity? {
        log("获取别名: $alias 的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
        return try {
            var index = -1
            val iterator = aliasStack.iterator()
            var i = 0
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (alias.equals(item, ignoreCase = true)) {
                    index = i
                    break
                }
                i++
            }
            // An alias with no match leaves index at -1 and takes the else branch, which finishes
            // and clears every registered activity before returning null; a match beyond the end
            // of the activity stack goes the same way.
            if (index in 0..<aliasStack.size && index < activityStack.size) {
                activityStack[index]
            } else {
                finishAllActivities2()
                null
            }
        } catch (e: Exception) {
            // Any exception during the lookup or the finishing is turned into a null result.
            null
        }
    }

    /**
     * 根据别名重新创建Activity。
     * @param alias 别名。
     */
    private fun recreateActivityByAlias2(alias: String) {
        // An alias that is not registered goes through the else branch of getActivityByAlias2, so
        // every activity is finished and nothing is recreated.
        val activity = getActivityByAlias2(alias)
        activity?.let {
            // Android 6.0及以下通过重新启动Activity代替recreate()
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val intent = Intent(it, it.javaClass)
                // The new instance starts in the current task, and then the old instance finishes.
                it.startActivity(intent)
                it.finish()
            } else {
                // The stack entry is not touched here, so after this call it still refers to this
                // instance.
                it.recreate()
            }
        }
    }

    /**
     * 带别名向Activity栈中添加Activity。
     * @param activity 要添加的Activity实例。
     * @param alias 别名。
     */
    @Synchronized
    private fun addActivityWithAlias2(activity: Activity, alias: String) {
        // Stack.add always returns true, so the alias is always pushed; if pushing the alias
        // throws, the catch removes the activity again so both stacks keep the same length.
        var ret = false
        try {
            ret = activityStack.add(activity)
            if (ret) {
                aliasStack.add(alias)
            }
        } catch (e: Exception) {
            if (ret) {
                activityStack.remove(activity)
            }
        }
        log("添加Activity: $activity , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
    }

    /**
     * 结束所有Activity。
     */
    private fun finishAllActivities2() {
        log("关闭所有Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
        // Aliases are cleared first; the removeAll predicate then calls finish() on each activity
        // and returns true, so every entry is removed.
        aliasStack.clear()
        activityStack.removeAll { it ->
            log("关闭所有Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
            it.finish()
            true
        }
    }

    /**
     * 根据别名结束指定的Activity。
     * @param alias 别名。
     * @return 是否成功结束。
     */
    private fun finishActivityByAlias2(alias: String): Boolean {
        // Only the first case-insensitive match from the bottom is finished, and the result is
        // true whenever no exception occurs, even when no alias matched and nothing was finished.
        return try {
            var index = -1
            val iterator = aliasStack.iterator()
            var i = 0
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (alias.equals(item, ignoreCase = true)) {
                    index = i
                    break
                }
                i++
            }
            if (index in 0..<aliasStack.size && index < activityStack.size) {
                aliasStack.removeElementAt(index)
                activityStack.removeAt(index).finish()
            }
            log("关闭别名: $alias 的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 结束栈顶的Activity。
     * @return 是否成功结束。
     */
    private fun finishTopActivity2(): Boolean {
        return try {
            // An empty stack makes pop throw EmptyStackException, which the catch turns into
            // false; popping the alias before the activity keeps the two stacks the same length.
            aliasStack.pop()
            activityStack.pop().finish()
            log("关闭栈顶的Activity  , 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 结束除指定Activity外的所有Activity。
     * @param activity 要排除的Activity实例。
     * @return 是否成功结束。
     */
    private fun finishAllExcludeActivity2(activity: Activity): Boolean {
        return try {
            // The predicate finishes and removes every entry other than the kept activity; clear()
            // then drops the kept one too, and addCurrentActivity re-adds it with its simple class
            // name. For [A,B,C] keeping B, A and C are finished and the stacks end as [B] and [B's
            // class name]; B is added even if it was never registered.
            activityStack.removeAll { it ->
                val container = it != activity
                if (container) {
                    it.finish()
                }
                container
            }
            activityStack.clear()
            aliasStack.clear()
            addCurrentActivity(activity)
            log("关闭所有的Activity ,除了 $activity . 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 结束除指定Activity外的所有Activity，并以指定别名重新添加该Activity。
     * @param activity 要排除的Activity实例。
     * @param alias 要添加的别名。
     * @return 是否成功结束。
     */
    private fun finishAllExcludeActivityAndAlias(activity: Activity, alias: String): Boolean {
        return try {
            activityStack.removeAll { it ->
                val container = it != activity
                if (container) {
                    it.finish()
                }
                container
            }
            activityStack.clear()
            aliasStack.clear()
            addActivityWithAlias2(activity, alias)
            log("关闭所有的Activity ,除了别名: $alias 的Activity. 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 结束除指定别名外的所有Activity。
     * @param alias 要排除的别名。
     * @return 是否成功结束。
     */
    private fun finishAllExcludeAliases2(vararg alias: String): Boolean {
        // These hold the kept alias and activity pairs while the live stacks are emptied.
        val bakStrStack = Stack<String>()
        val bakStack = Stack<Activity>()
        return try {
            // With no aliases to keep, every activity is finished.
            if (alias.isEmpty()) {
                finishAllActivities2()
            } else {
                // Pairs are popped from the top. Matching is exact and case-sensitive, unlike the
                // lookups above. Kept pairs are inserted at the front: stacks [A,B,C] keeping
                // A and C give [A,C], so the original order is kept after addAll.
                while (!aliasStack.isEmpty()) {
                    val al = aliasStack.pop()
                    // If the activity stack is shorter than the alias stack, this pop throws and
                    // the catch path runs.
                    val act = activityStack.pop()
                    if (alias.contains(al)) {
                        bakStrStack.add(0, al)
                        bakStack.add(0, act)
                    } else {
                        act.finish()
                    }
                }
                // The loop has already emptied aliasStack, which is then refilled with the kept
                // aliases in their original order.
                aliasStack.clear()
                aliasStack.addAll(bakStrStack)
                // Activities left after the alias stack ran out have no alias; they are finished
                // and removed before the kept ones are put back.
                if (!activityStack.isEmpty()) {
                    activityStack.removeAll { it ->
                        it.finish()
                        true
                    }
                }
                activityStack.addAll(bakStack)
            }

            log("关闭所有的Activity ,除了别名: ${alias} 的Activity. 当前Activity栈详情: $activityStack , $aliasStack", "ActManager")
            true
        } catch (e: Exception) {
            // On any failure, every activity still in the stacks is finished and false is
            // returned.
            e.printStackTrace()
            finishAllActivities2()
            false
        }
    }

    /**
     * 注册Activity生命周期监听器。
     * @param application Application实例。
     */
    private fun registerLifecycleCallbacks(application: Application) {
        // Each call registers a new LifecycleCallbacks, so calling this twice attaches two
        // listeners.
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    companion object {
        /**
         * ActManager的单例实例。
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActManager() }

        /**
         * 添加当前Activity到堆栈中。
         * @param activity 要添加的Activity实例。
         */
        @JvmStatic
        fun addActivity(activity: Activity) {
            instance.addCurrentActivity(activity)
        }

        /**
         * 移除当前Activity从堆栈中。
         * @param activity 要移除的Activity实例。
         */
        @JvmStatic
        fun removeActivity(activity: Activity) {
            // The entry is only dropped from the stacks; finish() is not called on the activity.
            instance.removeActivity2(activity)
        }

        /**
         * 获取最顶层的Activity,一般为当前Activity。
         * @return 栈顶的Activity实例。
         */
        @JvmStatic
        fun getTopActivity(): Activity {
            return instance.getTopActivity2()
        }

        /**
         * 根据别名获取对应的Activity实例。
         * @param alias 别名。
         * @return 对应的Activity实例，如果不存在则结束所有Activity并返回null。
         */
        @JvmStatic
        fun getActivityByAlias(alias: String) : Activity? {
            // Asking for an alias that is not registered finishes every registered activity before
            // null is returned.
            return instance.getActivityByAlias2(alias)
        }

        /**
         * 结束所有Activity。
         */
        @JvmStatic
        fun finishAllActivities() {
            instance.finishAllActivities2()
        }

        /**
         * 根据别名结束指定的Activity。
         * @param alias 别名。
         * @return 是否成功结束。
         */
        @JvmStatic
        fun finishActivityByAlias(alias: String): Boolean {
            return instance.finishActivityByAlias2(alias)
        }

        /**
         * 结束栈顶的Activity。
         * @return 是否成功结束。
         */
        @JvmStatic
        fun finishTopActivity(): Boolean {
            return instance.finishTopActivity2()
        }

        /**
         * 移除最顶层的Activity。
         */
        @JvmStatic
        fun removeTopActivity() {
            // Like the private method, this throws EmptyStackException when nothing is registered.
            instance.removeTopActivity2()
        }

        /**
         * 根据别名移除Activity。
         * @param alias 别名。
         */
        @JvmStatic
        fun removeActivityByAlias(alias: String) {
            instance.removeActivityByAlias2(alias)
        }

        /**
         * 根据别名重新创建Activity。
         * @param alias 别名。
         */
        @JvmStatic
        fun recreateActivityByAlias(alias: String) {
            instance.recreateActivityByAlias2(alias)
        }

        /**
         * 结束除指定Activity外的所有Activity。
         * @param activity 要排除的Activity实例。
         * @return 是否成功结束。
         */
        @JvmStatic
        fun finishAllExcludeActivity(activity: Activity): Boolean {
            return instance.finishAllExcludeActivity2(activity)
        }

        /**
         * 获取最底层的Activity,一般为应用启动的第一个Activity。
         * @return 栈底的Activity实例。
         */
        @JvmStatic
        fun getBottomActivity(): Activity {
            return instance.getBottomActivity2()
        }

        /**
         * 带别名向Activity栈中添加Activity。
         * @param activity 要添加的Activity实例。
         * @param alias 别名。
         */
        @JvmStatic
        fun addActivityWithAlias(activity: Activity, alias: String) {
            instance.addActivityWithAlias2(activity, alias)
        }

        /**
         * 结束除指定别名外的所有Activity。
         * @param alias 要排除的别名。
         * @return 是否成功结束。
         */
        @JvmStatic
        fun finishAllExcludeAliases(vararg alias: String) : Boolean {
            return instance.finishAllExcludeAliases2(*alias)
        }

        /**
         * 当前Activity是否为栈底的Activity（栈中至多一个Activity）。
         */
        fun isBottomActivity(): Boolean {
            // Returns true when the stack is empty as well as when it holds exactly one activity.
            return instance.activityStack.size <= 1
        }

        /**
         * 判断Activity栈是否为空。
         * @return 是否为空。
         */
        fun isActivityStackEmpty(): Boolean {
            return instance.activityStack.isEmpty()
        }

        /**
         * 注册Activity生命周期监听器。
         * @param application Application实例。
         */
        fun registerLifecycleCallbacks(application: Application) {
            instance.registerLifecycleCallbacks(application)
        }
    }
}
