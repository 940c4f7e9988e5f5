/*
 * Background Android service that keeps the passenger's MQTT link to the trip server open and
 * turns server messages into shared app state and bus events. onCreate reads the stored user and
 * connects. A successful connect subscribes to the user's own topic and sends a first handshake
 * with location and trip id. Server replies go through checkResponseValue, which updates
 * G.DATA_FIELD and posts OttoToken events. Handshake replies start a 60-second handshake loop. UI
 * requests arrive on the bus in answerAvailable: chat goes out over MQTT, while cancel and edit go
 * over HTTP and their replies return through the same dispatcher.
 */
package ir.veldelor.passenger.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.ChatItemModel;
import ir.veldelor.passenger.api.models.DriverGeoResponse;
import ir.veldelor.passenger.api.models.PreCallDriversResult;
import ir.veldelor.passenger.api.models.SocketBodyHandShack;
import ir.veldelor.passenger.api.models.SocketResponse;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.socket.CancelBody;
import ir.veldelor.passenger.api.models.socket.EditBody;
import ir.veldelor.passenger.api.models.socket.SampleResponse;
import ir.veldelor.passenger.api.models.socket.SocketBodyChat;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.fields.TripStateField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.ChatItemEnum;
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.enums.MqttStatusResponse;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.utils.DeviceInfo;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;

import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Holds no binder. Its state lives in its own flags and in the global G.DATA_FIELD, and it talks
 * to the rest of the app only through the bus.
 */
public class ServerService extends Service {

    private String LOG_TAG = "ServerService";
    /**
     * Gates nearly every callback and delayed task. It is set true in onCreate and false in
     * onDestroy, so work still queued after shutdown finds it false and does nothing.
     */
    public boolean isRunning = false;
    /**
     * Supplies the user's last known location, which shakePublish sends with each handshake.
     */
    private MapUtils mapUtils;

    public ServerService() {
        mapUtils = new MapUtils();
    }

    /**
     * Drops any text containing "sendGeoAdd" and writes the rest as "method:::::text" at debug
     * level. text must not be null, because contains is called on it.
     */
    private void addToLog(String method, String text) {

        if (text.contains("sendGeoAdd")) {

        } else {
            Log.d(LOG_TAG, method + ":::::" + text);
        }

    }

    /**
     * Both running flags are set before any bus registration or connect, because the connect
     * callbacks check isRunning. Without stored user info the service stops itself; otherwise it
     * connects.
     */
    @Override
    public void onCreate() {
        addToLog("onCreate", "");
        isRunning = true;
        IS_RUNNING = true;

        // Registration is what lets answerAvailable receive cancel, edit and chat requests.
        G.getBus().register(this);

        userInfo = G.DATA_FIELD.getUserInfo();
        if (userInfo == null) {
            addToLog("userInfo Null", "");
            stopSelf();
        } else {
            // Makes the topic user specific. For example, user id 42 gives "trip/rider/42".
            riderTopic = riderTopic + userInfo.getId();
            connectServer();
        }
    }

    /**
     * START_STICKY makes the system recreate the service after it is killed. The new instance's
     * onCreate then reconnects; the intent itself is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        addToLog("onStartCommand", "");

        return START_STICKY;
    }

    /**
     * Binding is not supported. Callers reach the service only through the bus.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The flags are cleared before anything is torn down, so a handshake run or a delayed
     * disconnect check that is still queued sees the service as stopped. Each unregister sits in
     * its own try because Otto throws when the object is not registered.
     */
    @Override
    public void onDestroy() {
        addToLog("onDestroy", "");
        super.onDestroy();
        isRunning = false;
        IS_RUNNING = false;
        try {
            G.getBus().unregister(this);
        } catch (Exception ex) {

        }
        try {
            handlerHandShake.removeCallbacks(handshakeRunnable);
            handlerGeoAdd.removeCallbacks(geoAddRunnable);
            G.getBus().unregister(this);
        } catch (Exception ex) {

        }
        setConnectMqtt(false);
        // Releases the MQTT client and its Android resources last, after the bus and handlers are
        // detached.
        disConnect();

    }

    /**
     * Static copy of isRunning, so other classes can check whether the service is alive without
     * holding a reference to it.
     */
    public static boolean IS_RUNNING = false;


    /**
     * Null until connectServer runs. The publish, subscribe and disconnect paths all use it.
     */
    private MqttAndroidClient mqttAndroidClient;

    /**
     * Rebuilt in connectServer from clientIdUrl, the user id and the device serial.
     */
    private String clientId = "Rider";
    private String riderTopic = "trip/rider/";
    /**
     * Every outgoing MQTT message (handshakes, chat, chat acks) is published to this single topic.
     */
    final String publishTopicS = "trip/server";

    private String clientIdUrl = "Rider";
    private String subscribeUrl = "trip/rider/";

    private MqttConnectOptions mqttConnectOptions;
    private IMqttActionListener iMqttActionListener;

    /**
     * Becomes true only after the topic subscription succeeds, not on a bare connect. It is also
     * mirrored into G.DATA_FIELD.
     */
    private boolean IS_CONNECT_MQTT = false;
    /**
     * Ensures only one handshake loop exists. It is cleared only when the loop finds the service
     * stopped.
     */
    private boolean IS_RUNNING_MQTT_THREAD = false;
    private boolean IS_ON_TRIP = false;

