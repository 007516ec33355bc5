/*
 * A repository that builds its LiveVideoApi through createApi lazily, on first access of the
 * field.
 */
package com.syvovo.and.video.player.repository

import api.LiveVideoApi
import com.syvovo.and.common.lib.repository.AppRepository

class LiveVideoRepository : AppRepository() {

    private val liveVideoApi: LiveVideoApi by lazy { createApi(LiveVideoApi::class.java) }
}
