/*
 * Plays the default alarm ringtone for a bounded time while a popup activity is shown, then puts
 * the phone's ringer mode and ring volume back. start creates an AlarmPlayAsyncTask that opens
 * CommonPopupActivity, switches a silent or vibrating ringer to normal, plays the ringtone and
 * counts to MAX_PROGRESS with a TIME_DELAY pause per step. The normal end is also a cancellation:
 * onProgressUpdate cancels the task at the limit, and stop or the popup's cancel button cancel it
 * earlier, so cleanup lives in onCancelled. start(Context) must be used when the ring volume
 * should be raised, since it stores the context that the volume methods read.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

/**
 * Each new task makes this handler the popup's static cancel listener, which is how the popup's
 * cancel button reaches onCancelButtonListener.
 */
public class AlarmPlayHandler implements CommonPopupActivity.CancelButtonListener {
    // lazily decoded string cache
    public final static String[] decodedStrings = new String[3];

    static {
        // Fills slot 0 at class load so the final TAG can be assigned; later readers of slot 0
        // find it already set.
        String tag = null;
        if (decodedStrings[0] == null) {
            char[] data = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            tag = new String(data).intern();
            decodedStrings[0] = tag;
        } else {
            tag = decodedStrings[0];
        }
        TAG = tag;
    }


    /**
     * The task counts MAX_PROGRESS steps of TIME_DELAY ms each, so unless cancelled earlier the
     * alarm plays for about 100 × 600 ms = 60 seconds.
     */
    private static final int MAX_PROGRESS = 100;
    private static final int TIME_DELAY = 600;

    private static final String TAG;

    /**
     * Static, so shared by all handlers: set true when a task is constructed and false in
     * onCancelled.
     */
    public static boolean checkPlaying = false;
    public static boolean sendDrumCleanNoti = true;

    private AudioManager audioManager;
    /**
     * Ringer mode read in doInBackground; stopAlarm writes it back only when changedMode shows the
     * task switched to normal.
     */
    private int ringerModeInt;

    private Ringtone ringtone;

    private boolean changedMode = false;

    private boolean indoorPlay = false;
    private boolean outdoorPlay = false;

    /**
     * -1 means MaxPhoneVolume has not saved a volume; onCancelled restores the volume only when
     * this is 0 or more.
     */
    private int currentVol = -1;
    /**
     * Saved by MaxPhoneVolume and applied last by recoverPhoneVolume.
     */
    private int currentRingerMode = AudioManager.RINGER_MODE_NORMAL;

    public AlarmPlayAsyncTask mAsyncTask = null;
    public interface OnStopListener {
        public abstract void onStopAlarm();
    }

    public OnStopListener mOnStopListener = null;

    /**
     * mContext supplies the AudioManager, ringtone and popup; context is set only by
     * start(Context) and is the one the volume methods use.
     */
    public Context mContext;
    public Context context;

    /**
     * Resolves the AudioManager and the default alarm ringtone up front; the task plays this same
     * Ringtone instance and stopAlarm stops it.
     */
    public AlarmPlayHandler(Context c) {
        mContext = c;
        String serviceName;
        if (decodedStrings[1] == null) {
            char[] data = xorDecode("".toCharArray(),
                    new char[]{});
            serviceName = new String(data).intern();
            decodedStrings[1] = serviceName;
        } else {
            serviceName = decodedStrings[1];
        }
        audioManager = (AudioManager) mContext.getSystemService(serviceName);
        Uri url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(mContext, url);
    }

    /**
     * Sets up the same audio state as the one-argument constructor, using c.
     */
    public AlarmPlayHandler(Context c, Context context) {
        mContext = c;
        String serviceName;
        if (decodedStrings[1] == null) {
            char[] data = xorDecode("".toCharArray(),
                    new char[]{});
            serviceName = new String(data).intern();
            decodedStrings[1] = serviceName;
        } else {
            serviceName = decodedStrings[1];
        }
        audioManager = (AudioManager) mContext.getSystemService(serviceName);
        Uri url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(mContext, url);
    }

    // XORs the data with the repeating key in place
    static char[] xorDecode(char[] data, char[] key) {
        // The key index wraps to 0 after its last char, so a key of length 3 is applied as k0 k1
        // k2 k0 k1 … across the data.
        for (int i = 0, j = 0; i < data.length; i++) {
            data[i] = (char) (key[j] ^ data[i]);
            if (++j >= key.length)
                j = 0;
        }
        return data;
    }

    @Override
    public void onCancelButtonListener() {
        // Sets isSendingStop so that onCancelled also calls PhoneRelevancy's NotiFindPhone, then
        // cancels; before any start it does nothing.
        if (mAsyncTask != null) {
            mAsyncTask.setSendStopToLCD(true);
            mAsyncTask.cancel(true);
        }
    }

