/*
 * Keeps app settings in one shared-preferences file named "videomaker", which is opened once when
 * this application object is created. onCreate fills two static fields: a reader, and a single
 * editor that every static setter reuses. Each setter puts one key and commits at once, and each
 * getter reads that key back with a fixed default when it is absent. Every static method here uses
 * those fields, so none may be called before this application subclass's onCreate has run, or it
 * meets a null field.
 */
package fendefen.movie.videomakerfrench.util;

import android.content.SharedPreferences;

import fendefen.movie.videomakerfrench.application.French_MyApplication;

/**
 * Subclasses the app's application class so the preference fields are set up before any activity
 * runs.
 */
public class French_PreferenceManager extends French_MyApplication {
	/**
	 * Both fields are shared by all callers; the one editor is reused for every write instead of a
	 * new edit() per call.
	 */
	static SharedPreferences fre_preferences;
	static SharedPreferences.Editor fre_prefEditor;

	@Override
	public void onCreate() {
		super.onCreate();
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		fre_preferences = getSharedPreferences("videomaker", 0);
		fre_prefEditor = fre_preferences.edit();
		// Commits an editor with no pending changes, so nothing in the file changes here.
		fre_prefEditor.commit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Like every setter below, commit() writes to disk synchronously on the calling thread before
	 * returning.
	 */
	public static void setBackgroundColor(int bcolor) {
		fre_prefEditor.putInt("backgrondcolor", bcolor);
		fre_prefEditor.commit();
	}

	public static int getBackgroundColor() {
		// The default 0xff000000 is ARGB with full alpha and zero RGB, which is opaque black.
		return fre_preferences.getInt("backgrondcolor", 0xff000000);
	}
	public static void setVerion(int vcode) {
		fre_prefEditor.putInt("versioncode", vcode);
		fre_prefEditor.commit();
	}

	public static int getVersion() {
		// Returns 19 when no version code has been stored yet.
		return fre_preferences.getInt("versioncode", 19);
	}

	public static void setMusicExtension(String mextension) {
		fre_prefEditor.putString("musicextension", mextension);
		fre_prefEditor.commit();
	}

	public static String getMusicExtension() {
		return fre_preferences.getString("musicextension", "");
	}

	/**
	 * Takes a boxed Boolean, so passing null throws a NullPointerException when putBoolean unboxes
	 * it.
	 */
	public static void setisMusic(Boolean ismusic) {
		fre_prefEditor.putBoolean("ismusic", ismusic);
		fre_prefEditor.commit();
	}

	public static Boolean getisMusic() {
		return fre_preferences.getBoolean("ismusic", false);

	}

	public static void setCounter(int counter) {
		fre_prefEditor.putInt("counter", counter);
		fre_prefEditor.commit();
	}

	public static int getCounter() {
		return fre_preferences.getInt("counter", 0);
	}


	/**
	 * The parameter is named counter but is stored as the crop index under "cropindex".
	 */
	public static void setCropIndex(int counter) {
		fre_prefEditor.putInt("cropindex", counter);
		fre_prefEditor.commit();
	}

	public static int getCropIndex() {
		return fre_preferences.getInt("cropindex", 0);
	}

	public static void setIndexId(int counter) {
		fre_prefEditor.putInt("indexid", counter);
		fre_prefEditor.commit();
	}

	public static String getImageMode() {
		// With nothing saved, images are treated as portrait.
		return fre_preferences.getString("imgmode", "portrait");
	}

	public static void setImageMode(String imgmode) {
		fre_prefEditor.putString("imgmode", imgmode);
		fre_prefEditor.commit();
	}

	public static int getIndexId() {
		return fre_preferences.getInt("indexid", 0);
	}

	public static String getDropAuthToken() {
		return fre_preferences.getString("authtoken", "");
	}

	public static void setDropAuthToken(String authtoken) {
		fre_prefEditor.putString("authtoken", authtoken);
		fre_prefEditor.commit();
	}

	/**
	 * The stored flag lives under the key "useoath" and reads back false until set.
	 */
	public static void setAuth(Boolean useoath) {
		fre_prefEditor.putBoolean("useoath", useoath);
		fre_prefEditor.commit();
	}

	public static Boolean getAuth() {
		return fre_preferences.getBoolean("useoath", false);
	}

	/**
	 * Each service's user name is kept under its own key.
	 */
	public static void setDropboxUserName(String userName) {
		fre_prefEditor.putString("dropboxusername", userName);
		fre_prefEditor.commit();
	}

	public static String getDropboxUserName() {
		return fre_preferences.getString("dropboxusername", "");
	}

	public static void setInstaUserName(String userName) {
		fre_prefEditor.putString("instausername", userName);
		fre_prefEditor.commit();
	}

	public static String getInstaUserName() {
		return fre_preferences.getString("instausername", "");
	}

	public static void setFbUserName(String userName) {
		fre_prefEditor.putString("fbusername", userName);
		fre_prefEditor.commit();
	}

	public static String getFbUserName() {
		return fre_preferences.getString("fbusername", "");
	}

	/**
	 * The "no" and "yes" rating counts are kept under separate keys and change only through their
	 * own setters.
	 */
	public static void setRateNoCounter(int counter) {
		fre_prefEditor.putInt("ratecounter", counter);
		fre_prefEditor.commit();
	}

	public static int getRateNoCounter() {
		return fre_preferences.getInt("ratecounter", 0);
	}

	public static void setRateYesCounter(int counter) {
		fre_prefEditor.putInt("rateyescounter", counter);
		fre_prefEditor.commit();
	}

	public static int getRateYesCounter() {
		return fre_preferences.getInt("rateyescounter", 0);
	}

	public static void setVideoCounter(int counter) {
		fre_prefEditor.putInt("vcounter", counter);
		fre_prefEditor.commit();
	}

	public static int getVideoCounter() {
		return fre_preferences.getInt("vcounter", 0);
	}

	/**
	 * Takes a primitive boolean, while getAtOnce returns a boxed Boolean.
	 */
	public static void setAtOnce(boolean atonce) {
		fre_prefEditor.putBoolean("atonce", atonce);
		fre_prefEditor.commit();
	}

	public static Boolean getAtOnce() {
		return fre_preferences.getBoolean("atonce", false);
	}

	public static void setThemeName(String themename) {
		fre_prefEditor.putString("themename", themename);
		fre_prefEditor.commit();
	}

	public static String getThemeName() {
		return fre_preferences.getString("themename", "");
	}

	/**
	 * Both the showcase counter and its getter use the key "showcase", which defaults to 0.
	 */
	public static void setShowCaseCounter(int counter) {
		fre_prefEditor.putInt("showcase", counter);
		fre_prefEditor.commit();
	}

	public static int getShowCaseCounter() {
		return fre_preferences.getInt("showcase", 0);
	}
}
