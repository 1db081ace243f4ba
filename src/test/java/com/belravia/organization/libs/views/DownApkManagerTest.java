/*
 * Tests DownApkManager's update dialog on the login screen against the local test server. Each
 * case takes a manager from newInstances, calls dismiss, then showVersionInfoDialog with a
 * VersionInfo built from JSON whose force flag and link vary. The cases are a served file that is
 * downloaded byte for byte and opened in the package installer, a forced update whose host refuses
 * the connection, a link to a file the server lacks, and no version information at all.
 */
package com.belravia.organization.libs.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravia.organization.pages.LoginActivity;
import com.belravia.organization.storage.vo.VersionInfo;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import backend.Db;

public class DownApkManagerTest extends AppTestBase {

    /**
     * Builds the VersionInfo with Gson from JSON text: force 0 with link L gives
     * {"force":0,"number":"1.4.0",...,"link":"L"}. The link is inserted unescaped, so it must not
     * contain a quote.
     */
    private static VersionInfo version(int force, String link) {
        return new Gson().fromJson("{\"force\":" + force + ",\"number\":\"1.4.0\",\"remark\":\"修复已知问题\",\"link\":\"" + link + "\"}", VersionInfo.class);
    }

    /** The update dialog on the login screen, as a fresh manager shows it. */
    private static LoginActivity show(VersionInfo version) {
        LoginActivity host = launch(LoginActivity.class);
        DownApkManager manager = DownApkManager.newInstances();
        manager.dismiss();
        manager.showVersionInfoDialog(host, version, null);
        return host;
    }

    @Test
    public void downloadsTheLinkedFileWithProgressAndOpensTheInstaller() throws Exception {
        // The pattern repeats 0 to 255 because (byte) i wraps (i = 256 gives 0), so a truncated or
        // shifted copy fails the array comparison.
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Served under files/agency.apk with the package archive content type that the installer
        // intent is checked for.
        server.db().files.put("agency.apk", new Db.StoredFile("agency.apk", "application/vnd.android.package-archive", apk, null));
        LoginActivity host = launch(LoginActivity.class);
        DownApkManager manager = DownApkManager.newInstances();
        manager.dismiss();
        manager.showVersionInfoDialog(host, version(0, server.url() + "files/agency.apk"), null);

        assertEquals("发现新版本 1.4.0", ((TextView) host.findViewById(R.id.app_version_info_view)).getText().toString());
        // An optional update (force 0) keeps its close button.
        assertEquals(View.VISIBLE, host.findViewById(R.id.close_view).getVisibility());
        host.findViewById(R.id.true_view).performClick();

        // Waits until the finished download has started an activity and returns that intent.
        Intent install = waitForStarted(host);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path is the saved file, and its content must equal the served bytes
        // exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        host.findViewById(R.id.close_view).performClick();
        // Closing removes the dialog's views from the activity, so the lookup finds nothing.
        assertEquals(null, host.findViewById(R.id.content_view));
    }

    @Test
    public void aForcedUpdateThatCannotConnectOffersToRetryAndCannotBeClosed() {
        LoginActivity host = launch(LoginActivity.class);
        DownApkManager manager = DownApkManager.newInstances();
        manager.dismiss();
        // Port 1 on the loopback address is expected to refuse the connection, so the download
        // fails quickly.
        manager.showVersionInfoDialog(host, version(1, "http://127.0.0.1:1/agency.apk"), null);
        // force 1 hides the close button.
        assertEquals(View.GONE, host.findViewById(R.id.close_view).getVisibility());

        TextView download = (TextView) host.findViewById(R.id.true_view);
        download.performClick();
        // After the failure the download button shows the retry text.
        waitFor(() -> host.getString(R.string.sys_submit_onece).equals(download.getText().toString()));
        assertEquals(View.VISIBLE, host.findViewById(R.id.buttom_view).getVisibility());
        // Tapping the background does not close a forced dialog; its content stays visible.
        host.findViewById(R.id.bg_view).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.content_view).getVisibility());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aMissingFileIsAFailedDownloadAndOpensNoInstaller() {
        // The server has no missing.apk, so the download request fails.
        LoginActivity host = show(version(0, server.url() + "files/missing.apk"));

        TextView download = (TextView) host.findViewById(R.id.true_view);
        download.performClick();
        waitFor(() -> host.getString(R.string.sys_submit_onece).equals(download.getText().toString()));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withoutVersionInformationTheDialogShowsAndCloses() {
        // A null version still shows a dialog that can be closed.
        LoginActivity host = show(null);

        assertEquals(View.VISIBLE, host.findViewById(R.id.close_view).getVisibility());
        host.findViewById(R.id.close_view).performClick();
        assertEquals(null, host.findViewById(R.id.content_view));
    }
}
