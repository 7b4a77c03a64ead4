package hotels.car.rentals.flights.ukasoft.api.ftp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import hotels.car.rentals.flights.ukasoft.RentalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads files, one after the other, to the app's FTP server, which serves them as
 * http://files.example/&lt;name&gt;, and deletes them again (ACTION_DELETE_FILE). The server is the
 * setting preferences_key_ftp_server, ftp://[user:password@]host:port/.
 * <p>
 * An upload is told to this app by broadcasts: ACTION_UPLOAD_PREPARED once its remote name is
 * chosen, then ACTION_UPLOAD_BEGIN, then ACTION_UPLOAD_COMPLETED or ACTION_UPLOAD_FAILED. Each
 * carries the local path and the remote name under the keys of all the screens that upload.
 */
public class FtpUploaderService extends IntentService {

    private static final String PREFIX = "hotels.car.rentals.flights.ukasoft.";
    private static final String ACTION_UPLOAD = PREFIX + "ACTION_UPLOAD_FILE";
    public static final String ACTION_DELETE_FILE = PREFIX + "ACTION_DELETE_FILE";
    public static final String ACTION_UPLOAD_PREPARED = PREFIX + "ACTION_UPLOAD_PREPARED";
    public static final String ACTION_UPLOAD_BEGIN = PREFIX + "ACTION_UPLOAD_BEGIN";
    public static final String ACTION_UPLOAD_COMPLETED = PREFIX + "ACTION_UPLOAD_COMPLETED";
    public static final String ACTION_UPLOAD_FAILED = PREFIX + "ACTION_UPLOAD_FAILED";

    public static final String PREFERENCE_FTP_SERVER = "preferences_key_ftp_server";
    public static final String DEFAULT_FTP_SERVER = "ftp://ftp-user:FTP_PASSWORD_PLACEHOLDER@files.example:2121/";
    public static final String FILE_HOST = "http://files.example/";

    /** The file to upload or delete: a local path, a remote name or its files.example URL. */
    public static final String EXTRA_FILE_PATH = PREFIX + "EXTRA_FILE_PATH";
    public static final String KEY_FILE_PATH = EXTRA_FILE_PATH;
    /** Sent by some callers with a delete; the server of the setting is used instead. */
    public static final String KEY_LOGIN = PREFIX + "KEY_LOGIN";
    public static final String KEY_PASSWORD = PREFIX + "KEY_PASSWORD";
    public static final String EXTRA_DESTINATION = PREFIX + "EXTRA_DESTINATION";
    public static final String EXTRA_ACCESS_TOKEN = PREFIX + "EXTRA_ACCESS_TOKEN";

    /** Broadcast extras: the remote name, under two keys, and its URL. */
    public static final String EXTRA_FILE_NAME = PREFIX + "EXTRA_FILE_NAME";
    public static final String BROADCAST_KEY_FILE_ALIAS = PREFIX + "BROADCAST_KEY_FILE_ALIAS";
    public static final String EXTRA_FTP_PATH = PREFIX + "EXTRA_FTP_PATH";
    /** Broadcast extras: the local path, under two keys. */
    public static final String EXTRA_LOCAL_PATH = PREFIX + "EXTRA_LOCAL_PATH";
    public static final String BROADCAST_KEY_FILE_PATH = PREFIX + "BROADCAST_KEY_FILE_PATH";

    /** Remote name of each local file uploaded since the app started, so it can be deleted. */
    private static final Map<String, String> remoteNames = new ConcurrentHashMap<>();

    public FtpUploaderService() {
        super(FtpUploaderService.class.getSimpleName());
    }

    public static void upload(Context context, String localPath) {
        context.startService(new Intent(context, FtpUploaderService.class).setAction(ACTION_UPLOAD)
                .putExtra(EXTRA_FILE_PATH, localPath));
    }

    public static void startUpload(Context context, String localPath) {
        upload(context, localPath);
    }

    public static void startUploadFileToFTP(Context context, String localPath) {
        upload(context, localPath);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String path = intent != null ? intent.getStringExtra(EXTRA_FILE_PATH) : null;
        if (path == null) {
            return;
        }
        // Chat paths come as "file:/" + path; the upload is reported under the string given.
        String given = path;
        if (path.startsWith("file:/")) {
            path = path.substring("file:/".length());
        }
        if (ACTION_UPLOAD.equals(intent.getAction())) {
            store(path, given);
        } else if (ACTION_DELETE_FILE.equals(intent.getAction())) {
            String name = remoteNames.remove(path);
            // Otherwise a remote name or URL; a local file never uploaded has nothing to delete.
            if (name == null && (path.startsWith(FILE_HOST) || path.indexOf('/') < 0)) {
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            if (name != null) {
                delete(name);
            }
        }
    }

    private void store(String localPath, String given) {
        String extension = localPath.lastIndexOf('.') > localPath.lastIndexOf('/')
                ? localPath.substring(localPath.lastIndexOf('.')) : "";
        String name = UUID.randomUUID() + extension;
        remoteNames.put(localPath, name);
        broadcast(ACTION_UPLOAD_PREPARED, given, name);
        broadcast(ACTION_UPLOAD_BEGIN, given, name);
        boolean stored = false;
        FTPClient ftp = new FTPClient();
        try (InputStream in = new FileInputStream(new File(localPath))) {
            if (connect(ftp)) {
                stored = ftp.storeFile(name, in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            disconnect(ftp);
        }
        broadcast(stored ? ACTION_UPLOAD_COMPLETED : ACTION_UPLOAD_FAILED, given, name);
    }

    private void delete(String name) {
        FTPClient ftp = new FTPClient();
        try {
            if (connect(ftp)) {
                ftp.deleteFile(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            disconnect(ftp);
        }
    }

    /**
     * Connects and logs in with the server of the setting (with the default's user when it names
     * none), for binary transfers in passive mode.
     */
    private static boolean connect(FTPClient ftp) throws IOException {
        Uri server = Uri.parse(RentalApplication.getPreferences().getString(PREFERENCE_FTP_SERVER, DEFAULT_FTP_SERVER));
        String[] user = (server.getUserInfo() != null ? server : Uri.parse(DEFAULT_FTP_SERVER)).getUserInfo().split(":", 2);
        ftp.setConnectTimeout(30000);
        ftp.setDefaultTimeout(30000);
        ftp.connect(server.getHost(), server.getPort() != -1 ? server.getPort() : FTP.DEFAULT_PORT);
        if (!ftp.login(user[0], user.length > 1 ? user[1] : "")) {
            return false;
        }
        ftp.enterLocalPassiveMode();
        return ftp.setFileType(FTP.BINARY_FILE_TYPE);
    }

    private static void disconnect(FTPClient ftp) {
        if (ftp.isConnected()) {
            try {
                ftp.logout();
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent to this app only.
     */
    private void broadcast(String action, String localPath, String name) {
        sendBroadcast(new Intent(action).setPackage(getPackageName())
                .putExtra(EXTRA_FILE_NAME, name)
                .putExtra(BROADCAST_KEY_FILE_ALIAS, name)
                .putExtra(EXTRA_FTP_PATH, FILE_HOST + name)
                .putExtra(EXTRA_LOCAL_PATH, localPath)
                .putExtra(BROADCAST_KEY_FILE_PATH, localPath));
    }
}
