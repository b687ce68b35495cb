/*
 * Feeds FlvRecorder metadata, audio frames and video frames, then reads the file back with tags, a
 * small FLV parser, to check which tags were written, in what order and with what timestamps. A
 * listener records close and error events in heard. Other tests cover appending to an existing
 * recording, a file that cannot be opened, and an executor that holds its tasks until after
 * release.
 */
package com.quanoria.uv.stream.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quanoria.uv.core.message.Notification;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;

public class FlvRecorderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Listener events in order, shared by every recorder one test makes.
	 */
	private final List<String> heard = new ArrayList<String>();

	private FlvRecorder recorder(File file, boolean append) throws Exception {
		FlvRecorder recorder = new FlvRecorder(file, append, 8192);
		recorder.setListener(new FlvRecorder.Listener() {
			public void onClose(String fileName) {
				heard.add("close " + new File(fileName).getName());
			}

			public void onError(Exception e) {
				heard.add("error");
			}
		});
		return recorder;
	}

	/** A frame whose time is rtime after the previous one of its stream; the body starts with these bytes. */
	private static MediaData frame(long rtime, int... body) {
		// Only the first body bytes matter here; they carry the codec and frame-type bits the test
		// comments refer to.
		byte[] b = new byte[body.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) body[i];
		return new MediaDataByteArray(rtime, 0, false, b, 0, b.length);
	}

	/** The file's tags as "type@timestamp", after checking that it starts with the one FLV header. */
	private static List<String> tags(File file) throws IOException {
		List<String> tags = new ArrayList<String>();
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			assertEquals(0x464C5601, in.readInt()); // "FLV", version 1
			assertEquals(5, in.readByte()); // audio and video
			// The header size is 9 and the first previous-tag-size is 0; a second header later in
			// the file would make the tag loop below fail.
			assertEquals(9, in.readInt());
			assertEquals(0, in.readInt());
			while (in.available() > 0) {
				int type = in.readUnsignedByte();
				// The data size is 24-bit big-endian.
				int size = in.readUnsignedShort() << 8 | in.readUnsignedByte();
				// The FLV timestamp is 24 low bits followed by an extended byte that the format
				// places above them as bits 24 to 31.
				long ts = (in.readUnsignedShort() << 8 | in.readUnsignedByte()) | (long) in.readUnsignedByte() << 24;
				// This skips the 3-byte stream id and then the body.
				in.skipBytes(3 + size);
				// Each tag is followed by its full length: 11 header bytes plus the body.
				assertEquals(11 + size, in.readInt());
				// Type 18 is script data, 9 is video and 8 is audio.
				tags.add(type + "@" + ts);
			}
		}
		return tags;
	}

	@Test
	public void recordsMetadataAndFramesInTimestampOrderAndReleaseWritesWhatIsQueued() throws Exception {
		File file = dir.newFile("show.flv");
		FlvRecorder recorder = recorder(file, false);
		recorder.onNotify(new Notification("onMetaData", Collections.singletonMap("duration", 0)));
		// Both streams start at 1000 ms and are rebased so the first tags sit at 0.
		recorder.onVideoData(frame(1000, 0x17, 1)); // AVC key frame; the streams start at 1000 ms
		recorder.onAudioData(frame(1000, 0xAF, 1));
		recorder.onVideoData(frame(40, 0x27, 1));
		recorder.onAudioData(frame(23, 0xAF, 1));
		recorder.onAudioData(frame(23, 0xAF, 1));
		recorder.onVideoData(frame(40, 0x57, 0)); // info frame: not recorded
		recorder.onVideoData(frame(40, 0x17, 2)); // AVC end of sequence: not recorded
		recorder.onAudioData(frame(23)); // empty: dropped
		recorder.onVideoData(frame(40, 0x27, 1));
		// release runs before anything else could push out the queued tags, so whatever the file
		// holds afterwards shows that release wrote it.
		recorder.release();

		assertEquals("[close show.flv]", heard.toString());
		// The script tag comes first, then tags merged by time: video 0, 40, 80 and audio 0, 23,
		// 46. The last video tag is expected at 80, so the two skipped video frames add no time.
		assertEquals("[18@0, 9@0, 8@0, 8@23, 9@40, 8@46, 9@80]", tags(file).toString());
	}

	@Test
	public void audioIsWrittenOnAfterTheVideoStops() throws Exception {
		File file = dir.newFile("audio.flv");
		// release is never called, so the file is read while the recorder is still open.
		FlvRecorder recorder = new FlvRecorder(file, false, 0);
		recorder.onVideoData(frame(0, 0x17, 1));
		for (int i = 0; i < 20; i++) recorder.onAudioData(frame(i == 0 ? 0 : 23, 0xAF, 1));
		// Twenty audio frames cover 0 to 437 ms and no video arrives after 0. The file already
		// holds the audio up to 161, so audio is written without waiting for more video, while the
		// later frames are not in the file yet.
		assertEquals("[9@0, 8@0, 8@23, 8@46, 8@69, 8@92, 8@115, 8@138, 8@161]", tags(file).toString());
	}

	@Test
	public void appendCarriesOnFromTheLastTagAndFailuresGoToTheListener() throws Exception {
		File file = dir.newFile("show.flv");
		FlvRecorder first = recorder(file, false);
		first.onVideoData(frame(0, 0x17, 1));
		first.onVideoData(frame(40, 0x27, 1));
		first.release();
		FlvRecorder second = recorder(file, true);
		// The second recording starts at 5000 ms, yet the expected tags go on from the file's last
		// one, 40, instead of starting again at 0 or jumping by 5000.
		second.onVideoData(frame(5000, 0x17, 1));
		second.onVideoData(frame(40, 0x27, 1));
		second.release();
		// tags accepts only one header at the start, so this also shows the append added no second
		// header.
		assertEquals("[9@0, 9@40, 9@40, 9@80]", tags(file).toString());

		// The parent directory does not exist, so the file cannot be opened; the calls do not
		// throw and the failure reaches onError.
		FlvRecorder lost = recorder(new File(dir.getRoot(), "no/such/dir.flv"), false);
		lost.onVideoData(frame(0, 0x17, 1));
		lost.release();
		// heard is used as the message, so a failure shows every event that was recorded.
		assertTrue(heard.toString(), heard.contains("error"));
	}

	@Test
	public void releaseWritesWhatABusyExecutorStillHolds() throws Exception {
		// The file is not created beforehand, so the recorder has to create it.
		File file = new File(dir.getRoot(), "busy.flv");
		List<Runnable> busy = new ArrayList<Runnable>();
		FlvRecorder recorder = recorder(file, false);
		// The executor only collects tasks, so nothing is written until the loop below runs them
		// after release.
		recorder.setExecutor(busy::add);
		recorder.onVideoData(frame(0, 0x17, 1));
		recorder.onVideoData(frame(40, 0x27, 1));
		recorder.release();
		// busy.size() is read again on each pass, so tasks queued by running tasks are run too, in
		// order.
		for (int i = 0; i < busy.size(); i++) busy.get(i).run();
		assertEquals("[close busy.flv]", heard.toString());
		assertEquals("[9@0, 9@40]", tags(file).toString());
	}
}
