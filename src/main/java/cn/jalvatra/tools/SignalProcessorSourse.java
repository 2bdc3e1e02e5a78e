/*
 * Emits IR codes as audio: a stereo 16-bit PCM tone buffer and a silent buffer are built once and
 * streamed into an AudioTrack that is already playing. pattern parses a code string into
 * microsecond durations. play writes tone for even entries and silence for odd ones, converting
 * each duration to a byte count. playSound runs the whole sequence twice on a new thread, 100 ms
 * apart, and play is synchronized so overlapping sends do not interleave.
 */
package cn.jalvatra.tools;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class SignalProcessorSourse {

	private final int sampleRate = 48000;
	private final int frequency = 20000;
	@SuppressWarnings("deprecation")
	private static int mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	private static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

	Thread thread;
	int buffSize;
	byte[] genSignal;
	byte[] genSpace;
	AudioTrack audioTrack;

	@SuppressWarnings("deprecation")
	public SignalProcessorSourse() {
		// Four times the minimum size, which also keeps the length a multiple of 4 bytes, as the
		// 4-byte-per-step fill loop needs.
		buffSize = AudioTrack.getMinBufferSize(sampleRate, mChannelConfig, mAudioFormat) * 4;
		genSignal = new byte[buffSize];
		genSpace = new byte[buffSize];

		double sinValue;
		short shortValue;
		for (int i = 0; i < buffSize; i++) {
			// i/4 is the frame index and 48000/20000 = 2.4 frames per cycle, giving a 20 kHz sine;
			// frame 1 is sin(150°) = 0.5, which becomes 16383.
			sinValue = Math.sin(2 * Math.PI * i / 4.0 / ((double) sampleRate / frequency));
			shortValue = (short) (Short.MAX_VALUE * sinValue);
			// genSpace is all zeros, that is, silence of the same length as the tone.
			genSpace[i] = 0x00;
			// Each frame is stored little-endian as left then right, with the right channel
			// negated, so the two channels are in antiphase.
			genSignal[i++] = (byte) (0xFF & shortValue);
			genSpace[i] = 0x00;
			genSignal[i++] = (byte) (0xFF & (shortValue >>> 8));
			shortValue = (short) -shortValue;
			genSpace[i] = 0x00;
			genSignal[i++] = (byte) (0xFF & shortValue);
			genSpace[i] = 0x00;
			genSignal[i] = (byte) (0xFF & (shortValue >>> 8));
		}

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, mChannelConfig, mAudioFormat, buffSize,
				AudioTrack.MODE_STREAM);
		// Started here so that later writes play as soon as they are queued.
		audioTrack.play();
	}

	private synchronized void play(int[] SignalSpaceList) {
		boolean flag = true;
		// flag starts true, so the first duration is tone, the second silence, and so on
		// alternately.
		for (Integer signalSpace : SignalSpaceList) {
			int WriteBytes = 0;
			if (flag) {
				// Microseconds to frames to bytes: 560 µs gives 26.88, truncated to 26 frames,
				// which is 104 bytes. The product is taken in long, so long gaps do not overflow.
				int duration = (int) (signalSpace * (long) sampleRate / 1000000.0);
				// Four bytes per frame: two channels of 16 bits each.
				duration *= 4;
				while (WriteBytes < duration) {
					int tmp;
					// Each write is capped at one buffer length; longer durations loop and write
					// the buffer repeatedly.
					if (duration - WriteBytes < buffSize)
						tmp = audioTrack.write(genSignal, 0, duration - WriteBytes);
					else
						tmp = audioTrack.write(genSignal, 0, buffSize);
					// A write returning 0 adds nothing, so the loop retries until the full byte count
					// is accepted; an error code ends the send.
					if (tmp > 0)
						WriteBytes += tmp;
					else if (tmp < 0)
						return;
				}
			} else {
				// Same conversion as the tone branch, applied to the silence buffer.
				int duration = (int) (signalSpace * (long) sampleRate / 1000000.0);
				duration *= 4;
				while (WriteBytes < duration) {
					int tmp;
					if (duration - WriteBytes < buffSize)
						tmp = audioTrack.write(genSpace, 0, duration - WriteBytes);
					else
						tmp = audioTrack.write(genSpace, 0, buffSize);
					if (tmp > 0)
						WriteBytes += tmp;
					else if (tmp < 0)
						return;
				}
			}
			if (!flag) {
				flag = true;
			} else {
				flag = false;
			}
		}
	}

	public void playSound(final String info) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int[] pattern = pattern(info);
				play(pattern);
				try {
					// The 100 ms gap separates the two repeats of the same code.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				/* 发射两次 */
				play(pattern);
			}
		});
		thread.start();
	}

	/**
	 * Splits on commas, trims each item, drops its first character and parses the rest, so "x560,
	 * y1690" gives {560, 1690}. An empty item throws StringIndexOutOfBoundsException, and a
	 * non-numeric remainder throws NumberFormatException.
	 */
	public static final int[] pattern(String info) {
		String[] pattern = info.split(",");
		int[] auto = new int[pattern.length];
		int count = 0;
		for (String str : pattern) {
			int cout = Integer.parseInt(str.trim().substring(1));
			auto[count++] = cout;
		}
		return auto;
	}
}
