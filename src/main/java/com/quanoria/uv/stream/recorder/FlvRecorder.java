package com.quanoria.uv.stream.recorder;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.amf.support.ObjectEncoder;
import com.quanoria.uv.core.amf.AmfWriter;
import com.quanoria.uv.core.message.Notification;
import com.quanoria.uv.core.tag.VideoTags;
import com.quanoria.uv.fformat.Flv;
import com.quanoria.uv.stream.IMediaStreamAcceptor;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Flash Video recorder implementation.
 */

public final class FlvRecorder implements IMediaStreamAcceptor {

    /**
     * Receives end-of-recording and failure events; a listener is always present because a null
     * one is replaced by NoOpListener.
     */
    public static interface Listener {

        void onClose (String fileName);

        void onError (Exception e);

    }

    public static class NoOpListener implements Listener {

        @Override
        public void onClose (final String fileName) {
        }

        @Override
        public void onError (final Exception e) {
        }

    }

    private final String filePath;

    private final boolean append;

    private final int bufferSize;

    private final long audioBaseTime;

    private final long videoBaseTime;

    private long firstTimestamp = -1;

    private long audioOffset = -1;

    private long videoOffset = -1;


    private OutputStream outputStream = null;

    private Executor executor = null;

    private Listener listener = null;

    private LinkedList<QueuedFrame> audioQueue = null;

    private LinkedList<QueuedFrame> videoQueue = null;

    public FlvRecorder (final java.io.File file, final int bufferSize) throws Exception {
        this(file.getAbsolutePath(), false, bufferSize);
    }

    public FlvRecorder (final java.io.File file, final boolean append, final int bufferSize) throws Exception {
        this(file.getAbsolutePath(), append, bufferSize);
    }

    public FlvRecorder (final String fileName, final int bufferSize) throws Exception {
        this(fileName, false, bufferSize);
    }

    /**
     * The output is opened lazily by the first written tag, so a recorder that never gets data
     * never creates the file. In append mode an existing file's last tag is read here, so the new
     * tags carry on from its timestamp.
     */
    public FlvRecorder (final String filePath, final boolean append, final int bufferSize) throws Exception {
        this.filePath = filePath;
        this.append = append;
        this.bufferSize = bufferSize;
        this.listener = new NoOpListener();

        if(append)
        {
            this.audioBaseTime = lastTagTimestamp(filePath);
            this.videoBaseTime = this.audioBaseTime;
        }
        else
        {
            this.audioBaseTime = 0;
            this.videoBaseTime = 0;
        }

        this.audioQueue = new LinkedList<>();
        this.videoQueue = new LinkedList<>();
    }

    private QueuedFrame dequeue (final LinkedList<QueuedFrame> queue) {
        return queue.isEmpty() ? null : queue.removeFirst();
    }

    /**
     * A goal of 1 keeps frames queued so audio and video can be interleaved by timestamp; a goal
     * of 0 drains everything. With one queue empty, a nonzero goal writes nothing until that queue
     * reaches its threshold, then writes half: 20 queued video frames with no audio write 10.
     */
    private void flushQueues (int goalAudioSize, int goalVideoSize) {
        final int audioQueueSize = this.audioQueue.size();
        final int videoQueueSize = this.videoQueue.size();

        if (audioQueueSize == 0) {
            if (goalVideoSize != 0) {
                goalVideoSize = videoQueueSize < 8 ? 0 : videoQueueSize / 2;
            } else {
                goalVideoSize = videoQueueSize;
            }

            for(int i = 0; i < goalVideoSize; ++i) {
                this.writeTag(this.dequeue(this.videoQueue));
            }
        } else if (videoQueueSize == 0) {
            if (goalAudioSize != 0) {
                goalAudioSize = audioQueueSize < 16 ? 0 : audioQueueSize / 2;
            } else {
                goalAudioSize = audioQueueSize;
            }

            for(int i = 0; i < goalAudioSize; ++i) {
                this.writeTag(this.dequeue(this.audioQueue));
            }
        } else {
            // Writes while both queues hold a frame and either is above its goal, always taking the earlier head;
            // on a tie video goes first, so the file stays in timestamp order across streams.
            while (!this.audioQueue.isEmpty() && !this.videoQueue.isEmpty() && (this.audioQueue.size() > goalAudioSize || this.videoQueue.size() > goalVideoSize)) {
                final QueuedFrame audioFrame = this.audioQueue.getFirst();
                final QueuedFrame videoFrame = this.videoQueue.getFirst();
                this.writeTag(videoFrame.timestamp <= audioFrame.timestamp ? this.dequeue(this.videoQueue) : this.dequeue(this.audioQueue));
            }
            if (goalAudioSize == 0 && goalVideoSize == 0) {
                this.flushQueues(0, 0); // one queue is empty now: the other is written out whole
            }
        }
    }

