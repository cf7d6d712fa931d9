/*
 * A WebChromeClient that keeps every default behavior and adds no overrides.
 */
package app.preview;

import android.webkit.WebChromeClient;

public final class VideoWebChromeClient extends WebChromeClient {
}
