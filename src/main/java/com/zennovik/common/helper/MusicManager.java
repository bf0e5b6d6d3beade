/*
 * Plays looping background music from the app's Audio asset folder through one MediaPlayer that is
 * reused for every track. Song names are read once at construction, and play, playRandom and
 * changeMusic pick an index into that list. Every new track goes through stop and reset before its
 * data source is set. A silent-mode flag blocks index-based playback, and toggling it either stops
 * the player or resumes with a random song.
 */
package com.zennovik.common.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicManager {
	
	// Media Player
	private MediaPlayer _mp3Player;
	private int songIndex = 0;
	private Context context;
	List<String> songsList;
	private boolean silentMode;

	private static final String AUDIO_FOLDER = "Audio";
	
	
	private static MusicManager instance;

	public MusicManager(Context context){
		this.context = context;
		loadSongsList();
		// Media Player
		_mp3Player = new MediaPlayer();


	}
	
	public boolean isSilentMode() {
		return silentMode;
	}
	
	public void toggleSilentMode(){
		silentMode = !silentMode;
		if (silentMode) stop();
		else playRandom();
	}
	
	/**
	 * We use synchronized as to ensure that only one thread can execute getInstance at a time.
	 * @param context
	 * @return the shared instance
	 */
	public synchronized static MusicManager getInstance(Context context){
		// Only the context from the first call is kept; later callers get the same instance
		// whatever context they pass.
		if (instance == null)
			instance = new MusicManager(context);
		return instance;
	}
	
	public void loadSongsList() {
		songsList =  new ArrayList();

		String[] arr = null;
		try {
		    // Names are listed relative to the Audio folder, so play adds the folder prefix back;
		    // an IOException leaves the list empty.
		    arr = context.getAssets().list(AUDIO_FOLDER);
		    for (String string : arr) {
				songsList.add(string);
		    }
		} catch (IOException e) {
		}

	}
	public List<String> getSongsList() {
		return songsList;
	}
	
	public void play() {
		play(songIndex);
	}

	public void playRandom() {
		// Needs at least one song: Random.nextInt(0) throws IllegalArgumentException on an empty
		// list.
		play (new Random().nextInt(songsList.size()));
	}

	private void play(int index) {
		if (!silentMode) {
			// Resetting the player first is what lets setDataSource be called again on the same
			// MediaPlayer.
			stop();
			try {
			    AssetFileDescriptor descriptor = context.getAssets()
			          .openFd(AUDIO_FOLDER+"/"+songsList.get(index));
			    try {
			        _mp3Player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
			              descriptor.getLength());
			    } finally {
			        descriptor.close();
			    }
	
			    _mp3Player.prepare();
		        _mp3Player.setLooping(true);

			    _mp3Player.start();
			    
			} catch (IllegalArgumentException e) {
			    e.printStackTrace();
			} catch (SecurityException e) {
			    e.printStackTrace();
			} catch (IllegalStateException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}

	}
	

	public void stop() {
		_mp3Player.stop();
		_mp3Player.reset();
	}

	public void pause() {
		_mp3Player.pause();
	}

	public void start() {
		_mp3Player.start();
	}
	/**
	 * Function to change song
	 * */
	public void changeMusic(int index) {
		// stop current music and changed it
		stop();
		this.songIndex = index;
		// selecting next music in list
		if (songIndex < songsList.size()) {
			play();
		}
	}	

}