    private LoginFindUserResponse userInfo;

    /**
     * Reports the subscribed state. The delayed check in sendDisconnect uses it to drop a
     * disconnect if the link came back within the delay.
     */
    private boolean isConnected() {
        return IS_CONNECT_MQTT;
    }

    /**
     * Does nothing once the service is stopped. True posts MQTT_RES_CONNECT immediately. False
     * posts MQTT_RES_DISCONNECT immediately only when the user asked to disconnect; otherwise the
     * event is delayed through sendDisconnect, so brief drops that heal quickly are never
     * reported.
     */
    private void setConnectMqtt(boolean value) {
        if (isRunning) {
            if (value == IS_CONNECT_MQTT) {
            }
            IS_CONNECT_MQTT = value;
            G.DATA_FIELD.setConnectMqtt(value);
            if (value) {
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CONNECT, null));
            } else {
                if (G.DATA_FIELD.isDisconnectByUser()) {
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DISCONNECT, null));
                } else {
                    sendDisconnect();
                }
            }
        }
    }

    /**
     * True while a delayed disconnect check is pending.
     */
    private boolean isWorkingThreadSendDisConnect = false;

    /**
     * The flag ensures that repeated losses within the window produce a single pending post. After
     * 5000 ms, MQTT_RES_DISCONNECT is posted only if the client is still disconnected and the
     * service still runs.
     */
    private void sendDisconnect() {
        addToLog("sendDisconnect", "sendDisconnect => 1");

        if (isWorkingThreadSendDisConnect || !isRunning) {
            return;
        }
        addToLog("sendDisconnect", "sendDisconnect => 2");

        isWorkingThreadSendDisConnect = true;
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addToLog("sendDisconnect", "sendDisconnect => 3");

                if (isConnected() || !isRunning) {
                } else {
                    addToLog("sendDisconnect", "sendDisconnect => 4 isRunning" + isRunning);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DISCONNECT, null));
                }

                // Cleared after the check, so a later loss can schedule a new one.
                isWorkingThreadSendDisConnect = false;
            }
        }, 5000);
    }

    /**
     * Creates the client with in-memory persistence, attaches the callback, sets the options and
     * starts an asynchronous connect. What happens next continues in iMqttActionListener.onSuccess
     * or onFailure.
     */
    private void connectServer() {
        // For example, user id 42 and serial "X" give client id "Rider42_X".
        clientId = clientIdUrl + userInfo.getId() + "_" + DeviceInfo.getDeviceSerial();
        addToLog("connectServer", "First Time Connect ");
        // The broker address comes from the logged-in user's data.
        String serverUri = userInfo.getMqttUrl();
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), serverUri, clientId, new MemoryPersistence());

        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

                // With a clean session the broker keeps no subscriptions across connections, so
                // each automatic reconnect must subscribe again. The first connect subscribes from
                // iMqttActionListener.onSuccess, so that branch only logs.
                if (reconnect) {

                    if (isRunning) {
                        subscribeToTopic();
                    } else {
                        // The link came back after the service was stopped, so the service stops
                        // itself instead of resubscribing.
                        stopSelf();
                    }
                } else {
                    addToLog("connectComplete", "Connected to: " + serverURI);
                    if (isRunning) {

                    } else {
                        stopSelf();
                    }
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                // Reported through setConnectMqtt(false). The UI hears of it only if the link is
                // still down 5000 ms later, unless the user asked to disconnect.
                addToLog("connectionLost", "The Connection was lost.");
                setConnectMqtt(false);

            }

            @Override
            public void messageArrived(String topic, final MqttMessage message) throws Exception {
                addToLog("messageArrived", "Incoming message: " + new String(message.getPayload()));
                // Parses the text as a SocketResponse and dispatches it. Parse or dispatch errors
                // are logged and swallowed, because Paho shuts the client down when messageArrived
                // throws.
                if (message.toString() != null) {

                    try {
                        SocketResponse socketResponse = new Gson().fromJson(message.toString(), SocketResponse.class);
                        checkResponseValue(socketResponse);
                    } catch (Exception ex) {
                        Log.d(LOG_TAG, ex.getMessage());
                    }
                }

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // Only logs. No delivery bookkeeping is kept.
                addToLog("deliveryComplete", "deliveryComplete");


            }
        });

        mqttConnectOptions = new MqttConnectOptions();
        // Automatic reconnect with a 10 s keepalive and a 120 s connect timeout. The clean session
        // is why connectComplete must resubscribe.
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setKeepAliveInterval(10);
        mqttConnectOptions.setConnectionTimeout(120);
        mqttConnectOptions.setCleanSession(true);
        // The credentials are fixed in code and do not depend on the user.
        mqttConnectOptions.setUserName("driver");
        char[] passWord = "MQTT_PASSWORD_PLACEHOLDER".toCharArray();
        mqttConnectOptions.setPassword(passWord);

        // Shared listener for the initial connect.
        iMqttActionListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // While offline, up to 100 publishes are held in memory and not persisted. With
                // deleteOldest false, a publish made when the buffer is full throws, and
                // publishServer's catch logs it.
                DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                disconnectedBufferOptions.setBufferEnabled(true);
                disconnectedBufferOptions.setBufferSize(100);
                disconnectedBufferOptions.setPersistBuffer(false);
                disconnectedBufferOptions.setDeleteOldestMessages(false);
                mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);

                addToLog("onSuccess", "Reconnected BY 1: " + mqttAndroidClient.getClientId());
                // Subscribing completes the connect. Only the subscription's success marks the
                // link as up and sends the first handshake.
                subscribeToTopic();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                addToLog("onFailure", "Reconnected BY FAILD: " + exception.getMessage());
                // No retry is scheduled from here. The failure only flows into the delayed
                // disconnect report.
                setConnectMqtt(false);
            }
        };


        try {
            // Returns immediately; the result arrives in iMqttActionListener.
            mqttAndroidClient.connect(mqttConnectOptions, null, iMqttActionListener);


        } catch (MqttException ex) {
            ex.printStackTrace();
            addToLog(",MqttException ex", "connectServer::: in catch");

        }


    }

    /**
     * Disconnects only if connected, then closes the client and unregisterResources releases its
     * Android-side registrations. Any failure is logged and not rethrown, so onDestroy always
     * finishes.
     */
    public void disConnect() {


        try {
            addToLog("disConnect", "Dis Connected Command + ");
            if (mqttAndroidClient != null) {
                if (mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.disconnect();
                }
                mqttAndroidClient.close();
                mqttAndroidClient.unregisterResources();
            }
        } catch (Exception ex) {
            try {
                addToLog("disConnect", "Failed to DisConnect 2: " + ex.getMessage());
            } catch (Exception ex2) {
                addToLog("disConnect", "Failed DisConnect 1: " + ex2.getMessage());
            }
        }


    }

    /**
     * Unsubscribes first so repeated calls after reconnects leave a single subscription. QoS 0
     * means at most once delivery. On success the link is marked up and one handshake goes out at
     * once; the repeating loop starts only when the server answers that handshake.
     */
    public void subscribeToTopic() {
        addToLog("subscribeToTopic", "call subscribeToTopic");
        try {
            unSubscribeToTopic();
            mqttAndroidClient.subscribe(riderTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    addToLog("subscribeToTopic", "Subscribed! :" + riderTopic);
                    setConnectMqtt(true);
                    shakePublish();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    addToLog("subscribeToTopic", "Failed to subscribe");
                    setConnectMqtt(false);
                }
            });


        } catch (MqttException ex) {
            addToLog("subscribeToTopic", "Exception whilst subscribing");
            ex.printStackTrace();
            setConnectMqtt(false);
        }
    }

    /**
     * A failure here also marks the link as down, which goes through the same delayed disconnect
     * report.
     */
    public void unSubscribeToTopic() {
        addToLog("unSubscribeToTopic", "call unSubscribeToTopic");
        try {
            mqttAndroidClient.unsubscribe(riderTopic);
        } catch (MqttException ex) {
            addToLog("unSubscribeToTopic", "Exception whilst subscribing");
            ex.printStackTrace();
            setConnectMqtt(false);
        }

    }

    /**
     * Chooses which trip to report. In the request and suggestion states it takes the trip id from
     * the call response and keeps time at 1. Otherwise, only while isOnTrip holds, it takes the
     * trip id and last update time from the stored trip result. Outside both cases it sends trip 0
     * and time 1.
     */
    private void shakePublish() {
        addToLog("shakePublish", "call shakePublish OWNER_ID > " + userInfo.getId());
        Gson gson = new Gson();

        long tripId = 0;
        long time = 1;
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST || G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_SUGGEST) {
            if (G.DATA_FIELD.getCallDriversResponse() != null) {
                tripId = G.DATA_FIELD.getCallDriversResponse().getTripId();
            }
        } else {
            if (isOnTrip()) {
                if (G.DATA_FIELD.getTripResultResponse() != null) {
                    time = G.DATA_FIELD.getTripResultResponse().getTimeLastUpdate();
                    tripId = G.DATA_FIELD.getTripResultResponse().getTripId();
                }
            }
        }

        // A stored last update of 0 is sent as 1, the same value used when there is no trip. For
        // example, an on-trip state with getTimeLastUpdate() == 0 sends time 1.
        if (time == 0) {
            time = 1;
        }

        // Without a location fix the handshake carries 0,0 and angle 0.
        double latitude = 0;
        double longitude = 0;
        float angle = 0;
        if (mapUtils.getUserLocation() != null) {
            latitude = mapUtils.getUserLocation().getLatitude();
            longitude = mapUtils.getUserLocation().getLongitude();
            angle = (float) mapUtils.getUserLocation().getBearing();
        }
        addToLog("DevTime", "TIME SND: " + time);
        // The bearing is truncated to int (359.7 becomes 359), and the long trip id is narrowed to
        // int.
        String jsonInString = gson.toJson(new SocketBodyHandShack(userInfo.getToken(), userInfo.getId(), true, false, latitude, longitude, (int) angle, (int) tripId, time));

        publishServer(jsonInString);
    }

    /**
     * Created when the service object is constructed, which for an Android service is the main
     * thread, so its runnables run there.
     */
    final Handler handlerHandShake = new Handler();
    Runnable handshakeRunnable;

    /**
     * Starts the repeating handshake once. The first run is immediate, then it repeats every 60000
     * ms while the service runs. Every handshake reply calls this again, and the guard turns those
     * later calls into no-ops so loops never stack.
     */
    private void sendHandShake() {

        if (IS_RUNNING_MQTT_THREAD) {
            addToLog("sendHandShake", "sendHandShake => Thread WORKING");
            return;
        }
        addToLog("sendHandShake", "sendHandShake => Thread START");
        IS_RUNNING_MQTT_THREAD = true;

        handshakeRunnable = new Runnable() {
            @Override
            public void run() {

                if (isRunning) {
                    addToLog("sendHandShake", "sendHandShake => SendShake");
                    shakePublish();
                    addToLog("sendHandShake", "sendHandShake => SendShake Again");

                    handlerHandShake.postDelayed(this, 60000);
                } else if (isRunning) {
                    connectServer();
                } else {
                    addToLog("sendHandShake", "sendHandShake => SendShake STOP");

                    // Clearing the flag lets a later handshake reply start a fresh loop.
                    IS_RUNNING_MQTT_THREAD = false;
                }
            }
        };
        handlerHandShake.post(handshakeRunnable);

    }

    /**
     * Publishes with the MqttMessage default QoS. While offline the client holds the message in
     * the disconnected buffer; the isConnected check only picks the log line. All failures are
     * logged, including use before the client exists.
     */
    private void publishServer(String strSendMessage) {
        addToLog("publishServer", "Start publish : " + strSendMessage);
        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(strSendMessage.getBytes());
            mqttAndroidClient.publish(publishTopicS, message);
            if (!mqttAndroidClient.isConnected()) {
                addToLog("publishServer", "Message In Buffer publish");

            } else {
                addToLog("publishServer", "Message Publishing : " + strSendMessage);

            }

        } catch (MqttException e) {
            addToLog("publishServer", "Message Publish Error 1");
        } catch (Exception ex) {
            addToLog("publishServer", "Message Publish Error 2 : ");
        }
    }

    /**
     * Sends the JSON over HTTP through HandleHttpRequest.changeTrip instead of MQTT. The reply is
     * cast to SocketResponse and fed into checkResponseValue, so HTTP replies change state exactly
     * as MQTT pushes do. Of the errors, only connection loss posts a bus event here.
     */
    public void publishServerApi(String strSendMessage) {
        JsonObject resp = new Gson().fromJson(strSendMessage, JsonObject.class);
        HandleHttpRequest asyncHttpPost = new HandleHttpRequest();
        asyncHttpPost.changeTrip(resp, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object result) {
                SocketResponse resp = (SocketResponse) result;
                checkResponseValue(resp);
            }

            @Override
            public void receiveError(Throwable error) {
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_NETWORK_ERROR, null));

                    }
                });
            }
        });
    }


    /**
     * Like handlerHandShake, bound to the constructing thread. onDestroy removes geoAddRunnable
     * from it.
     */
    final Handler handlerGeoAdd = new Handler();
    Runnable geoAddRunnable;
    private volatile ArrayList<TripResultResponse> tripList = new ArrayList<>();
    private boolean IS_RUNNING_GEO_THREAD = false;


    private boolean needTryGetGPS = false;

    /**
     * Maps the action string with valueOf. An unknown or null action throws into the outer catch
     * and is only logged, so it never reaches default. The whole switch shares that catch: if
     * shared data such as the stored trip result is null, processing stops at that point and
     * earlier steps in the case stay applied.
     */
    private void checkResponseValue(SocketResponse socketResponse) {

        try {
            MqttStatusResponse type = MqttStatusResponse.valueOf(socketResponse.getAction());
            addToLog("checkResponseValue", " MQTT Response : " + socketResponse.getAction());

            addToLog("checkResponseValue", " MQTT Response Value : " + socketResponse.getMessage());

            switch (type) {
                // Handshake statuses keep the 60-second loop alive. TOKEN_NOT_VALID,
                // INFO_NOT_EXIST and HSH_AGAIN do nothing.
                case HSH_WITH_DIFF_USER:
                    sendHandShake();
                    break;
                case TOKEN_NOT_VALID:
                    break;
                case HSH_TRY_CHANGE_USER:
                    sendHandShake();
                    break;
                case HSH_GEO_OUT_OF_AREA:
                    sendHandShake();
                    break;
                case INFO_NOT_EXIST:
                    break;
                case HSH_FORBIDDEN:
                    sendHandShake();
                    break;
                case HSH_OK:
                    sendHandShake();

                    break;

                // The server reports an existing trip. The trip state is rebuilt before the trip
                // is stored. loadAddressFromLastTrip reads the stored trip, so it must come after
                // setTripResultResponse. This case does not start the handshake loop.
                case HSH_ON_TRIP:

                    try {
                        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST) {
                            G.DATA_FIELD.getPreCallFields().setHashOnTrip(true);

                        } else {
                            G.DATA_FIELD.getTripStateField().setEditByServer(true);
                        }
                        TripResultResponse trip = new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class);
                        addToLog("DevTime", "TIME REC: " + trip.getTimeLastUpdate());
                        fillDataFromOnTrip(trip);
                        G.DATA_FIELD.setTripResultResponse(trip);
                        loadAddressFromLastTrip();
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ON_TRIP, null));
                    } catch (Exception ex) {
                    }

                    break;

                case HSH_OWNER_ID_NOT_EXIST:
                    sendHandShake();
                    break;

                case HSH_AGAIN:

                    break;

                // fillDataFromOnTrip replaces the trip state object, so the accept flag and update
                // time must be set after it; set earlier, they would be lost.
                case TRIP_ACCEPTED:
                    if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST) {
                        G.DATA_FIELD.getPreCallFields().setAccept(true);
                    }
                    TripResultResponse tripAccept = new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class);
                    fillDataFromOnTrip(tripAccept);
                    G.DATA_FIELD.setTripResultResponse(tripAccept);
                    G.DATA_FIELD.getTripStateField().setTripAccept(true);
                    G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(socketResponse.getTime());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ACCEPT, null));
                    break;


                // Changes the stored trip in place, so a trip result must already exist. It also
                // adds a fixed server line to the chat list and posts a chat event so the chat
                // view refreshes.
                case TRIP_ARRIVED:
                    G.DATA_FIELD.getTripStateField().setTripAccept(true);
                    G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(socketResponse.getTime());
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_ARRIVE.name());
                    G.DATA_FIELD.getTripResultResponse().setTimeArrived(socketResponse.getTime());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ARRIVE, null));
                    ChatItemModel itemA = new ChatItemModel(socketResponse.getTime(), 0, "راننده به مبدا رسید", 0, false);
                    itemA.setItemEnum(ChatItemEnum.SERVER);
                    G.DATA_FIELD.getChatList().add(itemA);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;

                // Same pattern as TRIP_ARRIVED: status and start time are written into the stored
                // trip, and a fixed server chat line is added.
                case TRIP_STARTED:
                    G.DATA_FIELD.getTripStateField().setTripAccept(true);
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_START.name());
                    G.DATA_FIELD.getTripResultResponse().setTimeStarted(socketResponse.getTime());
                    G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(socketResponse.getTime());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_START, null));
                    ChatItemModel itemB = new ChatItemModel(socketResponse.getTime(), 0, "حرکت به سمت مقصد", 0, false);
                    itemB.setItemEnum(ChatItemEnum.SERVER);
                    G.DATA_FIELD.getChatList().add(itemB);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;

                // clear() resets the earlier accept and cancel flags before complete is set, so
                // only the completed state remains.
                case TRIP_COMPLETED:
                    G.DATA_FIELD.getTripStateField().clear();
                    G.DATA_FIELD.getTripStateField().setTripComplete(true);
                    G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(socketResponse.getTime());
                    if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST) {
                        G.DATA_FIELD.getPreCallFields().setComplete(true);
                    }
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_COMPLETE.name());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_COMPLETE, null));
                    break;

                // Incoming chat from the other side. The response time is used as the item time.
                case TRIP_CHAT:
                    ChatItemModel itemC = new ChatItemModel(socketResponse.getTime(), 0, socketResponse.getMessage(), 0, false);
                    itemC.setItemEnum(ChatItemEnum.OTHER);
                    G.DATA_FIELD.getChatList().add(itemC);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));

                    break;

                // Marks every chat item as seen, using the current time in milliseconds. Items
                // sent locally carry their own time in seconds.
                case TRIP_CHAT_ACK:
                    ArrayList<ChatItemModel> list2 = G.DATA_FIELD.getChatList();
                    for (ChatItemModel item : list2) {
                        item.setSeenTime(System.currentTimeMillis());
                    }
                    G.DATA_FIELD.setChatList(list2);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT_ACK, null));

                    break;

                // The message holds either a nested SocketResponse envelope or a bare trip. A
                // non-null inner action means the trip is inside the inner message. Otherwise the
                // whole message is read as a trip and applied only if it has a status.
                case TRIP_EDITED:
                    G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(socketResponse.getTime());
                    G.DATA_FIELD.getTripStateField().setEditByServer(true);
                    String strSocketResponse = socketResponse.getMessage();
                    SocketResponse socketResponseResult = new Gson().fromJson(strSocketResponse, SocketResponse.class);
                    if (socketResponseResult.getAction() != null) {
                        TripResultResponse trip = new Gson().fromJson(socketResponseResult.getMessage(), TripResultResponse.class);
                        G.DATA_FIELD.setTripResultResponse(trip);
                        loadAddressFromLastTrip();
                        fillDataFromOnTrip(trip);
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                    } else {
                        TripResultResponse tripEdited = new Gson().fromJson(strSocketResponse, TripResultResponse.class);
                        if (tripEdited.getStatus() != null) {
                            G.DATA_FIELD.setTripResultResponse(tripEdited);
                            loadAddressFromLastTrip();
                            fillDataFromOnTrip(tripEdited);
                            G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                        }
                    }
                    break;

                // Payment clears the remaining fare. It reuses the edit event so the trip views
                // redraw.
                case TRIP_PAYED:
                    G.DATA_FIELD.getTripResultResponse().setRemainedFare(0);
                    G.DATA_FIELD.getTripResultResponse().setPayed(true);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                    break;

                // Any message containing "BY_RIDER" is the rider's own cancel and shows no cancel
                // notice. Any other cancel marks the trip as unseen and sets needShowCancel,
                // except during a car list request, where only the pre-call cancel flag is set. A
                // null message throws into the outer catch after the status change.
                case TRIP_CANCELED:
                    G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(socketResponse.getTime());
                    if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST) {
                        G.DATA_FIELD.getPreCallFields().setCancel(true);
                    }
                    if (G.DATA_FIELD.getTripResultResponse() != null) {
                        G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());
                    }
                    LogUtils.d("DEVLOG", " canceld string " + socketResponse.getMessage());
                    if (socketResponse.getMessage().contains("BY_RIDER")) {
                        LogUtils.d("DEVLOG", " canceld by rider");
                        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST) {
                            G.DATA_FIELD.getPreCallFields().setCancelByRider(true);
                        }
                        G.DATA_FIELD.getTripStateField().setTripCanceled(true);
                        G.DATA_FIELD.getTripStateField().setNeedShowCancel(false);
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CANCEL_BY_RIDER, null));
                    } else {
                        addToLog("checkResponseValue", " TS_CANCELED : 1");
                        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST_REQUEST) {
                            addToLog("checkResponseValue", " TS_CANCELED : 2");
                            G.DATA_FIELD.getPreCallFields().setCancel(true);
                            addToLog("checkResponseValue", " TS_CANCELED : 3");
                        } else {
                            addToLog("checkResponseValue", " TS_CANCELED : 5");
                            if (G.DATA_FIELD.getTripResultResponse() != null && G.DATA_FIELD.getTripResultResponse() != null) {
                                addToLog("checkResponseValue", " TS_CANCELED : 6");
                                G.DATA_FIELD.getTripResultResponse().setCancelSeen(false);
                            }
                            addToLog("checkResponseValue", " TS_CANCELED : 7");
                            G.DATA_FIELD.getTripStateField().setTripCanceled(true);
                            addToLog("checkResponseValue", " TS_CANCELED : 8");
                            G.DATA_FIELD.getTripStateField().setNeedShowCancel(true);
                        }
                        addToLog("checkResponseValue", " TS_CANCELED : 9");
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CANCEL, null));
                    }
                    break;

                // Both cases mark the named driver inactive and pass the parsed SampleResponse to
                // subscribers.
                case TRIP_REJECTED:
                case TRIP_ACCEPT_GONE_DRIVER:
                    SampleResponse sampleResponse = new Gson().fromJson(socketResponse.getMessage(), SampleResponse.class);
                    onChangeDriverStatus(sampleResponse.getDriverId(), FetchDriverStatus.REJECT);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DRIVER_REJECTED, sampleResponse));

                    break;

                // Refused edits carry the server's raw message as the event payload.
                case TRIP_EDIT_TP_MAIN:
                case TRIP_EDIT_EXCEED:
                case TRIP_EDIT_VT_COORDINATE:
                case TRIP_EDIT_TP_OE:
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_TRIP_NOT_EDITED, socketResponse.getMessage()));
                    break;

                case TRIP_NOT_FOUND:
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_TRIP_NOT_FOUND, null));
                    break;

                // Replaces the pre-call result with new fares, so a pre-call drivers response must
                // already exist.
                case UPDATE_FARES_OK:
                    G.DATA_FIELD.getPreCallDriversResponse().setResult(new Gson().fromJson(socketResponse.getMessage(), PreCallDriversResult.class));
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_UPDATE_FARE, null));
                    break;

                // The expire flag is always set, but the event is posted only when the trip id
                // matches the current call. Expiry for an earlier request therefore stays silent.
                // A call response must exist.
                case TRIP_ACCEPT_EXPIRE:
                    G.DATA_FIELD.getPreCallFields().setAcceptExpire(true);
                    SampleResponse sExpire = new Gson().fromJson(socketResponse.getMessage(), SampleResponse.class);
                    if (sExpire.getTripId() == G.DATA_FIELD.getCallDriversResponse().getTripId()) {
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ACCEPT_EXPIRE, sExpire));
                    }
                    break;

                case TRIP_ACCEPT_NO_DRIVER:
                    G.DATA_FIELD.getPreCallFields().setNoDriver(true);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_NO_DRIVER, null));
                    break;

                // A null geo or a longitude of exactly 0 is treated as no fix and ignored.
                // Otherwise the driver position is written into the stored trip and posted.
                case HSH_GEO:
                    DriverGeoResponse geo = new Gson().fromJson(socketResponse.getMessage(), DriverGeoResponse.class);
                    if (geo == null) {
                        LogUtils.d("GPS GPS ", " GEO Null");

                    } else if (geo.getLon() == 0) {
                        LogUtils.d("GPS GPS ", " GEO Null");
                    } else {
                        LogUtils.d("GPS GPS ", " GEO " + geo.getLat() + "," + geo.getLon());
                        G.DATA_FIELD.getTripResultResponse().setDriverLat(geo.getLat());
                        G.DATA_FIELD.getTripResultResponse().setDriverLon(geo.getLon());
                        G.DATA_FIELD.setDriverGeoResponse(geo);
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DRIVER_GEO, null));

                    }

                    break;

                default:
                    addToLog("checkResponseValue", "default socketResponse: " + socketResponse.getAction());

                    break;
            }
        } catch (Exception ex) {
            addToLog("checkResponseValue", "catch:::::::::: " + ex.getMessage());

        }

    }

    /**
     * Linear search by driver id. The first match is marked inactive, and its status changes only
     * if it is not already REJECT, so REJECT never gets overwritten. The method returns right
     * after that first match, and the list holds the same objects, so the change is already
     * visible through it.
     */
    private void onChangeDriverStatus(long idDriver, FetchDriverStatus status) {
        int i = 0;
        ArrayList<FetchDriversResponse> list = G.DATA_FIELD.getFetchDriversResponse();
        for (FetchDriversResponse driver : list) {
            if (driver.getDriverId() == idDriver) {
                driver.setActive(false);
                if (driver.getFetchDriverStatus() != FetchDriverStatus.REJECT) {
                    driver.setFetchDriverStatus(status);
                }
                addToLog("onChangeDriverStatus", " driver : " + driver.getDriverId() + "  state : " + status);
                list.set(i, driver);
                return;
            } else {
                i++;
            }
        }
        G.DATA_FIELD.setFetchDriversResponse(list);


    }


    /*
    Method For Action That User Need Some Action
     */
    private void cancelTrip(CancelBody cancelBody) {
        Gson gson = new Gson();
        String jsonInString = gson.toJson(cancelBody);
        publishServerApi(jsonInString);
    }


    /**
     * Edits also go through the HTTP path, not MQTT.
     */
    public void editTrip(EditBody editBody) {
        Gson gson = new Gson();
        String jsonInString = gson.toJson(editBody);
        publishServerApi(jsonInString);
    }


    /**
     * Bus entry point for UI requests. Actions not listed here are ignored.
     */
    @Subscribe
    public void answerAvailable(OttoToken action) {
        SocketBodyChat ack;
        switch (action.getAction()) {
            case MQTT_REQ_CANCEL_TRIP:
                // The payload must be a non-null Boolean. True cancels an assigned trip using the
                // stored trip's ids. False cancels a request that is still in progress, using
                // driver 0 and the user's own id.
                if ((boolean) action.getObject() == true) {
                    cancelTrip(new CancelBody(userInfo.getToken(), G.DATA_FIELD.getTripResultResponse().getDriverId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), G.DATA_FIELD.getTripResultResponse().getTripId(), TripStatusIdEnum.TS_CANCELED.getValue(), G.DATA_FIELD.getTripResultResponse().getRiderId()));
                } else {
                    if (userInfo != null && G.DATA_FIELD != null && G.DATA_FIELD.getCallDriversResponse() != null) {
                        cancelTrip(new CancelBody(userInfo.getToken(), 0, userInfo.getId(), G.DATA_FIELD.getCallDriversResponse().getTripId(), TripStatusIdEnum.TS_CANCELED.getValue(), userInfo.getId()));
                    }
                }
                break;
            case MQTT_REQ_EDIT_TRIP:
                // The edit payload comes from G.DATA_FIELD.getMqttEditBody(), and a stored trip
                // result is required.
                EditBody editBody = new EditBody(userInfo.getToken(), G.DATA_FIELD.getTripResultResponse().getDriverId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), G.DATA_FIELD.getTripResultResponse().getTripId(), TripStatusIdEnum.TS_EDIT.getValue(), G.DATA_FIELD.getMqttEditBody());
                editTrip(editBody);
                break;
            case MQTT_REQ_CHAT_ACK:
                // The ack goes over MQTT with an empty message text.
                ack = new SocketBodyChat(userInfo.getToken(), G.DATA_FIELD.getTripResultResponse().getTripId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), "", TripStatusIdEnum.TS_CHAT_ACK.getValue());
                publishServer(new Gson().toJson(ack));
                break;
            case MQTT_REQ_CHAT:
                String msg = (String) action.getObject();
                // Empty text is ignored. Otherwise the message is published, then echoed into the
                // local chat list with its time in seconds, and the chat view is refreshed.
                if (!TextUtils.isEmpty(msg)) {
                    SocketBodyChat chat = new SocketBodyChat(userInfo.getToken(), G.DATA_FIELD.getTripResultResponse().getTripId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), G.DATA_FIELD.getTripResultResponse().getRiderId(), msg, TripStatusIdEnum.TS_CHAT.getValue());
                    publishServer(new Gson().toJson(chat));

                    ChatItemModel itemC = new ChatItemModel(System.currentTimeMillis() / 1000, 0, chat.getChatMessage(), 0, false);
                    G.DATA_FIELD.getChatList().add(itemC);

                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                }
                break;

            case UPDATE_USER_INFO:
                // Refreshes the cached user, which updates the token in later messages. The topic
                // and client id keep the values built at start.
                userInfo = G.DATA_FIELD.getUserInfo();
                break;


        }
    }

    /**
     * Rebuilds the address list from the stored trip: the origin first, then middle stops in
     * order, then the final destination last. The same local address fills four AddressField
     * slots. Any null along the way is swallowed, which can leave the origin set and the
     * destination list partly filled.
     */
    public void loadAddressFromLastTrip() {
        try {
            TripResultResponse item = G.DATA_FIELD.getTripResultResponse();
            addToLog("loadAddressFromLastTrip", "from : " + item.getFullAddressFrom());
            addToLog("loadAddressFromLastTrip", "to : " + item.getFullAddressTo());

            G.DATA_FIELD.setFromAddress(new AddressField(item.getReverseFrom().getId(), item.getReverseFrom().getAddressInfo().getLocalAddress(), item.getReverseFrom().getAddressInfo().getLocalAddress(),
                    item.getReverseFrom().getAddressInfo().getLocalAddress(), item.getReverseFrom().getAddressInfo().getLocalAddress(),
                    item.getReverseFrom().getAddressInfo().getVerboseLocalAddress(), item.getPlaqueFrom(), item.getUnitFrom(),
                    item.getReverseFrom().getAddressInfo().getOstan(), item.getReverseFrom().getAddressInfo().getCity(), item.getReverseFrom().getName(),
                    item.getDescriptionFrom(), new LatLng(item.getLatitudeFrom(), item.getLongitudeFrom())));
            // The destination list is reset first, so repeated calls do not add duplicates.
            G.DATA_FIELD.setToAddress(new ArrayList<AddressField>());


            if(item.getTripMiddleDests() != null){
                for(int i=0 ; i<item.getTripMiddleDests().size() ; i++){
                    NamaAddressResponse nam = (NamaAddressResponse) item.getTripMiddleDests().get(i);
                    LogUtils.d("TRIPDEV","1 :> "+nam.getReverse().getName());
                    LogUtils.d("TRIPDEV","2 :> "+nam.getReverse().getAddressInfo().getLocalAddress());
                    LogUtils.d("TRIPDEV","3 :> "+nam.getReverse().getAddressInfo().getVerboseLocalAddress());

                    G.DATA_FIELD.addToAddress(new AddressField(nam.getReverse().getId(), nam.getReverse().getAddressInfo().getLocalAddress(), nam.getReverse().getAddressInfo().getLocalAddress(),
                            nam.getReverse().getAddressInfo().getLocalAddress(), nam.getReverse().getAddressInfo().getLocalAddress(),
                            nam.getReverse().getAddressInfo().getVerboseLocalAddress(), nam.getPlaque(), nam.getUnit(),
                            nam.getReverse().getAddressInfo().getOstan(), nam.getReverse().getAddressInfo().getCity(), nam.getReverse().getName(),
                            nam.getDescription(), new LatLng(nam.getLatitude(), nam.getLongitude())));
                }
            }

            G.DATA_FIELD.addToAddress(new AddressField(item.getReverseTo().getId(), item.getReverseTo().getAddressInfo().getLocalAddress(), item.getReverseTo().getAddressInfo().getLocalAddress(),
                    item.getReverseTo().getAddressInfo().getLocalAddress(), item.getReverseTo().getAddressInfo().getLocalAddress(),
                    item.getReverseTo().getAddressInfo().getVerboseLocalAddress(), item.getPlaqueTo(), item.getUnitTo(),
                    item.getReverseTo().getAddressInfo().getOstan(), item.getReverseTo().getAddressInfo().getCity(), item.getReverseTo().getName(),
                    item.getDescriptionTo(), new LatLng(item.getLatitudeTo(), item.getLongitudeTo())));


        } catch (Exception ex) {

        }
    }

    /**
     * Builds a fresh TripStateField from the trip's status and replaces the shared one, so flags
     * set on the old object are dropped. For example, TS_CANCELED with cancelSeen false and
     * cancelFromDriver true gives canceled and needShowCancel. TS_COMPLETE sets complete only
     * while the rider has not rated. TS_CALL and unknown statuses set no flag. A null status
     * throws on the string switch.
     */
    private void fillDataFromOnTrip(TripResultResponse trip) {
        TripStateField fields = new TripStateField();
        fields.setTripId(trip.getTripId());
        switch (trip.getStatus()) {
            case "TS_CALL":
                break;
            case "TS_ACCEPT":
            case "TS_ARRIVE":
            case "TS_START":
                fields.setTripAccept(true);
                break;
            case "TS_COMPLETE":
                if (!trip.isRatedByRider()) {
                    fields.setTripComplete(true);
                }
                break;
            case "TS_CANCELED":
                fields.setTripCanceled(true);
                if (!trip.isCancelSeen() && trip.isCancelFromDriver()) {
                    fields.setNeedShowCancel(true);
                }
                break;
        }
        fields.setTimeUpdateTrip(trip.getTimeLastUpdate());
        G.DATA_FIELD.setTripStateField(fields);
    }

    /**
     * True when a trip is accepted, completed, canceled with the notice still to show, or a cancel
     * operation is pending. shakePublish uses it to decide whether to send the stored trip's id
     * and update time.
     */
    public boolean isOnTrip() {
        return (G.DATA_FIELD.getTripStateField().isTripAccept() ||
                G.DATA_FIELD.getTripStateField().isTripComplete() ||
                (G.DATA_FIELD.getTripStateField().isTripCanceled() && G.DATA_FIELD.getTripStateField().isNeedShowCancel()) ||
                G.DATA_FIELD.isNeedCancelOperation());
    }

}
