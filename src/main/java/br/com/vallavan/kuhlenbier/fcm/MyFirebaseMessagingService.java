/*
 * Turns incoming push notifications into a system notification that opens SplashActivity, then
 * rebroadcasts the same text inside the app. onMessageReceived passes the notification body to
 * sendNotification, which builds and posts the notification and then calls updateMyActivity. That
 * static method is also called directly by other screens, such as the credit purchase form, to
 * send their own text over the same "PushMsg" broadcast.
 */
package br.com.vallavan.kuhlenbier.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.SplashActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only notification payloads are handled; a data-only message has no notification part and
        // is ignored.
        if (remoteMessage.getNotification() != null)
            sendNotification(remoteMessage.getNotification().getBody());
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap fire only once, and FLAG_IMMUTABLE keeps the system from
        // altering the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id is TAG, the same id the channel is created under below. The two must stay
        // equal, or on Android 8 and later the notification has no channel to show on.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, TAG)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Iris Pay")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        notificationBuilder.setColor(getResources().getColor(R.color.colorIndianKhaki));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(TAG, "Iris Pay", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());

        updateMyActivity(getApplicationContext(), messageBody);
    }

    public static void updateMyActivity(Context context, String message) {
        // Receivers must listen for the "PushMsg" action and read the text from the "pushMessage"
        // extra.
        Intent intent = new Intent("PushMsg");
        intent.putExtra("pushMessage", message);
        context.sendBroadcast(intent);
    }
}
