package com.ellelio.browser.model.bean

/**
 * The signed-in user; the id ends in "-QQ" or "-WX", and "logout" in every field means signed out.
 */
data class LoginInfo(val id: String, val name: String, val avatarUrl: String, val token: String)
