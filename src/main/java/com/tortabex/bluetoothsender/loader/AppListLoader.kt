/*
 * Lists installed apps on a background thread through the AsyncLoader base, leaving out system
 * apps and the package passed in, and sorting the rest by display name.
 */
package com.tortabex.bluetoothsender.loader

import com.blankj.utilcode.util.AppUtils
import io.reactivex.Observable

class AppListLoader(private val packageName: String) : AsyncLoader<List<AppUtils.AppInfo>>() {

    override fun createObservable(): Observable<List<AppUtils.AppInfo>> {
        return Observable.fromCallable<List<AppUtils.AppInfo>> {
            AppUtils.getAppsInfo()
                .filter { info ->
                    !AppUtils.isAppSystem(info.packageName) && info.packageName != packageName
                }
                .sortedWith(AppNameComparator())
        }
    }

    private class AppNameComparator : Comparator<AppUtils.AppInfo> {
        /**
         * compareValues puts a null name before any non-null one and orders the rest by String
         * natural order, which is case-sensitive.
         */
        override fun compare(o1: AppUtils.AppInfo, o2: AppUtils.AppInfo): Int = compareValues(o1.name, o2.name)
    }

}
