/*
 * Stand-in for the dash camera (a device, not rebuilt), run in the test or start JVM. It serves
 * what the app asks of the camera from the files and settings in a folder it is given:
 *   settings.ini         [sysinfo] model, mac, romversion, authcode, sdtotal, and firmware
 *                        "old" for a camera that lists its alarm files as plain names and
 *                        serves them from its root; [funcset] the camera's settings (what
 *                        getiniconfig returns)
 *   video/ warning/      common and alarm videos (*.MP4)
 *   img/                 photos (*.JPG); title/ the photos taken with the videos
 *   gps/                 GPS records, one file per trip
 *   live.h264            the live stream
 * HTTP on port 80: ini.htm?cmd=commonvideolist|alarmvideolist|alarmimagelist|gpsdatalist|
 * getiniconfig, the files by their path, and livesubstream.h264. TCP on SERVER_PORT_DEFAULT:
 * the text line commands of TCPCommService. TCP on SERVER_PORT_UPDATEROM: a firmware file.
 */
package carcam.standin;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.ini4j.Wini;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor binds an HTTP server on port 80 and two listening sockets on the configured
 * host, each listener served by its own daemon thread; each accepted command connection gets a
 * further daemon thread and stays in clients until it ends or dropConnections closes it. Every
 * HTTP request and command line is appended to received, and the SETTIME value is kept in clock,
 * for a test to read. settings() reopens settings.ini on each call, so values stored by CONFIG,
 * VOLUME or a firmware upload show in later replies. close stops the server, closes both
 * listeners, then drops open connections.
 */
public class StandInCamera implements Closeable {
    /** The setting each CONFIG code sets, and the reply it gives. */
    private static final Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();

    static {
        CONFIG.put(28673, new String[]{"connectauth", "setfunc_connect_auth_reply"});
        CONFIG.put(28675, new String[]{"gsensor", "setfunc_gsensor_reply"});
        CONFIG.put(28677, new String[]{"snapshot_associate_video", "setfunc_snapshot_associate_video_reply"});
        CONFIG.put(28679, new String[]{"audiorecord", "setfunc_audiorecord_reply"});
        CONFIG.put(28681, new String[]{"res_mode", "setfunc_resolution_reply"});
        CONFIG.put(28685, new String[]{"language", "setfunc_language_reply"});
        CONFIG.put(28687, new String[]{"hwvoicewakeup", "setfunc_hwvoicewakeup_reply"});
        CONFIG.put(28689, new String[]{"enableparkingmonitor", "setfunc_parking_monitor_cfg_reply"});
        CONFIG.put(28691, new String[]{"parkingtimethreshold", "setfunc_parking_monitor_time_threshold_cfg_reply"});
        CONFIG.put(28943, new String[]{"xunfeivoicewakeup", "setfunc_xunfei_reply"});
    }

    private static final String[] MEDIA = {"img", "warning", "title", "video"};

