package com.drabetro.cloud.base;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A recorder that can pause: each stretch between pauses is its own AMR file, and the stretches are joined into
 * bestFile (AMR frames can be appended; each file after the first loses its header).
 */
public class AudioRecordUtils {
    /**
     * Written once at the start of bestFile and skipped at the start of every stretch. Its 6 bytes
     * are also the least size that onPauseToPlay counts as empty.
     */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

    /** the joined recording (exists after stop(), or after onPauseToPlay()) */
    public File bestFile;
    private final File dir;
    private final List<File> parts = new ArrayList<File>();
    private MediaRecorder recorder;

    public AudioRecordUtils(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // getExternalFilesDir returns null when external storage isn't available, so the stretches
        // then go to an "audio" folder in the app's internal files.
        dir = base != null ? base : new File(context.getFilesDir(), "audio");
        dir.mkdirs();
        // The name is fixed here, so every start() on this object reuses and overwrites the same
        // bestFile.
        bestFile = new File(dir, "record_" + System.currentTimeMillis() + ".amr");
    }

    /** Starts a new recording. */
    public void start() {
        // A recorder still running would hold the microphone and its stretch would be thrown away
        // below.
        releaseRecorder();
        for (File part : parts) {
            part.delete();
        }
        parts.clear();
        bestFile.delete();
        startPart();
    }

    /** Pauses while recording, resumes while paused. */
    public void onPause() {
        if (recorder != null) {
            releaseRecorder();
        } else if (!parts.isEmpty()) {
            // Resumes only after something was recorded. If the first startPart failed, parts is
            // empty and this does nothing.
            startPart();
        }
    }

    /** Ends the recording and joins it into bestFile; when the join fails the stretches stay and bestFile is gone. */
    public void stop() {
        releaseRecorder();
        // On failure the stretches are kept, so a later stop() or onPauseToPlay() can try the join
        // again.
        if (!join()) {
            return;
        }
        for (File part : parts) {
            part.delete();
        }
        parts.clear();
    }

    /** What was recorded so far, joined into bestFile, to be played while paused; null when nothing is. */
    public File onPauseToPlay() {
        // While recording, no join is done, and the bestFile of the last join (if any) is what is
        // returned.
        if (recorder == null && !parts.isEmpty()) {
            join();
        }
        // A file holding only the header has no audio, so it counts as nothing recorded.
        return bestFile.exists() && bestFile.length() > AMR_HEADER.length ? bestFile : null;
    }

    /** Lets the microphone go (the stretches recorded stay). */
    public void onDestroy() {
        releaseRecorder();
    }

    private void startPart() {
        File part = new File(dir, "part_" + System.currentTimeMillis() + "_" + parts.size() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(part.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Added only once recording has started, so a stretch that failed to start never
            // reaches join.
            parts.add(part);
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    private void releaseRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: nothing was written
            e.printStackTrace();
        }
        // Runs even when stop() threw, so the microphone is always let go.
        recorder.release();
        recorder = null;
    }

    private boolean join() {
        if (parts.isEmpty()) {
            // Nothing recorded: bestFile is left as it is (start() has deleted it).
            return true;
        }
        try {
            OutputStream out = new FileOutputStream(bestFile);
            try {
                out.write(AMR_HEADER);
                byte[] buffer = new byte[8192];
                for (File part : parts) {
                    // A missing stretch is passed over, not treated as a failed join.
                    if (!part.exists()) {
                        continue;
                    }
                    InputStream in = new FileInputStream(part);
                    try {
                        long skip = AMR_HEADER.length;
                        // skip() may skip fewer bytes than asked. This loops until all 6 are gone
                        // or the file ends (a stretch shorter than the header adds nothing).
                        while (skip > 0) {
                            long n = in.skip(skip);
                            if (n <= 0) {
                                break;
                            }
                            skip -= n;
                        }
                        int n;
                        // read() returns -1 at the end; 0 never comes from a file stream here.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written bestFile is removed, so it is never played or kept as the result.
            bestFile.delete();
            return false;
        }
        return true;
    }
}
