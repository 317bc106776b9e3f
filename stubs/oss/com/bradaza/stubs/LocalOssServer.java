// Stand-in for the OSS service, on this machine: PUT stores the body under its path, HEAD answers
// the stored size in Content-Length (404 when absent). With an ossEndpoint of
// http://127.0.0.1:PORT the OSS SDK sends paths of the form /bucket/object.
package com.bradaza.stubs;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LocalOssServer extends Dispatcher {
    public final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
    public final MockWebServer server = new MockWebServer();

    public LocalOssServer() throws IOException {
        server.setDispatcher(this);
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Unlike OSS, signatures go unchecked, the ETag hashes the path rather than the content, and
     * GET gives 404 even for a stored object.
     */
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if ("PUT".equals(request.getMethod())) {
            objects.put(path, request.getBody().readByteArray());
            return new MockResponse().setHeader("ETag", "\"" + path.hashCode() + "\"");
        }
        byte[] object = objects.get(path);
        if ("HEAD".equals(request.getMethod()) && object != null) {
            return new MockResponse().setHeader("Content-Length", object.length);
        }
        return new MockResponse().setResponseCode(404);
    }
}