    private final File dir;
    private final HttpServer http;
    private final ServerSocket commands;
    private final ServerSocket firmware;
    private final List<Socket> clients = new ArrayList<Socket>();
    /** The last clock the phone set, and the commands and HTTP requests received, in order. */
    public volatile String clock;
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public StandInCamera(File dir) throws IOException {
        this.dir = dir;
        InetAddress host = InetAddress.getByName(Constant.Url.SERVER_IP_DEFAULT);
        http = HttpServer.create(new InetSocketAddress(host, 80), 16);
        http.createContext("/", this::serve);
        http.start();
        commands = new ServerSocket(Constant.Url.SERVER_PORT_DEFAULT, 8, host);
        firmware = new ServerSocket(Constant.Url.SERVER_PORT_UPDATEROM, 8, host);
        daemon(this::acceptCommands);
        daemon(this::acceptFirmware);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "StandInCamera");
        t.setDaemon(true);
        t.start();
    }

    public File folder(String name) {
        return new File(dir, name);
    }

    private synchronized Wini settings() throws IOException {
        File f = folder("settings.ini");
        if (!f.exists()) {
            f.createNewFile();
        }
        return new Wini(f);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (received) {
            received.add("GET " + ex.getRequestURI());
        }
        String query = ex.getRequestURI().getQuery();
        byte[] body;
        if (path.equals("/ini.htm") && query != null && query.startsWith("cmd=")) {
            body = list(query.substring(4));
        } else if (path.equals("/livesubstream.h264")) {
            body = read(folder("live.h264"));
        } else {
            File f = new File(dir, path);
            body = f.getCanonicalPath().startsWith(dir.getCanonicalPath()) && f.isFile() ? read(f) : null;
            // A path with a single slash that is not found at the root is looked for in img,
            // warning, title and video in that order, and the first file found is served.
            for (int i = 0; body == null && path.lastIndexOf('/') == 0 && i < MEDIA.length; i++) {
                body = read(new File(folder(MEDIA[i]), path.substring(1)));
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] read(File f) throws IOException {
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private byte[] list(String cmd) throws IOException {
        switch (cmd) {
            case "commonvideolist":
                return mediaList("video", null, ".MP4").getBytes("UTF-8");
            case "alarmvideolist":
                return (oldFirmware() ? nameList("warning", ".MP4") : mediaList("warning", "title", ".MP4")).getBytes("UTF-8");
            case "alarmimagelist":
                return (oldFirmware() ? nameList("img", ".JPG") : mediaList("img", null, ".JPG")).getBytes("UTF-8");
            case "getiniconfig":
                return read(folder("settings.ini"));
            case "gpsdatalist":
                return gpsList().getBytes("UTF-8");
            default:
                return null;
        }
    }

    private boolean oldFirmware() throws IOException {
        return "old".equals(settings().get("sysinfo", "firmware"));
    }

    /** The old firmware's list: one file name a line. */
    private String nameList(String folder, String extension) {
        StringBuilder sb = new StringBuilder();
        for (String name : sortedNames(folder(folder), extension)) {
            sb.append(name).append('\n');
        }
        return sb.toString();
    }

    /** The JSON list of a media folder (see JsonUtils). */
    private String mediaList(String folder, String titleFolder, String extension) {
        StringBuilder sb = new StringBuilder("{\"folder\":\"" + folder + "\"");
        if (titleFolder != null) {
            sb.append(",\"titlefolder\":\"").append(titleFolder).append('"');
        }
        sb.append(",\"list\":[");
        String[] names = sortedNames(folder(folder), extension);
        for (int i = 0; i < names.length; i++) {
            String stem = names[i].substring(0, names[i].lastIndexOf('.'));
            File image = titleFolder == null ? null : new File(folder(titleFolder), stem + ".JPG");
            sb.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i]).append("\",\"size\":")
                    .append(new File(folder(folder), names[i]).length());
            if (image != null && image.isFile()) {
                sb.append(",\"image\":\"").append(image.getName()).append('"');
            }
            if (titleFolder != null) {
                // Only lists with a title folder carry exception, which is true for names not
                // starting with G, so M20261216104500_10.MP4 gives true.
                sb.append(",\"exception\":").append(!names[i].startsWith("G"));
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    static String[] sortedNames(File folder, String extension) {
        String[] names = folder.list((d, n) -> n.endsWith(extension));
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    /** The GPS data: {"list":[{"name","md5","data"}]}, one entry per trip file. */
    private String gpsList() throws IOException {
        StringBuilder sb = new StringBuilder("{\"list\":[");
        String[] names = sortedNames(folder("gps"), ".txt");
        for (int i = 0; i < names.length; i++) {
            byte[] data = read(new File(folder("gps"), names[i]));
            sb.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i]).append("\",\"md5\":\"")
                    .append(md5(data)).append("\",\"data\":\"").append(new String(data, "UTF-8").trim()).append("\"}");
        }
        return sb.append("]}").toString();
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- TCP commands

    private void acceptCommands() {
        while (!commands.isClosed()) {
            try {
                Socket s = commands.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                daemon(() -> talk(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void talk(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            // The prompt goes out before any command is read, but commands are answered afterwards
            // whether or not AUTHCODE was sent.
            if ("1".equals(settings().get("funcset", "connectauth"))) {
                out.write("need_identify_code\n");
                out.flush();
            }
            String line;
            while ((line = in.readLine()) != null) {
                synchronized (received) {
                    received.add(line);
                }
                String reply = answer(line.trim().split(" "));
                if (reply != null) {
                    out.write(reply + "\n");
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the phone went away
        } finally {
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    /** The camera's reply line to one command, or null when it gives none. */
    private String answer(String[] cmd) throws IOException {
        Wini ini = settings();
        switch (cmd[0]) {
            case "GETSYSINFO":
                return "got_sys_info model=" + ini.get("sysinfo", "model") + " servermac=" + ini.get("sysinfo", "mac")
                        + " romversion=" + ini.get("sysinfo", "romversion");
            case "CONFIG":
                return config(ini, Integer.parseInt(cmd[1]), cmd.length > 2 ? cmd[2] : null);
            case "VOLUME":
                ini.put("funcset", "volume", cmd[1]);
                ini.store();
                return "setfunc_playvolume_reply commandreply=1";
            case "SETTIME":
                clock = cmd[1];
                return null;
            case "SDOP":
                return sdOperation(ini, Integer.parseInt(cmd[1]));
            case "DELETE":
                boolean image = cmd[1].equals("0");
                File f = new File(folder(image ? "img" : "warning"), cmd[2]);
                return (image ? "delete_carcam_alarm_img_reply" : "delete_carcam_alarm_video_reply")
                        + " commandreply=" + (f.delete() ? 1 : 0);
            case "AUTHCODE":
                return "identify_code_reply commandreply="
                        + (cmd.length > 1 && cmd[1].equals(ini.get("sysinfo", "authcode")) ? 1 : 0);
            case "SNAPSHOT":
                return null;
            default:
                return "unknown_command";
        }
    }

    private String config(Wini ini, int code, String value) throws IOException {
        switch (code) {
            case 28683:
                return null;
            case 32785:
                return clear("img", ".JPG") + "delete_all_alarm_img";
            case 32787:
                return clear("warning", ".MP4") + "delete_all_alarm_video";
            case 32789:
                return clear("video", ".MP4") + "delete_all_common_video";
            default:
                String[] setting = CONFIG.get(code);
                if (setting == null || value == null) {
                    return "setfunc_reply commandreply=2";
                }
                ini.put("funcset", setting[0], value);
                ini.store();
                return setting[1] + " commandreply=1";
        }
    }

    private String clear(String folder, String extension) {
        for (String name : sortedNames(folder(folder), extension)) {
            new File(folder(folder), name).delete();
        }
        return "";
    }

    private String sdOperation(Wini ini, int code) {
        long video = size("video"), alarm = size("warning"), images = size("img") + size("title");
        switch (code) {
            case 32775:
                long total = Long.parseLong(ini.get("sysinfo", "sdtotal"));
                // freespace is sdtotal minus the bytes in video, warning, img and title; with
                // sdtotal 16106127360 and 100 bytes of files it is 16106127260.
                return "get_sd_info_reply totalspace=" + total + " freespace=" + (total - video - alarm - images);
            case 32777:
                return "get_file_info_reply commonvideosize=" + video + " alarmvideosize=" + alarm
                        + " alarmjpgsize=" + images;
            case 32783:
                clear("video", ".MP4");
                clear("warning", ".MP4");
                clear("img", ".JPG");
                clear("title", ".JPG");
                return "format_sd_card_reply commandreply=1";
            default:
                return "unknown_command";
        }
    }

    private long size(String folder) {
        long sum = 0;
        File[] files = folder(folder).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            sum += files[i].length();
        }
        return sum;
    }

    // ---- firmware

    private void acceptFirmware() {
        while (!firmware.isClosed()) {
            try (Socket s = firmware.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                // The header line is split on spaces: field 2 is the byte count read next, field 3
                // the expected md5 and field 4 the new romversion; code 2 is sent on an md5
                // mismatch and 11 when field 1 does not start with the model, ignoring case.
                String[] head = readLine(in).split(" ");
                byte[] data = new byte[Integer.parseInt(head[2])];
                in.readFully(data);
                Wini ini = settings();
                int code;
                if (!md5(data).equalsIgnoreCase(head[3])) {
                    code = 2;
                } else if (!head[1].toUpperCase().startsWith(ini.get("sysinfo", "model").toUpperCase())) {
                    code = 11;
                } else {
                    ini.put("sysinfo", "romversion", head[4]);
                    ini.store();
                    Files.write(folder("firmware.tar").toPath(), data);
                    code = 0;
                }
                OutputStream out = s.getOutputStream();
                out.write(("update_reply_code code=" + code + "\n").getBytes("UTF-8"));
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (firmware.isClosed()) {
                    return;
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            sb.append((char) c);
        }
        return sb.toString();
    }

    /** Drops every phone connection, as when the camera goes out of reach. */
    public void dropConnections() throws IOException {
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
            clients.clear();
        }
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        commands.close();
        firmware.close();
        dropConnections();
    }
}
