/*
 * Fetches one image over HTTP with a caller-supplied DefaultHttpClient and decodes it into a
 * Bitmap. Because the caller's client is used, its existing state, such as cookies, applies to
 * this request. The GET asks for gzip and unwraps the body only when the response says it is
 * gzip-encoded. Any status other than 200 gives null after the body is drained.
 */
package com.obvovex.qvod.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 验证码Img加载类
 */
public class VerificationCodeImgLoader {

    public static Bitmap loadImg(String url, DefaultHttpClient httpClient) throws Exception {
        Bitmap bitmap = null;

        HttpParams httpParameters = new BasicHttpParams();

        // Connect and read timeouts are both 20 seconds, set on this request's params only.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);

        HttpGet get = new HttpGet(url);
        get.setParams(httpParameters);
        get.addHeader("Accept-Encoding", "gzip");
        HttpResponse response = httpClient.execute(get);

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            if (response.getEntity() != null) {
                // The body is consumed before returning null so the client's connection is
                // released.
                response.getEntity().consumeContent();
            }
            return null;
        }

        HttpEntity entity = response.getEntity();
        InputStream is = null;
        BufferedOutputStream bos = null;
        if (entity != null) {
            try {
                is = entity.getContent();
                // The stream is wrapped only when Content-Encoding contains gzip, since the server
                // may ignore the Accept-Encoding header.
                if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue() != null &&
                        entity.getContentEncoding().getValue().contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                // The whole body is buffered in memory before decoding.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bos = new BufferedOutputStream(baos, 4096);
                int BUFFER_SIZE = 1024;
                byte[] buffers = new byte[BUFFER_SIZE];
                int length = 0;
                while ((length = is.read(buffers)) != -1) {
                    bos.write(buffers, 0, length);
                }
                bos.flush();
                byte[] byteBuf = baos.toByteArray();
                if (byteBuf != null) {
                    // decodeByteArray returns null for data that is not a decodable image, so
                    // bitmap stays null.
                    bitmap = createBitmap(byteBuf);
                }
            } catch (Exception e) {
                // Read and decode errors are printed, not thrown, and the method returns null;
                // errors from execute above propagate to the caller.
                e.printStackTrace();
            } finally {
                if (is != null)
                    is.close();
                if (bos != null)
                    bos.close();
                // Runs after the streams close, so the entity is drained whether or not decoding
                // succeeded.
                entity.consumeContent();
            }
        }

        return bitmap;
    }

    private static Bitmap createBitmap(byte[] byteBuf) {
        return BitmapFactory.decodeByteArray(byteBuf, 0, byteBuf.length);
    }
}
