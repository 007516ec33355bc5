/*
 * Declares a class whose private constructor blocks creating instances outside it.
 */
package com.telvono.and.baselib.manager

class ManagerUtils private constructor()
