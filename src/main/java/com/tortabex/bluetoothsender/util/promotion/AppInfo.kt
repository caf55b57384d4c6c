/*
 * Holds one promoted app's entry, as Gson parses it from the remote JSON array.
 */
package com.tortabex.bluetoothsender.util.promotion

data class AppInfo(val name: String,
                   val package_name: String,
                   val icon: String,
                   val text: String,
                   val image: List<String>)
