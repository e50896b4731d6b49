/*
 * One distinct package row from AppDao.getWhiteList: icon path, raw name and package.
 */
package com.cytazo.account.multispace.bean

data class WhiteListItem(val icon: String?, val name: String, val packageName: String)
