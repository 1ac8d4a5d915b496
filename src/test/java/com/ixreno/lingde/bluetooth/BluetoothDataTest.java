/*
 * Runs BluetoothData frame by frame against a StandInBike reached through a BluetoothClient,
 * checking the values the ride logic derives for controller protocols 0, 1, 2 and 4. setUp
 * connects to the bike and subscribes to its notifications. start picks a protocol and feeds the
 * bike's AT battery reading into BluetoothData. exchange writes the next outgoing frame and passes
 * the single answer through setReceivedString, passJudgementOn and mainLoop. Replies come on the
 * main looper, so each write idles it before the replies are read. BluetoothData.settingValue is
 * static and goes back to the defaults in every setUp.
 */
package com.ixreno.lingde.bluetooth;

import android.app.Application;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.ixreno.lingde.stubbike.StandInBike;
import com.ixreno.lingde.utils.Constant;
import com.ixreno.lingde.utils.CustomUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BluetoothData talking to the stand-in bike through the BluetoothKit stand-in, for each
 * controller protocol it speaks. The bike runs on the default settings: 26 inch wheel, 25 km/h,
 * 15 A, level 1 of 5 (40 %), battery 54.6 V full and 42.0 V empty, charge 80 % (52.08 V).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothDataTest {
    private BluetoothClient client;
    /**
     * Reset for every test to the default bike described above; its address is the one the client
     * connects to, subscribes on and writes to.
     */
    private StandInBike bike;
    private BluetoothData data;
    /**
     * Fills from the notify callback; write clears it first, so after a write it holds only that
     * write's replies.
     */
    private final List<byte[]> received = new ArrayList<>();

    @Before
    public void setUp() {
        bike = StandInBike.reset();
        client = new BluetoothClient(RuntimeEnvironment.getApplication());
        client.openBluetooth();
        // A one-element array lets the anonymous callback hand back the profile. It stays null
        // until the looper runs, and also when the connect fails.
        final BleGattProfile[] profile = new BleGattProfile[1];
        client.connect(bike.getAddress(), new BleConnectOptions.Builder().build(), new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile p) {
                profile[0] = code == Constants.REQUEST_SUCCESS ? p : null;
            }
        });
        // One subscription serves the whole test; every later reply reaches received through it.
        client.notify(bike.getAddress(), Constant.UUID_SERVICE, Constant.UUID_NOTIFY, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                received.add(value);
            }

            @Override
            public void onResponse(int code) {
            }
        });
        // Delivers the queued connect and notify results; without it profile[0] would still be
        // null here.
        idle();
        assertTrue(profile[0] != null);
        // The static settings are replaced before BluetoothData is built, so settings left by an
        // earlier test cannot leak in.
        BluetoothData.settingValue = CustomUtil.defaultValue();
        data = new BluetoothData();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<byte[]> write(byte[] value) {
        received.clear();
        // Written without a response, to the same characteristic the bike notifies on; the write
        // callback only checks that the request succeeded.
        client.writeNoRsp(bike.getAddress(), Constant.UUID_SERVICE, Constant.UUID_NOTIFY, value, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                assertEquals(Constants.REQUEST_SUCCESS, code);
            }
        });
        idle();
        // Returns a copy, so the next write clearing received cannot empty what the caller holds.
        return new ArrayList<>(received);
    }

    private String at(String command) {
        // An AT command goes as its raw bytes and must get exactly one reply, which is returned as
        // text.
        List<byte[]> replies = write(command.getBytes());
        assertEquals(1, replies.size());
        return CustomUtil.bytetoString(replies.get(0));
    }

    /** Switches the bike on and reads the battery voltage as the ride screen does. */
    private void start(int protocol) {
        // The bike and the settings must name the same protocol. initInput comes after, so
        // BluetoothData takes in the new protocol and sets Setting_Changed.
        bike.setProtocol(protocol);
        BluetoothData.settingValue.setControllerProtocolType(protocol);
        data.initInput();
        // The reply must echo the pin state, or the test stops before any frame is sent.
        assertEquals("OK+PIO2:1", at("AT+PIO21"));
        // The ADC4 reply becomes the battery voltage in tenths of a volt in Datainput[26]; at the
        // default charge that is 520.
        data.voltageData(at("AT+ADC4?"), false);
    }

    /** Sends the next frame and runs each answer through BluetoothData as the ride screen does. */
    private void exchange() {
        // sendOutData gives the frame as hex text, which is converted to bytes. Exactly one reply
        // per frame is expected.
        List<byte[]> replies = write(CustomUtil.HexString2Bytes(data.sendOutData()));
        assertEquals(1, replies.size());
        // Every protocol's answer goes through the same three calls in this order.
        data.setReceivedString(replies.get(0));
        data.passJudgementOn();
        data.mainLoop(500, 0);
    }

    @Test
    public void protocol0SettingsAcknowledgedThenRunFrameAnswered() {
        start(0);
        // 52.08 V reads 2.25 at the module: 2.25 * 210 + 48 = 520 tenths
        assertEquals(520, data.Datainput[26]);
        bike.setRiderSpeed(0);
        // initInput left the flag set, so the first exchange sends the settings frame; the bike's
        // acknowledgement clears it.
        assertTrue(data.Setting_Changed);
        exchange();
        assertFalse(data.Setting_Changed);
        assertEquals(0, data.DataOut[0]);
        // (520 - 420) * 100 / 126
        assertEquals(79, data.DataOut[3]);

        bike.setRiderSpeed(12);
        exchange();
        // the run frame asks for 40 % (102 of 255): 12 + 0.404 * 13 = 17.25 km/h on 6.06 A
        assertEquals('R', data.ReceivedString[2]);
        // Speeds are tenths of a km/h, truncated: 17.25 km/h gives 172.
        assertEquals(172, data.DataOut[0]);
        // DataOut[1] is the current as a percentage of the 15 A limit: 6.06 / 15 = 40.4, so 40.
        assertEquals(40, data.DataOut[1]);
        assertEquals(79, data.DataOut[3]);
        // No fault code here; under the battery cutoff in the next test, DataOut[5] is 5.
        assertEquals(0, data.DataOut[5]);
        assertEquals(0, data.DataOut[6]);
    }

    @Test
    public void protocol0BatteryUnderCutoffShowsEmptyAndLowVoltage() {
        // 10 % is 43.26 V, under the 44.0 V cutoff the settings frame gives the controller
        bike.setCharge(10);
        BluetoothData.settingValue.setBatteryVoltage0(44.0f);
        start(0);
        // The first exchange carries the settings frame with the 44.0 V cutoff. The second gets
        // the run answer that is checked.
        exchange();
        exchange();
        // Under the cutoff the battery shows 0 %, not the roughly 10 % that the (voltage - 420) *
        // 100 / 126 formula would give at 43.26 V.
        assertEquals(0, data.DataOut[3]);
        assertEquals(5, data.DataOut[5]);
        // the controller gives no assist under its cutoff
        assertEquals(0, data.DataOut[1]);
    }

    @Test
    public void protocol0OnAPasTypeControllerAtLevel0AndARangeMostlyWithoutCurrent() {
        // A PAS-type controller, with the assist level set to 0 before start, so the first
        // settings frame is built for level 0.
        BluetoothData.settingValue.setPasType(1);
        BluetoothData.settingValue.setPasLevels(0);
        start(0);
        // level 0 sends the lowest current limit (11, 5.5 A), and the controller takes the frame
        exchange();
        assertFalse(data.Setting_Changed);
        // one run frame at level 1 (full assist: 25 km/h on 5.5 A), then 60 at level 0 with no
        // current, as the ride screen sets the level
        data.Datainput[1] = 1;
        exchange();
        // 249 tenths is 24.9 km/h, just under the 25 km/h limit.
        assertEquals(249, data.DataOut[0]);
        data.Datainput[1] = 0;
        // Sixty frames at level 0 outweigh the single assisted frame in the averages from which
        // the range in DataOut[4] is derived.
        for (int i = 0; i < 60; i++) {
            exchange();
        }
        // 120 tenths is 12.0 km/h: at level 0 no assist is added to the rider's 12 km/h.
        assertEquals(120, data.DataOut[0]);
        // 79 % of 10 Ah at 12.2 km/h on 0.09 A on average
        assertEquals(1067, data.DataOut[4]);
    }

    @Test
    public void protocol1Answers() {
        start(1);
        bike.setRiderSpeed(0);
        exchange();
        // The first byte of the raw answer shows the bike answered in protocol 1; protocol 0 run
        // answers carry 'R' at index 2 instead.
        assertEquals('F', data.ReceivedString[0]);
        assertEquals(79, data.DataOut[3]);
        bike.setRiderSpeed(12);
        exchange();
        // level 1 of 5: 12 + 0.2 * 13 = 14.6 km/h on 3 A
        assertEquals(146, data.DataOut[0]);
        // 3 A is 20 % of the 15 A limit.
        assertEquals(20, data.DataOut[1]);
        assertEquals(79, data.DataOut[3]);
        // DataOut[6] follows the protocol in use: 0, 1 and 2 in these tests.
        assertEquals(1, data.DataOut[6]);
    }

    @Test
    public void protocol2Answers() {
        start(2);
        // The level changes after start, so refreshData must copy it into Datainput before the
        // next frame.
        BluetoothData.settingValue.setPasLevels(3);
        data.refreshData();
        bike.setRiderSpeed(0);
        exchange();
        assertEquals(0x55, data.ReceivedString[0]);
        assertEquals(79, data.DataOut[3]);
        bike.setRiderSpeed(12);
        exchange();
        // level 3 of 5 is 5 of 9: 12 + 5 / 9 * 13 = 19.2 km/h on 8.3 A
        assertEquals(192, data.DataOut[0]);
        // 8.3 A of the 15 A limit is 55 %.
        assertEquals(55, data.DataOut[1]);
        assertEquals(79, data.DataOut[3]);
        assertEquals(2, data.DataOut[6]);
    }

    @Test
    public void protocol4AnswersItsCommandsByteByByte() {
        // The module's baud value is set and read back over AT before protocol 4 frames are sent.
        bike.setModuleBaud(7);
        assertEquals("OK+Get:7", at("AT+BAUD?"));
        start(4);
        // commands 4 and 5 set the limit (200 turns a minute, 24.9 km/h) and level 1 of 9
        for (int i = 0; i < 6; i++) {
            write(CustomUtil.HexString2Bytes(data.sendOutData()));
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int i = 0; i < 6; i++) {
            // Protocol 4 answers one byte per frame, so six writes build one six-byte answer.
            for (byte[] b : write(CustomUtil.HexString2Bytes(data.sendOutData()))) {
                assertEquals(1, b.length);
                frame.write(b[0]);
            }
        }
        assertEquals(6, frame.size());
        // The assembled answer goes straight to mainLoop, without passJudgementOn.
        data.setReceivedString(frame.toByteArray());
        data.mainLoop(500, 0);
        // 12 + 12.9 / 9 = 13.4 km/h is 108 turns a minute; 1.67 A is 3 half amps
        assertEquals(134, data.DataOut[0]);
        // 3 half amps is 1.5 A, 10 % of the 15 A limit.
        assertEquals(10, data.DataOut[1]);
        assertEquals(79, data.DataOut[3]);
        assertEquals(0, data.DataOut[5]);
    }

    @Test
    public void protocol4TakesASpeedLimitWhoseSumPassesAByte() {
        bike.setModuleBaud(7);
        // At 30 km/h, command 4's byte sum is 22 + 31 + 0 + 241 = 294, past 255. The test checks
        // that only its low byte, 294 - 256 = 38, is sent and accepted.
        BluetoothData.settingValue.setSpeedLimit(30);
        start(4);
        // 30 km/h is 241 turns a minute; command 4's sum 22 + 31 + 0 + 241 goes as its low byte
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int i = 0; i < 12; i++) {
            for (byte[] b : write(CustomUtil.HexString2Bytes(data.sendOutData()))) {
                // Only the six single bytes answering frames seven to twelve form the answer.
                if (i >= 6) frame.write(b[0]);
            }
        }
        data.setReceivedString(frame.toByteArray());
        data.mainLoop(500, 0);
        // 12 + 18 / 9 = 14 km/h
        assertEquals(139, data.DataOut[0]);
    }

    @Test
    public void settingValueIntoInitInputAndRefreshData() {
        SettingValue v = CustomUtil.defaultValue();
        v.setControllerProtocolType(2);
        v.setLightStatus(1);
        v.setWheelDiameter(3);
        v.setCurrentLimit(12.5f);
        v.setBatteryVoltage100(41.5f);
        v.setLevelLimitHashMap(CustomUtil.array2Map(new int[]{11, 22, 33, 44, 55, 66, 77, 88, 99}));
        v.setBatteryCapacity(8.8f);
        v.setTotalPasLevels(9);
        v.setPasType(1);
        BluetoothData.settingValue = v;
        data.initInput();
        // Voltages, the current limit and the capacity are kept in tenths: 41.5 V is 415, 12.5 A
        // is 125, 8.8 Ah is 88. The nine level limits fill Datainput[12] to [20] in order.
        assertEquals(2, data.Datainput[0]);
        assertEquals(1, data.Datainput[2]);
        assertEquals(3, data.Datainput[5]);
        assertEquals(125, data.Datainput[8]);
        assertEquals(415, data.Datainput[10]);
        assertEquals(420, data.Datainput[11]);
        assertEquals(11, data.Datainput[12]);
        assertEquals(99, data.Datainput[20]);
        assertEquals(12, data.Datainput[21]);
        assertEquals(88, data.Datainput[33]);
        assertEquals(9, data.Datainput[34]);
        assertEquals(1, data.Datainput[36]);
        assertTrue(data.Setting_Changed);

        // The flag is cleared and a battery reading is put in by hand. The asserts below then show
        // that refreshData sets the flag again and leaves the measured voltage alone.
        data.Setting_Changed = false;
        data.Datainput[26] = 480;
        v.setSpeedLimit(32);
        v.setPasLevels(4);
        data.refreshData();
        assertTrue(data.Setting_Changed);
        assertEquals(0, data.Datainput[2]);
        // refreshData copies the new level to Datainput[1] and the new speed limit to
        // Datainput[6].
        assertEquals(4, data.Datainput[1]);
        assertEquals(32, data.Datainput[6]);
        assertEquals(480, data.Datainput[26]);
    }
}
