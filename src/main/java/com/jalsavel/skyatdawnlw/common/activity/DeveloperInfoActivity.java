/*
 * Shows a developer info screen whose HTML body is stored as an encrypted string resource.
 * onCreate inflates the layout and starts DecryptTask. Off the UI thread, the task reads the
 * resource, Base64-decodes it, decrypts it with AES using aesKey, and turns the bytes into a UTF-8
 * string. onPostExecute then passes that text to loadHtml for the full_desc_view WebView. The task
 * reaches the activity only through a WeakReference, so once the activity is gone, both steps stop
 * early. Facebook button clicks are handed to AppUtils.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

import java.lang.ref.WeakReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeveloperInfoActivity extends Activity {

  // AES key for the encrypted description resource (placeholder)
  private static final byte[] aesKey = {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };

  /**
   * With no base URL, the markup is shown as an inline UTF-8 HTML document, and id must name a
   * WebView in the current layout or the cast fails.
   */
  protected final void loadHtml(int id, String html) {
    WebView view = (WebView) findViewById(id);
    view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Window window = getWindow();
    window.setFormat(PixelFormat.RGBA_8888);
    setContentView(R.layout.developer_info);

    DecryptTask task = new DecryptTask(this);
    task.execute(R.string.developer_info);
  }

  public void onFacebookClicked(View v) {
    AppUtils.openFacebookPage(this);
  }

  private static class DecryptTask extends AsyncTask<Integer, Void, String> {

    /**
     * The reference is weak so a pending task does not keep a finished activity alive; each step
     * checks get() for null before using it.
     */
    private WeakReference<DeveloperInfoActivity> activityRef;

    public DecryptTask(DeveloperInfoActivity activity) {
      activityRef = new WeakReference<DeveloperInfoActivity>(activity);
    }

    /**
     * Returns null when the activity is gone or when any step throws, such as malformed Base64,
     * bad padding or an unavailable cipher; the failure is logged with the resource ID.
     */
    protected String decrypt(Integer... params) {
      DeveloperInfoActivity activity = activityRef.get();
      if (activity == null) {
        return null;
      }

      int id = params[0];
      try {
        String s = activity.getString(id);
        byte[] encrypted = Base64.decode(s, Base64.DEFAULT);
        SecretKeySpec k = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, k);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
      } catch (Exception e) {
        Logger.error("Unable to decrypt resource ID=" + id, e, new Object[0]);
        return null;
      }
    }

    /**
     * A null result from decrypt is passed on to loadHtml unchanged; only a collected activity
     * stops the call.
     */
    protected void showDescription(String result) {
      DeveloperInfoActivity activity = activityRef.get();
      if (activity != null) {
        activity.loadHtml(R.id.full_desc_view, result);
      }
    }

    @Override
    protected String doInBackground(Integer... params) {
      return decrypt(params);
    }

    @Override
    protected void onPostExecute(String s) {
      showDescription(s);
    }
  }
}
