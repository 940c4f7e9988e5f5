/*
 * Provides one shared Volley request queue whose HTTPS connections trust both the system CAs and a
 * certificate bundled as the "key.cer" asset. getInstance creates the singleton on first call,
 * which builds the queue through getRequestQueue. That in turn calls initSSL for a TLS context
 * built around UnifiedTrustManager, cached in a static field for later calls. Each HTTPS
 * connection the queue opens gets a hostname verifier that defers to the platform default, and the
 * queue keeps no response cache.
 */
package ir.fennolin.psp.fanapinapppayment.networking;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetRequestQueue {


    /**
     * Singleton instance; once set, later getInstance calls return it and ignore their Context
     * argument.
     */
    private static NetRequestQueue mInstance;
    private RequestQueue mRequestQueue;
    private static Context context ;

    /**
     * TLS context built once by initSSL and shared by every later call.
     */
    private static SSLContext sslCntx;
    private final Integer TIMEOUT = 10000;

    private NetRequestQueue(Context aContext) {
        context = aContext;
        mRequestQueue = getRequestQueue(aContext);
    }

    /**
     * synchronized so two threads calling at once cannot both see null and build two queues.
     */
    public static synchronized NetRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetRequestQueue(context);
        }
        return mInstance;
    }

    /**
     * Builds the queue only while mRequestQueue is null, so repeated calls return the same started
     * queue; if building the SSL context fails, the error is logged and null is returned.
     */
    public RequestQueue getRequestQueue(Context context) {
        try {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context);

                // No URL rewriter is given (null) and the socket factory comes from the shared TLS
                // context, so every HTTPS request is checked by UnifiedTrustManager.
                HurlStack stack = new HurlStack(null, initSSL(context).getSocketFactory()){
                    @Override
                    protected HttpURLConnection createConnection(URL url) throws IOException {
                        HttpURLConnection connection = super.createConnection(url);
                        try {
                            // Only HTTPS connections get the verifier; plain HTTP connections pass
                            // through unchanged.
                            if (connection instanceof HttpsURLConnection)
                                ((HttpsURLConnection) connection).setHostnameVerifier(new NullHostnameVerifier());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return connection;
                    }
                };
                BasicNetwork network = new BasicNetwork(stack);
                // The started default queue from Volley.newRequestQueue is stopped and replaced by
                // one using the custom network and NoCache, so responses are never cached; the new
                // queue must be started explicitly.
                mRequestQueue.stop();
                mRequestQueue = new RequestQueue(new NoCache(), network);
                mRequestQueue.start();
            }

            return mRequestQueue;
        } catch (Exception e) {
            Log.e("MIRQ", "Can not init ssl context", e);
        }
        return null;
    }

    public static SSLContext initSSL(Context context) throws Exception {
        // Returns the cached context after the first successful build; a failed build leaves it
        // null, so the next call tries again.
        if (NetRequestQueue.sslCntx!=null) {
            System.out.println("sslCntx return");
            return NetRequestQueue.sslCntx;
        }
        try {
            // Load the CA from the bundled asset
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // The certificate is read from the app's assets and the stream is closed in the
            // finally block even when parsing fails; a missing asset throws an IOException, which
            // none of the catches below match, so it propagates as is.
            InputStream caInput = new BufferedInputStream(context.getAssets().open("key.cer"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("**ca= " + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }


            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);

            // Load our local trusted ca
            keyStore.load(null, null);
            // load(null, null) creates an empty store, so after this it holds exactly one trusted
            // entry, the bundled certificate under alias "ca".
            keyStore.setCertificateEntry("ca", ca);

            UnifiedTrustManager tm = new UnifiedTrustManager(keyStore);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);


            NetRequestQueue.sslCntx = SSLContext.getInstance("TLS");
            // No key managers are given, so the client presents no certificate of its own; a null
            // SecureRandom selects the default source.
            NetRequestQueue.sslCntx.init(null, new TrustManager[]{tm}, null);
            return NetRequestQueue.sslCntx;

        } catch (java.security.cert.CertificateException e) {
            // Each checked security exception is rewrapped as a plain Exception carrying only its
            // message, so the original type and stack trace are lost.
            throw new Exception(e.getMessage());
        } catch (KeyManagementException e) {
            throw new Exception(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(e.getMessage());
        } catch (KeyStoreException e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Trusts the system default CAs and falls back to the locally bundled CA.
     */
    public static class UnifiedTrustManager implements X509TrustManager {

        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        public UnifiedTrustManager(KeyStore localKs) throws KeyStoreException {
            try {
                defaultTrustManager = createTrustManager(null);
                localTrustManager = createTrustManager(localKs);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null KeyStore initialises the factory with the platform's default trusted CAs; the
         * first trust manager the factory returns is cast to X509TrustManager.
         */
        private X509TrustManager createTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            return (X509TrustManager) trustManagers[0];
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // System CAs are tried first; only when they reject the chain is it checked against
            // the bundled certificate, and that second check's exception is the one thrown.
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Same order for client chains: system CAs first, bundled certificate second.
            try {
                defaultTrustManager.checkClientTrusted(chain, authType);
            } catch (CertificateException ce) {
                localTrustManager.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Concatenates both issuer lists, system ones first: with 150 system issuers and 1
            // local issuer the result has 151 entries, the local one at index 150.
            X509Certificate[] defaultAcceptedIssuers = defaultTrustManager.getAcceptedIssuers();
            X509Certificate[] localAcceptedIssuers = localTrustManager.getAcceptedIssuers();
            X509Certificate[] finalAcceptedIssuers = Arrays.copyOf(defaultAcceptedIssuers, defaultAcceptedIssuers.length + localAcceptedIssuers.length);
            System.arraycopy(localAcceptedIssuers, 0, finalAcceptedIssuers, defaultAcceptedIssuers.length, localAcceptedIssuers.length);
            return finalAcceptedIssuers;
        }
    }

    private class NullHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Defers to the platform's default HostnameVerifier, so host names are checked exactly
            // as the default verifier checks them.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
