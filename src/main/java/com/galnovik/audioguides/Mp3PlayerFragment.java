/*
 * Plays MP3 files bundled under the Audio assets folder. onCreateView lists that folder in a
 * ListView, wires play, pause, fast-forward, rewind and a seek bar, and creates one MediaPlayer
 * for the fragment's lifetime. Picking a list item runs stopAndPrepareAudio, which resets the
 * player, stores the index in songIndex and prepares that asset, after which play starts it. Once
 * the track is prepared, a Timer fires every second and posts to a Handler, so the seek bar and
 * the elapsed-time label update on the UI thread. stop cancels that timer and resets the player,
 * and onDestroy releases it.
 */
package com.galnovik.audioguides;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.common.R;
import com.zennovik.common.helper.AdManager;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.helper.PausableAnimation;
import com.zennovik.common.helper.UIHelper;
import com.zennovik.common.model.ContentVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Mp3PlayerFragment extends com.galnovik.be.MainActivity.PlaceholderFragment{
	
	private View rootView;
	private static final String AUDIO_FOLDER = "Audio";

	private ImageButton _btnPauseMp3;
	private ImageButton _btnPlayMp3;
	private ImageButton _btnFf;
	private ImageButton _btnRew;

	// Media Player
	private MediaPlayer _mp3Player;
	private TextView txtDuration;

	// Status
	private TextView _statusLabel;
	// Handler to update UI timer, progress bar etc,.
	private Handler _progressHandler;
	private SeekBar seekBar;
	private List<String> songsList;
	private Timer _progressTimer;
	private TimerTask _progressTask;
	
	private PausableAnimation zoom;
	/**
	 * Set by the first play and cleared only by stop, so a pause leaves it true and the list still
	 * asks before switching tracks.
	 */
	private boolean isPlaying;
	/**
	 * Index into songsList of the loaded track; nothing is loaded until stopAndPrepareAudio sets
	 * it.
	 */
	private int songIndex = 0;
	
	public Mp3PlayerFragment() {
	}

	public Mp3PlayerFragment(ListIterator<ContentVO> listIterator) {
	}
	
	@Override
	public void onPause() {
		// Stops the shared MusicManager, not _mp3Player, which this method leaves as it is.
		getMusicManager().stop();
		super.onPause();
	}
	
	private MusicManager getMusicManager(){
		return MusicManager.getInstance(getActivity());
	}
	
	@Override
	public void onResume() {
		Log.d(getClass().getSimpleName(), "onResume  ");
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_mp3_player, container, false);
		setHasOptionsMenu(true);
		UIHelper.setBackgroudImage((ImageView) rootView.findViewById(R.id.background), getActivity());
		// The init methods look views up through rootView, so they must run after the inflate
		// above.
		initLV();
		initButtons();
		_mp3Player = new MediaPlayer();
		initSeekBar();
		initTxt();
		
		_mp3Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				// Duration and positions are both in milliseconds, so the bar's progress passes
				// straight to seekTo.
				seekBar.setMax(_mp3Player.getDuration());
				// Built inside the callback, so it binds to the looper of the thread running it,
				// and the posted runnables touch views there.
				_progressHandler = new Handler();
				_progressTask = new TimerTask() {
					@Override
					public void run() {
						_progressHandler.post(new Runnable() {
							@Override
							public void run() {
								seekBar.setProgress(_mp3Player.getCurrentPosition());
								_statusLabel.setText(toMinutes(_mp3Player.getCurrentPosition()));
							}
						});
					}
				};
				_progressTimer = new Timer();
				// First update after one second, then every second; at 75000 ms, for example, the
				// label reads 01:15.
				_progressTimer.schedule(_progressTask, 1000, 1000);
			}

		});

		_mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
				// Resets and prepares the same track again, so it is ready to replay from 00:00,
				// and then requests an interstitial.
				stopAndPrepareAudio(songIndex);
				showInterstitial();
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
        stop();
        _mp3Player.release();
		super.onDestroy();
	}
	
	private void play(){
		_btnPlayMp3.setEnabled(false);
		_btnPauseMp3.setEnabled(true);
		if(isPlaying){
			_mp3Player.start();
		} else {
			isPlaying = true;
			_mp3Player.start();
		}
	}
	
	private void pause(){
		_mp3Player.pause();
		_btnPlayMp3.setEnabled(true);
		_btnPauseMp3.setEnabled(false);
		showInterstitial();
	}
	
	private void showInterstitial(){
		AdManager.getInstance(getActivity()).showInterstitial();
	    // Posts NEW_EVENT_LOAD_INTERSTITIAL through the shared ObservingService after showing one.
	    ObservingService.getInstance().postNotification("NEW_EVENT_LOAD_INTERSTITIAL", null);
	}
	
	private void stop(){
		isPlaying = false;
		// Null when nothing has been prepared yet, as on the first item click.
		if(_progressTimer != null)
			_progressTimer.cancel();
    	_progressHandler = null;
        _progressTask = null;
        _mp3Player.stop();
        // Returns the player to its idle state so that prepareAudio can call setDataSource again.
        _mp3Player.reset();
        _btnPlayMp3.setEnabled(true);
	    _btnPauseMp3.setEnabled(false);
	}

	private void initSeekBar() {
		seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The bar takes the touch first, so the seek goes to the touched position.
				v.onTouchEvent(event);
				// Seeks only while playing; when paused the bar moves but the audio position stays
				// where it was.
				if (_mp3Player.isPlaying()) {
					SeekBar sb = (SeekBar) v;
					_mp3Player.seekTo(sb.getProgress());
				}
				// Consuming the event keeps the bar's own handling from running a second time.
				return true;
			}
		});
	}

	private void initButtons() {
		_btnFf = (ImageButton) rootView.findViewById(R.id.btnFf);
		_btnFf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_mp3Player.isPlaying()) {
					Log.d(getClass().toString(),
							"getCurrentPosition: "
									+ _mp3Player.getCurrentPosition());
					// Jumps 1500 ms ahead, for example from 10000 to 11500.
					int jumpTime = _mp3Player.getCurrentPosition() + 1500;
					_mp3Player.seekTo(jumpTime);
					Log.d(getClass().toString(),
							"getCurrentPosition final: "
									+ _mp3Player.getCurrentPosition());
				}
			}
		});

		_btnRew = (ImageButton) findViewById(R.id.btnRew);
		_btnRew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (_mp3Player.isPlaying()) {
					// Moves 1500 ms back, for example from 10000 to 8500.
					_mp3Player.seekTo(_mp3Player.getCurrentPosition() - 1500);
				}
			}
		});

		_btnPlayMp3 = (ImageButton) findViewById(R.id.btnPlay);
		_btnPlayMp3.setEnabled(true);
		
		_btnPauseMp3 = (ImageButton) findViewById(R.id.btnPause);
		_btnPauseMp3.setEnabled(false);

		_btnPlayMp3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				play();
				_btnPlayMp3.setEnabled(false);
			}
		});
		
		_btnPauseMp3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pause();
			}
		});
	}
	
	private void initTxt() {
		_statusLabel = (TextView) findViewById(R.id.textView1);
		txtDuration = (TextView) findViewById(R.id.txtDuration);
	}

	public void initLV() {
		final ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		songsList = new ArrayList<String>();
		try {
			// If listing the folder throws IOException, songsList stays empty and the list shows
			// nothing.
			for (String string : getActivity().getAssets().list(AUDIO_FOLDER)) {
				songsList.add(string);
			}
		} catch (IOException e) {
		}

		// Display names drop ".mp3", so "Tour1.mp3" shows as "Tour1", while songsList keeps the
		// full names that a list position indexes.
		String[] songName = songsList.toArray(new String[0]);
		for (int i = 0; i < songName.length; i++) {
			songName[i] = songName[i].replace(".mp3", "");
		}
		lv.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, songName));

		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Switching tracks while one is loaded asks for confirmation; "No" re-checks the
				// row at songIndex so the selection matches the loaded track.
				if(isPlaying){
					new AlertDialog.Builder(getActivity())
					.setMessage("Desear detener el audio?")
					.setCancelable(false)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							stopAndPrepareAudio(position);
							dialog.cancel();
						}
			    	}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   lv.setItemChecked(songIndex, true);
			        	   dialog.cancel();
			           }
			    }).show();
				} else {
					stopAndPrepareAudio(position);
				}
			}
		});
	}
	
	private void stopAndPrepareAudio(int position){
		// Stopping first cancels the old progress timer before onPrepared schedules a new one.
		stop();
		songIndex = position;
		prepareAudio();
	}

	/**
	 * Formats milliseconds as mm:ss; 125000 gives 2 minutes and 125 % 60 = 5 seconds, so "02:05".
	 * Minutes are not capped at 59.
	 */
	private String toMinutes(long millis) {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						% TimeUnit.MINUTES.toSeconds(1));
	}

	private void prepareAudio() {
		try {
			// Opens the asset through a descriptor because the file sits inside the app package,
			// at the start offset and length passed to the player.
			AssetFileDescriptor afd = getActivity().getAssets().openFd(AUDIO_FOLDER + "/" + songsList.get(songIndex));
		    try {
		    	_mp3Player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    } finally {
		    	// Closed right after setDataSource; the player no longer needs this descriptor.
		    	afd.close();
		    }
		    // Synchronous prepare; the OnPreparedListener set in onCreateView then sets the bar's
		    // maximum and starts the progress timer.
		    _mp3Player.prepare();
    		_statusLabel.setText(toMinutes(0));
    		txtDuration.setText(toMinutes(_mp3Player.getDuration()));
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
	
	/**
	 * Searches only the inflated layout and returns Object, so each caller casts to the view type
	 * it expects.
	 */
	private Object findViewById(int x) {
		return rootView.findViewById(x);
	}
}