    /**
     * Tag types 8, 9 and 18 are the FLV audio, video and script tag types; any other type writes
     * nothing. Errors go to the listener instead of the caller, so one bad frame does not stop the
     * recording.
     */
    private void writeTag (final QueuedFrame frame) {
        try {
            final OutputStream os = this.openOutput();
            switch (frame.type) {
                case 8: // audio
                case 9: { // video
                    final MediaData data = (MediaData) frame.data;

                    final int size = data.size();
                    Flv.writeTagHeader(os, frame.type, frame.timestamp, size);
                    data.write(os, 0, size);
                    Flv.writeTagTrailer(os, size);

                    break;
                }

                case 18: { // script data
                    final Notification notification = (Notification) frame.data;

                    // The encoded notification must fit in this 16 KiB buffer.
                    final byte[] dst = new byte[16 * 1024];

                    final ByteArrayOutputStream baos = new ByteArrayOutputStream(dst);

                    AmfWriter.writeNotify(baos, notification, new ObjectEncoder(), null);

                    final int size = baos.getWritten();

                    Flv.writeTagHeader(os, frame.type, frame.timestamp, size);
                    os.write(dst, 0, size);
                    Flv.writeTagTrailer(os, size);

                    break;
                }
            }
        } catch (final java.lang.Exception e) {
            this.listener.onError(e);
        }
    }

    /**
     * Without an executor the work runs on the caller's thread; the lock covers only the hand-off,
     * not the queued work itself.
     */
    private synchronized void post (final Runnable runnable) {
        if (this.executor == null) {
            runnable.run();
        } else {
            this.executor.execute(runnable);
        }
    }

    /**
     * The first call creates the file and writes the FLV header with both audio and video flags
     * set, unless it appends to a file that has one; later calls return the same stream.
     */
    public final OutputStream openOutput () throws java.io.IOException {
        if (this.outputStream != null) {
            return this.outputStream;
        }

        final boolean hasHeader = this.append && new java.io.File(this.filePath).length() > 0;
        this.outputStream = new java.io.FileOutputStream(this.filePath, this.append);

        this.outputStream = this.bufferSize > 0 ? new java.io.BufferedOutputStream(this.outputStream, this.bufferSize) : this.outputStream;

        if (!hasHeader) {
            Flv.writeHeader(this.outputStream, new Flv.Header(true, true));
        }

        return this.outputStream;
    }

    /**
     * Absolute timestamps are used as given. Otherwise rtime is added to the base, the stream's
     * last timestamp: base -100 with rtime 140 gives 40, and base 500 with rtime 40 gives 540.
     */
    private static long adjustTimestamp (final long baseTime, final MediaData data) {
        return data.hasAbsoluteTimestamp() ? data.timestamp : baseTime + data.rtime;
    }

