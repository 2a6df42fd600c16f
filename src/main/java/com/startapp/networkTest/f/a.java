/*
 * Sends one 48-byte client packet and turns the transmit timestamp of the reply into Unix millis
 * in field a, which keeps its earlier value whenever a call returns false. A system property can
 * send the request to another host and port, and the tests use it to reach a loopback responder.
 */
package com.startapp.networkTest.f;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client (RFC 4330): one request over UDP, the server's transmit time kept in a as millis.
 */
public class a {
    //"host:port" that replaces the host and port given to a(String), e.g. for a local server
    public static final String SERVER_PROPERTY = "networkTest.ntp.server";

    //seconds from 1900 (NTP) to 1970 (Java)
    private static final long OFFSET_1900 = 2208988800L;

    /**
     * Unix epoch millis of the server's transmit time from the last successful call; a failed call
     * leaves it unchanged.
     */
    public long a;

    /**
     * Asks host on port 123 for the time. False when no valid answer comes within the timeout.
     */
    public boolean a(String host) {
        int port = 123;
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            // Expects "host:port" and splits it at the last colon; this parsing sits outside the
            // try, so a value with no colon or a port that is not a number throws to the caller
            // instead of returning false.
            int colon = server.lastIndexOf(':');
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // receive waits at most 5 s; a timeout throws SocketTimeoutException, which the catch
            // below turns into false.
            socket.setSoTimeout(5000);
            byte[] buffer = new byte[48];
            //leap indicator 0, version 3, mode 3 (client)
            buffer[0] = 0x1b;
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            // The reply is read into the same buffer that carried the request, overwriting it.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            //a server answers in mode 4, stratum 0 is a refusal (kiss-o'-death)
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Bytes 40 to 47 hold the transmit timestamp: 32-bit seconds since 1900, then a 32-bit
            // binary fraction of a second.
            long seconds = read32(buffer, 40);
            if (response.getLength() < 48 || mode != 4 || stratum == 0 || stratum > 15 || seconds == 0) {
                return false;
            }

            //with the high bit clear the time is past 2036, in the next NTP era
            if (seconds < 0x80000000L) {
                seconds += 0x100000000L;
            }
            // Example: seconds = 2208988801 and fraction = 0x80000000 give (1) * 1000 + 2147483648
            // * 1000 / 4294967296 = 1000 + 500 = 1500 ms after 1970; the fraction is multiplied
            // before it is divided so the sub-second part is not truncated to 0.
            a = (seconds - OFFSET_1900) * 1000L + read32(buffer, 44) * 1000L / 0x100000000L;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Reads four bytes as an unsigned big-endian number; masking each byte with 0xffL stops
     * negative bytes from sign-extending into the higher bits.
     */
    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }
}
