/*
 * Acts as a Player that does nothing: every control call is ignored, the playing flag stays false,
 * and duration and position both report -1.
 */
package com.obvizo.v2.core.common.music.player;

import java.io.IOException;

public class NullPlayerImpl extends Player{

	/**
	 * Constructor
	 */
	public NullPlayerImpl() {
		mIsPlaying = false;
	}

	@Override
	void prepare(String url) throws IOException {

	}

	@Override
	void play() {


	}

	@Override
	void pause() {


	}

	@Override
	void stop() {


	}

	@Override
	void reset() {


	}

	@Override
	void release() {


	}

	@Override
	long getDuration() {

		return -1;

	}

	@Override
	void seekTo(int milliseconds) {


	}

	@Override
	long getCurrentPosition() {

		return -1;

	}

	@Override
	void setVolume(float leftVolume, float rightVolume) {


	}
	
}
