/*
 * Invoking this object takes no arguments and returns Unit.
 */
package com.syvovo.and.rcm.robot.manager.ui

object CheckExpiredStartTimeAction : () -> Unit by {}
