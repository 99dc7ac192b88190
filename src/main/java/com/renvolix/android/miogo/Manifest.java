/*
 * Holds a single permission name as a compile-time string constant.
 */
package com.renvolix.android.miogo;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE="com.example.googlemap.permission.MAPS_RECEIVE";
	}
}
