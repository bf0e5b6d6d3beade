package com.zennovik.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Administra el acceso y trabaja con la base de datos
 * 
 */
public class ContentsDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_PREFIX = "data_";
	private static final String VERSION_CODE_KEY = "versionCode";
	private static List<String> dbs;

	// The Android's default system path of your application database.
	private String DB_PATH = "";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	public static String localizedDBName;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public ContentsDBHelper(Context context) {

		super(context, localizedDBName(context), null, 1);
		this.myContext = context;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Path 1: based on the application data directory
			DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
		} else {
			// Path 2: hardcoded path built from the package name
			DB_PATH = "/data/data/" + myContext.getPackageName()
					+ "/databases/";
		}

	}

	/**
	 * Obtiene la base de datos que fue seleccionada desde la lista de base de datos disponibles
	 * @param context el contexto donde se crea la base de datos 
	 * @return el nombre del archivo de base de datos seleccionado + extensión (.sqlite)
	 */
	protected static String localizedDBName(Context context) {

		if (localizedDBName == null) {

			List<String> availableDbList = getDatabases(context);
			SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			int selectedIDX = settings.getInt("SELECTED_DB_IDX", -1); // -1 por
																		// default
			if (selectedIDX == -1) {

				// si no se selecciono la base de datos obtengo el idioma
				// default
				String language = context.getResources().getConfiguration().locale.getLanguage();

				Log.d("language ", language);

				localizedDBName = DATABASE_PREFIX + language + ".sqlite";

				if (!availableDbList.contains(localizedDBName)) {
					// si no existe paso a buscar el default. En caso extremo
					// agarro el primero que encuentre
					localizedDBName = "data_en" + ".sqlite";
					if (!availableDbList.contains(localizedDBName)) {
						localizedDBName = availableDbList.get(0);
					}
				}

			} else {
				// recupero la base de datos seleccionada por el usuario
				localizedDBName = availableDbList.get(selectedIDX);
				Log.d("localizedDBName ", localizedDBName);
			}

		}

		return localizedDBName;

	}

	public static List<String> getDatabases(Context context) {

		if (dbs == null) {
			try {
				String[] files = context.getAssets().list("");
				dbs = new ArrayList<String>();
				for (String s : files) {
					if (s.startsWith(DATABASE_PREFIX)) {
						dbs.add(s);
					}
				}

			} catch (IOException e) {

			}
		}

		return dbs;
	}

	/**
	 * Obtiene la lista de lenguages disponibles
	 * 
	 * @param context
	 *            el contexto usado para listar las bases de datos disponibles
	 * @return la lista de códigos de lenguage disponibles
	 */
	public static List<String> getLanguages(Context context) {
		List<String> languages = new ArrayList<String>();
		List<String> databases = getDatabases(context);

		
		for (int index = 0; index < databases.size(); index++) {
			languages.add(getLanguageFromFileName(databases.get(index)));
		}

		return languages;
	}

	/**
	 * Obtiene el nombre del idioma a partir de del nombre del archivo
	 * 
	 * @param filename
	 *            el nombre del arcivo que contiene el idioma
	 * @return el shortcode del idioma
	 */
	private static String getLanguageFromFileName(String filename) {
		return filename.substring(5, 7);
	}

	/**
	 * Guarda la base de datos seleccionada y fuerza que se vuelva a cargar
	 * 
	 * @param language el índice de la base de datos en la lista disponible
	 * @param context
	 */
	public static void changeDatabase(int language, Context context) {
		ContentsDBHelper.localizedDBName = null;
		SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("SELECTED_DB_IDX", language);
		editor.commit();
	}

	/**
	 * Obtiene el lenguague de la base de datos actual, eligiéndola si aún no lo fue
	 * 
	 * @param context
	 * @return el shortcode del idioma.
	 */
	public static String getCurrentLanguage(Context context) {
		return getLanguageFromFileName(localizedDBName(context));
	}

	/**
	 * Copies the database from the assets into the system folder when it
	 * doesn't exist yet or the app version changed.
	 * */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		try {
			String DATABASE_VERSION_NAME = VERSION_CODE_KEY + "_"
					+ localizedDBName(myContext);
			int currentDBVersion = myContext.getPackageManager()
					.getPackageInfo(myContext.getPackageName(), 0).versionCode;
			SharedPreferences settings = myContext.getSharedPreferences(
					"MyPrefsFile", Context.MODE_PRIVATE);
			int database_version = settings.getInt(DATABASE_VERSION_NAME, 0);

			if (dbExist && database_version == currentDBVersion) {
				// no se hace nada. Es decir cuando ya existe la base de datos en
				// android.
			} else {
				// en este caso la base no ha sido copiada todavía,
				// ó la versión actual es distinta a la registrada.
				// Sobreescribo la base de datos de Android con la de assets
				copyDataBase();
				// guardo el numero de version...
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(DATABASE_VERSION_NAME, currentDBVersion);
				editor.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + localizedDBName(myContext);
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// base de datos no created yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the system
	 * folder, from where it can be accessed and handled. This is done by
	 * transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets()
				.open(localizedDBName(myContext));

		// Path to the destination db
		String outFileName = DB_PATH + localizedDBName(myContext);

		File direct_db_dir = new File(DB_PATH);

		if (!direct_db_dir.exists()) {
			direct_db_dir.mkdir();
		}

		// eliminar anteriores.
		File deletd_db_file = new File(outFileName);

		if (deletd_db_file.exists()) {
			deletd_db_file.delete();
		}
		// eliminar anteriores.
		File deletd_db_file_journal = new File(outFileName + "-journal");

		if (deletd_db_file_journal.exists()) {
			deletd_db_file_journal.delete();
		}

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		try {
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy fails
			myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + localizedDBName(myContext);
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);

	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase database) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(this.getClass().getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(this.getClass().getName(), "Can't downgrade database from version "
				+ oldVersion + " to " + newVersion);

	}

}
