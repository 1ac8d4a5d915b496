/*
 * String constants for the commands the app sends over Bluetooth: AT-style text commands, plus two
 * hex-digit strings for BMS voltage queries.
 */
package com.ixreno.lingde.bluetooth;

/**
 * 主要是bluetooth发送的数据
 */
public class BluetoothCmd {
    //获取电压
    public static final String GET_VOLTAGE = "AT+ADC4?";
    //获取电压BY   BMS
    public static final String GET_VOLTAGE_BY_BMS = "3a160d010b2f000d0a";
    //获取电压BY 串口BMS
    public static final String GET_VOLTAGE_BY_UART_BMS = "4616010d046e";
    //获取波特率
    public static final String GET_BAUD = "AT+BAUD?";
    //打开电门
    public static final String POWER_ON = "AT+PIO21";
    //关闭电门
    public static final String POWER_OFF = "AT+PIO20";

    //重置波特率
    public static final String RESET_BAUD = "AT+RESET";
    /**
     * The digit after AT+BAUD is sent exactly as written; this class maps no rate to any of these
     * digits.
     */
    public static final String RESET_BAUD_0 = "AT+BAUD0";
    public static final String RESET_BAUD_2 = "AT+BAUD2";
    public static final String RESET_BAUD_3 = "AT+BAUD3";
    public static final String RESET_BAUD_7 = "AT+BAUD7";
}
