/*
 * Lets the user pick the app language from a radio group and applies it on confirmation. onReady
 * reads the current language, checks its button, and only then attaches the listener. Each change
 * records the chosen LanguageType and shows a single confirm menu item, unless the initially
 * checked button is chosen again. Confirming shows loading, waits 500 ms, applies the language,
 * posts CHANGE_LANGUAGE and finishes.
 */
package com.syvovo.and.rcm.common.ui

import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivitySetLanguageBinding
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.delayRun
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.ui.AppBaseActivity
import com.telvono.and.baselib.utils.LanguageType
import com.telvono.and.baselib.utils.LanguageUtils
import org.greenrobot.eventbus.EventBus

@Route(path = "/common/setLanguage/activity")
class SetLanguageActivity : AppBaseActivity<CommonActivitySetLanguageBinding>() {
    /**
     * Placeholders replaced in onReady: selectedLanguageId becomes the current language's button,
     * and selectedLanguage holds what a confirm will apply.
     */
    private var currentLanguageCode = "auto"
    private var selectedLanguageId = -1
    private var selectedLanguage = LanguageType.AUTO

    private fun showConfirmMenu(id: Int, text: CharSequence) {
        // Returning to the initially checked button hides the menu. For example, if the current
        // language is English, tapping Chinese shows the menu and tapping English again removes
        // it.
        if (id == selectedLanguageId) {
            removeMenu()

            return
        }
        // Removing first keeps at most one confirm item in the menu.
        removeMenu()
        addMenu(arrayOf(MenuEntity(1, text, titleSize = 15)))
    }


    override fun onReady() {
        currentLanguageCode = LanguageUtils.getAppLanguage(this)
        logDebug("当前语言:${currentLanguageCode}", "SetLanguageActivity")

        // Unrecognised language codes fall back to the auto button.
        selectedLanguageId = when (currentLanguageCode) {
            LanguageType.AUTO.language -> R.id.rb_setting_language_auto
            LanguageType.CHINESE.language -> R.id.rb_setting_language_simple_chinese
            LanguageType.ENGLISH.language -> R.id.rb_setting_language_english
            LanguageType.JAPANESE.language -> R.id.rb_setting_language_simple_japanese
            else -> R.id.rb_setting_language_auto
        }

        // The button is checked before the listener is attached, so the initial selection shows no
        // menu.
        viewBinding.languageGroup.check(selectedLanguageId)

        viewBinding.languageGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Each non-auto label is written in the language it selects; auto uses the
                // localized confirm string.
                R.id.rb_setting_language_auto -> {
                    selectedLanguage = LanguageType.AUTO
                    showConfirmMenu(checkedId, getString(R.string.confirm))
                }

                R.id.rb_setting_language_simple_chinese -> {
                    selectedLanguage = LanguageType.CHINESE
                    showConfirmMenu(checkedId, "确定")
                }

                R.id.rb_setting_language_english -> {
                    selectedLanguage = LanguageType.ENGLISH
                    showConfirmMenu(checkedId, "Confirm")
                }

                R.id.rb_setting_language_simple_japanese -> {
                    selectedLanguage = LanguageType.JAPANESE
                    showConfirmMenu(checkedId, "切り替え")
                }

                else -> {
                    // Any other checked id clears the menu.
                    removeMenu()
                }
            }
        }

    }

    /**
     * Only one menu item exists, so the arguments are ignored. The 500 ms delay runs after loading
     * is shown, and CHANGE_LANGUAGE is posted only once changeLanguage calls back.
     */
    override fun onMenuItemClicked(menu: MenuItem, index: Int, title: CharSequence) {
        showLoading()
        delayRun(500) {
            changeLanguage(selectedLanguage) {
                dismissLoading()
                // Main and settings screens subscribe on EventBus, so the event is posted there.
                EventBus.getDefault().post(
                    AppEvent(
                        id = AppEventID.CHANGE_LANGUAGE
                    )
                )
                finish()
            }
        }
    }

    override fun getTitleRes(): Int = R.string.set_language

    override fun createViewBinding(): CommonActivitySetLanguageBinding {
        return CommonActivitySetLanguageBinding.inflate(layoutInflater)
    }

    override fun initViews() {

    }


}
