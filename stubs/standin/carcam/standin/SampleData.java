/*
 * Made-up content for the stand-in camera and cloud, written by the run that uses them: a
 * camera holding a few recordings, photos and a trip, and a cloud with an ad, a device, a
 * firmware package, an app version, an account and web pages.
 */
package carcam.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * camera and cloud each first delete the given folder and everything in it, then rebuild it from
 * fixed text and generated pictures and return the same folder, so every run starts from identical
 * content. The pictures are 64 by 48 solid-colour images encoded by ImageIO as JPEG or PNG, and
 * write creates any missing parent folders first.
 */
public class SampleData {
    /** A trip: GPS records of 41 characters, "stamp,latitude,N,longitude,E", joined by "!". */
    public static final String GPS_TRIP = "20261216101500,3114.40000,N,12128.20000,E!20261216102000,3114.60000,N,"
            + "12128.60000,E!20261216102500,3114.80000,N,12128.90000,E!20261216103000,3115.00000,N,12129.10000,E";

    public static File camera(File dir) throws IOException {
        wipe(dir);
        write(new File(dir, "settings.ini"), "[sysinfo]\nmodel = MC6\nmac = 00:11:22:33:44:55\nromversion = 0018\n"
                + "authcode = 1234\nsdtotal = 16106127360\n\n[funcset]\nlanguage = 0\nhwvoicewakeup = 1\n"
                + "xunfeivoicewakeup = 0\nres_mode = 1\nenableparkingmonitor = 1\nparkingtimethreshold = 3\n"
                + "volume = 10\nsnapshot_associate_video = 1\naudiorecord = 1\nconnectauth = 0\ngsensor = 1\n");
        write(new File(dir, "video/20261216101500_60.MP4"), "common video one");
        write(new File(dir, "video/20261216103000_45.MP4"), "common video two");
        write(new File(dir, "warning/M20261216104500_10.MP4"), "alarm video");
        write(new File(dir, "title/M20261216104500_10.JPG"), jpeg(Color.RED));
        write(new File(dir, "img/G20261216102000.JPG"), jpeg(Color.BLUE));
        write(new File(dir, "live.h264"), "live stream");
        write(new File(dir, "gps/20261216101500.txt"), GPS_TRIP);
        return dir;
    }

    public static File cloud(File dir) throws IOException {
        wipe(dir);
        write(new File(dir, "ad.png"), png(new Color(0xEF, 0x6C, 0x00)));
        write(new File(dir, "ad.link"), "http://www.vendor.example/");
        write(new File(dir, "devices/MC6.png"), png(new Color(0x37, 0x47, 0x4F)));
        write(new File(dir, "devices/MC6_cn.png"), png(Color.GREEN));
        write(new File(dir, "devices/MC6_en.png"), png(Color.CYAN));
        write(new File(dir, "firmware/MC6.tar"), "MC6 firmware 0.0.1.9 package");
        write(new File(dir, "firmware/MC6.version"), "0.0.1.9");
        write(new File(dir, "app/carcam.apk"), "carcam 1.0.1");
        write(new File(dir, "app/version"), "1.0.1");
        write(new File(dir, "users.properties"), "13800000000=secret\n");
        for (String page : new String[]{"carcam.example/help", "carcam.example/en/help", "m.vendor.example",
                "www.vendor.example"}) {
            write(new File(dir, "pages/" + page + "/index.html"), "<html><body><h1>" + page + "</h1></body></html>");
        }
        return dir;
    }

    private static void wipe(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            wipe(children[i]);
        }
        f.delete();
    }

    private static void write(File f, String text) throws IOException {
        write(f, text.getBytes("UTF-8"));
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static byte[] image(Color color, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static byte[] jpeg(Color color) throws IOException {
        return image(color, "jpg");
    }

    static byte[] png(Color color) throws IOException {
        return image(color, "png");
    }
}
