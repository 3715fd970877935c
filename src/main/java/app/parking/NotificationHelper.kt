/*
 * Posts app notifications that open a given Intent when tapped, and plays a bundled raw sound
 * after each one. A message with an image URL gets a picture style and one without gets an
 * expandable text style. API 26 and above use the platform builder with the channel that the
 * constructor registers. Older versions use NotificationCompat with its own priority and sound.
 * Every post shares one id, so a new notification replaces the one before. The nested
 * ForegroundChecker reports whether the app's package is in a foreground process.
 */
package app.parking

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat as ContextColors
import `in`.quavovel.zalbevex.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import android.text.TextUtils

class NotificationHelper(val mContext: Context) {

    init {
        // Channels exist only from API 26. Creating a channel whose id is already registered does
        // not fail, so the helper may be built many times.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //Configure Notification Channel
            val notificationChannel = NotificationChannel(
                    "com.parxsys.coo_rides",
                    "Ride notification", //Name of Notification Channel
                    NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = mContext.getString(R.string.notification_channel_description)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            manager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * title may be null. A null or empty message returns before anything is posted or any sound is
     * played.
     */
    fun showNotification(title: String?, message: String, notificationIntent: Intent, imgUrl: String?) {
        if (TextUtils.isEmpty(message))
            return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android 12 and above
            Log.d("CooRides", "Coo Messages Notification intent version 32")
        }
        // A fresh random request code gives each call its own PendingIntent, so an earlier one
        // holding different extras is not reused.
        var requestCode = Random().nextInt()
        // FLAG_IMMUTABLE stops other apps that receive this PendingIntent from changing the intent
        // it carries.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(mContext, requestCode, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE, notificationIntent.extras)!!

        // Points at the raw "notification" resource in this package. It serves as the builder
        // sound below API 26.
        val soundUrl = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.packageName + "/raw/notification");

        //If Notification with image
        if (imgUrl != null) {
            // Downloads the image on the calling thread. Any failure, such as a bad URL or a
            // network error, is printed and leaves icon null. An undecodable stream also gives
            // null, so the notification is still posted.
            var icon : Bitmap? = try {
                val url = URL(imgUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val inputStream = connection.inputStream
                BitmapFactory.decodeStream(inputStream)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            val notification: Notification
            // Picture variant: the platform builder with the channel on API 26 and above, and
            // NotificationCompat below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val bigPictureStyle = Notification.BigPictureStyle()
                bigPictureStyle.setBigContentTitle(title)
                // Markup is stripped only for the summary line; the content text keeps the raw
                // message.
                bigPictureStyle.setSummaryText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString())
                bigPictureStyle.bigPicture(icon)

                val notificationBuilder = Notification.Builder(mContext, "com.parxsys.coo_rides")
                notification = notificationBuilder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.coologo)
                        .setLargeIcon(icon)
                        .setColor(ContextColors.getColor(mContext, R.color.colorPrimary))
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setStyle(bigPictureStyle)
                        .setContentText(message)
                        .build()
            } else {
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                bigPictureStyle.setBigContentTitle(title)
                // FROM_HTML_MODE_LEGACY exists only from API 24, so older versions use the
                // one-argument overload.
                bigPictureStyle.setSummaryText(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    Html.fromHtml(message).toString()
                })
                bigPictureStyle.bigPicture(icon)
                // Clearing the large icon in the expanded view keeps the picture from showing
                // twice.
                bigPictureStyle.bigLargeIcon(null as Bitmap?)

                // Channel ids are ignored below API 26, so this id need not match the registered
                // channel.
                val mBuilder = NotificationCompat.Builder(mContext, "coo_rides")
                mBuilder.setContentIntent(pendingIntent)
                mBuilder.setSmallIcon(R.drawable.coologo)
                mBuilder.setLargeIcon(icon)
                mBuilder.setAutoCancel(true)
                // Below API 26, priority and sound are set on each notification, because there is
                // no channel to hold them.
                mBuilder.priority = NotificationCompat.PRIORITY_MAX
                mBuilder.setContentTitle(title)
                mBuilder.setStyle(bigPictureStyle)
                mBuilder.setSound(soundUrl)
                mBuilder.setContentText(message)
                notification = mBuilder.build()
            }

            val notificationManager = NotificationManagerCompat.from(mContext)
            // The shared NOTIFICATION_ID replaces any notification this helper posted earlier.
            notificationManager.notify(NOTIFICATION_ID, notification)
        } else {//If Notification Only Text

            val notification : Notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationBuilder = Notification.Builder(mContext, "com.parxsys.coo_rides")
                notification = notificationBuilder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.coologo)
                        .setColor(ContextColors.getColor(mContext, R.color.colorPrimary))
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setStyle(Notification.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .build()
            } else {
                val mBuilder = NotificationCompat.Builder(mContext, "coo_rides")
                mBuilder.setContentIntent(pendingIntent)
                mBuilder.setSmallIcon(R.drawable.coologo)
                mBuilder.setAutoCancel(true)
                mBuilder.priority = NotificationCompat.PRIORITY_MAX
                mBuilder.setContentTitle(title)

                val mBigStyle = NotificationCompat.BigTextStyle()
                mBigStyle.bigText(message)
                mBuilder.setStyle(mBigStyle)
                mBuilder.setSound(soundUrl)
                mBuilder.setContentText(message)
                notification = mBuilder.build()
            }

            val notificationManager = NotificationManagerCompat.from(mContext)
            notificationManager.notify(NOTIFICATION_ID, notification)
        }

        // Runs after either branch has posted, so the bundled sound plays on every version,
        // including API 26 and above, where the builder sets no sound.
        playAlarmSound()
    }

    /**
     * Any failure, including a null ringtone from RingtoneManager, is printed and swallowed, so
     * the caller never sees an exception from playback.
     */
    fun playAlarmSound() {
        try {
            val soundUrl = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.packageName + "/raw/notification")
            val ringtone = RingtoneManager.getRingtone(mContext, soundUrl)
            ringtone.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Separate class for all the FG app check methods.
     */
    class ForegroundChecker {

        /**
         * Starts as true and turns false only if a process with IMPORTANCE_FOREGROUND lists this
         * package. A process that is merely visible, for example, still counts as background.
         */
        fun isAppInBackground(context: Context): Boolean {
            var isInBackground = true
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }

            return isInBackground
        }
    }


    companion object {
        @JvmField
        val foregroundChecker = ForegroundChecker()

        /** Every notification posted here uses this id, so a new one replaces the previous. */
        const val NOTIFICATION_ID = 1001
    }
}
