/*
 * Creates LoadingController objects bound to an activity's content view, to a view found by id, or
 * to a given view. All of them share one configuration held by a lazily created singleton. Each
 * show call builds a new controller and passes it the config held at that moment, so
 * setGlobalConfig applies only to controllers created afterwards.
 */
package com.telvono.and.baselib.manager

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

class NiceLoading private constructor() {
    private var config = NiceLoadingConfig.defaultConfigLazy


    /**
     * 显示Activity的布局（这里有带有R.id.content的视图）
     * @param act
     * @return
     */
    private fun createForActivity(act: Activity): LoadingController {
        // contentId为-1时使用R.id.content
        return createForViewId(
                act, if (config.contentId != -1) config.contentId else android.R.id.content)
    }

    private fun createForViewId(act: Activity, @IdRes id: Int): LoadingController {
        // findViewById returns null when the id is absent, and that null is passed to the
        // controller unchanged.
        return createForView(act.findViewById(id))
    }

    private fun createForView(view: View?): LoadingController {
        return LoadingController(view, config)
    }

    companion object {
        /**
         * 使用Lazy初始化，单例模式
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NiceLoading() }

        /**
         * 显示在Activity的布局（这里有带有R.id.content的视图）
         * @param act
         * @return
         */
        @JvmStatic
        fun show(act: Activity): LoadingController {
            return instance.createForActivity(act)
        }

        /**
         * 控制给定ID（带有R.id.content）
         * @param act
         * @param id
         * @return
         */
        @JvmStatic
        fun showById(act: Activity, @IdRes id: Int): LoadingController {
            return instance.createForViewId(act, id)
        }

        /**
         * 为视图显示加载视图
         * @param view
         * @return
         */
        @JvmStatic
        fun showView(view: View?): LoadingController {
            return instance.createForView(view)
        }

        /**
         * 应用该配置作为全局默认NiceLoading配置
         * @param config
         */
        @JvmStatic
        fun setGlobalConfig(config: NiceLoadingConfig = NiceLoadingConfig.defaultConfigLazy) {
            // Calling this with no argument restores NiceLoadingConfig.defaultConfigLazy.
            instance.config = config
        }
    }
}
