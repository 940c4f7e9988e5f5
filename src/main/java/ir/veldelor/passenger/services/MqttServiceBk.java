/*
 * Keeps a rider's link to the trip server running in the background. On creation it registers on
 * the app event bus, loads stored user info, opens an MQTT connection and starts a repeating
 * location sender. When the subscription to the rider's own topic succeeds, the link counts as
 * connected and periodic handshakes begin carrying token, position, trip id and last update time.
 * Messages on that topic, and replies to changeTrip API calls, are parsed into a SocketResponse
 * and dispatched by action name, which updates the shared JApplication.TRIP_FIELD and posts bus
 * events for screens. Location leaves as a JSON datagram over UDP, and requests from screens
 * (cancel, edit, chat, disconnect) arrive as bus events and go out over MQTT or the API.
 */
package ir.veldelor.passenger.services;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.MapActivity;
import ir.veldelor.passenger.api.models.ChatItemModel;
import ir.veldelor.passenger.api.models.DriverGeoResponse;
import ir.veldelor.passenger.api.models.PreCallDriversResult;
import ir.veldelor.passenger.api.models.SocketBodyHandShack;
import ir.veldelor.passenger.api.models.SocketResponse;
import ir.veldelor.passenger.api.models.UdpLocationBody;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.socket.CancelBody;
import ir.veldelor.passenger.api.models.socket.EditBody;
import ir.veldelor.passenger.api.models.socket.SampleResponse;
import ir.veldelor.passenger.api.models.socket.SocketBodyChat;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.api.models.trip.GeoRadiusConfigResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.UserLocation;
import ir.veldelor.passenger.classes.fields.TripField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.ChatItemEnum;
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.enums.MqttStatusResponse;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.DeviceInfo;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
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

/**
 * A started, unbound service; its connection flags are static, so they outlive any one instance
 * and other classes can read them through isConnected.
 */
public class MqttServiceBk extends Service {

    /**
     * Built in connectServer during onCreate and null before that, which is why disConnect checks
     * it for null.
     */
    private MqttAndroidClient mqttAndroidClient;
    private static String LOG_TAG = "mqtt";
    private MapUtils mapUtils = new MapUtils();
    /**
     * Set in onCreate and cleared in onDestroy; the geo loop reads it on each tick to decide
     * whether to schedule itself again.
     */
    public static boolean IS_RUNNING = false;
    /**
     * Changed only through setConnectMqtt, so bus connect and disconnect events stay in step with
     * it.
     */
    private static boolean IS_CONNECT_MQTT = false;
    private LoginFindUserResponse userInfo;
    /**
     * Guards against a second handshake loop; onDestroy resets it, and the loop clears it itself
     * when TRIP_FIELD is null.
     */
    private static boolean IS_RUNNING_MQTT_THREAD = false;
    /**
     * Both this and subscriptionTopic are rebuilt in connectServer from the prefixes below plus
     * the user id, so these starting values are replaced before first use.
     */
    private static String clientId = "Rider";
    private static String subscriptionTopic = "trip/rider/";

    private static String clientIdUrl = "Rider";
    private static String subscribeUrl = "trip/rider/";
    /**
     * publishServer sends every MQTT message to this one topic, whatever the message type.
     */
    private static String publishTopicS = "trip/server";
    /**
     * Guards the geo loop so a second onCreate does not start another one while the first is still
     * scheduled.
     */
    public static boolean IS_RUNNING_GEO_THREAD = false;
    /**
     * True while a queue loop is scheduled; handleQueue checks it so only one loop runs at a time.
     */
    boolean runQueue;
    /**
     * Pending status sends: addToQueue appends, updateQueue removes the first entry whose status
     * matches a server reply, and the queue loop retries old entries through the API.
     */
    ArrayList<SendQueueModel> arraySendQueueModel = new ArrayList<>();

    /**
     * Bound to the main looper, so geo ticks and their UDP sends run on the main thread; this is
     * why sendLocation relaxes StrictMode first.
     */
    final Handler handlerGeoAdd = new Handler(Looper.getMainLooper());
    Runnable geoAddRunnable;

    /**
     * Allows exactly one extra location request after an inaccurate fix before that fix is given
     * up.
     */
    private boolean needTryGetGPS = false;
    /**
     * Grace period in milliseconds that a queued item waits before the API fallback sends it.
     */
    long waitToCall = 2000;

    /**
     * Main-looper handler for the handshake loop; onDestroy removes all its callbacks, which is
     * how that loop stops.
     */
    final Handler handlerHandShake = new Handler(Looper.getMainLooper());
    Runnable handshakeRunnable;
    /**
     * Config cached by the handshake loop after its first non-null read.
     */
    GeoRadiusConfigResponse.Name bufConfig;

