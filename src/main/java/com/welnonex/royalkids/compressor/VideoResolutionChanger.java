/*
 * Shrinks a video to a smaller H.264 MP4 by running frames through a decoder and an encoder in one
 * loop. changeResolution picks the first video and audio tracks, works out the output size, and
 * sets up the codecs and the muxer. transcode then feeds the decoder, scales each decoded frame
 * into an encoder input, and calls drainEncoder, which starts the muxer on the encoder's first
 * format and writes the encoded frames. After each video frame, writeAudioUntil copies audio up to
 * that frame's time from a second extractor, which interleaves the tracks. These methods share the
 * codec, muxer and audio fields that changeResolution sets up.
 */
package com.welnonex.royalkids.compressor;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video to at most 854x480 (either orientation) H.264 in an MP4, copying the audio
 * track unchanged and interleaved with the video. Frames go decoder -> YUV Image ->
 * nearest-neighbour scale in Java -> encoder input Image, so no OpenGL is needed.
 */
public class VideoResolutionChanger {

    /**
     * The long and short sides are capped separately, so portrait and landscape video get the same
     * limit.
     */
    private static final int MAX_LONG_SIDE = 854;
    private static final int MAX_SHORT_SIDE = 480;
    /**
     * Waits 10 ms for a codec buffer before the loop moves on to its other steps.
     */
    private static final long TIMEOUT_US = 10_000;
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * Set up in changeResolution, used by drainEncoder, and released in changeResolution's finally
     * block.
     */
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaFormat audioFormat;
    /**
     * A second extractor over the same file, reading only the audio track, so audio can advance at
     * its own pace while the first extractor feeds video.
     */
    private MediaExtractor audioExtractor;
    /**
     * Holds one audio sample at a time; it is sized to the track's largest input or 256 KiB,
     * whichever is larger.
     */
    private ByteBuffer audioBuffer;
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
    /**
     * Muxer track indexes stay -1 until drainEncoder adds the tracks on the encoder's first format
     * change.
     */
    private int muxerVideoTrack = -1;
    private int muxerAudioTrack = -1;
    /**
     * The muxer takes samples only after start, and start may come only after every track is
     * added, so this flag guards both the writes and the final stop.
     */
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();

    /**
     * Writes a smaller copy of {@code sourcePath} into {@code outputDir} and returns its path, or
     * null if the video is already within 854x480 (nothing to do).
     */
    public String changeResolution(String sourcePath, String outputDir) throws Throwable {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        File outFile = null;
        boolean success = false;
        try {
            extractor.setDataSource(sourcePath);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) continue;
                // Only the first track of each kind is used, and later video or audio tracks are
                // dropped.
                if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i;
                if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i;
            }
            if (videoTrack < 0) {
                throw new IOException("No video track in " + sourcePath);
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // The smaller of the two ratios decides, capped at 1: for 1920x1080, 854/1920 = 0.445
            // and 480/1080 = 0.444, so the scale is 0.444.
            float scale = Math.min(1f, Math.min((float) MAX_LONG_SIDE / Math.max(width, height),
                    (float) MAX_SHORT_SIDE / Math.min(width, height)));
            // A shrink of under 5% is not re-encoded; null tells the caller to keep the original.
            if (scale >= 0.95f) {
                return null;
            }
            // Multiples of 16 suit every H.264 encoder.
            int outWidth = Math.max(16, Math.round(width * scale / 16f) * 16);
            // Traced for 1920x1080 at 0.444: 853.3/16 rounds to 53, giving a width of 848, and
            // 480/16 = 30 gives a height of 480.
            int outHeight = Math.max(16, Math.round(height * scale / 16f) * 16);
            int frameRate = frameRateOf(inputFormat);

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, outWidth, outHeight);
            // Flexible YUV 420 is what lets the encoder hand out each input buffer as an Image in
            // transcode.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // Allows three bits per output pixel, with a floor of 500 kbit/s: 848x480 gives about
            // 1.22 Mbit/s.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(500_000, outWidth * outHeight * 3));
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // Asks for a key frame about every 2 seconds.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // Asking the decoder for the same flexible format lets getOutputImage return a YUV
            // Image for each decoded frame.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // No surface is given, so both codecs work on buffers in memory, which is what allows
            // the scaling to happen in Java.
            decoder.configure(inputFormat, null, null, 0);

