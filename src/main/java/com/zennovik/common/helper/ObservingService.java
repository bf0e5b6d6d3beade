/*
 * Routes named events to java.util.Observer callbacks through one shared registry that keeps one
 * Observable per event name. addObserver creates that Observable on first use and removeObserver
 * detaches a callback. postNotification marks the event's Observable as changed and hands the
 * payload to the observers registered under that name.
 */
package com.zennovik.common.helper;

import android.util.Log;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Implementacion simple de un servicio para registrar callback en notificaciones de cambios.
 */
public class ObservingService {

    class ObservedObject extends Observable {
    	private String watchedValue;
    	
    	public ObservedObject(String watchedValue) {
    		this.watchedValue = watchedValue;
    	}
		public ObservedObject() {
		}
		public void setValue(String value) {
    		if (!watchedValue.equals(value)) {
    			watchedValue = value;
    			setChanged();
    		}
    	}
    	/**
    	 * Redeclared public because Observable.setChanged is protected, and the outer service must
    	 * set the changed flag before notifyObservers will deliver anything.
    	 */
    	public void setChanged(){
    		super.setChanged();
    	}
    }
	
	HashMap<String, ObservedObject> observables = new HashMap<String, ObservedObject>();

	private static ObservingService instance;

	/**
	 * We use synchronized as to ensure that only one thread can execute getInstance at a time.
	 * @return the shared instance
	 */
	public synchronized static ObservingService getInstance(){
		if (instance == null)
			instance = new ObservingService();
		return instance;
	}
	
	public void addObserver(String evento, Observer target) {
		ObservedObject observable = observables.get(evento);
		if (observable==null){
			observable = new ObservedObject();
			observables.put(evento, observable);
		}
		observable.addObserver(target);
	}
	public void removeObserver(String evento, Observer target) {
		Observable observable = observables.get(evento);
		if (observable == null) return;
		observable.deleteObserver(target);
	}
	public void postNotification(String evento, Object obj) {
		Log.i(getClass().toString(), "N:" + evento);
		ObservedObject observable = observables .get(evento);
		// An event with no subscribers is logged and otherwise ignored.
		if (observable == null) return;
			// Forcing the changed flag lets every post reach the observers, even with a repeated
			// payload; notifyObservers clears the flag again.
			observable.setChanged();
			Log.i(getClass().toString(), "Notifico a:" + observable.toString());
			observable.notifyObservers(obj);
	}

}