    /**
     * Shared request helper used by apiGetUserInfo; publishServerApi makes its own instance per
     * call.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();

    @Override
    public void onCreate() {
        // Order matters: userInfo must be loaded before connectServer and sendGeoAdd, since both
        // read its id, MQTT URL and UDP host at once.
        addToLog("onCreate");
        IS_RUNNING = true;
        // Registered before connecting, so bus requests from screens reach this instance as soon
        // as it exists.
        JApplication.getBus().register(this);
        userInfo = AppPreferences.getUserInfo();
        connectServer();
        sendGeoAdd();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is not read here,
        // so a null intent on restart is harmless.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and talks to screens over the bus.
        return null;
    }

    @Override
    public void onDestroy() {
        addToLog("onDestroy");
        IS_RUNNING = false;
        // Drops any pending handshake run; the geo loop has no such removal and stops instead on
        // its next tick, when it sees IS_RUNNING false.
        handlerHandShake.removeCallbacksAndMessages(null);
        // Lets a later instance start its own handshake loop after this one is gone.
        IS_RUNNING_MQTT_THREAD = false;
        // Marks the link down, posting a disconnect event if it was up, and then closes the
        // client.
        disConnect();
        JApplication.getBus().unregister(this);
    }

    private void addToLog(String mainText) {
        LogUtils.d(LOG_TAG, mainText);
    }

    /**
     * Runs after the first successful connect and again after each automatic reconnect; QoS 0
     * means no delivery guarantee from the broker.
     */
    public void subscribeToTopic() {
        addToLog("call subscribeToTopic");
        try {
            mqttAndroidClient.subscribe(subscriptionTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    addToLog("Subscribed!");
                    // Connected state only becomes true here, after the subscription succeeds, so
                    // isConnected means subscribed rather than just having a socket.
                    setConnectMqtt(true);
                    // Starts handshaking only once the rider can receive replies on its topic.
                    sendHandShake();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    addToLog("Failed to subscribe");
                    setConnectMqtt(false);
                }
            });
        } catch (MqttException ex) {
            addToLog("Exception whilst subscribing");
            ex.printStackTrace();
            setConnectMqtt(false);
        }
    }

    /**
     * Fire-and-forget publish: failures, including a null client, end in one of the catches and
     * are only logged, so callers never learn that a send failed.
     */
    public void publishServer(final String strSendMessage) {
        addToLog("Start  Publishing: " + strSendMessage);
        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(strSendMessage.getBytes());
            mqttAndroidClient.publish(publishTopicS, message);
            addToLog(strSendMessage);
            // While offline, Paho holds the message in the disconnected buffer set up in
            // connectServer, and the log then shows how many are waiting.
            if (!mqttAndroidClient.isConnected()) {
                addToLog(mqttAndroidClient.getBufferedMessageCount() + " messages in buffer.");
            } else {
                addToLog("Message Publishing: " + strSendMessage);
            }
        } catch (MqttException e) {
            addToLog(e.getMessage());
            addToLog("Error Publishing: " + e.getMessage());
        } catch (Exception ex) {
            addToLog("Error Publishing ROBIN: " + ex.getMessage());
        }
    }

    /**
     * Sends a trip change through the API instead of MQTT; malformed JSON makes Gson throw here,
     * before any request is made.
     */
    public void publishServerApi(final String strSendMessage) {
        addToLog("call publishServerApi > " + strSendMessage);
        JsonObject tripBody = new Gson().fromJson(strSendMessage, JsonObject.class);
        new HandleHttpRequest().changeTrip(tripBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addToLog("receiveResult > " + new Gson().toJson(object));
                // The reply is cast to SocketResponse and then handled exactly like an incoming
                // MQTT message, so both paths share one dispatcher.
                SocketResponse socketResponse = (SocketResponse) object;
                checkResponseValue(socketResponse);
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Only a lost connection is turned into a bus event; other errors are left
                        // to HandleError.
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_NETWORK_ERROR, null));
                    }
                });
            }
        });
    }

    /**
     * Starts at most one repeating location loop; the first tick runs at once, and later ones
     * follow every ApiConstant.GEO_ADD_TIME ms while the service runs.
     */
    private void sendGeoAdd() {
        if (!IS_RUNNING_GEO_THREAD) {
            // The runnable reads this local MapUtils, not the field used by fromTracker and
            // shakePublish.
            MapUtils mapUtils = new MapUtils();
            IS_RUNNING_GEO_THREAD = true;
            addToLog("Gps Provider Changed : " + userInfo.getUdpHost());
            geoAddRunnable = new Runnable() {
                @Override
                public void run() {
                    // Ticks keep running while disconnected but send nothing until the MQTT
                    // subscription is up.
                    if (isConnected()) {
                        try {
                            addToLog("Gps Provider : ");
                            // The map's stored location is used only when one exists and the trip
                            // screen reports being resumed; otherwise a one-shot location request
                            // supplies the position.
                            if (mapUtils.getUserLocation() != null && JApplication.TRIP_FIELD.isActivityResume()) {
                                addToLog("Gps Provider : MAP");
                                sendLocation(mapUtils.getUserLocation().getLatitude(), mapUtils.getUserLocation().getLongitude(), mapUtils.getUserLocation().getBearing());
                            } else {
                                addToLog("Gps Provider : fromTracker");
                                fromTracker();
                            }
                        } catch (Exception e) {
                            addToLog("driver marker null");
                        }
                    }
                    if (IS_RUNNING) {
                        handlerGeoAdd.postDelayed(this, ApiConstant.GEO_ADD_TIME);
                    } else {
                        // Clearing the flag lets a later service instance start a fresh loop.
                        IS_RUNNING_GEO_THREAD = false;
                    }
                }
            };
            handlerGeoAdd.post(geoAddRunnable);
        }
    }

    /**
     * Asks the system for a single high-accuracy fix; without fine or coarse permission it does
     * nothing and sends nothing.
     */
    private void fromTracker() {
        if (ActivityCompat.checkSelfPermission(JApplication.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(JApplication.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Context context = JApplication.context;
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Criteria myCriteria = new Criteria();
            myCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            myCriteria.setPowerRequirement(Criteria.POWER_HIGH);
            addToLog("GPS From Tracker");
            // Location callbacks come on the calling thread's looper because requestSingleUpdate
            // gets a null looper, so here that is the main thread.
            LocationListener myListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    addToLog("GPS From Tracker  onLocationChanged");
                    UserLocation oldDriverLocation = mapUtils.getUserLocation();
                    int newBearing = (int) location.getBearing();
                    // A fix with no bearing (0) gets one computed from the new point and the
                    // stored previous point; if that also gives 0, the previous bearing is kept.
                    if (newBearing == 0 && oldDriverLocation != null) {
                        newBearing = (int) Utils.getBearing(new LatLng(location.getLatitude(), location.getLongitude()),
                                new LatLng(mapUtils.getUserLocation().getLatitude(), mapUtils.getUserLocation().getLongitude()));
                        if (newBearing == 0) {
                            newBearing = oldDriverLocation.getBearing();
                        }
                    }
                    // Accuracy is the fix's error radius in meters, so only fixes tighter than 50
                    // are stored and sent, and the retry flag is then reset.
                    if (location.getAccuracy() < 50) {
                        mapUtils.setUserLocation(new UserLocation(location.getLatitude(), location.getLongitude(), newBearing), true);
                        sendLocation(mapUtils.getUserLocation().getLatitude(), mapUtils.getUserLocation().getLongitude(), mapUtils.getUserLocation().getBearing());
                        addToLog("Send Driver sendDriverLocation");
                        needTryGetGPS = false;
                    } else if (!needTryGetGPS) {
                        // inaccurate fix: ask for one more update before giving up
                        fromTracker();
                        // Setting the flag after the new request is safe because its callback
                        // cannot run until this one returns to the looper.
                        needTryGetGPS = true;
                    } else {
                        needTryGetGPS = false;
                    }
                }


                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    addToLog("Gps Provider Changed : " + provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    addToLog("Gps Provider Enabled : " + provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    addToLog("Gps Provider Disabled : " + provider);

                }
            };
            lm.requestSingleUpdate(myCriteria, myListener, null);
        }
    }

    /**
     * Builds the UDP body from the token, the rider id narrowed to int, a fixed 1, and the
     * position; any failure is only logged.
     */
    private void sendLocation(final double lat, final double lon, final int bear) {

        try {
            addToLog("Start UDP  ==>  ");

            UdpLocationBody udpModel = new UdpLocationBody(userInfo.getToken(), (int) JApplication.TRIP_FIELD.getRiderId(), 1, lat, lon, bear);
            String strJson = new Gson().toJson(udpModel);

            // StrictMode exists from API 9, so the UDP send only happens where this check passes.
            if (Build.VERSION.SDK_INT > 8) {
                // permitAll lifts the thread policy for the current thread, here the main thread,
                // so the socket send is not stopped by StrictMode's network check; the relaxed
                // policy stays in force after this call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                runUdpClient(strJson);
            }
        } catch (Exception ex) {
            addToLog("IOException UDP  ==>  " + ex.getMessage());
        }
    }

    /**
     * Opens a fresh socket for each datagram and closes it in finally; UDP gives no delivery
     * confirmation, and every error is only logged.
     */
    private void runUdpClient(String udpMsg) {
        int UDP_SERVER_PORT = userInfo.getUdpPort();
        String UDP_SERVER_HOST = userInfo.getUdpHost();
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            // The host name is resolved on every send, on the calling thread.
            InetAddress serverAddr = InetAddress.getByName(UDP_SERVER_HOST);
            DatagramPacket dp;
            dp = new DatagramPacket(udpMsg.getBytes(), udpMsg.length(), serverAddr, UDP_SERVER_PORT);
            ds.send(dp);
        } catch (SocketException e1) {
            addToLog("UDP SocketException   ==>  " + e1.getMessage());
        } catch (UnknownHostException e1) {
            addToLog("UDP UnknownHostException   ==>  " + e1.getMessage());
        } catch (IOException e1) {
            addToLog("UDP IOException   ==>  " + e1.getMessage());
        } catch (Exception e) {
            addToLog("UDP Exception   ==>  " + e.getMessage());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * The entry is stamped with the current time as its MQTT send time, and an API send time of 0
     * means the API has not sent it yet.
     */
    private void addToQueue(TripStatusIdEnum statusId, String tripJson) {
        long time = System.currentTimeMillis();
        arraySendQueueModel.add(new SendQueueModel(time, 0, statusId, tripJson));
        handleQueue();
    }

    /**
     * Maps a server reply action to the queued status it confirms; only these six actions remove
     * entries, and any other action leaves the queue unchanged.
     */
    private void updateQueueData(MqttStatusResponse statusResponse) {
        switch (statusResponse) {
            case TRIP_ACCEPTED:
                updateQueue(TripStatusIdEnum.TS_ACCEPT);
                break;
            case TRIP_ARRIVED:
                updateQueue(TripStatusIdEnum.TS_ARRIVE);
                break;
            case TRIP_STARTED:
                updateQueue(TripStatusIdEnum.TS_START);
                break;
            case TRIP_COMPLETED:
                updateQueue(TripStatusIdEnum.TS_COMPLETE);
                break;
            case TRIP_CANCELED:
                updateQueue(TripStatusIdEnum.TS_CANCELED);
                break;
            case TRIP_EDITED:
                updateQueue(TripStatusIdEnum.TS_EDIT);
                break;
        }
    }

    /**
     * Removes only the first entry with a matching status, so two queued entries of the same
     * status need two replies; if nothing matches, nothing changes.
     */
    private void updateQueue(TripStatusIdEnum statusId) {
        for (int i = 0; i < arraySendQueueModel.size(); i++) {
            if (arraySendQueueModel.get(i).getStatusId() == statusId) {
                arraySendQueueModel.remove(i);
                addToLog("ROBIN :::::::::::  Removed " + statusId);
                break;
            }
        }
    }

    // Items still queued after waitToCall ms are sent once through the HTTP API.
    private void handleQueue() {
        if (!runQueue) {
            runQueue = true;
            // The handler uses the calling thread's looper, so the loop runs on the thread that
            // first queued an item.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < arraySendQueueModel.size(); i++) {
                        try {
                            SendQueueModel model = arraySendQueueModel.get(i);
                            long time = System.currentTimeMillis();
                            // Example: an item queued at t=10000 is checked at roughly 10000,
                            // 11000, 12000 and 13000; the first check with more than 2000 ms
                            // elapsed sends it through the API, and the non-zero apiSend then
                            // prevents any second API send.
                            if (time - model.getMqSend() > waitToCall && model.getApiSend() == 0) {
                                arraySendQueueModel.get(i).setApiSend(time);
                                publishServerApi(model.getTripJson());
                            }
                        } catch (Exception ex) {

                        }
                    }
                    // Entries stay listed after their API send until updateQueue removes them, so
                    // the loop polls each second for as long as any entry remains.
                    if (arraySendQueueModel.size() > 0) {
                        handler.postDelayed(this, 1000);
                    } else {
                        runQueue = false;
                    }
                }
            });
        }
    }

    /**
     * Publishes one handshake built from the token, user id, current position and trip state;
     * position falls back to 0,0 with bearing 0 when no location is stored.
     */
    private void shakePublish() {
        addToLog("call shakePublish " +
                "OWNER_ID > " + userInfo.getId());
        Gson gson = new Gson();
        String jsonInString;
        // Defaults to 1 and is forced back to 1 when the trip result reports 0, so a zero
        // last-update time is never sent; the call-drivers branch also keeps 1.
        long tripLastUpdate = 1;
        if (JApplication.TRIP_FIELD.getTripResultResponse() != null) {
            tripLastUpdate = JApplication.TRIP_FIELD.getTripResultResponse().getTimeLastUpdate();
        } else if (JApplication.TRIP_FIELD.getCallDriversResponse() != null) {
            tripLastUpdate = 1;
        }
        // The trip id is narrowed to int, the same way the UDP body narrows the rider id.
        int tripId = (int) JApplication.TRIP_FIELD.getTripId();
        if (tripLastUpdate == 0) {
            tripLastUpdate = 1;
        }
        double lat = 0;
        double lon = 0;
        int bear = 0;
        if (mapUtils.getUserLocation() != null) {
            lat = mapUtils.getUserLocation().getLatitude();
            lon = mapUtils.getUserLocation().getLongitude();
            bear = mapUtils.getUserLocation().getBearing();
        }
        jsonInString = gson.toJson(new SocketBodyHandShack(userInfo.getToken(), userInfo.getId(), false, false, lat, lon, bear, tripId, tripLastUpdate));
        publishServer(jsonInString);
    }

    /**
     * One handshake is sent at once, then a repeating loop is started once per process. The
     * interval is timeHS seconds from the config, or 15000 ms when it is missing or zero. For
     * example, timeHS=20 gives 20000 ms. The config is cached after the first non-null read, so
     * later config changes don't alter the interval. The loop ends when TRIP_FIELD is null or the
     * service is destroyed; IS_RUNNING is not checked here.
     */
    private void sendHandShake() {
        addToLog("call sendHandShake");
        // The first handshake is not checked against isConnected, since this runs from the
        // subscription success callback.
        shakePublish();
        if (!IS_RUNNING_MQTT_THREAD) {
            IS_RUNNING_MQTT_THREAD = true;

            handshakeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isConnected()) {
                        shakePublish();
                    }
                    long dlay = 15000;
                    // A null TRIP_FIELD ends the loop and clears its flag, so the next successful
                    // subscribe can start it again.
                    if (JApplication.TRIP_FIELD != null) {
                        if (bufConfig == null) {
                            bufConfig = JApplication.TRIP_FIELD.getConfigResponse();
                        }
                        // While no config is available, the loop retries every 15000 ms and
                        // re-reads the config on each run.
                        if (bufConfig == null) {
                            handlerHandShake.postDelayed(this, dlay);
                        } else {
                            try {
                                addToLog("sendHandShake > " + bufConfig.getTimeHS());
                                if (bufConfig.getTimeHS() != 0) {
                                    dlay = bufConfig.getTimeHS() * 1000;
                                }
                                addToLog("sendHandShake  After > " + dlay);
                                handlerHandShake.postDelayed(this, dlay);
                            } catch (Exception ex) {
                                handlerHandShake.postDelayed(this, dlay);
                                addToLog("catch");
                            }
                        }
                    } else {
                        IS_RUNNING_MQTT_THREAD = false;
                    }
                }
            };
            handlerHandShake.post(handshakeRunnable);
        }
    }

    /**
     * Requests user info by the stored mobile number; the result is only logged, not stored here.
     */
    private void apiGetUserInfo() {
        addToLog("call apiGetUserInfo");
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addToLog("call apiGetUserInfo::: receiveResult");
            }

            @Override
            public void receiveError(Throwable e) {
                addToLog("call apiGetUserInfo - receiveError > " + e.getMessage());
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                    }
                });
            }
        });
    }

    private void checkResponseValue(SocketResponse socketResponse) {
        try {
            // An action name with no matching enum constant, or a null action, makes valueOf throw
            // into the outer catch, so the default branch is reached only for constants that have
            // no case.
            MqttStatusResponse message = MqttStatusResponse.valueOf(socketResponse.getAction());
            addToLog(" MQTT Response : " + socketResponse.getAction());
            addToLog(" MQTT Response Value : " + socketResponse.getMessage());
            switch (message) {
                case HSH_OK:
                    break;
                case HSH_FORBIDDEN:
                    break;
                case HSH_TRY_CHANGE_USER:
                    break;
                case HSH_OWNER_ID_NOT_EXIST:
                    break;
                case HSH_GEO_OUT_OF_AREA:
                    break;
                case HSH_GEO:
                    // The message field is itself JSON and is parsed into the driver position,
                    // stored on TRIP_FIELD, and then announced.
                    DriverGeoResponse driverGeoResponse = new Gson().fromJson(socketResponse.getMessage(), DriverGeoResponse.class);
                    JApplication.TRIP_FIELD.setDriverGeoResponse(driverGeoResponse);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DRIVER_GEO, null));
                    break;
                case HSH_WITH_DIFF_USER:
                    break;

                case TRIP_ACCEPTED:
                    // The accepted trip replaces the stored trip result before screens are told.
                    TripResultResponse result = new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class);
                    JApplication.TRIP_FIELD.setTripResultResponse(result);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ACCEPT, null));
                    break;
                case TRIP_STARTED:
                    JApplication.TRIP_FIELD.setTripStatus(TripStatusIdEnum.TS_START.name());
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_START, null));
                    // Besides the status event, a fixed server-type line is added to the chat
                    // list, timed with the response's time, and a chat event is posted.
                    ChatItemModel model22 = new ChatItemModel(socketResponse.getTime(), 0, "\u062d\u0631\u06a9\u062a \u0628\u0647 \u0633\u0645\u062a \u0645\u0642\u0635\u062f", 0, false);
                    model22.setItemEnum(ChatItemEnum.SERVER);
                    JApplication.TRIP_FIELD.getChatList().add(model22);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;

                case TRIP_ARRIVED:
                    JApplication.TRIP_FIELD.setTripStatus(TripStatusIdEnum.TS_ARRIVE.name());
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ARRIVE, null));
                    ChatItemModel model2 = new ChatItemModel(socketResponse.getTime(), 0, "\u0631\u0627\u0646\u0646\u062f\u0647 \u0628\u0647 \u0645\u0628\u062f\u0627 \u0631\u0633\u06cc\u062f", 0, false);
                    model2.setItemEnum(ChatItemEnum.SERVER);
                    JApplication.TRIP_FIELD.getChatList().add(model2);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;
                case TRIP_COMPLETED:
                    JApplication.TRIP_FIELD.setTripStatus(TripStatusIdEnum.TS_COMPLETE.name());
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_COMPLETE, null));
                    break;
                case TRIP_CANCELED:
                    JApplication.TRIP_FIELD.setTripStatus(TripStatusIdEnum.TS_CANCELED.name());
                    LogUtils.d("SASHA", "CANCED: " + TripStatusIdEnum.TS_CANCELED.name());
                    LogUtils.d("SASHA", "CANCED: " + socketResponse.getMessage());
                    // The message text decides the event: containing BY_RIDER gives the
                    // rider-cancel event; otherwise the cancel-shown flag is cleared before the
                    // general cancel event is posted.
                    if (socketResponse.getMessage().contains("BY_RIDER")) {
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CANCEL_BY_RIDER, null));
                    } else {
                        JApplication.TRIP_FIELD.setCancelShowed(false);
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CANCEL, null));
                    }
                    break;
                case TOKEN_NOT_VALID:

                    break;
                case TRIP_EDITED:

                    String message1 = socketResponse.getMessage();
                    SocketResponse response = new Gson().fromJson(message1, SocketResponse.class);

                    // the edited trip may arrive wrapped in another socket response
                    if (response.getAction() != null) {
                        TripResultResponse tripEdit =
                                new Gson().fromJson(response.getMessage(), TripResultResponse.class);
                        JApplication.TRIP_FIELD.setTripResultResponse(tripEdit);
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                    } else {
                        // An unwrapped edit is accepted only when its parsed status is non-null;
                        // otherwise nothing is stored or posted.
                        TripResultResponse result1 = new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class);
                        if (result1.getStatus() != null) {
                            JApplication.TRIP_FIELD.setTripResultResponse(result1);
                            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                        }
                    }
                    break;
                case UPDATE_FARES_OK:
                    // Replaces the fare result inside the stored pre-call response; if that
                    // response is missing, the exception lands in the outer catch and no event is
                    // posted.
                    JApplication.TRIP_FIELD.getPreCallDriversResponse().setResult(new Gson().fromJson(socketResponse.getMessage(), PreCallDriversResult.class));
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_UPDATE_FARE, null));
                    break;
                case HSH_AGAIN:

                    break;
                case HSH_ON_TRIP:
                    // A handshake reply saying the rider is already on a trip restores the stored
                    // trip from the message.
                    JApplication.TRIP_FIELD.setTripResultResponse(new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class));
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ON_TRIP, null));

                    break;

                case TRIP_REJECTED:
                case TRIP_ACCEPT_GONE_DRIVER:
                    // Both actions mark the named driver as rejected in the fetched-driver list
                    // and pass the parsed response along with the event.
                    SampleResponse sampleResponse = new Gson().fromJson(socketResponse.getMessage(), SampleResponse.class);
                    onChangeDriverStatus(sampleResponse.getDriverId(), FetchDriverStatus.REJECT);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DRIVER_REJECTED, sampleResponse));
                    break;
                case TRIP_EDIT_VT_COORDINATE:
                case TRIP_EDIT_TP_MAIN:
                case TRIP_EDIT_TP_OE:
                    // These three edit refusals forward the raw message text as the event payload.
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_TRIP_NOT_EDITED, socketResponse.getMessage()));
                    break;
                case TRIP_ACCEPT_EXPIRE:
                    SampleResponse sampleResponse2 = new Gson().fromJson(socketResponse.getMessage(), SampleResponse.class);
                    // An expiry is only announced when it names the trip currently stored on
                    // TRIP_FIELD.
                    if (sampleResponse2.getTripId() == JApplication.TRIP_FIELD.getTripId()) {
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ACCEPT_EXPIRE, sampleResponse2));
                    }
                    break;
                case TRIP_ACCEPT_NO_DRIVER:
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_NO_DRIVER, null));
                    break;
                case TRIP_NOT_FOUND:
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_TRIP_NOT_FOUND, null));
                    break;
                case TRIP_CHAT_ACK:
                    // An acknowledgement marks every chat item as seen at the current time, not
                    // just the newest one.
                    ArrayList<ChatItemModel> list = JApplication.TRIP_FIELD.getChatList();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSeenTime(System.currentTimeMillis());
                    }
                    JApplication.TRIP_FIELD.setChatList(list);
                    break;
                case TRIP_CHAT:
                    // Incoming chat from the other side is appended with the response's time and
                    // the OTHER item type.
                    ChatItemModel model = new ChatItemModel(socketResponse.getTime(), 0, socketResponse.getMessage(), 0, false);
                    model.setItemEnum(ChatItemEnum.OTHER);
                    JApplication.TRIP_FIELD.getChatList().add(model);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;
                case TRIP_PAYED:
                    // If no trip result is stored, this throws into the outer catch; otherwise the
                    // remaining fare is zeroed, the trip marked paid, and screens refresh through
                    // the edit event.
                    TripResultResponse currentTrip = JApplication.TRIP_FIELD.getTripResultResponse();
                    currentTrip.setRemainedFare(0);
                    currentTrip.setPayed(true);
                    JApplication.TRIP_FIELD.setTripResultResponse(currentTrip);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                    break;
                case INFO_NOT_EXIST:
                    break;
                default:
                    addToLog("default socketResponse: " + socketResponse.getAction());
                    break;
            }
        } catch (Exception ex) {
            addToLog("catch:::::::::: " + ex.getMessage());
        }
    }

    /**
     * Linear search by driver id: the first match is made inactive and given the new status, and
     * any later duplicates or a missing id are left as they are.
     */
    private void onChangeDriverStatus(long driverId, FetchDriverStatus status) {
        int x = 0;
        ArrayList<FetchDriversResponse> driversResponses = JApplication.TRIP_FIELD.getFetchDriversResponse();
        for (FetchDriversResponse driver : driversResponses) {
            if (driver.getDriverId() == driverId) {
                driver.setActive(false);
                driver.setFetchDriverStatus(status);
                // Writes the same object back into its own slot, so the list's contents do not
                // change here beyond the fields already set.
                driversResponses.set(x, driver);
                break;
            }
            x++;
        }
    }

    /**
     * Builds an auto-cancelling notification that opens MapActivity when tapped; it always uses id
     * 0, so a newer one replaces the older one.
     */
    private void showNotificationArrive() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle("\u0633\u0641\u06cc\u0631 \u0634\u0645\u0627 \u0631\u0633\u06cc\u062f")
                .setAutoCancel(true);
        Intent intent = new Intent(this, MapActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        mBuilder.setContentIntent(pi);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }

    private void connectServer() {
        // Example: user id 42 gives client id "Rider42_" plus the device serial and topic
        // "trip/rider/42", so each rider listens only on its own topic.
        clientId = clientIdUrl + userInfo.getId() + "_" + DeviceInfo.getDeviceSerial();
        subscriptionTopic = subscribeUrl + userInfo.getId();

        final String serverUri = userInfo.getMqttUrl();
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), serverUri, clientId);
        // The callback is set before connecting, so no arrival or loss event can come before a
        // handler exists.
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

                // Only reconnects subscribe here; the first connect subscribes from the connect
                // listener, so each connection subscribes once.
                if (reconnect) {
                    addToLog("Reconnected to : " + serverURI);
                    subscribeToTopic();
                } else {
                    addToLog("Connected to: " + serverURI);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                addToLog("The Connection was lost.");
                // A lost connection marks the link down at once; Paho's automatic reconnect later
                // leads back to subscribeToTopic through connectComplete.
                setConnectMqtt(false);

            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                addToLog("Incoming message: " + new String(message.getPayload()));
                if (message.toString() != null) {
                    try {
                        // The payload text is parsed as a SocketResponse and dispatched; a parse
                        // failure is logged and the message dropped.
                        SocketResponse socketResponse = new Gson().fromJson(message.toString(), SocketResponse.class);
                        checkResponseValue(socketResponse);
                    } catch (Exception ex) {
                        Log.d(LOG_TAG, ex.getMessage());
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                addToLog("deliveryComplete");
            }
        });


        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // Clean session off means the broker keeps this client id's subscription and queued
        // messages across reconnects; keepalive is 10 s and the connect timeout 120 s.
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setCleanSession(false);
        mqttConnectOptions.setKeepAliveInterval(10);
        mqttConnectOptions.setConnectionTimeout(120);
        mqttConnectOptions.setUserName("rider");
        char[] array = "MQTT_PASSWORD_PLACEHOLDER".toCharArray();
        mqttConnectOptions.setPassword(array);

        try {
            addToLog("Connecting to " + serverUri);
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    addToLog("onSuccess connect to " + serverUri);
                    // While offline up to 100 publishes are buffered in memory only, and with
                    // oldest-deletion off a full buffer refuses new publishes, which publishServer
                    // then logs.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    addToLog("Failed to connect to: " + serverUri);
                    // A failed first connect only marks the link down; this method makes no retry
                    // of its own.
                    setConnectMqtt(false);
                }
            });


        } catch (MqttException ex) {
            ex.printStackTrace();
            addToLog("connectServer::: in catch");
        }

    }

    /**
     * The flag is cleared before disconnecting, so the bus hears about the disconnect even if
     * disconnect throws; a null client is also marked down.
     */
    public void disConnect() {
        try {
            try {
                addToLog("Dis Connected Command");
                if (mqttAndroidClient != null) {
                    setConnectMqtt(false);
                    mqttAndroidClient.disconnect();
                } else {
                    setConnectMqtt(false);
                }
            } catch (MqttException ex) {
                addToLog("Failed to DisConnect : " + ex.getMessage());
            }
        } catch (Exception e) {
            addToLog("Failed DisConnect" + e.getMessage());
        }
    }

    /**
     * Always writes the state to TRIP_FIELD, but posts a bus event only on a change: false to true
     * posts connect, true to false posts disconnect, and a repeat of the same state posts nothing.
     */
    private void setConnectMqtt(boolean isConnect) {
        boolean isNew = true;
        if (isConnect == IS_CONNECT_MQTT) {
            isNew = false;
        }
        IS_CONNECT_MQTT = isConnect;
        JApplication.TRIP_FIELD.setConnectMqtt(isConnect);
        if (isConnect && isNew) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CONNECT, null));
        } else if (isNew) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DISCONNECT, null));
        }
    }

    /**
     * Static, so screens can check the link without binding; it is true only between a successful
     * subscribe and the next loss, failure or disconnect.
     */
    public static boolean isConnected() {
        return IS_CONNECT_MQTT;
    }

    /**
     * Cancels through the API, and the server's reply is handled by checkResponseValue like an
     * MQTT message.
     */
    private void cancelTrip(CancelBody cancelBody) {
        addToLog("cancelTrip call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(cancelBody);
        publishServerApi(jsonInString);
    }

    /**
     * Edits follow the same API path as cancels, with the reply dispatched the same way.
     */
    public void editTrip(EditBody editBody) {
        addToLog("editTrip call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(editBody);
        publishServerApi(jsonInString);
    }

    /**
     * Does nothing while disconnected; otherwise it sends through the API and adds the rider's own
     * message to the chat list at once, with time in seconds, without waiting for a reply.
     */
    public void sendMessage(SocketBodyChat socketBodyChat) {
        addToLog("sendMessage call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(socketBodyChat);
        if (isConnected()) {
            publishServerApi(jsonInString);
            ChatItemModel model = new ChatItemModel(System.currentTimeMillis() / 1000, 0, socketBodyChat.getChatMessage(), 0, true);
            JApplication.TRIP_FIELD.getChatList().add(model);
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_RESULT, null));
        }
    }

    /**
     * Queues a TS_CHAT_ACK entry with no JSON for the API fallback, then publishes the
     * acknowledgement over MQTT.
     */
    public void sendMessageAck(SocketBodyChat socketBodyChat) {
        addToLog("sendMessageAck call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(socketBodyChat);
        if (isConnected()) {
            addToQueue(TripStatusIdEnum.TS_CHAT_ACK, null);
            publishServer(jsonInString);
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK_RESULT, null));
        }
    }

    /**
     * Bus requests from screens; actions not listed here are ignored.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case UPDATE_USER_INFO:
                // Reloads user info for later sends, but the MQTT client and topic built from the
                // old info are kept as they are.
                userInfo = AppPreferences.getUserInfo();
                break;
            case MQTT_REQ_DISCONNECT:
                disConnect();
                break;
            case MQTT_REQ_CANCEL_TRIP:
                // The cancel body is built from TRIP_FIELD, passing the rider id in two positions.
                CancelBody cancelBody = new CancelBody(userInfo.getToken(), JApplication.TRIP_FIELD.getDriverId(), JApplication.TRIP_FIELD.getRiderId(), JApplication.TRIP_FIELD.getTripId(), TripStatusIdEnum.TS_CANCELED.getValue(), JApplication.TRIP_FIELD.getRiderId());
                cancelTrip(cancelBody);
                break;
            case MQTT_REQ_EDIT_TRIP:
                EditBody editBody = new EditBody(userInfo.getToken(),
                        JApplication.TRIP_FIELD.getDriverId(),
                        JApplication.TRIP_FIELD.getRiderId(),
                        JApplication.TRIP_FIELD.getRiderId(),
                        JApplication.TRIP_FIELD.getTripId(),
                        TripStatusIdEnum.TS_EDIT.getValue(),
                        JApplication.TRIP_FIELD.getMqttEditBody());
                editTrip(editBody);
                break;
            case MQTT_REQ_CHAT_ACK:
                // Sends the chat acknowledgement straight over MQTT with an empty message, without
                // queueing it.
                SocketBodyChat bodyAck = new SocketBodyChat(userInfo.getToken(), JApplication.TRIP_FIELD.getTripId(), JApplication.TRIP_FIELD.getRiderId(), JApplication.TRIP_FIELD.getRiderId(), "", TripStatusIdEnum.TS_CHAT_ACK.getValue());
                publishServer(new Gson().toJson(bodyAck));
                break;
            case MQTT_REQ_CHAT:
                String msg = (String) event.getObject();
                // TextUtils.isEmpty covers both null and empty, so blank chat text sends nothing
                // and adds nothing to the list.
                if (!TextUtils.isEmpty(msg)) {
                    SocketBodyChat bodyChat = new SocketBodyChat(userInfo.getToken(), JApplication.TRIP_FIELD.getTripId(), JApplication.TRIP_FIELD.getRiderId(), JApplication.TRIP_FIELD.getRiderId(), msg, TripStatusIdEnum.TS_CHAT.getValue());
                    publishServer(new Gson().toJson(bodyChat));
                    // The sent message is added locally with time in seconds, and the chat event
                    // lets screens redraw.
                    ChatItemModel model = new ChatItemModel(System.currentTimeMillis() / 1000, 0, bodyChat.getChatMessage(), 0, false);
                    JApplication.TRIP_FIELD.getChatList().add(model);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                }
                break;
        }
    }

    /**
     * One pending status send: mqSend is the time in ms it was queued, apiSend stays 0 until the
     * queue loop sends it through the API and stores that time.
     */
    class SendQueueModel {
        long mqSend;
        long apiSend;
        TripStatusIdEnum statusId;
        String tripJson;

        public SendQueueModel(long mqSend, long apiSend, TripStatusIdEnum statusId, String tripJson) {
            this.mqSend = mqSend;
            this.apiSend = apiSend;
            this.statusId = statusId;
            this.tripJson = tripJson;
        }

        public long getMqSend() {
            return mqSend;
        }

        public void setMqSend(long mqSend) {
            this.mqSend = mqSend;
        }

        public long getApiSend() {
            return apiSend;
        }

        public void setApiSend(long apiSend) {
            this.apiSend = apiSend;
        }

        public TripStatusIdEnum getStatusId() {
            return statusId;
        }

        public void setStatusId(TripStatusIdEnum statusId) {
            this.statusId = statusId;
        }

        public String getTripJson() {
            return tripJson;
        }

        public void setTripJson(String tripJson) {
            this.tripJson = tripJson;
        }
    }
}
