/*
 * Receives Firebase Cloud Messaging callbacks and connects them to the shared PushManager state.
 * The first onCreate in the process loads the "push.remote." manifest meta-data into
 * PushManager.metaConfig, rebuilds the saved topic list from file names in a private directory,
 * and registers a "gcm" channel and a default parser. onMessageReceived then resolves the "gcm"
 * parser from that state and caches it in PushManager.parsers for later messages. The remaining
 * callbacks only write log lines.
 */
package com.taldatec.firebase

import analytics.AppHelper

import parser.MessageParser
import parser.PushChannel

import push.PushManager

import storage.TopicStorage

import topic.TopicInfo

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class FCMService : FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()
        PushManager.log("gcm", "fcm onCreate!")

        // initialized lives in the companion, so it is shared by every instance of the service in
        // the process and only the first onCreate runs the setup; the data step is also skipped
        // whenever PushManager.dataPrepared is already true.
        if (!initialized) {
            initialized = true
            PushManager.log("gcm", "fcm init!")

            if (!PushManager.dataPrepared) {
                PushManager.log("init", "preapare data!")
                PushManager.dataPrepared = true
                PushManager.appContext = applicationContext

                // Collect "push.remote.*" entries from the manifest meta-data.
                val metaConfig = PushManager.metaConfig
                // Meta-data is read only while the map is null; keys keep only what follows the
                // 12-character "push.remote." prefix, so "push.remote.parser.gcm" is stored as
                // "parser.gcm", the key onMessageReceived looks up. Values that are not strings
                // are skipped.
                if (metaConfig.map == null) {
                    metaConfig.map = HashMap()
                    try {
                        // Without GET_META_DATA, metaData is null.
                        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
                        if (metaData != null) {
                            for (key in metaData.keySet()) {
                                if (key.startsWith("push.remote.")) {
                                    val name = metaData.get(key) as? String
                                    if (name != null) {
                                        metaConfig.map?.put(key.substring(12), name)
                                        Log.d("remote-push", "parse meta key = " + key.substring(12) + ", name = " + name)
                                    }
                                }
                            }
                        }
                    } catch (ex: PackageManager.NameNotFoundException) {
                        // On a lookup failure the map stays empty but non-null, so it is not read
                        // again and later lookups return null.
                        Log.e("remote-push", "parse meta data failed ex = " + ex.message)
                    }
                }

                // Restore topics saved as "<topic>-<type>" file names.
                val holder = PushManager.topicStore
                // holder.storage must be a TopicStorage and holder.topics a CopyOnWriteArrayList,
                // or these casts throw ClassCastException.
                val topicStorage = holder.storage as TopicStorage
                // Topic files live in "remote-push-top" under the app's files directory, which is
                // created if it is absent, and its absolute path is stored on the TopicStorage
                // before the listing reads it back.
                val dir = File(filesDir, "remote-push-top")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                topicStorage.dirPath = dir.absolutePath
                val topics = holder.topics as CopyOnWriteArrayList<TopicInfo>
                val list = ArrayList<TopicInfo>()
                val names = File(topicStorage.dirPath).list()
                if (names != null) {
                    for (name in names) {
                        // Each file name is split on '-': "news-daily" becomes topic "news" with
                        // type "daily", while a name with no dash or with more than one, such as
                        // "a-b-c", is dropped.
                        val parts = name.split("-")
                        val topicInfo: TopicInfo? = if (parts.size == 2) {
                            TopicInfo().apply {
                                mTopic = parts[0]
                                mType = parts[1]
                            }
                        } else {
                            null
                        }
                        if (topicInfo != null) {
                            list.add(topicInfo)
                        }
                    }
                }
                // The restored topics are appended in one call and do not replace what the list
                // already holds.
                topics.addAll(list)
            }

            if (PushManager.channels.map == null) {
                PushManager.channels.map = HashMap()
            }

            // The "gcm" channel and default parser are put on every first-time setup, replacing
            // any entry already under that key.
            PushManager.channels.map?.put("gcm", PushChannel())

            if (PushManager.defaultParsers.map == null) {
                PushManager.defaultParsers.map = HashMap()
            }

            PushManager.defaultParsers.map?.put("gcm", MessageParser())

        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        PushManager.log("gcm", "gcm on deleted messages!")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        PushManager.log("gcm", "gcm received message!")

        var msg: AppHelper? = null

        val notification = message.notification

        val data = message.data

        // The parser is resolved in order: one already cached under "gcm", else an instance of the
        // class named by the "parser.gcm" meta entry, else the registered default when no class
        // name is configured.
        var parser: MessageParser? = PushManager.parsers?.get("gcm") as MessageParser?

        if (parser == null) {
            val factory = PushManager.metaConfig.map?.get("parser.gcm") as String?

            if (TextUtils.isEmpty(factory)) {
                parser = PushManager.defaultParsers.map?.get("gcm") as MessageParser?
                Log.d("remote-push", "no config parse, user def parse! is def null " + (parser == null))
            } else {
                try {
                    // The configured class is built by reflection through its no-argument
                    // constructor; any failure, or an object that is not a MessageParser, leaves
                    // parser null, and the default is not tried then.
                    val instance = Class.forName(factory!!).newInstance()
                    parser = instance as? MessageParser
                } catch (ex: Throwable) {
                    Log.d("remote-push", "message parse ex = " + ex.message)
                }
            }

            // Only a found parser is cached, so when resolution fails it is tried again on the
            // next message.
            if (parser != null) {
                if (PushManager.parsers == null) {
                    PushManager.parsers = HashMap()
                }
                PushManager.parsers?.put("gcm", parser)
            }
        }
        // The cache is read again, so gcmParser is non-null exactly when a parser was found now or
        // on an earlier message.
        val gcmParser = PushManager.parsers?.get("gcm") as MessageParser?
        if (gcmParser != null) {
            PushManager.log("gcm", "ok")
            msg = AppHelper(24)

            val title = if (notification != null && notification.title != null)
                notification.title!!
            else
                if (data != null) data.get("m_title") else null
            val body = if (notification != null && notification.body != null)
                notification.body!!
            else
                if (data != null) data.get("m_body") else null

            val other = if (data != null) data.get("m_other") else null
            val icon =  if (data != null) data.get("m_icon") else null

            val bicon = if (data != null) data.get("m_bigicon") else null

            val link = if (data != null) data.get("m_link") else null
        }

        // msg is set only where gcmParser was found, so this branch runs exactly when a parser was
        // available.
        if (msg != null) {
            PushManager.log("gcm", "handling message!")

        } else {
            PushManager.log("gcm", if (gcmParser == null) "no message parser" else "message is ex!")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PushManager.log("gcm", "gcm new token : $token")
    }

    companion object {
        @JvmField
        var initialized = false
    }
}
