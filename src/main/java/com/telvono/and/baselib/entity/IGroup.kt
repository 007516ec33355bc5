/*
 * Contract for objects that expose a group name as a string.
 */
package com.telvono.and.baselib.entity

interface IGroup {
    public fun groupName(): String
}
