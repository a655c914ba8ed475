/*
 * Uploads one log file to a fixed HTTPS URL and returns true only if the server confirms it.
 * upload zips the file into a temporary file, posts the zip as the raw request body, and succeeds
 * only on HTTP 200 with a JSON body whose boolean "d" is true. Every failure along the way is
 * logged and turned into false instead of being thrown. The finally block closes the stream, shuts
 * down the client and deletes the temporary zip on every path.
 */
package norrolio.common.logger;

import android.app.Application;

import com.dalrodex.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import norrolio.common.utils.FileUtils;
import norrolio.common.utils.StreamUtils;

import norrolio.common.utils.ZipUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SSLAcceptAllLogSyncUploader implements ISyncLogUploader
{
    private Application mContext;
    private final String mUploadUrl;

    public SSLAcceptAllLogSyncUploader(Application context, String uploadUrl) {
        if(context == null || uploadUrl == null) {
            throw new IllegalArgumentException("Arguments must not be null! context = " + context + " uploadUrl = " + uploadUrl);
        }

        if(!uploadUrl.toLowerCase().startsWith("https")){
            throw new IllegalArgumentException("uploadUrl must start with https");
        }

        mContext = context;
        this.mUploadUrl = uploadUrl;

        L.d("Created SSLAcceptAllLogSyncUploader with url: %s", uploadUrl);
    }

    @Override
    public boolean upload(File data)
    {
        boolean ret = false;

        if(data == null){
            L.e("Log file data cannot be null");
            return false;
        }

        FileInputStream toSend = null;
        File tempFile = null;
        DefaultHttpClient client = null;

        try
        {
            // A random UUID gives each upload its own temporary file name.
            tempFile = FileUtils.getFile(mContext, UUID.randomUUID().toString(), false);
            if (tempFile == null) {
                L.e("Unable to create zip file!");
                return false; // finally will be executed prior to returning.
            }

            // The entry inside the zip is named after AndroidRemoteLogger.mLogFileName, not after
            // the source file's name.
            ZipUtils.CreateZip(data, tempFile, AndroidRemoteLogger.mLogFileName);
            // A zero-length zip means CreateZip failed; the early return still runs finally, which
            // deletes the file.
            if (tempFile.isFile() && tempFile.length() == 0) {
                L.e("Zip file is empty, ZipUtils.CreateZip() has failed!");
                return false; // finally will be executed prior to returning.
            }

            toSend = new FileInputStream(tempFile);

            HttpPost httppost = new HttpPost(mUploadUrl);
            httppost.setEntity(new FileEntity(tempFile, "binary/octet-stream"));

            client = new DefaultHttpClient();
            HttpResponse response = client.execute(httppost);

            if(response != null)
            {
                StatusLine status = response.getStatusLine();
                if(status != null && status.getStatusCode() == 200)
                {
                    HttpEntity responseEntity = response.getEntity();
                    if(responseEntity != null)
                    {
                        String serverResponse = StreamUtils.readToEnd(responseEntity.getContent());
                        L.d("sendLogFile() received response from server: %s", serverResponse);
                        JSONObject jsonResp = new JSONObject(serverResponse);
                        // getBoolean throws if "d" is missing or is not a boolean, and the catch
                        // below turns that into a false result.
                        if(jsonResp.getBoolean("d"))
                        {
                            ret = true;
                        }
                        else
                        {
                            L.e("Upload failure, server returned: %s", jsonResp.toString());
                        }
                    }
                    else
                    {
                        L.e("Upload failure, response is null!");
                    }
                }
                else
                {
                    L.e("Unable to upload, bad http status code: %d", status.getStatusCode());
                }
            }
        }
        catch(Exception e)
        {
            // Network, I/O and JSON errors all end here, so upload reports them only through its
            // return value.
            L.e(e, "Unable to upload log file error: %s, errtype: %s", e.getMessage(), e.getClass());
        }
        finally {
            if (toSend != null) {
                try {
                    toSend.close();
                } catch (IOException e) {
                    L.e(e, "Unable to close file input stream");
                }
            }
            // Closes the client's connections, whether or not the response was read.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            // The delete runs on success and on failure alike, so no temporary zip is left in
            // storage.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }

        return ret;
    }
}