            File dir = new File(outputDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + outputDir);
            }
            // The current time in milliseconds keeps file names apart between runs.
            outFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            muxer = new MediaMuxer(outFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The rotation is stored only as a hint, so the pixels keep the source's stored
            // orientation and the player turns them.
            if (inputFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(inputFormat.getInteger("rotation-degrees"));
            }
            if (audioTrack >= 0) {
                audioFormat = extractor.getTrackFormat(audioTrack);
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(sourcePath);
                audioExtractor.selectTrack(audioTrack);
                int size = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
                audioBuffer = ByteBuffer.allocateDirect(Math.max(size, 256 * 1024));
            }

            // Only the video track is selected on this extractor, so readSampleData in transcode
            // sees video samples alone.
            extractor.selectTrack(videoTrack);
            encoder.start();
            decoder.start();
            transcode(extractor, decoder, outWidth, outHeight);
            // The muxer starts only when the encoder reports its format, so if that never happened
            // no video was written.
            if (!muxerStarted) {
                throw new IOException("The encoder produced no video");
            }
            // Copies the audio left after the last video frame, so a sound track longer than the
            // picture is kept in full.
            writeAudioUntil(Long.MAX_VALUE);
            // stop finalises the MP4; success is set only after it, so any earlier exception
            // leaves the partial file to be deleted in finally.
            muxer.stop();
            success = true;
            return outFile.getAbsolutePath();
        } finally {
            // Runs on success, on the early null return and on failure alike.
            extractor.release();
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            release(decoder);
            release(encoder);
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // an unstarted or failed muxer may throw here
                }
            }
            if (!success && outFile != null) {
                //noinspection ResultOfMethodCallIgnored
                outFile.delete();
            }
        }
    }

    /**
     * Each turn of the loop queues one compressed sample into the decoder, moves one decoded frame
     * into the encoder, and drains the encoder, waiting at most TIMEOUT_US at each step. The loop
     * ends only when the encoder emits end of stream, which happens once the end flag has been
     * passed from the extractor to the decoder and then to the encoder.
     */
    private void transcode(MediaExtractor extractor, MediaCodec decoder, int outWidth, int outHeight) {
        MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        while (!encoderDone) {
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(index);
                    // readSampleData returns -1 at the end of the track, which becomes the
                    // decoder's end-of-stream buffer; a missing input buffer is treated the same
                    // way.
                    int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The extractor's sample time travels as the presentation time through
                        // both codecs and into the muxer.
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                int index = decoder.dequeueOutputBuffer(decoderInfo, TIMEOUT_US);
                if (index >= 0) {
                    boolean end = (decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Empty buffers without the end flag are just released, while an empty end
                    // buffer still carries the end flag on to the encoder.
                    if (decoderInfo.size > 0 || end) {
                        int encoderIndex;
                        // When the encoder has no free input, draining its output frees one;
                        // otherwise a full encoder would keep this loop waiting.
                        while ((encoderIndex = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                            drainEncoder();
                        }
                        int flags = end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                        if (decoderInfo.size > 0) {
                            Image source = decoder.getOutputImage(index);
                            ByteBuffer target = encoder.getInputBuffer(encoderIndex);
                            // The capacity is read before getInputImage, because that call makes
                            // an earlier ByteBuffer for the same index unusable; the whole
                            // capacity is then queued as the frame size.
                            int capacity = target == null ? 0 : target.capacity();
                            Image destination = encoder.getInputImage(encoderIndex);
                            if (source == null || destination == null) {
                                throw new IllegalStateException("Codec gives no YUV images");
                            }
                            scale(source, destination, outWidth, outHeight);
                            encoder.queueInputBuffer(encoderIndex, 0, capacity, decoderInfo.presentationTimeUs, flags);
                        } else {
                            encoder.queueInputBuffer(encoderIndex, 0, 0, decoderInfo.presentationTimeUs, flags);
                        }
                    }
                    // The decoder buffer goes back only after its Image has been copied, since the
                    // Image's planes point into it.
                    decoder.releaseOutputBuffer(index, false);
                    decoderDone = end;
                }
            }
            // Draining on every turn keeps the encoder's output moving, and this is the only place
            // encoderDone becomes true.
            encoderDone = drainEncoder();
        }
    }

    /** Moves every ready encoder output to the muxer; true once the end of stream came out. */
    private boolean drainEncoder() {
        while (true) {
            // A timeout of 0 polls without waiting, so the method returns as soon as nothing is
            // ready.
            int index = encoder.dequeueOutputBuffer(encoderInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new IllegalStateException("Encoder format changed twice");
                }
                // Video is added first and audio second, and only then does start run. MediaMuxer
                // accepts no new track after start, so the audio track must be added here even
                // though its samples come later.
                muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    muxerAudioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
                continue;
            }
            // Other negative codes, such as output buffers changed, carry nothing to write.
            if (index < 0) {
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(index);
            boolean config = (encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // Codec config buffers hold the stream's parameter sets, which the muxer already has
            // from the output format, so they are not written as samples.
            if (data != null && encoderInfo.size > 0 && !config) {
                if (!muxerStarted) {
                    throw new IllegalStateException("Encoder output before its format");
                }
                // The muxer reads from position to limit, so the buffer is narrowed to the bytes
                // this output holds.
                data.position(encoderInfo.offset);
                data.limit(encoderInfo.offset + encoderInfo.size);
                muxer.writeSampleData(muxerVideoTrack, data, encoderInfo);
                // Writes audio up to this frame's time so the two tracks stay in step in the file.
                writeAudioUntil(encoderInfo.presentationTimeUs);
            }
            encoder.releaseOutputBuffer(index, false);
            // The end-of-stream buffer is released before the method reports the end.
            if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }

    /** Copies the audio samples up to {@code untilUs} as they are, from the second extractor. */
    private void writeAudioUntil(long untilUs) {
        if (audioExtractor == null) {
            return;
        }
        while (true) {
            long time = audioExtractor.getSampleTime();
            // A negative time means the audio has ended, and a later time waits for the video to
            // catch up; the final call with Long.MAX_VALUE therefore copies everything left.
            if (time < 0 || time > untilUs) {
                return;
            }
            audioInfo.offset = 0;
            audioInfo.size = audioExtractor.readSampleData(audioBuffer, 0);
            if (audioInfo.size < 0) {
                return;
            }
            audioInfo.presentationTimeUs = time;
            // Sync samples are marked as key frames for the muxer, and all other extractor flags
            // are dropped.
            audioInfo.flags = (audioExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(muxerAudioTrack, audioBuffer, audioInfo);
            audioExtractor.advance();
        }
    }

    /** Nearest-neighbour scale of the source's crop area into the top-left outWidth x outHeight of the destination. */
    private static void scale(Image source, Image destination, int outWidth, int outHeight) {
        Rect crop = source.getCropRect();
        Image.Plane[] sourcePlanes = source.getPlanes();
        Image.Plane[] destinationPlanes = destination.getPlanes();
        for (int p = 0; p < 3; p++) {
            // Plane 0 is full-size luma, while planes 1 and 2 are chroma at half size each way in
            // 4:2:0, so every coordinate is halved for them.
            int shift = p == 0 ? 0 : 1;
            int srcLeft = Math.max(0, crop.left) >> shift;
            int srcTop = Math.max(0, crop.top) >> shift;
            // Adding the shift before halving rounds up, so an odd crop width of 853 gives 427
            // chroma columns.
            int srcWidth = (crop.width() + shift) >> shift;
            int srcHeight = (crop.height() + shift) >> shift;
            int dstWidth = (outWidth + shift) >> shift;
            int dstHeight = (outHeight + shift) >> shift;

            ByteBuffer src = sourcePlanes[p].getBuffer();
            int srcPixel = sourcePlanes[p].getPixelStride();
            int srcRowStride = sourcePlanes[p].getRowStride();
            ByteBuffer dst = destinationPlanes[p].getBuffer();
            int dstPixel = destinationPlanes[p].getPixelStride();
            int dstRowStride = destinationPlanes[p].getRowStride();

            int[] columns = new int[dstWidth];
            for (int x = 0; x < dstWidth; x++) {
                // Stores the source byte offset for each output column: with 1920 source and 848
                // output columns, x = 1 maps to 1*1920/848 = 2, times the pixel stride.
                columns[x] = (x * srcWidth / dstWidth) * srcPixel;
            }
            // Long enough to reach the last pixel of the row but not the byte after it, so with a
            // pixel stride of 2 the read stops at the final sample and does not run past the
            // plane.
            byte[] row = new byte[(srcWidth - 1) * srcPixel + 1];
            byte[] out = new byte[dstWidth];
            int lastSourceRow = -1;
            for (int y = 0; y < dstHeight; y++) {
                // Picks the nearest source row for output row y, shifted down by the crop top.
                int sourceRow = srcTop + y * srcHeight / dstHeight;
                // Skips re-reading when consecutive output rows map to the same source row.
                if (sourceRow != lastSourceRow) {
                    src.position(sourceRow * srcRowStride + srcLeft * srcPixel);
                    src.get(row, 0, row.length);
                    lastSourceRow = sourceRow;
                }
                for (int x = 0; x < dstWidth; x++) {
                    out[x] = row[columns[x]];
                }
                int base = y * dstRowStride;
                // A pixel stride of 1 means the row's bytes are contiguous and can go in with one
                // bulk put.
                if (dstPixel == 1) {
                    dst.position(base);
                    dst.put(out, 0, dstWidth);
                } else {
                    // Interleaved chroma: write only this plane's bytes.
                    for (int x = 0; x < dstWidth; x++) {
                        dst.put(base + x * dstPixel, out[x]);
                    }
                }
            }
        }
    }

    /** The track's frame rate (stored as an int or a float by different extractors), or 30. */
    private static int frameRateOf(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return 30;
        }
        int rate;
        try {
            // getInteger throws ClassCastException when the rate was stored as a float; the catch
            // reads it as a float and rounds it, so 29.97 becomes 30.
            rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            rate = Math.round(format.getFloat(MediaFormat.KEY_FRAME_RATE));
        }
        // Zero or negative rates also fall back to 30.
        return rate > 0 ? rate : 30;
    }

    private static void release(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            // stop throws on a codec that was never started or has failed, and the codec is
            // released either way.
            codec.stop();
        } catch (RuntimeException ignored) {
            // not started, or already failed
        }
        codec.release();
    }
}
