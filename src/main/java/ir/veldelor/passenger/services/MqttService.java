/*
 * Runs in the background on the rider's side, keeping an MQTT session to the trip server, sending
 * periodic handshakes and UDP location reports, and turning server replies into updates of the
 * shared G.DATA_FIELD state plus Otto bus events. onCreate registers on the bus, reads the user
 * info, connects, and starts the location loop. A successful connect leads to a topic
 * subscription, and only a successful subscription marks the session connected and starts the
 * handshake loop. Replies come either as MQTT messages or as results of HTTP trip calls, and both
 * paths end in checkResponseValue. Requests from the screens arrive as OttoTokens in
 * answerAvailable and leave as MQTT publishes or HTTP calls.
 */
package ir.veldelor.passenger.services;

import android.Manifest;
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

public class MqttService extends Service {

    /**
     * Process-wide flag set in onCreate and cleared in onDestroy, so other classes can see whether
     * the service exists without holding a reference to it.
     */
    public static boolean IS_RUNNING = false;
    /**
     * Per-instance flag that the geo loop, setConnectMqtt and the connect callback read to decide
     * whether to keep working; once it is false, setConnectMqtt stops recording state changes.
     */
    public boolean isRunning = false;
    private static String LOG_TAG = "mqtt";
    /**
     * Static connection flag, written only through setConnectMqtt and read through isConnected;
     * both repeating loops skip their network work while it is false.
     */
    private static boolean IS_CONNECT_MQTT = false;
    /**
     * Read once in onCreate and replaced on UPDATE_USER_INFO; connectServer uses the value present
     * at creation to build the client id, topic and server URI.
     */
    private LoginFindUserResponse userInfo;
    private MqttAndroidClient mqttAndroidClient;
    private MapUtils mapUtils = new MapUtils();
    /**
     * Guards the handshake loop so a second sendHandShake call, for example after a reconnect,
     * sends one extra handshake but does not schedule a second repeating runnable.
     */
    private static boolean IS_RUNNING_MQTT_THREAD = false;
    /**
     * clientId and subscriptionTopic are overwritten in connectServer by joining the matching
     * prefix fields with the user id, so these initial values only serve as prefixes;
     * publishTopicS is the single topic every publish goes to.
     */
    private static String clientId = "Rider";
    private static String subscriptionTopic = "trip/rider/";
    private static String clientIdUrl = "Rider";
    private static String subscribeUrl = "trip/rider/";
    private static String publishTopicS = "trip/server";
    /**
     * Guards the location loop in the same way; the loop clears it on its last tick, after
     * isRunning has turned false.
     */
    public static boolean IS_RUNNING_GEO_THREAD = false;

    /**
     * Pending trip requests waiting for a server acknowledgement; updateQueue removes an entry
     * when a matching acknowledgement arrives, and handleQueue sends any entry still waiting over
     * HTTP.
     */
    ArrayList<SendQueueModel> arraySendQueueModel = new ArrayList<>();
    /**
     * True while the queue runnable is scheduled, so addToQueue never starts a second scanning
     * loop.
     */
    boolean runQueue;

    /**
     * Bound to the main looper, so the location runnable and its UDP send run on the main thread,
     * which is why sendLocation relaxes StrictMode before sending.
     */
    final Handler handlerGeoAdd = new Handler(Looper.getMainLooper());
    Runnable geoAddRunnable;
    /**
     * One-shot retry marker for inaccurate location readings; see the accuracy branch in
     * fromTracker.
     */
    private boolean needTryGetGPS = false;

    /**
     * Milliseconds an entry must sit in the queue before handleQueue sends it over HTTP.
     */
    long waitToCall = 2000;

    /**
     * Shared HTTP helper used by apiGetUserInfo; publishServerApi creates its own instance for
     * each call.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();


    /**
     * The order matters: the bus is registered before anything can post to this instance, and
     * userInfo is read before connectServer, which does nothing when it is null. The location loop
     * starts in any case but sends nothing until a subscription succeeds.
     */
    @Override
    public void onCreate() {
        addToLog("onCreate", "");
        IS_RUNNING = true;
        isRunning = true;
        G.getBus().register(this);
        this.userInfo = G.DATA_FIELD.getUserInfo();

        connectServer();

        sendGeoAdd();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent itself
     * carries nothing this service reads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Binding is not supported; clients talk to the service only through the Otto bus.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        // disConnect runs while isRunning is still true, because setConnectMqtt ignores every call
        // once isRunning is false; reversing the order would leave the connected flag set and post
        // no disconnect event.
        addToLog("onDestroy", "onDestroy");

        disConnect();
        IS_RUNNING = false;
        isRunning = false;
        // Pending runnables are removed so neither loop fires again after teardown.
        handlerGeoAdd.removeCallbacks(geoAddRunnable);
        IS_RUNNING_GEO_THREAD = false;
        handlerHandShake.removeCallbacks(handshakeRunnable);
        IS_RUNNING_MQTT_THREAD = false;
        // onDestroy can also be reached from connectComplete, so unregistering may repeat; Otto
        // throws when asked to unregister an object that is not registered, and the empty catch
        // absorbs that.
        try {
            G.getBus().unregister(this);
        } catch (Exception ex) {
        }
    }