    /**
     * Inner class, so it reads and writes the handler's ringtone, audioManager, changedMode and
     * ringerModeInt directly.
     */
    public class AlarmPlayAsyncTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Slot 0 is the task's log tag, slot 1 the message logged on cancel, slot 2 the prefix
         * logged in front of isSendingStop.
         */
        public final static String[] taskDecodedStrings = new String[3];
        public int progressStatus;
        public boolean isSendingStop = false;

        /**
         * Runs on the thread that creates the task: raises the shared checkPlaying flag and
         * replaces any earlier cancel listener with this handler.
         */
        public AlarmPlayAsyncTask() {
            checkPlaying = true;
            CommonPopupActivity.cancelListener = AlarmPlayHandler.this;
        }

        // XORs the data with the repeating key in place
        static char[] taskXorDecode(char[] data, char[] key) {
            for (int i = 0, j = 0; i < data.length; i++) {
                data[i] = (char) (key[j] ^ data[i]);
                if (++j >= key.length)
                    j = 0;
            }
            return data;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressStatus = 0;

            // The popup is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK because it is not an activity.
            Intent intentPopup = new Intent(mContext, CommonPopupActivity.class);
            intentPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intentPopup);

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // When the published count reaches MAX_PROGRESS the task cancels itself, so cleanup
            // runs in onCancelled; onPostExecute does nothing beyond the base call.
            if (progressStatus == MAX_PROGRESS) {
                cancel(true);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            if (isCancelled() == false) {
                ringerModeInt = audioManager.getRingerMode();
                // Silent or vibrate would keep the ringtone from sounding, so the mode is switched
                // to normal and changedMode tells stopAlarm to restore ringerModeInt.
                if (ringerModeInt == AudioManager.RINGER_MODE_SILENT || ringerModeInt == AudioManager.RINGER_MODE_VIBRATE) {
                    changedMode = true;
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }

                // The Ringtone belongs to the handler, so a second task on the same handler does
                // not restart it while it is playing.
                if (!ringtone.isPlaying()) {
                    ringtone.play();
                }

                // isCancelled is checked once per step, so a cancel takes effect within one
                // TIME_DELAY of 600 ms.
                while (progressStatus < MAX_PROGRESS && isCancelled() == false) {
                    progressStatus++;

                    publishProgress(progressStatus);

                    SystemClock.sleep(TIME_DELAY);
                }
            }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        public void onCancelled(Void result) {
            // Runs on the main thread after cancellation, in this order: restore the saved volume,
            // clear checkPlaying, stop the ringtone and ringer mode change, tell the listener,
            // then maybe notify the phone.
            super.onCancelled(result);

            String tag;
            String cancelledMessage;
            if (taskDecodedStrings[0] == null) {
                char[] data = taskXorDecode(""
                        .toCharArray(),
                        new char[]{});
                tag = new String(data).intern();
                taskDecodedStrings[0] = tag;
            } else {
                tag = taskDecodedStrings[0];
            }
            if (taskDecodedStrings[1] == null) {
                char[] data = taskXorDecode(""
                        .toCharArray(),
                        new char[]{});
                cancelledMessage = new String(data).intern();
                taskDecodedStrings[1] = cancelledMessage;
            } else {
                cancelledMessage = taskDecodedStrings[1];
            }
            Log.d(tag, cancelledMessage);

            // currentVol stays -1 unless MaxPhoneVolume saved it, so a plain start() leaves the
            // ring volume untouched.
            if (currentVol >= 0) {
                recoverPhoneVolume();
            }

            checkPlaying = false;

            stopAlarm();

            if (mOnStopListener != null) {
                mOnStopListener.onStopAlarm();
            }

            String stopTag;
            String sendingStopPrefix;
            if (taskDecodedStrings[0] == null) {
                char[] data = taskXorDecode(""
                        .toCharArray(),
                        new char[]{});
                stopTag = new String(data).intern();
                taskDecodedStrings[0] = stopTag;
            } else {
                stopTag = taskDecodedStrings[0];
            }
            if (taskDecodedStrings[2] == null) {
                char[] data = taskXorDecode(""
                        .toCharArray(),
                        new char[]{});
                sendingStopPrefix = new String(data).intern();
                taskDecodedStrings[2] = sendingStopPrefix;
            } else {
                sendingStopPrefix = taskDecodedStrings[2];
            }
            Log.d(stopTag, sendingStopPrefix + isSendingStop);
            // Only stop() and the popup's cancel button set isSendingStop; the self-cancel at
            // MAX_PROGRESS leaves it false, so no notification is sent then.
            if (isSendingStop) {
                PhoneRelevancy.getInstance().NotiFindPhone();
            }

        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        public void setSendStopToLCD(boolean isSendingStop) {
            this.isSendingStop = isSendingStop;
        }

    }

    /**
     * Acts only while the ringtone plays: stops it, restores the ringer mode saved in
     * doInBackground if it was changed, and finishes the popup if CommonPopupActivity holds one;
     * with the ringtone already stopped none of these run.
     */
    private void stopAlarm() throws IllegalStateException {
        if (ringtone.isPlaying()) {
            ringtone.stop();

            if (changedMode) {
                audioManager.setRingerMode(ringerModeInt);
            }

            if (CommonPopupActivity.commonPopup != null) {
                CommonPopupActivity.commonPopup.finish();
            }
        }
    }

    public void setIndoorPlay(boolean isIndoor) {
        this.indoorPlay = isIndoor;
    }

    public void setOutdoorPlay(boolean isOutdoor) {
        this.outdoorPlay = isOutdoor;
    }

    public boolean getIndoorPlay() {
        return this.indoorPlay;
    }

    public boolean getOutdoorPlay() {
        return this.outdoorPlay;
    }

    public void setOnStopListener(OnStopListener listener) {
        this.mOnStopListener = listener;
    }

    /**
     * Each call creates a new task and replaces mAsyncTask, so stop and the cancel button reach
     * only the latest; THREAD_POOL_EXECUTOR lets it run beside other AsyncTasks instead of
     * queueing serially.
     */
    public void start() {
        mAsyncTask = new AlarmPlayAsyncTask();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores ctx for the volume methods and raises the ring volume before the task starts, so
     * onCancelled finds currentVol set and restores it.
     */
    public void start(Context ctx) {
        this.context = ctx;

        this.MaxPhoneVolume();
        this.start();
    }

    /**
     * Same effect as the popup's cancel button; an exception from cancelling is printed and not
     * rethrown.
     */
    public void stop() {
        if (mAsyncTask != null) {
            try {
                mAsyncTask.setSendStopToLCD(true);
                mAsyncTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the ring volume and ringer mode, then sets normal mode and the ring stream to its
     * maximum, using the context field that start(Context) sets first. Any exception is printed,
     * and values saved before it stay in place.
     */
    public void MaxPhoneVolume() {
        String tag;
        String message;
        if (decodedStrings[0] == null) {
            char[] data = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            tag = new String(data).intern();
            decodedStrings[0] = tag;
        } else {
            tag = decodedStrings[0];
        }
        if (decodedStrings[2] == null) {
            char[] data = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            message = new String(data).intern();
            decodedStrings[2] = message;
        } else {
            message = decodedStrings[2];
        }
        Log.d(tag, message);

        try {
            String serviceName;
            if (decodedStrings[1] == null) {
                char[] data = xorDecode("".toCharArray(),
                        new char[]{});
                serviceName = new String(data).intern();
                decodedStrings[1] = serviceName;
            } else {
                serviceName = decodedStrings[1];
            }
            AudioManager audio = (AudioManager) context
                    .getSystemService(serviceName);
            // Saved before anything is changed so recoverPhoneVolume can put both back.
            currentVol = audio.getStreamVolume(AudioManager.STREAM_RING);
            currentRingerMode = audio.getRingerMode();
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            int maxRingVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);

            audio.setStreamVolume(AudioManager.STREAM_RING, maxRingVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the volume while the ringer is normal and applies the saved mode last so it is the
     * one left in effect; e.g. saved volume 5 with silent mode ends as volume 5 set, then silent.
     */
    private void recoverPhoneVolume() {
        String tag;
        String message;
        if (decodedStrings[0] == null) {
            char[] data = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            tag = new String(data).intern();
            decodedStrings[0] = tag;
        } else {
            tag = decodedStrings[0];
        }
        if (decodedStrings[2] == null) {
            char[] data = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            message = new String(data).intern();
            decodedStrings[2] = message;
        } else {
            message = decodedStrings[2];
        }
        Log.d(tag, message);

        try {
            String serviceName;
            if (decodedStrings[1] == null) {
                char[] data = xorDecode("".toCharArray(),
                        new char[]{});
                serviceName = new String(data).intern();
                decodedStrings[1] = serviceName;
            } else {
                serviceName = decodedStrings[1];
            }
            AudioManager audio = (AudioManager) context
                    .getSystemService(serviceName);
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audio.setStreamVolume(AudioManager.STREAM_RING, currentVol, 0);
            audio.setRingerMode(currentRingerMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
