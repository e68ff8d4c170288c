package com.dratelio.account;

import android.content.Intent;

import com.dratelio.AppConfig;
import com.dratelio.Jobs;

import java.io.ByteArrayOutputStream;

/** Plays the phone's part: an incoming SMS (a GSM deliver PDU, 7-bit text) broadcast as the system does. */
final class Sms {
    private Sms() {
    }

    static void receive(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(pack(sender), 0, pack(sender).length);
        pdu.write(new byte[]{0x00, 0x00, 0x52, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 9);
        pdu.write(body.length());
        pdu.write(pack(body), 0, pack(body).length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()});
        AppConfig.getContext().sendBroadcast(sms);
        Jobs.waitFor(() -> true);
    }

    /** GSM 7-bit packing; letters, digits, space and ':' have their ASCII codes in the GSM alphabet. */
    private static byte[] pack(String text) {
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int c = text.charAt(i) & 0x7F;
            out[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