    /**
     * The filter tests the message text, not the function name, so only messages whose text
     * contains "sendGeoAdd" are suppressed.
     */
    private void addToLog(String functionName, String log) {
        if (!log.contains("sendGeoAdd")) {
            LogUtils.d(this.getClass().getSimpleName(), "  :::  " + functionName + " ==> " + log);
        }
    }

    /**
     * Subscribe to a topic
     */
    public void subscribeToTopic() {
        // Subscribes at QoS 0 to the per-user topic built in connectServer. Runs after the first
        // connect and again on every automatic reconnect; only a successful subscription sets the
        // connected flag and sends the handshake, so a failed subscription leaves the service
        // treated as offline even though the broker link is up.
        addToLog("subscribeToTopic", "call subscribeToTopic");
        try {
            mqttAndroidClient.subscribe(subscriptionTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    addToLog("subscribeToTopic", "Subscribed!");
                    setConnectMqtt(true);
                    sendHandShake();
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

    public void publishServer(String jsonMessage) {
        // Uses the default MqttMessage QoS of 1. When the client is offline, the message goes into
        // the disconnected buffer set up after the first successful connect. Failures are only
        // logged and the caller is never told; a client that was never created ends in the generic
        // catch.
        addToLog("publishServer", jsonMessage);
        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(jsonMessage.getBytes());
            mqttAndroidClient.publish(publishTopicS, message);
            addToLog("publishServer", jsonMessage);
            if (!mqttAndroidClient.isConnected()) {
                addToLog("publishServer", mqttAndroidClient.getBufferedMessageCount() + " messages in buffer.");
            } else {
                addToLog("publishServer", jsonMessage);
            }
        } catch (MqttException e) {
            addToLog("publishServer", e.getMessage());
            addToLog("publishServer", "Error Publishing: " + e.getMessage());
        } catch (Exception ex) {
            addToLog("publishServer", "Error Publishing SAM: " + ex.getMessage());
        }
    }

    public void publishServerApi(String jsonMessage) {
        // Sends the trip request over HTTP instead of MQTT: the string is parsed into a JsonObject
        // and passed to changeTrip. The result is cast to SocketResponse and handled by the same
        // checkResponseValue as MQTT messages, so replies look the same to the rest of the app
        // whichever transport carried them.
        addToLog("publishServerApi", "call publishServerApi > " + jsonMessage);
        JsonObject tripBody = new Gson().fromJson(jsonMessage, JsonObject.class);
        HandleHttpRequest httpRequest = new HandleHttpRequest();
        httpRequest.changeTrip(tripBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addToLog("publishServerApi", "receiveResult > " + new Gson().toJson(object));
                checkResponseValue((SocketResponse) object);
            }

            @Override
            public void receiveError(Throwable error) {
                // Only the connection-lost case is turned into an event here
                // (MQTT_RES_NETWORK_ERROR); what happens for other error kinds is left to
                // HandleError.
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
     * Main-looper handler for the handshake loop; handshakeRunnable is stored in a field so
     * onDestroy can remove it.
     */
    final Handler handlerHandShake = new Handler(Looper.getMainLooper());
    Runnable handshakeRunnable;

    private void sendGeoAdd() {
        // Starts the repeating location task unless one is already running. Each tick does work
        // only while connected: if a stored location exists and an activity is in the foreground,
        // that location is sent; otherwise a fresh single location is requested through
        // fromTracker. Exceptions inside a tick are logged and the loop continues.
        if (!IS_RUNNING_GEO_THREAD) {
            final MapUtils mapUtils = new MapUtils();
            IS_RUNNING_GEO_THREAD = true;
            geoAddRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isConnected()) {
                        try {
                            addToLog("sendGeoAdd", "Gps Provider : ");

                            if (mapUtils.getUserLocation() != null && G.DATA_FIELD.isActivityResume()) {
                                addToLog("sendGeoAdd", "Gps Provider : MAP");
                                sendLocation(mapUtils.getUserLocation().getLatitude()
                                        , mapUtils.getUserLocation().getLongitude()
                                        , mapUtils.getUserLocation().getBearing());
                            } else {
                                addToLog("sendGeoAdd", "Gps Provider : fromTracker");
                                fromTracker();
                            }
                        } catch (Exception ex) {
                            addToLog("sendGeoAdd", "driver marker null");
                        }
                    }
                    // The task reschedules itself every ApiConstant.GEO_ADD_TIME while the service
                    // runs; the first tick after isRunning turns false clears the guard instead,
                    // so a later sendGeoAdd can start a new loop.
                    if (isRunning) {
                        handlerGeoAdd.postDelayed(this, ApiConstant.GEO_ADD_TIME);
                    } else {
                        IS_RUNNING_GEO_THREAD = false;
                    }
                }
            };

            // The first tick is posted with no delay, so a location goes out as soon as the
            // connection is up.
            handlerGeoAdd.post(geoAddRunnable);
        }
    }

    private void fromTracker() {
        // Does nothing unless fine or coarse location permission is granted. requestSingleUpdate
        // asks for one reading matching fine-accuracy, high-power criteria; with a null looper,
        // Android delivers the callback on the calling thread's looper, which is the main looper
        // here.
        if (ActivityCompat.checkSelfPermission(G.context
                , Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(G.context
                , Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);

            addToLog("fromTracker", "GPS From Tracker");
            LocationListener myListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    addToLog("fromTracker", "GPS From Tracker  onLocationChanged");
                    UserLocation oldDriverLocation = mapUtils.getUserLocation();
                    int bearing = (int) location.getBearing();
                    // When the new reading reports a bearing of 0 and the bearing computed between
                    // the new point and the stored point is also 0, the previous bearing is kept,
                    // so a standing rider does not have their heading reset to 0.
                    if (bearing == 0 && oldDriverLocation != null && (int) Utils.getBearing(
                            new LatLng(location.getLatitude(), location.getLongitude())
                            , new LatLng(mapUtils.getUserLocation().getLatitude()
                                    , mapUtils.getUserLocation().getLongitude())) == 0) {
                        bearing = oldDriverLocation.getBearing();
                    }

                    // Readings under 50 meters of reported accuracy are stored in MapUtils and
                    // sent; the retry marker is cleared so the next inaccurate reading gets one
                    // retry again.
                    if (location.getAccuracy() < 50) {
                        mapUtils.setUserLocation(new UserLocation(location.getLatitude()
                                , location.getLongitude()
                                , bearing), true);
                        sendLocation(mapUtils.getUserLocation().getLatitude()
                                , mapUtils.getUserLocation().getLongitude()
                                , mapUtils.getUserLocation().getBearing());

                        addToLog("fromTracker", "Send Driver sendDriverLocation");
                        needTryGetGPS = false;
                    } else {
                        // An inaccurate reading triggers at most one extra request. For example, a
                        // first reading at 80 m finds the marker false, requests again and sets
                        // it; a second reading at 70 m finds it true, clears it and stops, so the
                        // next attempt waits for the loop's next tick.
                        if (!needTryGetGPS) {
                            fromTracker();
                            needTryGetGPS = true;
                        } else {
                            needTryGetGPS = false;
                        }
                    }

                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                    addToLog("onStatusChanged", "Gps Provider Changed : " + provider);
                }

                public void onProviderEnabled(String provider) {
                    addToLog("onProviderEnabled", "Gps Provider Enabled : " + provider);
                }

                public void onProviderDisabled(String provider) {
                    addToLog("onProviderEnabled", "Gps Provider Disabled : " + provider);
                }
            };
            locationManager.requestSingleUpdate(criteria, myListener, null);
        }
    }

