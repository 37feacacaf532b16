/*
 * Checks FilePathUtil.getPath on document URIs from the downloads provider: an id with a raw:
 * prefix gives the path that follows it, and an msf: id gives null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePathUtilTest {

    @Test
    public void aDownloadWhoseIdIsNotANumberGivesItsPathOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registers a documents provider for the downloads authority with the package manager, so
        // the URIs built below count as document URIs.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);

        // For the id raw:/storage/emulated/0/Download/a.jpg, the expected result is the text after
        // raw:.
        assertEquals("/storage/emulated/0/Download/a.jpg", FilePathUtil.getPath(context,
                DocumentsContract.buildDocumentUri(downloads, "raw:/storage/emulated/0/Download/a.jpg")));
        // An id such as msf:42 is neither a plain number nor a raw path, so no path comes back.
        assertNull(FilePathUtil.getPath(context, DocumentsContract.buildDocumentUri(downloads, "msf:42")));
    }
}
