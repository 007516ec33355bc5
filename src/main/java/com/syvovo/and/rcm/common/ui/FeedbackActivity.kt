/*
 * Collects a titled feedback message and submits it through MainViewModel. The screen is reachable
 * by its router path. initViews wires a live character counter and the submit button.
 * submitFeedback checks that both trimmed fields are non-empty before calling
 * uploadFeedbackContent. Once feedbackLiveData reports true, initData's observer thanks the user
 * and finishes the screen.
 */
package com.syvovo.and.rcm.common.ui

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityFeedbackBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.setOnAfterTextChanged
import com.telvono.and.baselib.ui.AppBaseVMActivity

@Route(path = "/common/feedback/activity")
class FeedbackActivity : AppBaseVMActivity<MainViewModel, CommonActivityFeedbackBinding>() {

    override fun createViewModel(): MainViewModel {
        return ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun createViewBinding(): CommonActivityFeedbackBinding {
        // Binding is created reflectively through its static inflate method
        return CommonActivityFeedbackBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as CommonActivityFeedbackBinding
    }

    override fun onReady() {

    }

    override fun initViews() {
        // The counter uses the untrimmed length, so five typed characters show "5/200". Nothing
        // here stops input past 200.
        viewBinding.edtCommonFeedbackContent.setOnAfterTextChanged {
            // 200文字
            val text = "${viewBinding.edtCommonFeedbackContent.length()}/200"
            viewBinding.tvCommonFeedbackContentCountStatistics.text = text
        }

        viewBinding.btnCommonFeedbackCommit.onClick {
            submitFeedback()
        }
    }

    override fun getTitleRes(): Int {
        return R.string.feedback
    }

    override fun initData() {
        viewModel.feedbackLiveData.observe(this) {
            // A false result leaves the screen open with no message.
            if (it) {
                // 提交成功
                toast(getString(R.string.thx_feedback))
                finish()
            }

        }
    }

    private fun submitFeedback() {
        // The title is checked first, so when both fields are blank only the title prompt appears.
        val title = viewBinding.edtCommonFeedbackTitle.text.toString().trim()
        if (title.isEmpty()) {
            toast(getString(R.string.pls_input_title))
            return
        }

        val feedback = viewBinding.edtCommonFeedbackContent.text.toString().trim()
        if (feedback.isEmpty()) {
            toast(getString(R.string.pls_input_feedback_content))
            return
        }

        viewModel.uploadFeedbackContent(title, feedback)
    }
}
