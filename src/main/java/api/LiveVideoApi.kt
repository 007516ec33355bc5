package api

/**
 * Retrofit service of the live-video screens; the camera info request they use is
 * RobotRemoteService.getLiveVideoInfo, so this declares no requests of its own.
 */
interface LiveVideoApi
