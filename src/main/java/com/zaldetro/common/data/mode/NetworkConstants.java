/*
 * Server base URLs chosen once, when the class loads, by host: 0 selects the test set, 1 the
 * production set, and any other value leaves them empty. The system property check then overrides
 * the five host fields.
 */
package com.zaldetro.common.data.mode;

/**
 * 网络地址常量
 *
 */
public class NetworkConstants {
	/**
	 * Read only by the static block, so changing it later does not change the URLs.
	 */
	public static int host=1;
	public static String IMG_SERVE = "";
	public static String API_URL = "";
	public static String AMAP_URL = "";
	public static String API_URL_MALL = "";
	public static String IMG_WANTU = "";
	//文件路径
	public static String PATH = "/storage/";
	//缩略图
	public static String PIC_SMALL = "";

	static {
		switch (host) {
			case 0:

				//所有图片服务器
				IMG_SERVE="https://img.app.example/";
				//测试地址
				API_URL = "http://api-test.app.example/";
				//地图服务器
				AMAP_URL = "http://tools.app.example/sites/tools/amap/";

				PIC_SMALL="@200w";
				//测试支付接口
				API_URL_MALL="https://mall-test.app.example/";

				//启动页图片
				IMG_WANTU="https://img.app.example/splash/";


				break;

			// This branch leaves API_URL_MALL empty.
			case 1:
				//所有图片服务器
				IMG_SERVE="https://img.app.example/";
				//正式地址
				API_URL = "https://api.app.example/";
				//地图服务器
				AMAP_URL = "http://tools.app.example/sites/tools/amap/";

				PIC_SMALL="@200w";

				//启动页图片
				IMG_WANTU="https://img.app.example/splash/";


				break;
		}
		// -Dzaldetro.server=http://127.0.0.1:PORT/ points every host at the stand-in server (stubs/server)
		String server = System.getProperty("zaldetro.server");
		if (server != null) {
			IMG_SERVE = server;
			API_URL = server;
			AMAP_URL = server;
			API_URL_MALL = server;
			IMG_WANTU = server + "splash/";
		}
	}
}
