// Stand-in for the VirtualApp engine (com.lody.virtual), written for this app from its callers;
// it is not that SDK's code.
package com.lody.virtual.os

class VUserInfo(val id: Int, val name: String, val flags: Int)
