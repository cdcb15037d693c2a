/*
 * Holds a permission name built by appending a fixed suffix to the library package name.
 */
package com.ctrip.izuche.fuli;

/**
 * 权限管理
 */
public final class Permissions {

    public static final class Permission {
        //小米推送权限
        public static final String MIPUSH_RECEIVE = BuildConfig.LIBRARY_PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
    }
}
