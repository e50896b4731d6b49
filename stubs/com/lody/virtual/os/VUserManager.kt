// Stand-in for the VirtualApp engine (com.lody.virtual), written for this app from its callers;
// it is not that SDK's code. Users exist only in this map.
package com.lody.virtual.os

class VUserManager private constructor() {

    private val users = HashMap<Int, VUserInfo>()

    @Synchronized
    fun getUserInfo(userId: Int): VUserInfo? = users[userId]

    @Synchronized
    fun createUserByUserId(name: String, userId: Int, flags: Int): VUserInfo {
        val user = VUserInfo(userId, name, flags)
        users[userId] = user
        return user
    }

    companion object {
        private val instance = VUserManager()

        @JvmStatic
        fun get(): VUserManager = instance
    }
}
