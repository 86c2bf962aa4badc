/*
 * When the messaging token is refreshed, stores the new token locally under the key "token" and
 * then registers it. Registration posts the token as a form to a fixed URL, together with the app
 * id, the device ID, the version code and the version name. The post runs synchronously on the
 * calling thread and is skipped when the URL constant is empty. Failures are printed, with no
 * retry beyond the client's own connection retry.
 */
package com.velnotro.status_downloder.Common;

import com.velnotro.status_downloder.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    TinyDB objTinyDB;

    private void registerToken(String token)
    {
        OkHttpClient client = new OkHttpClient().newBuilder().retryOnConnectionFailure(true).build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("app_id",getString(R.string.app_id_noti));
        formBuilder.add("token",token);
        formBuilder.add("imei",Common.getDeviceUniqueID(getApplicationContext()));
        formBuilder.add("version_code",Common.versionCode(getApplicationContext()));
        formBuilder.add("version_name",Common.versionName(getApplicationContext()));

        FormBody body = formBuilder.build();

        if (!Common.URL_GET_TOKEN_ADD.equalsIgnoreCase("")){
            Request request = new Request.Builder()
                    .url(Common.URL_GET_TOKEN_ADD)
                    .post(body)
                    .build();
            try
            {
                // The response body is never read; closing the response releases the connection.
                client.newCall(request).execute().close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();
        objTinyDB = new TinyDB(getApplicationContext());
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is saved before the network call, so it is kept locally even if registration
        // throws.
        objTinyDB.putString("token",refreshedToken);
        registerToken(refreshedToken);
    }
}
