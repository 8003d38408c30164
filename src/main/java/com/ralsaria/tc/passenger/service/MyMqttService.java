/*
 * Started service that keeps one Paho MQTT connection and subscribes to the current passenger's
 * push id at QoS 1. Each JSON message becomes an intent that opens WaitActivity. onStartCommand
 * reads the push id from MyApp: the first id creates the client and connects, and a later,
 * different id switches the subscription. connectComplete subscribes to the current topic on every
 * connect or reconnect. Messages are parsed on Paho's thread and the activity is started through a
 * main-thread Handler. onDestroy disconnects and closes the client.
 */
package com.ralsaria.tc.passenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsaria.tc.passenger.CustomAPI;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.activity.WaitActivity;
import com.ralsaria.tc.passenger.entity.Order;
import com.ralsaria.tc.passenger.utils.CommonUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 订单状态推送：订阅当前乘客的推送id，把每条消息转成 WaitActivity 读取的 intent
 */
public class MyMqttService extends Service {

    /**
     * Created once by connect and reused; null means no connection has been attempted yet.
     */
    private MqttAsyncClient client;
    /**
     * 订阅的推送id，换乘客登录后改订
     */
    private volatile String topic;
    /**
     * Set in onCreate, before any message can arrive, so handleMessage can always post to it.
     */
    private Handler mainHandler;

    public static void startService(Context ctx) {
        // Repeated calls only run onStartCommand again, which acts only when the push id has
        // changed.
        ctx.startService(new Intent(ctx, MyMqttService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pushId = MyApp.getPushId();
        // A null id or an unchanged id does nothing, so repeated starts neither reconnect nor
        // resubscribe.
        if (pushId != null && !pushId.equals(topic)) {
            String old = topic;
            // topic is set before connecting, so connectComplete, which runs on a Paho thread,
            // sees the new id; volatile makes the write visible there.
            topic = pushId;
            if (client == null) {
                connect();
            } else if (client.isConnected()) {
                // 换了乘客：改订新的推送id（连接中或重连时由 connectComplete 订阅）
                try {
                    // old is never null here, because the client exists only after a first id was
                    // stored.
                    client.unsubscribe(old);
                    client.subscribe(topic, 1);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. It then calls
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    private void connect() {
        try {
            // A fresh random client id and in-memory persistence mean no session or unsent message
            // survives a restart of the service.
            client = new MqttAsyncClient(CustomAPI.MQTT_SERVICE_URL, MqttAsyncClient.generateClientId(),
                    new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    try {
                        // Runs on each connect and reconnect and subscribes to the topic current
                        // at that moment, since a clean session drops earlier subscriptions.
                        client.subscribe(topic, 1);
                        CommonUtils.printLogToConsole("MQTT: 订阅 " + topic);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    CommonUtils.printLogToConsole("MQTT: 连接断开 " + cause);
                }

                @Override
                public void messageArrived(String t, MqttMessage message) {
                    // Payload bytes are decoded as UTF-8 and handled the same way whatever topic
                    // they came on.
                    handleMessage(new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // With this set, Paho reconnects by itself after a dropped connection, and
            // connectionLost only logs.
            options.setAutomaticReconnect(true);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    // A failed first connect is only logged; nothing here retries it.
                    CommonUtils.printLogToConsole("MQTT: 连接失败 " + CustomAPI.MQTT_SERVICE_URL + " " + e);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息：{"type":201..207, "order":{Order}, "payInfo":{...}}（payInfo 只在 207 时有）
     */
    private void handleMessage(String payload) {
        CommonUtils.printLogToConsole("MQTT: 收到 " + payload);
        try {
            JSONObject json = new JSONObject(payload);
            final Intent intent = new Intent(this, WaitActivity.class);
            // NEW_TASK is needed when an activity is started from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intentType", WaitActivity.INTENT_TYPE_ABOUT_ORDER);
            // getInt throws JSONException when type is missing, and the whole message is then
            // dropped.
            intent.putExtra("type", json.getInt("type"));
            if (json.has("order")) {
                // The order object is turned back into text and parsed by Gson into an Order,
                // which is then put into the intent as an extra.
                intent.putExtra("order", new Gson().fromJson(json.getString("order"), Order.class));
            }
            if (json.has("payInfo")) {
                // payInfo is passed on as its raw JSON text.
                intent.putExtra("payInfo", json.getString("payInfo"));
            }
            // Paho 的回调线程不是主线程
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            try {
                // Waits 0 ms for in-flight work and at most 1000 ms for the disconnect, then close
                // releases the client's resources.
                client.disconnectForcibly(0, 1000);
                client.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }
}
