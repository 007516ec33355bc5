/*
 * Activity registered under an ARouter path that adds nothing to WebBaseActivity.
 */
package com.syvovo.and.rcm.web.ui

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/web/common/main/activity")
class AppWebActivity : WebBaseActivity()
