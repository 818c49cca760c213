/*
 * Part of the stub server (see StubServer): the pictures the seed data points at,
 * http://img.deals.example/img/<word>.png, each a small solid-colour PNG whose colour comes from
 * the word, so that different pictures look different.
 */
package com.garvebex.huishopping.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Files {

    private static final int SIZE = 64;

    private Files() {
    }

    static void register(StubServer server) {
        server.route("img", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            if (!name.endsWith(".png") || name.length() == 4) {
                return StubServer.fail(0, "没有这张图片");
            }
            int hash = name.substring(0, name.length() - 4).hashCode() * 0x9E3779B1; // spread close words apart
            hash ^= hash >>> 15;
            // each channel between 64 and 223: never black or white
            return png(64 + ((hash >>> 16) & 0xff) * 5 / 8, 64 + ((hash >>> 8) & 0xff) * 5 / 8,
                    64 + (hash & 0xff) * 5 / 8);
        });
    }

    /** A SIZE x SIZE RGB PNG of one colour. */
    static byte[] png(int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < SIZE; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < SIZE; x++) {
                    z.write(r);
                    z.write(g);
                    z.write(b);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(SIZE);
        h.writeInt(SIZE);
        h.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", header.toByteArray());
        chunk(o, "IDAT", raw.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