    /**
     * The timestamp of an FLV file's last tag, found through the PreviousTagSize that ends the
     * file; 0 for a missing file or one with no tag.
     */
    private static long lastTagTimestamp (final String filePath) throws IOException {
        final java.io.File file = new java.io.File(filePath);
        if (file.length() <= 13) { // the header and PreviousTagSize0 only
            return 0;
        }
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
            in.seek(file.length() - 4);
            in.seek(file.length() - in.readInt()); // the tag starts PreviousTagSize + 4 bytes back; its timestamp 4 bytes in
            final long low = in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
            return (long) in.readUnsignedByte() << 24 | low;
        }
    }

    public void setListener (Listener listener) {
        this.listener = listener == null ? new NoOpListener() : listener;
    }

    public void setExecutor (Executor executor) {
        this.executor = executor;
    }

    @Override
    public void onAudioData (final MediaData data) {
        this.post(new Runnable() {

            @Override
            public void run () {
                // Empty frames are dropped before they can fix the first timestamp.
                if (data.size() <= 0) {
                    return;
                }

                // The first frame of either stream sets the shared start; a stream that starts
                // later is offset by that same start.
                if (FlvRecorder.this.firstTimestamp < 0) {
                    FlvRecorder.this.firstTimestamp = data.rtime;
                    FlvRecorder.this.audioOffset = -data.rtime;
                } else if (FlvRecorder.this.audioOffset < 0) {
                    FlvRecorder.this.audioOffset = -FlvRecorder.this.firstTimestamp;
                }

                // The offset field keeps the last adjusted timestamp, so the next frame is
                // adjusted against it.
                FlvRecorder.this.audioOffset = FlvRecorder.adjustTimestamp(FlvRecorder.this.audioOffset, data);
                FlvRecorder.this.audioQueue.add(new QueuedFrame(8, FlvRecorder.this.audioBaseTime + FlvRecorder.this.audioOffset, data));
                FlvRecorder.this.flushQueues(1, 1);
            }

        });
    }

    @Override
    public void onNotify (final Object notification) {
        if (notification instanceof Notification) {
            this.post(new Runnable() {

                @Override
                public void run () {
                    // Before any frame both offsets are -1: the notification then goes at the base time.
                    (FlvRecorder.this.audioQueue.size() > FlvRecorder.this.videoQueue.size() ? FlvRecorder.this.audioQueue : FlvRecorder.this.videoQueue).add(new QueuedFrame(18, Math.max(FlvRecorder.this.audioBaseTime, Math.max(FlvRecorder.this.audioBaseTime + FlvRecorder.this.audioOffset, FlvRecorder.this.videoBaseTime + FlvRecorder.this.videoOffset)), notification));
                    FlvRecorder.this.flushQueues(1, 1);
                }

            });
        }
    }

    @Override
    public void onVideoData (final MediaData data) {
        this.post(new Runnable() {

            @Override
            public void run () {
                if (data.size() <= 0) {
                    return;
                }

                if (FlvRecorder.this.firstTimestamp < 0) {
                    FlvRecorder.this.firstTimestamp = data.rtime;
                    FlvRecorder.this.videoOffset = -data.rtime;
                } else if (FlvRecorder.this.videoOffset < 0) {
                    FlvRecorder.this.videoOffset = -FlvRecorder.this.firstTimestamp;
                }

                final int tag = data.tag();
                final int codecId = VideoTags.codecId(tag);
                final int frameType = VideoTags.frameType(tag);
                // Only frame types below 5 are recorded; other video tags are dropped.
                if (frameType < 5) {
                    // AVC key frame: keep it only when its packet type byte is at most 1
                    if (codecId == 7 && frameType == 1) {
                        byte packetType = 0;
                        if (data instanceof MediaDataByteArray) {
                            final MediaDataByteArray mediaDataByteArray = (MediaDataByteArray) data;
                            // Reads the second payload byte, which follows the tag byte. If
                            // reading fails, the packet type stays 0 and the frame is kept.
                            packetType = mediaDataByteArray.payload.array[mediaDataByteArray.payload.offset + 1];
                        } else {
                            final byte[] b = new byte[2];
                            try {
                                data.read().read(b);
                                packetType = b[1];
                            } catch (final IOException e) {
                            }
                        }
                        if ((packetType & 0xFF) > 1) {
                            return;
                        }
                    }
                    FlvRecorder.this.videoOffset = FlvRecorder.adjustTimestamp(FlvRecorder.this.videoOffset, data);
                    FlvRecorder.this.videoQueue.add(new QueuedFrame(9, FlvRecorder.this.videoBaseTime + FlvRecorder.this.videoOffset, data));
                    FlvRecorder.this.flushQueues(1, 1);
                }
            }

        });
    }

    /**
     * This does nothing if no frame was ever kept. Otherwise the queues are drained before the
     * stream is closed, so no queued frame is lost. It runs after the work already posted, so
     * frames an executor still holds are written too.
     */
    @Override
    public void release () {
        this.post(new Runnable() {

            @Override
            public void run () {
                if (FlvRecorder.this.outputStream == null && FlvRecorder.this.audioQueue.isEmpty() && FlvRecorder.this.videoQueue.isEmpty()) {
                    return;
                }
                try {
                    FlvRecorder.this.flushQueues(0, 0);

                    FlvRecorder.this.outputStream.flush();
                    FlvRecorder.this.outputStream.close();

                    FlvRecorder.this.listener.onClose(FlvRecorder.this.filePath);

                    // These fields are cleared only after a successful close, so onError can
                    // still reach the listener when closing fails.
                    FlvRecorder.this.outputStream = null;
                    FlvRecorder.this.executor = null;
                    FlvRecorder.this.listener = new NoOpListener();
                } catch (final java.lang.Exception e) {
                    FlvRecorder.this.listener.onError(e);
                }
            }

        });
    }

    private final class QueuedFrame {

        public final int type;

        public final long timestamp;

        public final Object data;

        public QueuedFrame (final int type, final long timestamp, final Object data) {
            this.type = type;
            this.timestamp = timestamp;
            this.data = data;
        }

    }
}