    private void sendLocation(double lat, double lon, int bear) {
        // The body carries the user token, the rider id taken from the current trip result, a
        // constant 1, and the coordinates and bearing. With no trip result the rider id lookup
        // throws, the catch logs it, and nothing is sent, so locations go out only once a trip
        // result exists.
        try {
            addToLog("sendLocation", "Start UDP  ==>  ");
            UdpLocationBody udpModel = new UdpLocationBody(userInfo.getToken(), (int) G.DATA_FIELD.getTripResultResponse().getRiderId()
                    , 1, lat, lon, bear);
            String jsonMessage = new Gson().toJson(udpModel);
            int SDK_INT = Build.VERSION.SDK_INT;
            if (SDK_INT > 8) {
                // The policy is replaced on the current thread, the main thread when called from
                // the loops, so the synchronous socket send below does not raise
                // NetworkOnMainThreadException; the relaxed policy stays in effect for that thread
                // afterwards.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                runUdpClient(jsonMessage);
            }
        } catch (Exception ex) {
            addToLog("sendLocation", "IOException UDP  ==>  " + ex.getMessage());
        }

    }

    private void runUdpClient(String msg) {

        // Host and port come from the user info, so a changed server address takes effect after
        // UPDATE_USER_INFO replaces userInfo.
        int serverPort = userInfo.getUdpPort();
        String ip = userInfo.getUdpHost();
        DatagramSocket ds = null;
        try {
            // A new socket is opened for each datagram and closed in the finally block; sending is
            // fire-and-forget, and every error is only logged.
            ds = new DatagramSocket();
            InetAddress serverAddr = InetAddress.getByName(ip);
            DatagramPacket dp;
            dp = new DatagramPacket(msg.getBytes(), msg.length(), serverAddr, serverPort);
            ds.send(dp);
        } catch (SocketException ex) {
            addToLog("runUdpClient", "UDP SocketException   ==>  " + ex.getMessage());
        } catch (UnknownHostException ex) {
            addToLog("runUdpClient", "UDP UnknownHostException   ==>  " + ex.getMessage());
        } catch (IOException ex) {
            addToLog("runUdpClient", "UDP IOException   ==>  " + ex.getMessage());
        } catch (Exception ex) {
            addToLog("runUdpClient", "UDP Exception   ==>  " + ex.getMessage());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    //Queue
    private void addToQueue(TripStatusIdEnum tripStatus, String jsonMessage) {
        // The entry starts with the current time as its queue time and 0 as its HTTP-sent time,
        // which handleQueue reads as not yet sent.
        long startTime = System.currentTimeMillis();
        arraySendQueueModel.add(new SendQueueModel(startTime, 0, tripStatus, jsonMessage));
        handleQueue();
    }


    /**
     * Returns true only when a trip result exists and the stored trip status equals TS_COMPLETE;
     * shakePublish uses it to choose which object supplies the trip id.
     */
    public boolean isOnTrip() {
        return G.DATA_FIELD.getTripResultResponse() != null
                && G.DATA_FIELD.getTripStatus() != null
                && G.DATA_FIELD.getTripStatus() == TripStatusIdEnum.TS_COMPLETE;
    }

    private void updateQueueData(MqttStatusResponse mqttReponse) {
        // Maps a server action to the queued request status it acknowledges; actions without a
        // case leave the queue unchanged.
        switch (mqttReponse) {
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

    private void updateQueue(TripStatusIdEnum tripStatus) {
        // Removes only the first entry with that status, so a duplicate request stays queued until
        // another acknowledgement of the same kind arrives.
        for (int i = 0; i < arraySendQueueModel.size(); i++) {
            if (arraySendQueueModel.get(i).getStatusId() == tripStatus) {
                arraySendQueueModel.remove(i);
                addToLog("updateQueue", "SAM :::::::::::  Removed " + tripStatus);
                break;
            }
        }
    }

    private void handleQueue() {
        // new Handler() binds to the looper of the thread that first calls this method. Each pass
        // scans every entry and sends, over HTTP, each entry that has waited more than waitToCall
        // and has no HTTP time yet. For example, an entry added at t=0 is checked at about 0, 1000
        // and 2000 ms (2000 is not greater than 2000) and sent at about 3000 ms.
        if (!runQueue) {
            runQueue = true;
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < arraySendQueueModel.size(); i++) {
                        try {
                            SendQueueModel item = arraySendQueueModel.get(i);
                            long currentTime = System.currentTimeMillis();
                            // Stamping apiSend before the call means each entry goes over HTTP at
                            // most once, even though it stays in the queue until updateQueue
                            // removes it.
                            if (currentTime - item.getMqSend() > waitToCall && item.getApiSend() == 0) {
                                arraySendQueueModel.get(i).setApiSend(currentTime);
                                publishServerApi(item.getTripJson());
                            }
                        } catch (Exception ex) {
                        }
                    }

                    // The loop keeps running once per second as long as any entry remains, even if
                    // every entry has already been sent, and ends only when the queue is empty.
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
     * One queued request: mqSend is the millisecond time it was queued, apiSend stays 0 until
     * handleQueue sends it over HTTP, and tripJson is the body passed to publishServerApi.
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
    //Queue

    GeoRadiusConfigResponse.Name bufConfig;

    private void shakePublish() {
        // Builds the handshake body. The status is the trip result's last-update time when a trip
        // result exists, otherwise 1, and a 0 is also turned into 1. The trip id comes from the
        // trip result only when isOnTrip holds, otherwise from the driver-call response, otherwise
        // 0. With no trip and no call, the body carries status 1 and trip id 0.
        addToLog("shakePublish", "call shakePublish TOKEN > " +userInfo.getToken() + " OWNER_ID > " + userInfo.getId());
        Gson gson = new Gson();
        long status = 1;
        if (G.DATA_FIELD.getTripResultResponse() != null) {
            status = G.DATA_FIELD.getTripResultResponse().getTimeLastUpdate();
        } else if (G.DATA_FIELD.getCallDriversResponse() != null) {
            status = 1;
        }
        int tripId = 0;
        if (isOnTrip()) {
            tripId = (int) G.DATA_FIELD.getTripResultResponse().getTripId();
        } else if (G.DATA_FIELD.getCallDriversResponse() != null) {
            tripId = G.DATA_FIELD.getCallDriversResponse().getTripId();
        }
        if (status == 0) {
            status = 1;
        }
        double lat = 0;
        double lon = 0;
        int bear = 0;
        // Without a stored location, the handshake is sent with latitude, longitude and bearing
        // all 0.
        if (mapUtils.getUserLocation() != null) {
            lat = mapUtils.getUserLocation().getLatitude();
            lon = mapUtils.getUserLocation().getLongitude();
            bear = mapUtils.getUserLocation().getBearing();

        }

        String jsonInString = gson.toJson(new SocketBodyHandShack(userInfo.getToken(), userInfo.getId()
                , false, false, lat, lon, bear
                , tripId, status));

        publishServer(jsonInString);
    }

    private void sendHandShake() {
        // Sends one handshake at once and then starts the repeating loop if it is not running.
        // Each tick publishes only while connected and reschedules every 15 s until the config is
        // known, then every timeHS seconds; for example, timeHS 30 gives 30000 ms, and timeHS 0
        // keeps 15 s. The loop does not check isRunning; it stops only when onDestroy removes it
        // or when G.DATA_FIELD is null.
        addToLog("sendHandShake", "call sendHandShake");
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
                    if (G.DATA_FIELD != null) {
                        if (bufConfig == null) {
                            bufConfig = G.DATA_FIELD.getConfigResponse();
                        }

                        if (bufConfig == null) {
                            handlerHandShake.postDelayed(this, dlay);
                        } else {
                            try {
                                addToLog("sendHandShake", "sendHandShake > " + bufConfig.getTimeHS());
                                if (bufConfig.getTimeHS() != 0) {
                                    dlay = bufConfig.getTimeHS() * 1000;
                                }
                                addToLog("sendHandShake", "sendHandShake  After > " + dlay);
                                handlerHandShake.postDelayed(this, dlay);
                            } catch (Exception ex) {
                                handlerHandShake.postDelayed(this, dlay);
                                addToLog("sendHandShake", "catch");
                            }
                        }
                    } else {
                        // Clearing the guard here lets a later sendHandShake start the loop again.
                        IS_RUNNING_MQTT_THREAD = false;
                    }
                }
            };
            handlerHandShake.post(handshakeRunnable);
        }
    }

    private void apiGetUserInfo() {
        // Requests the user info by the stored mobile number; the result is only logged and does
        // not replace userInfo here.
        addToLog("apiGetUserInfo", "call apiGetUserInfo");
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addToLog("apiGetUserInfo", "call apiGetUserInfo::: receiveResult");
            }

            @Override
            public void receiveError(Throwable error) {
                addToLog("apiGetUserInfo", "call apiGetUserInfo - receiveError > " + error.getMessage());
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                    }
                });
            }
        });
    }

    private void checkResponseValue(SocketResponse socketResponse) {
        try {
            // valueOf throws for an action name the enum does not know; the outer catch logs it,
            // so unknown actions end there, not in the default branch. Most branches update
            // G.DATA_FIELD and then post an event. Branches that call getTripResultResponse() need
            // an existing trip result; without one they throw and nothing is posted.
            MqttStatusResponse mqttReponse = MqttStatusResponse.valueOf(socketResponse.getAction());
            addToLog("checkResponseValue", " MQTT Response : " + socketResponse.getAction());
            addToLog("checkResponseValue", " MQTT Response Value : " + socketResponse.getMessage());
            switch (mqttReponse) {
                case TRIP_ACCEPTED:
                    G.DATA_FIELD.setTripResultResponse(new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class));
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ACCEPT, null));
                    break;
                case TRIP_ARRIVED:
                    // Along with the status change, a fixed server chat line is added to the chat
                    // list and a chat event is posted, so the chat screen shows the arrival;
                    // TRIP_STARTED does the same with its own line.
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_ARRIVE.name());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ARRIVE, null));
                    ChatItemModel oo = new ChatItemModel(socketResponse.getTime(), 0, "راننده به مبدا رسید", 0L, false);
                    oo.setItemEnum(ChatItemEnum.SERVER);
                    G.DATA_FIELD.getChatList().add(oo);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;
                case TRIP_STARTED:
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_START.name());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_START, null));
                    ChatItemModel oo2 = new ChatItemModel(socketResponse.getTime(), 0, "حرکت به سمت مقصد", 0L, false);
                    oo2.setItemEnum(ChatItemEnum.SERVER);
                    G.DATA_FIELD.getChatList().add(oo2);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;
                case TRIP_COMPLETED:
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_COMPLETE.name());
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_COMPLETE, null));
                    break;
                case TRIP_CANCELED:
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());
                    LogUtils.d("ROBIN", "CANCED: " + TripStatusIdEnum.TS_CANCELED.name());
                    LogUtils.d("ROBIN", "CANCED: " + socketResponse.getMessage());
                    // A message text containing "BY_RIDER" marks a cancel the rider started, which
                    // gets its own event; any other cancel posts the general event.
                    if (socketResponse.getMessage().contains("BY_RIDER")) {
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CANCEL_BY_RIDER, null));
                    } else {
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CANCEL, null));
                    }
                    break;
                case TRIP_EDITED:
                    // The edit message comes in two shapes: a nested SocketResponse whose own
                    // message holds the trip JSON, recognized by a non-null action, or the trip
                    // JSON itself. In the second shape the trip is stored only if its status
                    // parsed, which keeps an unrelated JSON body from replacing the current trip.
                    String result = socketResponse.getMessage();
                    SocketResponse response = new Gson().fromJson(result, SocketResponse.class);
                    if (response.getAction() != null) {
                        TripResultResponse response1 = new Gson().fromJson(response.getMessage(), TripResultResponse.class);
                        G.DATA_FIELD.setTripResultResponse(response1);
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                    } else {
                        TripResultResponse response1 = new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class);
                        if (response1.getStatus() != null) {
                            G.DATA_FIELD.setTripResultResponse(response1);
                            G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                        }
                    }
                    break;
                case TRIP_PAYED:
                    // Payment zeroes the remaining fare, marks the trip paid and reuses the edit
                    // event so screens simply refresh the trip.
                    G.DATA_FIELD.getTripResultResponse().setRemainedFare(0);
                    G.DATA_FIELD.getTripResultResponse().setPayed(true);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_EDIT, null));
                    break;
                case TRIP_CHAT:
                    ChatItemModel oo3 = new ChatItemModel(socketResponse.getTime(), 0, socketResponse.getMessage(), 0L, false);
                    oo3.setItemEnum(ChatItemEnum.OTHER);
                    G.DATA_FIELD.getChatList().add(oo3);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                    break;
                case TRIP_CHAT_ACK:
                    // The acknowledgement stamps every chat item with the current time, including
                    // items already marked as seen.
                    ArrayList<ChatItemModel> list = G.DATA_FIELD.getChatList();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSeenTime(System.currentTimeMillis());
                    }
                    G.DATA_FIELD.setChatList(list);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT_ACK, null));
                    break;
                // These handshake result codes need no action on the client and are consumed
                // silently.
                case HSH_AGAIN: //handShake result
                    break;
                case HSH_FORBIDDEN:
                    break;
                case HSH_GEO:
                    DriverGeoResponse driverGeoResponse = new Gson().fromJson(socketResponse.getMessage(), DriverGeoResponse.class);
                    G.DATA_FIELD.setDriverGeoResponse(driverGeoResponse);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DRIVER_GEO, null));
                    break;
                case HSH_OK:
                    break;
                case INFO_NOT_EXIST:
                    break;
                case HSH_WITH_DIFF_USER:
                    break;
                case HSH_TRY_CHANGE_USER:
                    break;
                case HSH_OWNER_ID_NOT_EXIST:
                    break;
                case HSH_GEO_OUT_OF_AREA:
                    break;
                case TOKEN_NOT_VALID:
                    break;
                // All three edit rejections share one event that carries the server's message
                // text.
                case TRIP_EDIT_VT_COORDINATE:
                case TRIP_EDIT_TP_MAIN:
                case TRIP_EDIT_TP_OE:
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_TRIP_NOT_EDITED, socketResponse.getMessage()));
                    break;
                case TRIP_NOT_FOUND:
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_TRIP_NOT_FOUND, null));
                    break;
                case UPDATE_FARES_OK:
                    G.DATA_FIELD.getPreCallDriversResponse().setResult(new Gson().fromJson(socketResponse.getMessage(), PreCallDriversResult.class));
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_UPDATE_FARE, null));
                    break;
                case HSH_ON_TRIP:
                    G.DATA_FIELD.setTripResultResponse(new Gson().fromJson(socketResponse.getMessage(), TripResultResponse.class));
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ON_TRIP, null));
                    break;
                case TRIP_ACCEPT_EXPIRE:
                    SampleResponse body = new Gson().fromJson(socketResponse.getMessage(), SampleResponse.class);
                    // Expiry is forwarded only when it concerns the trip of the current driver
                    // call; a stale expiry for an older trip id is dropped.
                    if (body.getTripId() == G.DATA_FIELD.getCallDriversResponse().getTripId())
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_ACCEPT_EXPIRE, body));
                    break;
                case TRIP_REJECTED:
                // A rejection and a vanished driver are handled the same way: the driver is marked
                // inactive with REJECT status in the fetched list before the event is posted.
                case TRIP_ACCEPT_GONE_DRIVER:
                    SampleResponse body1 = new Gson().fromJson(socketResponse.getMessage(), SampleResponse.class);
                    onChangeDriverStatus(body1.getDriverId(), FetchDriverStatus.REJECT);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DRIVER_REJECTED, body1));
                    break;
                case TRIP_ACCEPT_NO_DRIVER:
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_NO_DRIVER, null));
                    break;
                default:
                    addToLog("checkResponseValue", "default socketResponse: " + socketResponse.getAction());
                    break;
            }
        } catch (Exception ex) {
            addToLog("checkResponseValue", "catch:::::::::: " + ex.getMessage());
        }
    }

    private void onChangeDriverStatus(long driverId, FetchDriverStatus status) {
        // Scans the fetched drivers and updates only the first with a matching id; with no match
        // nothing changes. set() writes back the same object, so the list keeps its order and
        // size.
        ArrayList<FetchDriversResponse> fetchDriversResponses = G.DATA_FIELD.getFetchDriversResponse();
        int count = 0;
        for (FetchDriversResponse d :
                fetchDriversResponses) {
            if (d.getDriverId() == driverId) {
                d.setActive(false);
                d.setFetchDriverStatus(status);
                fetchDriversResponses.set(count, d);
                break;
            }
            count += 1;
        }
    }

    private void showNotificationArrive() {

    }

    /**
     * Connect to the server
     */
    private void connectServer() {
        // Without user info no client is created, and the service stays offline with both loops
        // idle. The client id joins the prefix, the user id and the device serial, so each user on
        // each device gets a stable id that a persistent session needs; for user id 42 the
        // subscription topic becomes "trip/rider/42".
        if (userInfo != null) {
            clientId = clientIdUrl + userInfo.getId() + "_" + DeviceInfo.getDeviceSerial();
            subscriptionTopic = subscribeUrl + userInfo.getId();
            String serverUri = userInfo.getMqttUrl();
            mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), serverUri, clientId);

            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // After an automatic reconnect, subscribing again is what sets the connected
                    // flag back and sends a handshake, since connectionLost cleared it. If the
                    // service has stopped meanwhile, onDestroy tears the client down again. On the
                    // first connect, subscribing is left to the connect success listener instead.
                    if (reconnect) {
                        if (isRunning) {
                            subscribeToTopic();
                        } else {
                            onDestroy();
                        }
                    } else {
                        addToLog("connectServer", "Connected to: " + serverURI);
                        if (!isRunning) {
                            onDestroy();
                        }
                    }
                    if (reconnect) {
                        addToLog("connectServer", "Reconnected to : " + serverURI);
                    } else {
                        addToLog("connectServer", "Connected to: " + serverURI);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Only the flag is cleared; automatic reconnect later calls connectComplete
                    // with reconnect true.
                    addToLog("connectServer", "The Connection was lost.");
                    setConnectMqtt(false);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Every payload is parsed as a SocketResponse and passed through
                    // checkResponseValue, the same path HTTP replies take; parsing errors are only
                    // logged.
                    addToLog("connectServer", "Incoming message: " + new String(message.getPayload()));
                    if (message.toString() != null) {
                        try {
                            SocketResponse response = new Gson().fromJson(message.toString(), SocketResponse.class);
                            checkResponseValue(response);
                        } catch (Exception e) {
                            Log.d(LOG_TAG, e.getMessage());
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    addToLog("connectServer", "deliveryComplete");
                }
            });

            MqttConnectOptions options = new MqttConnectOptions();
            // Options: automatic reconnect, a persistent session (clean session off), a 10 s
            // keep-alive, a 120 s connect timeout, and a fixed username and password.
            options.setAutomaticReconnect(true);
            options.setCleanSession(false);
            options.setKeepAliveInterval(10);
            options.setConnectionTimeout(120);
            options.setUserName("rider");
            char[] passArray = "rider".toCharArray();
            options.setPassword(passArray);

            try {
                addToLog("connectServer", "Connecting to " + serverUri);
                mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        addToLog("connectServer", "onSuccess connect to " + serverUri);
                        // After the first successful connect, up to 100 messages are buffered in
                        // memory while offline. Because old messages are not deleted, a publish on
                        // a full buffer throws, and publishServer logs and drops it. Before this
                        // point no buffer exists, so publishing while offline fails.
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
                        addToLog("connectServer", "Failed to connect to: " + serverUri);
                        setConnectMqtt(false);
                    }
                });
            } catch (MqttException ex) {
                ex.printStackTrace();
                addToLog("connectServer", "connectServer::: in catch");
            }
        }
    }

    public void disConnect() {
        try {
            try {
                addToLog("disConnect", "Dis Connected Command");
                // The client's own state decides the branch. A client that is not connected is
                // closed so it does not keep reconnecting.
                if (mqttAndroidClient == null) {
                    // Every branch clears the connected flag, which only has an effect while
                    // isRunning is true.
                    setConnectMqtt(false);
                } else if (mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.disconnect();
                    setConnectMqtt(false);
                } else {
                    setConnectMqtt(false);
                    mqttAndroidClient.close();
                }
            } catch (MqttException ex) {
                addToLog("disConnect", "Failed to DisConnect : " + ex.getMessage());
            }
        } catch (Exception exx) {
            addToLog("disConnect", "Failed DisConnect" + exx.getMessage());
        }
    }

    /**
     * Stores the connection state and posts an event when it changes.
     */
    private void setConnectMqtt(boolean isConnected) {
        // A call that does not change the value still updates the shared data field but posts no
        // event. For example, false to true posts MQTT_RES_CONNECT, true to true posts nothing,
        // and true to false posts MQTT_RES_DISCONNECT.
        if (isRunning) {
            boolean isChange = isConnected != IS_CONNECT_MQTT;
            IS_CONNECT_MQTT = isConnected;
            G.DATA_FIELD.setConnectMqtt(isConnected);
            if (isConnected && isChange) {
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CONNECT, null));
            } else if (isChange) {
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_DISCONNECT, null));
            }
        }
    }

    /**
     * Static, so any class can ask for the state; it holds the last value recorded while the
     * service was running.
     */
    public static boolean isConnected() {
        return IS_CONNECT_MQTT;
    }

    private void cancelTrip(CancelBody body) {
        // The cancel goes over HTTP rather than MQTT, and its reply comes back through
        // checkResponseValue.
        addToLog("cancelTrip", "cancelTrip call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(body);
        publishServerApi(jsonInString);
    }

    public void editTrip(EditBody body) {
        // Like cancelTrip, the edit is sent over HTTP and its reply handled by checkResponseValue.
        addToLog("editTrip", "editTrip call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(body);
        publishServerApi(jsonInString);
    }

    public void sendMessage(SocketBodyChat body) {
        addToLog("sendMessage", "sendMessage call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(body);
        // Does nothing while offline. Otherwise the message is sent over HTTP, and a local chat
        // item with a seconds-based timestamp is appended right away, before any server reply.
        if (isConnected()) {
            publishServerApi(jsonInString);
            ChatItemModel oo = new ChatItemModel(System.currentTimeMillis() / 1000, 0, body.getChatMessage(), 0L, true);
            G.DATA_FIELD.getChatList().add(oo);
            G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_RESULT, null));
        }
    }

    public void sendMessageAck(SocketBodyChat body) {
        addToLog("sendMessageAck", "sendMessageAck call");
        Gson gson = new Gson();
        String jsonInString = gson.toJson(body);
        // Queues a TS_CHAT_ACK entry with a null body and then publishes the acknowledgement over
        // MQTT; the queue entry lets a matching acknowledgement from the server remove it.
        if (isConnected()) {
            addToQueue(TripStatusIdEnum.TS_CHAT_ACK, null);
            publishServer(jsonInString);
            G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK_RESULT, null));
        }
    }

    //------------------------------------------------ OTTO
    @Subscribe
    public void answerAvailable(OttoToken ottoToken) {
        // Otto calls this on the thread that posted the token. UPDATE_USER_INFO only swaps
        // userInfo, so the existing MQTT client keeps the id, topic and server it was built with.
        switch (ottoToken.getAction()) {
            case UPDATE_USER_INFO:
                this.userInfo = AppPreferences.getUserInfo();
                break;
            case MQTT_REQ_DISCONNECT:
                disConnect();
                break;
            case MQTT_REQ_CANCEL_TRIP:
                // The token object is a Boolean: true means a trip result exists, so driver, rider
                // and trip ids come from it; false means no driver has been assigned yet, so
                // driver id 0 is sent with the user's id and the trip id of the current driver
                // call.
                if ((boolean) ottoToken.getObject()) {
                    cancelTrip(new CancelBody(userInfo.getToken()
                            , G.DATA_FIELD.getTripResultResponse().getDriverId()
                            , G.DATA_FIELD.getTripResultResponse().getRiderId()
                            , G.DATA_FIELD.getTripResultResponse().getTripId()
                            , TripStatusIdEnum.TS_CANCELED.getValue()
                            , G.DATA_FIELD.getTripResultResponse().getRiderId()));
                } else {
                    cancelTrip(new CancelBody(userInfo.getToken()
                            , 0L
                            , userInfo.getId()
                            , G.DATA_FIELD.getCallDriversResponse().getTripId()
                            , TripStatusIdEnum.TS_CANCELED.getValue()
                            , userInfo.getId()));
                }
                break;
            case MQTT_REQ_EDIT_TRIP:
                // The edit body takes the driver, rider and trip ids from the current trip result
                // and the edit details prepared in G.DATA_FIELD, so both must already be set.
                EditBody editBody = new EditBody(userInfo.getToken()
                        , G.DATA_FIELD.getTripResultResponse().getDriverId()
                        , G.DATA_FIELD.getTripResultResponse().getRiderId()
                        , G.DATA_FIELD.getTripResultResponse().getRiderId()
                        , G.DATA_FIELD.getTripResultResponse().getTripId()
                        , TripStatusIdEnum.TS_EDIT.getValue()
                        , G.DATA_FIELD.getMqttEditBody());
                editTrip(editBody);
                break;
            case MQTT_REQ_CHAT_ACK:
                // Unlike sendMessageAck, this acknowledgement is published straight to MQTT with
                // an empty text and is not queued.
                SocketBodyChat bodyAck = new SocketBodyChat(userInfo.getToken()
                        , G.DATA_FIELD.getTripResultResponse().getTripId()
                        , G.DATA_FIELD.getTripResultResponse().getRiderId()
                        , G.DATA_FIELD.getTripResultResponse().getRiderId()
                        , ""
                        , TripStatusIdEnum.TS_CHAT_ACK.getValue());
                publishServer(new Gson().toJson(bodyAck));
                break;
            case MQTT_REQ_CHAT:
                String message = (String) ottoToken.getObject();
                // Empty or null text is ignored. Otherwise the message is published over MQTT,
                // appended locally with a seconds-based timestamp, and a chat event is posted so
                // the screen updates without waiting for the server.
                if (!TextUtils.isEmpty(message)) {
                    SocketBodyChat body = new SocketBodyChat(userInfo.getToken()
                            , G.DATA_FIELD.getTripResultResponse().getTripId()
                            , G.DATA_FIELD.getTripResultResponse().getRiderId()
                            , G.DATA_FIELD.getTripResultResponse().getRiderId()
                            , message
                            , TripStatusIdEnum.TS_CHAT.getValue());
                    publishServer(new Gson().toJson(body));
                    ChatItemModel oo = new ChatItemModel(System.currentTimeMillis() / 1000, 0, body.getChatMessage(), 0L, false);
                    G.DATA_FIELD.getChatList().add(oo);
                    G.getBus().post(new OttoToken(BusActionEnum.MQTT_RES_CHAT, null));
                }
                break;
        }
    }
}
