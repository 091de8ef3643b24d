/*
 * Turns push messages into notifications and sends new push tokens through ApiClient.
 * onMessageReceived routes on the data key "isPublic": without it, the "data" entry becomes an
 * FcmMessage shown by showFcmNotification, which opens DotGameActivity. With it, the title and
 * body are saved to NoteStore and shown by showRemoteNotification, which opens
 * NotificationsActivity. Both post under ID 1, so a new notification replaces the last one. Game
 * notifications use a throwaway channel that scheduleChannelRemoval deletes two minutes later, and
 * their sound comes from playNotificationSound.
 */
package com.evvodor.dotgame_fa.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.activities.NotificationsActivity;
import com.evvodor.dotgame_fa.common.data.Score;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.SaveToken;
import com.evvodor.dotgame_fa.common.response.FcmMessage;

import java.util.Calendar;
import java.util.Map;

import session.UserSession;

import app.utils.AppUtils;
import app.utils.Preferences;

import database.NoteStore;

import network.ApiClient;

public class CrossFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds the game notification, and its sub text names the opponent. For a logged-in user
     * whose username is the scores key u1, the other key u2 gives the
     * firebase_notification_subText string, a space and u2's Score name. A logged-out user gets an
     * empty sub text. A null scores map throws, and onMessageReceived's catch then drops the
     * message.
     */
    private void showFcmNotification(FcmMessage fcmMessage) {


        String oppenetName="";

        boolean gameRunning = DotGameActivity.isRunning;



        // showRemoteNotification uses the same ID, so each post replaces the previous notification
        // of either kind.
        final int NOTIFICATION_ID = 1;


        Intent myIntent = new Intent(this, DotGameActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passed as a Serializable extra, which is why FcmMessage must stay Serializable.
        myIntent.putExtra("fcm",fcmMessage);

        // FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent with request code 0, so the
        // extra holds the newest message; FLAG_IMMUTABLE keeps the receiver from filling in the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        if (UserSession.isLoggedIn(this)){
                User user = UserSession.getUser(this);

                Map<String, Score> scores = fcmMessage.getScores();


                // When there is more than one other key, the last one in iteration order wins.
                for (String username : scores.keySet())
                    if (!user.getUsername().equals(username))
                        oppenetName = scores.get(username).getName();


            oppenetName=getString(R.string.firebase_notification_subText)+" "+oppenetName;
        }

        // A fresh channel per notification; it is deleted again by scheduleChannelRemoval
        String channelId = Calendar.getInstance().getTime().toString();

        NotificationCompat.Builder builder;
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The id is the current date text to the second, so two messages in the same second
            // reuse one channel. Android fixes a channel's sound once the channel is created, so a
            // new channel per message lets the current preference apply.
            NotificationChannel notificationChannel = new NotificationChannel (channelId, getString(R.string.notificationSoundTitle), importance);

            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription(getString(R.string.notificationSoundDesc));

            // Both branches give the channel a null sound URI, so the channel itself stays silent
            // and only the audio attributes differ.
            if (Preferences.getBoolean(this,"notification") ) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(null, audioAttributes);
            }
            else
                notificationChannel.setSound(null,null);

            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel (notificationChannel);
        }

        builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_games_print1)
                .setContentTitle("title")
                .setContentText(getString(R.string.firebase_notification_Text))
                .setSubText(oppenetName)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);



        // Before Android O, both branches likewise leave the notification without a sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Preferences.getBoolean(this,"notification") )
                builder.setSound(null);
            else
                builder.setSound(null);
        }



        // With no NotificationManager nothing is posted, yet channel removal and the sound below
        // still run.
        if (mNotificationManager != null)
            mNotificationManager.notify(NOTIFICATION_ID,builder.build());


        scheduleChannelRemoval(channelId);

        // The sound is played here instead of through the channel
        if (Preferences.getBoolean(this,"notification") )
            playNotificationSound();
    }



    /**
     * Saves the title and body in NoteStore before anything is shown, so the note is kept even
     * when no notification is posted. Either value is null if its data key is missing.
     */
    private void showRemoteNotification(RemoteMessage remoteMessage) {
        String title= remoteMessage.getData().get("title");
        String body= remoteMessage.getData().get("body");

        NoteStore db=new NoteStore(this);
        db.addNote(title,body);

        final int NOTIFICATION_ID = 1;
        // Every remote notification reuses this fixed channel, and Android keeps the sound from
        // the channel's first creation. On Android O and later, a later change of the
        // "notification" preference does not change this channel's sound.
        final String NOTIFICATION_CHANNEL_ID = "12345";


        Intent myIntent = new Intent(this, NotificationsActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        // Stays null when the "notification" preference is off, which silences the pre-O
        // notification and any channel first created in that state.
        Uri alarmSound = null;
        if (Preferences.getBoolean(this,"notification"))
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder builder;
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            //Default sound for notifications
            NotificationChannel notificationChannel = new NotificationChannel (NOTIFICATION_CHANNEL_ID, getString(R.string.notificationSoundTitle), importance);

            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription(getString(R.string.notificationSoundDesc));

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(alarmSound, audioAttributes);

            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel (notificationChannel);
        }


        builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ss10_10)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);


        // Before Android O the sound is set on the notification instead of the channel
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            builder.setSound(alarmSound);

        if (mNotificationManager != null)
            mNotificationManager.notify(NOTIFICATION_ID,builder.build());
    }

    /**
     * Any exception while parsing or showing is printed, and the message is dropped without a
     * notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        try {
            if (!remoteMessage.getData().keySet().contains("isPublic"))
            {
                // The game payload is a JSON string under the "data" key, and a null parse result
                // shows nothing.
                FcmMessage fcmMessage = AppUtils.fromJson(remoteMessage.getData().get("data"), FcmMessage.class);
                if (fcmMessage != null)
                    showFcmNotification(fcmMessage);

            }
            else
            {
                showRemoteNotification(remoteMessage);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



    }


    /**
     * Deletes the throwaway channel two minutes after posting. doInBackground sleeps on a pool
     * thread, then onPostExecute deletes the channel on the main thread. An interrupt ends the
     * wait early, and the channel is deleted at once.
     */
    private void scheduleChannelRemoval(final String channelId) {

        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        class ChannelCleanupTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(2 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // deleteNotificationChannel exists only from Android O, so on older versions
                    // the task just waits and ends.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        notificationManager.deleteNotificationChannel(channelId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ChannelCleanupTask task = new ChannelCleanupTask();
        // On the thread pool, so the two-minute wait holds no other AsyncTask of the app.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Plays the raw resource "solemn" from the app package as a ringtone. It checks the
     * "notification" preference again, so a direct call still follows that setting. Any failure,
     * such as a null Ringtone, is only printed.
     */
    public void playNotificationSound() {
        try {
            if (Preferences.getBoolean(this,"notification")) {
                Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/solemn");
                Ringtone r = RingtoneManager.getRingtone(this, alarmSound);
                r.play();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the new token with the logged-in user's username and password through ApiClient and
     * expects a String reply. When no user is logged in, the token is not sent from here.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);


        if (UserSession.isLoggedIn(this)) {
            // save fcm token important
            SaveToken saveToken = new SaveToken();


            User user = UserSession.getUser(this);
            saveToken.setToken(token);
            saveToken.setUsername(user.getUsername());
            saveToken.setPassword(user.getPassword());
            ApiClient.send(this, saveToken, String.class);
        }


    }
}
