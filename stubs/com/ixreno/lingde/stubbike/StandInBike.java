package com.ixreno.lingde.stubbike;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for an e-bike and its Bluetooth serial module (there is no bike here), reached through
 * the BluetoothKit stand-in. The module answers its AT commands itself and passes every other
 * write to the bike's serial line, where the controller and the battery's BMS answer the frames
 * of their own protocol. Everything it answers is computed from what it was sent and from the
 * bike's state: the assist level, speed and current limits and wheel the controller was given,
 * the rider's own speed, the battery's charge. Tests reach the bike through get() and its setters;
 * reset() puts a fresh one in its place.
 */
public class StandInBike {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTER = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID MAKER_CHARACTER = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");

    /** Wheel circumference in mm by wheel index 0 to 7 (16 to 29 inch). */
    private static final int[] PERIMETER = {1276, 1436, 1595, 1755, 1914, 2074, 2154, 2233};
    /** The module's baud settings: 0 is 9600, 7 is 1200. */
    private static final int BAUD_9600 = 0;
    private static final int BAUD_1200 = 7;
    /** Pack of 13 cells: 42.0 V empty, 54.6 V full. */
    private static final int CELLS = 13;
    /** A BLE notification carries at most 20 bytes. */
    private static final int PACKET = 20;

    /** What the bike sends to the phone it is linked with. */
    public interface Peer {
        void onNotify(UUID service, UUID character, byte[] value);

        void onDropped();
    }

    /** The phone's end of a link to the bike. */
    public class Link {
        private final Peer peer;

        Link(Peer peer) {
            this.peer = peer;
        }

        public StandInBike bike() {
            return StandInBike.this;
        }

        public void write(UUID service, UUID character, byte[] value) {
            synchronized (StandInBike.this) {
                if (link == this && SERVICE.equals(service) && CHARACTER.equals(character)) {
                    receive(value);
                }
            }
        }

        public void close() {
            synchronized (StandInBike.this) {
                if (link == this) {
                    link = null;
                }
            }
        }
    }

    private static StandInBike bike = new StandInBike();
    private String settingsCode;

    public static synchronized StandInBike get() {
        return bike;
    }

    /** Puts a fresh bike, in its first state, in place of the current one. */
    public static synchronized StandInBike reset() {
        synchronized (bike) {
            if (bike.link != null) {
                bike.link.peer.onDropped();
                bike.link = null;
            }
        }
        bike = new StandInBike();
        return bike;
    }

    /** The bikes a scan hears now. */
    public static synchronized List<StandInBike> nearby() {
        return bike.inRange ? Collections.singletonList(bike) : Collections.<StandInBike>emptyList();
    }

    private String name = "LBike-3A7C";
    private String address = "C8:FD:19:4A:7C:21";
    private boolean inRange = true;
    private Link link;

    // module
    private int baud = BAUD_9600;
    private int nextBaud = BAUD_9600;
    private boolean switchOn;

    // controller: its protocol, and what it was last told
    private int protocol = 0;
    private int wheel = 5;
    private int setWheel = 5;
    private double limitKmh = 25;
    private double currentLimitA = 15;
    private double cutoffV = 42.0;
    private double assist;
    private boolean walk;
    private boolean light;
    private int levelByte;
    private int errorCode;
    private int faultyParts;

    // rider and battery
    private double riderKmh = 12;
    private int charge = 80;
    private int bms = 1;
    private int cycles = 12;
    private int hoursSinceCharge = 30;

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getAddress() {
        return address;
    }

