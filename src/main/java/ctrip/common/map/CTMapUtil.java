/*
 * Decides which map presentation and coordinate system suit a coordinate, and holds the Bundle
 * keys and map-app package names that MapNavigationUtil reads. getMapTypeByLocation returns
 * DEFAULT with GCJ02 only for a domestic point outside Taiwan. Taiwan and every non-domestic point
 * get GOOGLE with WGS84.
 */
package ctrip.common.map;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;

/**
 * 地图类型管理
 */
public class CTMapUtil {
	//Key
	public static final String LAT_KEY = "mGeoLatStr";
	public static final String LONG_KEY = "mGeoLongStr";
	/**
	 * MapNavigationUtil reads these two keys for Google Maps routes and for its Taiwan or overseas
	 * check, while the plain keys feed Baidu and AMap.
	 */
	public static final String LAT_GOOGLE_KEY = "mGeoLatStr_google";
	public static final String LONG_GOOGLE_KEY = "mGeoLongStr_google";

	public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
	public static final String GOOGLE_PACKAGE = "com.google.android.apps.maps";
	public static final String AUTONAVI_PACKAGE = "com.autonavi.minimap";

	public enum CTMapType {

		DEFAULT  (0, "Native百度地图"),
		GOOGLE  (1, "WebView Google地图");

		private int value;
		private String mapDes;

		CTMapType(int value, String mapDes){
			this.value = value;
			this.mapDes = mapDes;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public String getMapDes() {
			return mapDes;
		}

		public void setMapDes(String mapDes) {
			this.mapDes = mapDes;
		}
	}


	public static class MapTypeResult {
		public CTMapType mapType;
		public CTCoordinateType coordinateType;
		public MapTypeResult(CTMapType mapType, CTCoordinateType coordinateType) {
			this.mapType = mapType;
			this.coordinateType = coordinateType;
		}
	}

	/**
	 * 根据经纬度获取地图类型以及对应坐标系
	 */
	public static MapTypeResult getMapTypeByLocation(CTCoordinate2D coordinate) {
		//台湾展示 google地图
		if (CTLocationUtil.isDemosticLocation(coordinate)) {
			// Example: a domestic point in Taiwan fails this test and falls through to GOOGLE with
			// WGS84.
			if (!CTLocationUtil.isTaiwanLocation(coordinate)) {//国内 台湾之外使用默认地图与 GCJ02 坐标系
				return new MapTypeResult(CTMapType.DEFAULT, CTCoordinateType.GCJ02);
			}
		}
		return new MapTypeResult(CTMapType.GOOGLE, CTCoordinateType.WGS84);
	}

}
