/*
 * STAND-IN for the device's native audio framework and its daemon, which no machine here has.
 * A Robolectric shadow (registered in robolectric.properties) that replaces the native_* methods
 * of SapaServiceInternal. It keeps the daemon's state in memory and computes every answer from
 * what it was sent: the settings, the running parameters, the ports, the connections, the
 * transport, and the clients with their commands and streams.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.samsung.android.sdk.professionalaudio.SapaServiceInternal", isInAndroidSdk = false)
public class ShadowSapaServiceInternal {
    /** The highest SDK API level that this framework serves. */
    public static int frameworkApiLevel;
    static final int MAX_CLIENTS = 8;
    static final int EVENT_MESSAGE = 0;
    static final int EVENT_KILLED = 100;
    static final int EVENT_DATA = 1122;
    /** The device's own ports: name, MIDI, and whether the port takes signal in. */
    static final Object[][] HARDWARE_PORTS = {
        {"in:capture_1", false, false}, {"in:capture_2", false, false},
        {"out:playback_1", false, true}, {"out:playback_2", false, true},
        {"in:__system_capture_1", false, false}, {"out:__system_playback_1", false, true},
        {"in:midi_capture_1", true, false},
        {"loopback:capture_1", false, false}, {"loopback:playback_1", false, true},
    };

    public static boolean daemonRunning;
    public static String latency;
    public static int defaultLatency;
    public static int usbControl;
    public static boolean usbAttached;
    public static boolean powerSaving;
    public static boolean useUsb;
    public static String globalLatency;
    public static String globalUsb;
    public static int transportFrame;
    public static int[] transportPosition;
    public static boolean transportRolling;
    public static double transportTimeout;
    public static final List<List<String>> connections = new ArrayList<List<String>>();
    static final Set<String> processes = new HashSet<String>();
    static final Map<Integer, Client> clients = new HashMap<Integer, Client>();

    static final class Client {
        final String name;
        final Object service;
        boolean started;
        ByteBuffer lastStream;

        Client(String name, Object service) {
            this.name = name;
            this.service = service;
        }
    }

    static {
        reset();
    }

    @Resetter
    public static synchronized void reset() {
        frameworkApiLevel = 1;
        daemonRunning = false;
        latency = null;
        defaultLatency = SapaService.Settings.DEFAULT_LATENCY_MID;
        usbControl = SapaService.Settings.USB_ASK_ALWAYS;
        usbAttached = false;
        powerSaving = false;
        useUsb = false;
        globalLatency = null;
        globalUsb = null;
        resetTransport();
        connections.clear();
        processes.clear();
        clients.clear();
    }

    static void resetTransport() {
        transportFrame = 0;
        transportPosition = new int[] {0, 0, 0};
        transportRolling = false;
        transportTimeout = 0;
    }

    @Implementation
    protected static int native_isAPILevelAllowed(int apiLevel) {
        return apiLevel <= frameworkApiLevel ? 0 : 1;
    }

    /** Starts the daemon with the latency that the start flags choose; a running one is kept. */
    @Implementation
    protected static synchronized int native_attachService(String startFlags) {
        if (!daemonRunning) {
            int flags = Integer.parseInt(startFlags);
            latency = (flags & SapaService.START_PARAM_LOW_LATENCY) != 0 ? "low"
                    : (flags & SapaService.START_PARAM_HIGH_LATENCY) != 0 ? "high" : "mid";
            useUsb = (flags & SapaService.START_PARAM_JACK_USE_USB) != 0;
            daemonRunning = true;
        }
        return 0;
    }

    /** Detaching leaves the daemon running, unless the stop flag ends it with all its clients. */
    @Implementation
    protected static synchronized int native_detachService(String name, boolean stopService) {
        if (stopService && daemonRunning) {
            for (Map.Entry<Integer, Client> client : clients.entrySet()) {
                post(client.getValue(), EVENT_KILLED, 0, client.getKey(), null);
            }
            clients.clear();
            processes.clear();
            connections.clear();
            resetTransport();
            daemonRunning = false;
            latency = null;
        }
        return 0;
    }

    @Implementation
    protected static synchronized int native_isServiceAttached() {
        return daemonRunning ? 0 : 1;
    }

    @Implementation
    protected static synchronized String native_sendControlCommand(String command) {
        JSONObject reply = new JSONObject();
        try {
            JSONArray array = new JSONArray(command);
            String name = array.getJSONObject(0).getString("command");
            JSONObject args = new JSONObject();
            for (int i = 1; i < array.length(); i++) {
                JSONObject arg = array.getJSONObject(i);
                for (String key : toList(arg.names())) {
                    args.put(key, arg.get(key));
                }
            }
            reply.put("result", control(name, args, reply));
        } catch (JSONException e) {
            return "error: " + e.getMessage();
        }
        return reply.toString();
    }

    private static List<String> toList(JSONArray names) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; names != null && i < names.length(); i++) {
            list.add(names.getString(i));
        }
        return list;
    }

    /** Carries out one control command, puts the data asked for in the reply, and says if it was done. */
    private static boolean control(String name, JSONObject args, JSONObject reply) throws JSONException {
        if (name.startsWith("global_latency_setting_value_changed_")) {
            globalLatency = name.substring("global_latency_setting_value_changed_".length());
            return true;
        }
        if (name.startsWith("global_usb_setting_value_changed_")) {
            globalUsb = name.substring("global_usb_setting_value_changed_".length());
            return true;
        }
        switch (name) {
            case "getsettings":
                reply.put("defaultlatency", defaultLatency).put("usbcontrol", usbControl);
                return true;
            case "setsettings":
                defaultLatency = args.getInt("defaultlatency");
                usbControl = args.getInt("usbcontrol");
                return true;
            case "isaudiousbdeviceattached":
                return usbAttached;
            case "updateusbdeviceinfo":
                usbAttached = args.getBoolean("attached");
                return true;
            case "pause_audio_path":
            case "resume_audio_path":
                powerSaving = name.equals("pause_audio_path");
                return true;
            case "use_usb_device":
            case "dont_use_usb_device":
                useUsb = name.equals("use_usb_device");
                return true;
            default:
                return daemonRunning && daemonControl(name, args, reply);
        }
    }

    /** The commands that only a running daemon answers. */
    private static boolean daemonControl(String name, JSONObject args, JSONObject reply) throws JSONException {
        switch (name) {
            case "getparameters":
                reply.put("latency", latency).put("samplerate", 48000)
                        .put("buffersize", latency.equals("low") ? 240 : latency.equals("mid") ? 480 : 960)
                        .put("availableprocessorcount", MAX_CLIENTS - clients.size());
                return true;
            case "getports":
                JSONArray ports = new JSONArray();
                for (Object[] port : allPorts()) {
                    ports.put(new JSONObject().put("name", port[0]).put("midi", port[1]).put("input", port[2]));
                }
                reply.put("ports", ports);
                return true;
            case "getallconnections":
                JSONArray list = new JSONArray();
                for (List<String> connection : connections) {
                    list.put(new JSONObject().put("input", connection.get(0)).put("output", connection.get(1)));
                }
                reply.put("connections", list);
                return true;
            case "connect":
                List<String> connection = List.of(args.getString("source"), args.getString("destination"));
                if (!portExists(connection.get(0)) || !portExists(connection.get(1)) || connections.contains(connection)) {
                    return false;
                }
                return connections.add(connection);
            case "disconnect":
                return connections.remove(List.of(args.getString("source"), args.getString("destination")));
            case "disconnectall":
                connections.clear();
                return true;
            case "settransportframe":
                transportFrame = args.getInt("frame");
                return true;
            case "settransportposition":
                transportPosition = new int[] {args.getInt("bar"), args.getInt("beat"), args.getInt("tick")};
                return true;
            case "starttransport":
            case "stoptransport":
                transportRolling = name.equals("starttransport");
                return true;
            case "settransporttimeout":
                transportTimeout = args.getDouble("timeout");
                return true;
            default:
                return false;
        }
    }

    /** The device's ports, then an in_1 and an out_1 port for each started client. */
    static List<Object[]> allPorts() {
        List<Object[]> ports = new ArrayList<Object[]>();
        for (Object[] port : HARDWARE_PORTS) {
            ports.add(port);
        }
        for (Client client : clients.values()) {
            if (client.started) {
                ports.add(new Object[] {client.name + ":in_1", false, true});
                ports.add(new Object[] {client.name + ":out_1", false, false});
            }
        }
        return ports;
    }

    static boolean portExists(String name) {
        for (Object[] port : allPorts()) {
            if (port[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static synchronized int native_newClient(String clientName) {
        return processes.add(clientName) ? 0 : 1;
    }

    @Implementation
    protected static synchronized int native_deleteClient(String clientName) {
        return processes.remove(clientName) ? 0 : 1;
    }

    @Implementation
    protected int native_setup(Object service, String clientName, int objectId) {
        synchronized (ShadowSapaServiceInternal.class) {
            if (!processes.contains(clientName)) {
                return 1;
            }
            clients.put(objectId, new Client(clientName, service));
            return 0;
        }
    }

    @Implementation
    protected void native_release(int objectId) {
        synchronized (ShadowSapaServiceInternal.class) {
            clients.remove(objectId);
            connections.removeIf(connection -> !portExists(connection.get(0)) || !portExists(connection.get(1)));
        }
    }

    /**
     * "init_client:<package>:<module>" loads the module from an installed package and
     * "start_client <args>" starts the client with its ports; any other command comes back to the
     * client's message listener.
     */
    @Implementation
    protected static synchronized int native_sendCommand(int objectId, String command) {
        Client client = clients.get(objectId);
        if (client == null) {
            return 1;
        }
        String body = command.substring(command.indexOf('!') + 1);
        if (body.startsWith("init_client:")) {
            try {
                RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(body.split(":")[1], 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 1;
            }
        } else if (body.startsWith("start_client ")) {
            client.started = true;
        } else {
            post(client, EVENT_MESSAGE, 0, objectId, body);
        }
        return 0;
    }

    /** The client gets the whole buffer, as native code reads it, back through its listener. */
    @Implementation
    protected static synchronized int native_sendStream(int objectId, String clientName, ByteBuffer stream, int dataType) {
        Client client = clients.get(objectId);
        if (client == null) {
            return 1;
        }
        client.lastStream = ByteBuffer.allocateDirect(stream.capacity());
        client.lastStream.put((ByteBuffer) stream.duplicate().clear()).flip();
        ReflectionHelpers.callStaticMethod(SapaServiceInternal.class, "postDataEventFromNative",
                ClassParameter.from(Object.class, client.service), ClassParameter.from(int.class, EVENT_DATA),
                ClassParameter.from(int.class, objectId), ClassParameter.from(int.class, stream.capacity()),
                ClassParameter.from(ByteBuffer.class, client.lastStream.duplicate()));
        return 0;
    }

    @Implementation
    protected static synchronized ByteBuffer native_request(int objectId, String identifier, long offset, long length) {
        Client client = clients.get(objectId);
        return (client == null || client.lastStream == null) ? null : client.lastStream.duplicate();
    }

    @Implementation
    protected static String native_getJackClientName(String clientName, String portName, int portType) {
        return clientName;
    }

    private static void post(Client client, int what, int arg1, int objectId, Object obj) {
        ReflectionHelpers.callStaticMethod(SapaServiceInternal.class, "postEventFromNative",
                ClassParameter.from(Object.class, client.service), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, objectId),
                ClassParameter.from(Object.class, obj));
    }
}
