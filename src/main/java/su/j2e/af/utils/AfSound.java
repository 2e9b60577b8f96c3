/*
 * Wraps short sounds from raw resources, and ringtone URIs, behind the Player interface.
 * createPlayer prepares a MediaPlayer at once and returns null if loading fails. createLazyPlayer
 * defers that work to the first play and switches to a fallback player, such as NO_SOUND, on
 * failure. playRingtone plays a one-off ringtone on a given stream.
 */
package su.j2e.af.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import java.io.IOException;

@SuppressWarnings("unused")
public class AfSound {
	public interface Player {
		void play();

		void release();
	}

	/**
	 * No-op player, usable as the ifError fallback for createLazyPlayer.
	 */
	public static final Player NO_SOUND = new Player() {

		@Override
		public void play() {

		}

		@Override
		public void release() {

		}
	};

	@Nullable
	public static Player createPlayer(Context context, @RawRes int rawRes, final int streamType) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(streamType);
		AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(rawRes);
		try {
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
				assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
			assetFileDescriptor.close();
			mediaPlayer.prepare();
		} catch (IOException e) {
			mediaPlayer.release();
			// Closing again covers the case where setDataSource threw before the first close; a
			// second failure is ignored because null is returned anyway.
			try {
				assetFileDescriptor.close();
			} catch (IOException ignored) {
			}
			return null;
		}
		return new Player() {
			@Override
			public void play() {
				mediaPlayer.start();
			}

			@Override
			public void release() {
				mediaPlayer.release();
			}
		};
	}

	@NonNull
	public static Player createLazyPlayer(final Context context,
	                                      @RawRes final int rawRes,
	                                      final int streamType,
	                                      @NonNull final Player ifError) {
		return new Player() {
			private Player mPlayer;

			@Override
			public void play() {
				// Created only on the first play. A failed load stores ifError, so later plays
				// skip the retry and go straight to the fallback.
				if (mPlayer == null) {
					mPlayer = createPlayer(context, rawRes, streamType);
					if (mPlayer == null) {
						mPlayer = ifError;
					}
				}
				mPlayer.play();
			}

			@Override
			public void release() {
				// Nothing to release if play was never called.
				if (mPlayer != null) {
					mPlayer.release();
				}
			}
		};
	}

	public static void playRingtone(Context context, @Nullable Uri uri, int streamType) {
		Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
		if(ringtone == null) return;

		// Before API 21 the stream type is set directly; from API 21 on, it is passed as a legacy
		// stream type inside AudioAttributes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ringtone.setStreamType(streamType);
		} else {
			ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
		}
		ringtone.play();
	}


}
