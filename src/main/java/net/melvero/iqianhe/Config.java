/*
 * Defines the app's folder layout on external storage and a set of fixed string keys, and creates
 * that layout when asked. Every path is built once, when the class loads, from the external
 * storage root, so init must run before code writes into these folders. init makes each folder
 * with a single-level mkdir call, which is why the root comes first and the cache folder comes
 * before its numbered children.
 */
package net.melvero.iqianhe;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Config {
	/**
	 * Read once at class load, so a later change in storage state does not update this path or any
	 * path built from it.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();//path
	public static final String QH_TWOE_ROOT_DIR=SDCARD_PATH+"/iqianhe_melvero";//根目录
	/**
	 * 临时文件夹
	 */
	public static final String TEMP_ROOT_DIR=QH_TWOE_ROOT_DIR+"/temp";
	/**
	 * 缓存文件夹
	 */
	public static final String CACHE_ROOT_DIR=QH_TWOE_ROOT_DIR+"/cache";
	/**
	 * 图片缓存
	 */
	public static final String IMAGE_CACHE=CACHE_ROOT_DIR+"/1";
	/**
	 * 数据缓存
	 */
	public static final String DATA_CACHE=CACHE_ROOT_DIR+"/2";
	
	public static final String DATA_OTHER=CACHE_ROOT_DIR+"/3";
	
	/**
	 * init does not create this folder, unlike the other cache subfolders.
	 */
	public static final String DATA_GESTUE=CACHE_ROOT_DIR+"/4";
	/**
	 * 数据库
	 */
	public static final String DB_ROOT_DIR=QH_TWOE_ROOT_DIR+"/db";

	public static final String DATA_PDF=QH_TWOE_ROOT_DIR+"/pdf";
	
	public static final String NAME="name";
	public static final String KEY="no";
	public static final String INDEX="0";
	
	public static final String APPOINT_PRO = "appoint_pro";
	public static final String APPOINT_CITY = "appoint_city";
	public static final String APPOINT_DIS = "appoint_dis";
	public static final String APPOINT_PRO_NAME = "appoint_pro_name";
	public static final String APPOINT_CITY_NAME = "appoint_city_name";
	public static final String APPOINT_DIS_NAME = "appoint_dis_name";
	public static final String XT_PROJECTID = "xt_projectid";
	public static final String SM_PROJECTID = "sm_projectid";
	public static final String LOGIN_COOKIE = "cookie";
	public static final String LOGIN_NAME = "login_name";
	public static final String LOGIN_ICON = "login_icon";
	public static final String LOGIN_PW = "login_pw";
	public static final String LOGIN_PHONE = "login_phone";
	public static final String LOGIN_SEX = "1";
	public static final String EXTT = "login";
	public static final String ISOPENORCLOSE = "isopenorclose";
	public static final String BUSINESSID = "businessid";
	public static final String ISCREAT = "iscreat";
	public static final String ORGID = "orgid";
	public static final String CITIZENID = "citizenid";
	
	/**
	 * Each step skips a folder that already exists and ignores the boolean that mkdir returns, so
	 * a folder that cannot be made raises no error here; a child under a missing parent also fails
	 * quietly, since mkdir makes one level only.
	 */
	public static void init(Context ctx){
		File dir=new File(QH_TWOE_ROOT_DIR);
		if(!dir.exists()){
			dir.mkdir();
		}
		File fileTemp=new File(TEMP_ROOT_DIR);
		if(!fileTemp.exists()){
			fileTemp.mkdir();
		}
		
		File file1=new File(CACHE_ROOT_DIR);
		if(!file1.exists()){
			file1.mkdir();
		}
		
		File file1_1=new File(IMAGE_CACHE);
		if(!file1_1.exists()){
			file1_1.mkdir();
		}
		
		File file1_2=new File(DATA_CACHE);
		if(!file1_2.exists()){
			file1_2.mkdir();
		}
		
		File file1_3=new File(DATA_OTHER);
		if(!file1_3.exists()){
			file1_3.mkdir();
		}
		
		File file2_1=new File(DATA_PDF);
		if(!file2_1.exists()){
			file2_1.mkdir();
		}
		
		File file3=new File(DB_ROOT_DIR);
		if(!file3.exists()){
			file3.mkdir();
		}
	}
}