    /** Out of range, the bike is not heard and its link drops. */
    public synchronized void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && link != null) {
            link.peer.onDropped();
            link = null;
        }
    }

    /** The controller's protocol: 0 (':' frames), 1 ('F'), 2 (0x55) or 4 (single commands at 1200 baud). */
    public synchronized void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    /** The module's baud setting, as AT+BAUDn and AT+RESET would leave it. */
    public synchronized void setModuleBaud(int baud) {
        this.baud = baud;
        this.nextBaud = baud;
    }

    /** The wheel index (0 to 7) the bike really has. */
    public synchronized void setWheel(int wheel) {
        this.wheel = wheel;
    }

    /** How fast the rider goes on their own, km/h; 0 is standing. */
    public synchronized void setRiderSpeed(double kmh) {
        this.riderKmh = kmh;
    }

    /** The battery's charge in percent; the pack voltage follows it. */
    public synchronized void setCharge(int percent) {
        this.charge = percent;
    }

    /** The battery's BMS: 0 none, 1 answers ':' 0x16 frames, 2 answers 'F' 0x16 0x01 frames. */
    public synchronized void setBms(int bms) {
        this.bms = bms;
    }

    /** The raw error code the controller reports, in its protocol's codes; 0 none. */
    public synchronized void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Fault-test bits (0x80 controller, 0x04 brake, 0x10 throttle, 0x20 speed sensor, 0x08 motor, 0x40 pedal sensor) whose part gives no signal. */
    public synchronized void setFaultyParts(int bits) {
        this.faultyParts = bits;
    }

    /** The code of the settings file the module names when it is switched on; null names none. */
    public synchronized void setSettingsCode(String code) {
        settingsCode = code;
    }

    public synchronized boolean isLightOn() {
        return light;
    }

    /** Services and their characteristics. */
    public Map<UUID, List<UUID>> services() {
        Map<UUID, List<UUID>> services = new LinkedHashMap<>();
        services.put(INFO_SERVICE, Collections.singletonList(MAKER_CHARACTER));
        services.put(SERVICE, Collections.singletonList(CHARACTER));
        return services;
    }

    /** Links the bike to a phone; the bike takes one link at a time. */
    public synchronized Link connect(Peer peer) {
        if (!inRange || link != null) {
            return null;
        }
        link = new Link(peer);
        return link;
    }

    private void send(byte[] value) {
        link.peer.onNotify(SERVICE, CHARACTER, value);
    }

    private void receive(byte[] value) {
        String text = new String(value, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (text.startsWith("AT")) {
            command(text);
            return;
        }
        List<byte[]> replies = new ArrayList<>();
        // A frame sent at another baud than its listener's arrives garbled and goes unanswered.
        // The controller listens while switched on, at 1200 baud for protocol 4 and 9600 for the
        // others; the BMS always listens, at 9600.
        if (switchOn && baud == (protocol == 4 ? BAUD_1200 : BAUD_9600)) {
            controller(value, replies);
        }
        if (baud == BAUD_9600) {
            battery(value, replies);
        }
        for (byte[] reply : replies) {
            // At 1200 baud the module passes each byte on as it comes in.
            int size = baud == BAUD_1200 ? 1 : PACKET;
            for (int i = 0; i < reply.length; i += size) {
                send(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + size)));
            }
        }
    }

    private void command(String at) {
        String reply;
        if (at.equals("AT+PIO21") || at.equals("AT+PIO20")) {
            switchOn = at.endsWith("1");
            reply = "OK+PIO2:" + (switchOn ? 1 : 0);
            if (switchOn && settingsCode != null) {
                send(reply.getBytes());
                reply = "LD:" + settingsCode;
            }
        } else if (at.equals("AT+ADC4?")) {
            // The module's pin sees the switched battery line through a divider: V*10 = 210 *
            // reading, plus 0.48 V dropped on the line on bikes without a mini display.
            double reading = 0;
            if (switchOn) {
                double tenths = volts() * 10 - (name.contains("-MD-") ? 0 : 48);
                reading = tenths / 210;
            }
            reply = String.format(Locale.US, "OK+ADC4:%.2f", reading);
        } else if (at.equals("AT+BAUD?")) {
            reply = "OK+Get:" + baud;
        } else if (at.matches("AT\\+BAUD[0-8]")) {
            nextBaud = at.charAt(7) - '0';
            reply = "OK+Set:" + nextBaud;
        } else if (at.equals("AT+RESET")) {
            send("OK+RESET".getBytes());
            // The module restarts: the new baud applies, the switch is off, the link drops.
            baud = nextBaud;
            switchOn = false;
            link.peer.onDropped();
            link = null;
            return;
        } else {
            return;
        }
        send(reply.getBytes());
    }

    private double volts() {
        return CELLS * (42.0 + 12.6 * charge / 100) / 13;
    }

    private boolean lowVoltage() {
        return volts() < cutoffV;
    }

    /** Speed in km/h and motor current in A, from the assist the controller was given. */
    private double[] ride() {
        double limit = limitKmh * PERIMETER[wheel] / PERIMETER[setWheel];
        if (lowVoltage()) {
            return new double[]{riderKmh, 0};
        }
        if (walk) {
            return new double[]{Math.min(6, limit), Math.min(2, currentLimitA)};
        }
        if (riderKmh <= 0 || assist <= 0 || riderKmh >= limit) {
            return new double[]{Math.max(0, riderKmh), 0};
        }
        return new double[]{riderKmh + assist * (limit - riderKmh), assist * currentLimitA};
    }

    /** ms a wheel turn takes; 3500 when the wheel stands. */
    private int period(double kmh) {
        return kmh <= 0 ? 3500 : (int) Math.min(3500, Math.round(PERIMETER[wheel] * 3.6 / kmh));
    }

    private static int u(byte b) {
        return b & 0xff;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private void controller(byte[] f, List<byte[]> replies) {
        int n = f.length;
        if (n == 5 && u(f[0]) == ':' && u(f[1]) == 0x74 && u(f[3]) == 0x0d && u(f[4]) == 0x0a) {
            // Fault test: the controller echoes the part's bit while that part gives its signal.
            byte[] echo = f.clone();
            if ((u(f[2]) & faultyParts) != 0) {
                echo[2] = 0;
            }
            replies.add(echo);
        } else if (protocol == 0 && n >= 10 && u(f[0]) == ':' && u(f[1]) == 0x1a) {
            protocol0(f, replies);
        } else if (protocol == 1 && n == 6 && u(f[0]) == 'F' && u(f[5]) == 0x0d
                && u(f[4]) == (u(f[1]) ^ u(f[2]) ^ u(f[3]))) {
            levelByte = u(f[1]);
            light = (levelByte & 0x80) != 0;
            walk = (levelByte & 0x3f) == 0x10;
            int level = levelByte & 0x0f;
            assist = level == 0x0f ? 0 : Math.min(1, level / 5.0);
            limitKmh = (u(f[2]) >> 3) + 10;
            setWheel = u(f[2]) & 7;
            double[] ride = ride();
            int per = period(ride[0]);
            int err = lowVoltage() ? 38 : errorCode;
            byte[] r = {'F', (byte) (levelByte & 0x3f), (byte) clamp(ride[1] * 3), (byte) (per >> 8), (byte) per, 0,
                    (byte) err, 0};
            r[7] = (byte) (r[1] ^ r[2] ^ r[3] ^ r[4] ^ r[5] ^ r[6]);
            replies.add(r);
        } else if (protocol == 2 && n == 9 && u(f[0]) == 0x55 && u(f[8]) == 0x0d) {
            int sum = 0x55 + (u(f[1]) << 8) + u(f[2]) + (u(f[3]) << 8) + u(f[4]) + (u(f[5]) << 8);
            if ((sum & 0xff) != u(f[6]) || ((sum >> 8) & 0xff) != u(f[7])) {
                return;
            }
            levelByte = u(f[1]);
            light = (levelByte & 0x10) != 0;
            int level = levelByte & 0x0f;
            walk = level == 0x0f;
            assist = walk ? 0 : Math.min(1, level / 9.0);
            limitKmh = u(f[2]);
            currentLimitA = u(f[3]);
            int code = u(f[4]);
            if (code < 0x10 || code > 0x1c) {
                return;
            }
            setWheel = code >= 0x1b ? code - 0x15 : (code - 0x10) / 2;
            double[] ride = ride();
            int per = ride[0] <= 0 ? 0 : period(ride[0]);
            byte[] r = new byte[13];
            r[0] = 0x55;
            r[1] = (byte) clamp(ride[1] * 10);
            r[2] = (byte) per;
            r[3] = (byte) (per >> 8);
            r[4] = (byte) (lowVoltage() ? 4 : errorCode);
            r[5] = (byte) level;
            int ck = 0;
            for (int i = 0; i <= 10; i++) {
                ck += u(r[i]);
            }
            r[11] = (byte) ck;
            r[12] = 0x0d;
            replies.add(r);
        } else if (protocol == 4) {
            protocol4(f, replies);
        }
    }

    private void protocol0(byte[] f, List<byte[]> replies) {
        int len = u(f[3]);
        if (f.length != len + 8 || u(f[f.length - 2]) != 0x0d || u(f[f.length - 1]) != 0x0a) {
            return;
        }
        int sum = 0;
        for (int i = 1; i < 4 + len; i++) {
            sum += u(f[i]);
        }
        if ((sum & 0xff) != u(f[4 + len]) || (sum >> 8) != u(f[5 + len])) {
            return;
        }
        int cmd = u(f[2]);
        if (cmd == 'S' && len == 7) {
            // Byte 8: battery type in bits 6 and 7, the current limit in half amps below;
            // byte 7: the cutoff's offset from the type's base in tenths, bit 7 for below.
            currentLimitA = (u(f[8]) & 0x3f) / 2.0;
            double base = new double[]{0, 21.0, 31.5, 42.0}[u(f[8]) >> 6];
            double offset = (u(f[7]) & 0x7f) / 10.0;
            cutoffV = (u(f[7]) & 0x80) != 0 ? base - offset : base + offset;
            limitKmh = (u(f[10]) >> 3) + 10;
            setWheel = u(f[10]) & 7;
        } else if (cmd == 'R' && len == 2) {
            int b4 = u(f[4]);
            int b5 = u(f[5]);
            levelByte = (b4 & 1) | ((b5 >> 6 & 1) << 1) | ((b5 >> 1 & 1) << 2) | ((b5 >> 3 & 1) << 3);
            light = (b5 & 0x80) != 0;
            walk = (b5 & 0x10) != 0;
            assist = levelByte == 0 ? 0 : b4 / 255.0;
        } else {
            return;
        }
        double[] ride = ride();
        int per = period(ride[0]);
        byte[] r = new byte[13];
        r[0] = ':';
        r[1] = 0x1a;
        r[2] = (byte) cmd;
        r[3] = 5;
        r[4] = (byte) (lowVoltage() ? 0x80 : 0);
        r[5] = (byte) clamp(ride[1] * 3);
        r[6] = (byte) (per >> 8);
        r[7] = (byte) per;
        r[8] = (byte) errorCode;
        int ck = 0;
        for (int i = 1; i <= 8; i++) {
            ck += u(r[i]);
        }
        r[9] = (byte) ck;
        r[10] = (byte) (ck >> 8);
        r[11] = 0x0d;
        r[12] = 0x0a;
        replies.add(r);
    }

    /** Assist codes of the single-command controller, in level order 0 to 9. */
    private static final int[] BF_LEVELS = {0, 1, 11, 12, 13, 2, 21, 22, 23, 3};

    private void protocol4(byte[] f, List<byte[]> replies) {
        int n = f.length;
        if (n == 2 && u(f[0]) == 17) {
            double[] ride = ride();
            if (u(f[1]) == 8) {
                int status = errorCode != 0 ? errorCode : lowVoltage() ? 6 : 1;
                replies.add(new byte[]{(byte) status});
            } else if (u(f[1]) == 10) {
                int c = clamp(ride[1] * 2);
                replies.add(new byte[]{(byte) c, (byte) c});
            } else if (u(f[1]) == 32) {
                int rpm = (int) Math.round(ride[0] * 1000000 / 60 / PERIMETER[wheel]);
                replies.add(new byte[]{(byte) (rpm >> 8), (byte) rpm, (byte) ((rpm >> 8) + (rpm & 0xff) + 32)});
            }
        } else if (n == 5 && u(f[0]) == 22 && u(f[1]) == 31 && u(f[4]) == ((22 + 31 + u(f[2]) + u(f[3])) & 0xff)) {
            int rpm = (u(f[2]) << 8) + u(f[3]);
            limitKmh = rpm * PERIMETER[wheel] * 60 / 1000000.0;
            setWheel = wheel;
        } else if (n == 4 && u(f[0]) == 22 && u(f[1]) == 11 && u(f[3]) == ((22 + 11 + u(f[2])) & 0xff)) {
            int code = u(f[2]);
            walk = code == 6;
            int level = 0;
            for (int i = 0; i < BF_LEVELS.length; i++) {
                if (BF_LEVELS[i] == code) {
                    level = i;
                }
            }
            levelByte = level;
            assist = level / 9.0;
        } else if (n == 3 && u(f[0]) == 22 && u(f[1]) == 26) {
            light = u(f[2]) == 241;
        }
    }

    private long register(int code) {
        double[] kmhAndAmps = switchOn ? ride() : new double[]{0, 0};
        switch (code) {
            case 0x08: // temperature, 0.1 K
                return 2731 + 250;
            case 0x09: // voltage, mV
                return Math.round(volts() * 1000);
            case 0x0A: // current, mA, negative while discharging
                return -Math.round(kmhAndAmps[1] * 1000) & 0xffff;
            case 0x0D: // charge, percent
            case 0x0E:
                return charge;
            case 0x0F: // remaining, mAh
                return 10000L * charge / 100;
            case 0x10: // full, mAh
                return 10000;
            case 0x17:
                return cycles;
            case 0x47:
                return hoursSinceCharge;
            default:
                return -1;
        }
    }

    private int cellMillivolts() {
        return (int) Math.round(volts() * 1000 / CELLS);
    }

    private void battery(byte[] f, List<byte[]> replies) {
        int n = f.length;
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        if (bms == 1 && n == 9 && u(f[0]) == ':' && u(f[1]) == 0x16 && u(f[7]) == 0x0d && u(f[8]) == 0x0a
                && u(f[5]) + (u(f[6]) << 8) == 0x16 + u(f[2]) + u(f[3]) + u(f[4])) {
            int code = u(f[2]);
            int[] words;
            if (code == 0x24 || code == 0x25) {
                // cells 1 to 7, then 8 to 13
                words = new int[code == 0x24 ? 7 : CELLS - 7];
                Arrays.fill(words, cellMillivolts());
            } else {
                long v = register(code);
                if (v < 0) {
                    return;
                }
                words = new int[]{(int) v};
            }
            r.write(':');
            r.write(0x16);
            r.write(code);
            r.write(words.length * 2);
            for (int w : words) {
                r.write(w);
                r.write(w >> 8);
            }
            byte[] b = r.toByteArray();
            int ck = 0;
            for (int i = 1; i < b.length; i++) {
                ck += u(b[i]);
            }
            r.write(ck);
            r.write(ck >> 8);
            r.write(0x0d);
            r.write(0x0a);
            replies.add(r.toByteArray());
        } else if (bms == 2 && n == 6 && u(f[0]) == 'F' && u(f[1]) == 0x16 && u(f[2]) == 0x01
                && u(f[5]) == ((u(f[0]) + u(f[1]) + u(f[2]) + u(f[3]) + u(f[4])) & 0xff)) {
            int code = u(f[3]);
            int len = u(f[4]);
            // code 0 asks whether a BMS is there; it answers with its version, 1
            long v = code == 0 ? 1 : register(code);
            if (v < 0) {
                return;
            }
            r.write('G');
            r.write(0x16);
            r.write(0x01);
            r.write(code);
            r.write(len);
            for (int i = 0; i < len; i++) {
                r.write((int) (v >> (8 * i)));
            }
            int ck = 0;
            for (byte b : r.toByteArray()) {
                ck += u(b);
            }
            r.write(ck);
            replies.add(r.toByteArray());
        }
    }
}
