/*
 * Shows a dialog with a text input and a two-option radio group in which either option can be
 * hidden. Setters store text, hint and option settings and also apply them if the views already
 * exist; onCustomContentReady later copies the stored values into the newly found views.
 * selectedChoice is 0 for the first option and 1 for the second. The group's listener keeps it
 * current, and callers read it with getSelectedChoice.
 */
package com.syvovo.and.common.lib.dialog

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.extensions.setVisible

/**
 * @description: 带输入框和二选一的提示对话框
 */
open class ChoiceAndDescDialog : AppAnimationFragmentDialog() {

    private var editText: EditText? = null
    private var choiceGroup: RadioGroup? = null
    private var choiceOne: RadioButton? = null
    private var choiceTwo: RadioButton? = null

    private var initialText: CharSequence? = null
    private var hint: CharSequence? = null

    private var choiceOneText: CharSequence? = null
    private var choiceTwoText: CharSequence? = null

    /**
     * In onCustomContentReady any value other than 0 checks the second option.
     */
    private var selectedChoice: Int = 0
    private var choiceOneEnabled: Boolean = true
    private var choiceTwoEnabled: Boolean = true

    /**
     * Works before or after view creation. Before it, the values are stored and onCustomContentReady
     * applies them.
     */
    fun defChoiceText(
        choiceOne: CharSequence?,
        choiceOneEnabled: Boolean = true,
        choiceTwo: CharSequence?,
        choiceTwoEnabled: Boolean = true
    ): ChoiceAndDescDialog {
        this.choiceOneText = choiceOne
        this.choiceTwoText = choiceTwo
        this.choiceOneEnabled = choiceOneEnabled
        this.choiceTwoEnabled = choiceTwoEnabled

        // Null or empty option text keeps the layout's default label.
        if (choiceOne?.isNotEmpty() == true) {
            this.choiceOne?.text = choiceOne
        }

        if (choiceTwo?.isNotEmpty() == true) {
            this.choiceTwo?.text = choiceTwo
        }


        this.choiceOne?.setVisible(choiceOneEnabled)
        this.choiceTwo?.setVisible(choiceTwoEnabled)

        // When exactly one option is enabled, it becomes the selection; when both are hidden,
        // neither branch runs and the earlier choice stays.
        if (!choiceOneEnabled || !choiceTwoEnabled) {
            // 只要选择其中一个，那么就默认让该选择项选中
            if (choiceOneEnabled) {
                choiceGroup?.check(R.id.rb_dialog_choice_desc_choice_one)
                selectedChoice = 0
            }

            if (choiceTwoEnabled) {
                choiceGroup?.check(R.id.rb_dialog_choice_desc_choice_two)
                selectedChoice = 1
            }
        }

        return this
    }

    fun setText(value: CharSequence): ChoiceAndDescDialog {
        initialText = value
        editText?.setText(value)
        // The cursor moves to the end of the new text so typing continues after it.
        if (value.isNotEmpty()) {
            editText?.setSelection(value.length)
        }
        return this
    }

    /**
     * The result is trimmed, so leading or trailing spaces typed by the user are dropped.
     */
    fun getText(): String {
        return editText?.text.toString().trim()
    }

    fun getSelectedChoice(): Int {
        return selectedChoice
    }

    fun setHint(value: CharSequence): ChoiceAndDescDialog {
        hint = value
        editText?.hint = value
        return this
    }

    override fun onCustomContentReady(customContentView: View) {
        editText = customContentView.findViewById(R.id.edt_dialog_choice_desc_content_input)

        choiceGroup = customContentView.findViewById(R.id.rg_dialog_choice_desc_choice_root)
        choiceOne = customContentView.findViewById(R.id.rb_dialog_choice_desc_choice_one)
        choiceTwo = customContentView.findViewById(R.id.rb_dialog_choice_desc_choice_two)

        choiceOneText?.let {
            if (it.isNotEmpty()) {
                choiceOne?.text = it
            }
        }

        choiceTwoText?.let {
            if (it.isNotEmpty()) {
                choiceTwo?.text = it
            }
        }

        // The stored choice is checked before the listener is attached, so this check and the
        // forced check below set selectedChoice directly, never through the listener.
        choiceGroup?.check(
            if (selectedChoice == 0) R.id.rb_dialog_choice_desc_choice_one
            else R.id.rb_dialog_choice_desc_choice_two
        )

        choiceOne?.setVisible(choiceOneEnabled)
        choiceTwo?.setVisible(choiceTwoEnabled)

        if (!choiceOneEnabled || !choiceTwoEnabled) {
            // 只要选择其中一个，那么就默认让该选择项选中
            if (choiceOneEnabled) {
                choiceGroup?.check(R.id.rb_dialog_choice_desc_choice_one)
                selectedChoice = 0
            }

            if (choiceTwoEnabled) {
                choiceGroup?.check(R.id.rb_dialog_choice_desc_choice_two)
                selectedChoice = 1
            }
        }

        // Any checked id other than the first option maps to 1, including -1 when the group is
        // cleared.
        choiceGroup?.setOnCheckedChangeListener { group, checkedId ->
            selectedChoice = if (checkedId == R.id.rb_dialog_choice_desc_choice_one) 0 else 1
        }

        // Text set before view creation is applied here; a null value leaves the input as the
        // layout defines it.
        initialText?.let { text ->
            editText?.setText(text)
            if (text.isNotEmpty()) {
                editText?.setSelection(text.length)
            }
        }

        // An empty stored hint is skipped, which leaves the layout's hint in place.
        hint?.let { hintText ->
            if (!TextUtils.isEmpty(hintText)) {
                editText?.hint = hintText
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.com_lib_dilaog_choice_desc
    }

    /**
     * Only stored and applied in onCustomContentReady, so there is no effect on a view that already
     * exists.
     */
    fun setSelectedChoice(selectedChoice: Int): ChoiceAndDescDialog {
        this.selectedChoice = selectedChoice
        return this
    }
}
