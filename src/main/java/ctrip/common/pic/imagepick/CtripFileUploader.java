package ctrip.common.pic.imagepick;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads picked pictures to the company's file service, one after the other on a background
 * thread, and tells the callback on the main thread of each result and then of all of them. The
 * service answers each upload with the stored file's URL ("url") and name ("fileName").
 */
public class CtripFileUploader {
    /** The file service; the address is blanked in this copy of the code. */
    private static final String UPLOAD_URL = "https://file.upload.example/image/upload";
    private static final String UPLOAD_URL_TEST = "https://file.upload.fat.example/image/upload";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile Call currentCall;

    /** One file to upload, and how the service is to keep it. */
    public static class UploadFileInfo {
        public String channel;
        public int maxFileSize;
        public boolean isPublic;
        public boolean picInfo;
        public String filePath;
    }

    /** Where to upload: the test service when testEnv. */
    public static class UploadOptions {
        public boolean testEnv;
    }

    /** What became of one file. */
    public static class UploadResult {
        public boolean success;
        public String nativePath;
        public String servicePath;
        public String uploadedFileName;
    }

    /** Hears of each file's result, then of all of them, in the files' order. */
    public interface UploadCallback {
        void onUploaded(UploadResult result);

        void onAllUploaded(ArrayList<UploadResult> results);
    }

    public void upload(final ArrayList<UploadFileInfo> files, final UploadOptions options, final UploadCallback callback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<UploadResult> results = new ArrayList<>();
                for (UploadFileInfo file : files) {
                    if (cancelled) {
                        return;
                    }
                    final UploadResult result = uploadOne(file, options != null && options.testEnv);
                    if (cancelled) {
                        return;
                    }
                    results.add(result);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                callback.onUploaded(result);
                            }
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            callback.onAllUploaded(results);
                        }
                    }
                });
            }
        }, "CtripFileUploader").start();
    }

    /** Stops after the file being sent; the callback hears nothing more. */
    public void cancel() {
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private UploadResult uploadOne(UploadFileInfo info, boolean testEnv) {
        UploadResult result = new UploadResult();
        result.nativePath = info.filePath;
        File file = new File(info.filePath);
        if (!file.isFile() || (info.maxFileSize > 0 && file.length() > info.maxFileSize)) {
            return result;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", info.channel == null ? "" : info.channel)
                .addFormDataPart("public", String.valueOf(info.isPublic))
                .addFormDataPart("picInfo", String.valueOf(info.picInfo))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(testEnv ? UPLOAD_URL_TEST : UPLOAD_URL).post(body).build();
        try {
            currentCall = client.newCall(request);
            Response response = currentCall.execute();
            try {
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject json = new JSONObject(response.body().string());
                    result.servicePath = json.optString("url");
                    result.uploadedFileName = json.optString("fileName");
                    result.success = result.servicePath.length() > 0;
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            currentCall = null;
        }
        return result;
    }
}
