package com.zennovik.common.base;

import android.app.Activity;

import com.zennovik.common.helper.ContentsDBHelper;

/**
 * Implementa las funcionalidades básicas de las activities que usan la DB
 *
 */
public class DBActivity extends Activity  {
  
	private String lastLocalizedDBName;
	
	/**
	 * Compara el nombre de la base de datos con la ultima que fue utilizada
	 * @return true si cambió y necesita un re-load. false si no hay cambios
	 */
	public boolean localizationChanged() {
		boolean localizationChanged = false;
		
		if (lastLocalizedDBName != null) {
			localizationChanged = !lastLocalizedDBName.equals(ContentsDBHelper.localizedDBName);
		}
		
		lastLocalizedDBName = ContentsDBHelper.localizedDBName;
		
		return localizationChanged;
	}
}
