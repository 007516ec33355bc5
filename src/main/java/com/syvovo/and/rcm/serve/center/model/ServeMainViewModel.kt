/*
 * Empty view model tied to ServeMainRepository; it holds no state or logic of its own.
 */
package com.syvovo.and.rcm.serve.center.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.serve.center.repository.ServeMainRepository

class ServeMainViewModel : AppViewModel<ServeMainRepository>() {
}
