// Stand-in for the maker's jcplayer JcPlayerView: a title and a play/pause button over android.media.MediaPlayer.
package com.selsavan.jean.jcplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback runs on a MediaPlayer held by the view itself, behind only a title and one play/pause
 * button, unlike the library's view, which plays through a service and shows a seek bar, times and
 * next/previous buttons.
 */
public class JcPlayerView extends LinearLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    public interface JcPlayerViewStatusListener {
        void onPausedStatus(JcStatus jcStatus);
        void onContinueAudioStatus(JcStatus jcStatus);
        void onPlayingStatus(JcStatus jcStatus);
        void onTimeChangedStatus(JcStatus jcStatus);
        void onCompletedAudioStatus(JcStatus jcStatus);
        void onPreparedAudioStatus(JcStatus jcStatus);
    }

    private static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL = "jcplayer";
    private static final String PLAY = "Играть";
    private static final String PAUSE = "Пауза";
    private final TextView title;
    private final Button button;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<JcAudio> playlist = new ArrayList<>();
    private JcAudio current;
    private MediaPlayer player;
    private boolean prepared;
    private OnInvalidPathListener invalidPathListener;
    private JcPlayerViewStatusListener statusListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (statusListener != null) {
                    statusListener.onTimeChangedStatus(status());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setSingleLine(true);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button = new Button(context);
        button.setText(PLAY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else if (prepared) {
                    player.start();
                    button.setText(PAUSE);
                    if (statusListener != null) {
                        statusListener.onContinueAudioStatus(status());
                    }
                    handler.post(tick);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initPlaylist(List<JcAudio> audios) {
        playlist = new ArrayList<>(audios);
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListener = listener;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListener = listener;
    }

    public void playAudio(JcAudio audio) {
        release();
        current = audio;
        title.setText(audio.getTitle());
        button.setText(PLAY);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(audio.getPath());
        } catch (Exception e) {
            release();
            pathError();
            return;
        }
        player.prepareAsync();
    }

    public JcAudio getCurrentAudio() {
        return current;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            button.setText(PLAY);
            if (statusListener != null) {
                statusListener.onPausedStatus(status());
            }
        }
    }

    public void createNotification() {
        if (current == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Плеер", NotificationManager.IMPORTANCE_LOW));
        }
        // The notification carries only the title in this stub, while the library's notification
        // also holds playback controls.
        nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getContext(), CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(current.getTitle())
                .build());
    }

    public void kill() {
        release();
        button.setText(PLAY);
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        button.setText(PAUSE);
        if (statusListener != null) {
            statusListener.onPreparedAudioStatus(status());
            statusListener.onPlayingStatus(status());
        }
        handler.post(tick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(tick);
        button.setText(PLAY);
        if (statusListener != null) {
            statusListener.onCompletedAudioStatus(status());
        }
        int next = playlist.indexOf(current) + 1;
        if (next > 0 && next < playlist.size()) {
            playAudio(playlist.get(next));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean preparing = !prepared;
        release();
        button.setText(PLAY);
        if (preparing) {
            pathError();
        }
        return true;
    }

    private void pathError() {
        if (invalidPathListener != null) {
            invalidPathListener.onPathError(current);
        }
    }

    private JcStatus status() {
        return new JcStatus(player.getDuration(), player.getCurrentPosition());
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
