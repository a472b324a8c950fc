/*
 * Stand-in back end (see BackendServer): files (create a record), files/{id}/content (upload),
 * files/{id}/image (scaled image) and files/{id}/download. A file without uploaded content is
 * shown as a generated one-colour PNG.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class FilesHandler extends BackendHandler {

    private static final int MAX_SIDE = 256;

    private final Map<String, JsonObject> records = new ConcurrentHashMap<>();
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();

    public FilesHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "files";
    }

    @Override
    protected void handle(Request request) throws IOException {
        String action = request.method + (request.path.size() > 1 ? " " + request.path.get(1) : "");
        if (action.equals("POST") && request.path.isEmpty()) {
            request.userId();
            JsonObject record = request.bodyJson().getAsJsonObject();
            String id = UUID.randomUUID().toString();
            record.addProperty("id", id);
            records.put(id, record);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            request.send(200, answer);
        } else if (action.equals("PUT content")) {
            request.userId();
            if (!records.containsKey(request.path.get(0))) {
                throw new HttpError(404, "Unknown file");
            }
            contents.put(request.path.get(0), firstPart(request.bodyBytes(), request.header("Content-Type")));
            request.send(200, new JsonObject());
        } else if (action.equals("GET image") || action.equals("GET download")) {
            byte[] content = contents.get(request.path.get(0));
            if (content == null) {
                int width = side(request.parameter("width"), request.parameter("height"));
                int height = side(request.parameter("height"), request.parameter("width"));
                content = png(width, height, 0xFF000000 | (request.path.get(0).hashCode() & 0x7F7F7F));
            }
            if (action.equals("GET download")) {
                String title = request.parameter("title");
                request.setHeader("Content-Disposition", "attachment; filename=\"" + (title != null ? title : request.path.get(0)) + ".png\"");
            }
            request.send(200, content, "image/png");
        } else {
            throw new HttpError(404, "Not found");
        }
    }

    private static int side(String value, String other) {
        String given = value != null ? value : other;
        return given == null ? MAX_SIDE : Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(given)));
    }

    /**
     * The content of the first part of a multipart body.
     */
    private static byte[] firstPart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return body;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * A PNG of one colour (RGB, 8 bits a channel).
     */
    static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (argb >> 16);
                row[2 + x * 3] = (byte) (argb >> 8);
                row[3 + x * 3] = (byte) argb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        headerOut.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
