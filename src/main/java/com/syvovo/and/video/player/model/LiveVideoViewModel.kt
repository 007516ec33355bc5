/*
 * A view model bound to LiveVideoRepository through AppViewModel's type parameter, adding no
 * members.
 */
package com.syvovo.and.video.player.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.video.player.repository.LiveVideoRepository

class LiveVideoViewModel : AppViewModel<LiveVideoRepository>() {
}
